/*
 * Provides a java.util.logging Logger whose records carry a storage array's world wide name and
 * display name, an operation name and an optional elapsed time. getLogger builds each new logger
 * with parent handlers off, the common log file handler when it exists, the shared SALogHandler,
 * and a level read once from the LOG_LEVEL system property. Every logToUser, warning and info
 * overload funnels into one private log method that builds a CFWLogRecord and hands it to those
 * handlers. CFWFormatter renders such records as a bracketed header line, the message and a blank
 * line, and getSpecificLogs returns what SALogHandler stored for one array.
 */
package zaltevo.trace;

import zaltevo.dmv.SalsaResource;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.symbol.SAData;
import zaltevo.versioned.symbol.UnicodeTranslator;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class CFWLogger extends Logger {

    //##########################################################################
    //#    
    //# Nested Classes
    //#    
    //##########################################################################

    static class CFWFormatter extends SimpleFormatter {

        //**********************************************************************
        //*    
        //* Local Constants
        //*    
        //**********************************************************************

        private static final String NEWLINE 
                    = System.getProperty ("line.separator");

        private static final String SPACE = " ";

        /**
         * MessageFormat pattern that renders argument 0 as a medium date followed by a
         * default-style time, in the default locale and time zone, inside one pair of brackets.
         */
        private static final String TIMESTAMP_FORMAT = "[{0,date,medium} {0,time}]";
        /**
         * Puts brackets around each header field; formatGeneric applies it to the array name,
         * logger name, operation and elapsed text.
         */
        private static final String GENERIC_FORMAT = "[{0}]";
        /**
         * Quoted letters are literal text, so with the GMT zone set in the constructor a duration
         * of 3723000 ms prints as 1h 2m 3s.
         */
        private static final String ELAPSED_FORMAT = "H'h' m'm' s's'";
        private static final String GMT_TIMEZONE = "GMT";

        /**
         * Resource text for the first header field when a record has no array name, that is,
         * records logged without SAData or not built by CFWLogger.
         */
        private static final String UTILITY_NAME 
                    = SalsaResource.getString ("CFW_UTILITY_NAME");
        /**
         * Resource text printed instead of an array label that translated to the empty string.
         */
        private static final String SA_UNNAMED_NAME 
                    = SalsaResource.getString ("NODE_UNNAMED_NAME");
        private static final String EMPTY_STRING = "";

        //**********************************************************************
        //*    
        //* Local Variables
        //*    
        //**********************************************************************
    
        private Date m_Date = new Date ();
        /**
         * m_Date and m_OneArg are scratch objects reused by every format and formatGeneric call,
         * which is why format is synchronized; formatGeneric overwrites m_OneArg[0] only after the
         * timestamp has been rendered from it.
         */
        private Object[] m_OneArg = new Object[1];
        /**
         * Also shared scratch state, since SimpleDateFormat keeps internal state between calls; it
         * is only used from within format, under the same lock.
         */
        private DateFormat m_ElapsedFormat = new SimpleDateFormat (ELAPSED_FORMAT);

        //**********************************************************************
        //*    
        //* Constructors
        //*    
        //**********************************************************************

        public CFWFormatter () {
            // The elapsed count is formatted as an instant after the epoch, so the zone must be
            // GMT; in a zone one hour east a duration of 0 ms would print as 1h 0m 0s.
            m_ElapsedFormat.setTimeZone (TimeZone.getTimeZone (GMT_TIMEZONE));
        }


        //**********************************************************************
        //*    
        //* SimpleFormatter Implementation
        //*    
        //**********************************************************************

        public synchronized String format (LogRecord a_LogRecord) {

            //
            // Setup
            StringBuffer l_Buffer = new StringBuffer ();
            // These three stay null for plain LogRecords, which then get the utility name, no
            // operation field and no elapsed field.
            String l_ArrayName = null;
            String l_Operation = null;
            Long l_Elapsed = null;

            //
            // Get the operation
            if (a_LogRecord instanceof CFWLogRecord) {

                final CFWLogRecord l_CFWLogRecord = (CFWLogRecord)a_LogRecord;

                // Get the Array Name
                l_ArrayName = l_CFWLogRecord.getArrayName ();
                // Null and empty mean different things here: null means no array was supplied and
                // the utility name is used below, empty means an array whose label is blank.
                if (l_ArrayName != null && l_ArrayName.equals (EMPTY_STRING) ) {
                    l_ArrayName = SA_UNNAMED_NAME;
                }
                
                // Get the operation and elapsed time
                l_Operation = l_CFWLogRecord.getOperation ();
                // Null unless the record was created with a start time.
                l_Elapsed = l_CFWLogRecord.getElapsed ();
            }

            //
            // Append the timestamp
            m_Date.setTime (a_LogRecord.getMillis ());
            // getMillis is the record's creation time, not the time of formatting, so delayed
            // output still shows when the event was logged.
            m_OneArg[0] = m_Date;
            l_Buffer.append (MessageFormat.format (TIMESTAMP_FORMAT, m_OneArg ));

            //
            // Append the Array Name, Class name, and Operation
            l_Buffer.append (SPACE);
            if (l_ArrayName == null) {
                l_Buffer.append (formatGeneric (UTILITY_NAME));
            }
            else {
                l_Buffer.append (formatGeneric (l_ArrayName));
            }
            l_Buffer.append (SPACE);
            // For CFWLogger records this is the name set by CFWLogger.log; MessageFormat prints a
            // null argument as the word null.
            l_Buffer.append (formatGeneric (a_LogRecord.getLoggerName ()));

            // The operation and elapsed fields are optional, so a header holds three to five
            // bracketed fields, e.g. [time] [array] [logger] [operation] [0h 0m 1s].
            if (l_Operation != null) {
                l_Buffer.append (SPACE);
                l_Buffer.append (formatGeneric(l_Operation));
            }

            //
            // Append the elapsed time
            if (l_Elapsed != null) {
                l_Buffer.append (SPACE);
                l_Buffer.append (formatGeneric(formatElapsed(l_Elapsed)));
            }

            //
            // Append the message and two newlines.
            l_Buffer.append (NEWLINE);
            // Formatter.formatMessage fills the message's {n} placeholders from the record's
            // parameters, which is where the parameters passed to the CFWLogger overloads appear.
            l_Buffer.append (formatMessage (a_LogRecord));
            l_Buffer.append (NEWLINE);
            // The second newline leaves a blank line between entries, so each header stands apart
            // when a per-array file is read back as one string.
            l_Buffer.append (NEWLINE);

            return l_Buffer.toString ();
        }


        //**********************************************************************
        //*    
        //* Implementation
        //*    
        //**********************************************************************

        private String formatGeneric (final String a_String) {

            m_OneArg[0] = a_String;
            // The string is passed as an argument rather than as part of the pattern, so braces or
            // quotes inside it are printed literally.
            return MessageFormat.format (GENERIC_FORMAT, m_OneArg);
        }

        private String formatElapsed (final Long a_Elapsed) {

            // Milliseconds below a whole second are dropped, so 1999 ms prints as 0h 0m 1s; the
            // caller has already checked that a_Elapsed is not null.
            return m_ElapsedFormat.format (new Date (a_Elapsed.longValue ()));
        }

        
    }

    //**************************************************************************
    //**************************************************************************
    //**************************************************************************

    static class CFWLogRecord extends LogRecord {

        //**********************************************************************
        //*    
        //* Local Variables
        //*    
        //**********************************************************************

        private byte[]  m_WorldWideName = null;
        /**
         * All four fields are set only by the constructor; a null world wide name makes
         * SALogHandler skip the record, and a null array name selects the utility name in
         * CFWFormatter.
         */
        private String  m_ArrayName = null;
        private String  m_Operation = null;
        private Long    m_Elapsed = null;

        //**********************************************************************
        //*    
        //* Constructors
        //*    
        //**********************************************************************

        // generic plus operation and elapsed time
        CFWLogRecord (
                    final Level a_Level, 
                    final byte[] a_WorldWideName,
                    final String a_ArrayName, 
                    final String a_Operation, 
                    final Date a_StartTime, 
                    final String a_Message) {

            // The LogRecord constructor stamps the current time, which getMillis returns for the
            // elapsed calculation below; the logger name and parameters are set afterwards by
            // CFWLogger.log.
            super (a_Level, a_Message);

            // Kept as given; SALogHandler copies it when building its map key.
            m_WorldWideName = a_WorldWideName;
            m_ArrayName = a_ArrayName; 
            m_Operation = a_Operation; 
            if (a_StartTime != null) {
                // Elapsed time is creation time minus start time; e.g. a start 1500 ms before this
                // record gives 1500, printed as 0h 0m 1s, and with no start time the field stays
                // null and no elapsed field is printed.
                m_Elapsed = new Long (getMillis () - a_StartTime.getTime ());
            }
        }

        //**********************************************************************
        //*    
        //* Access Methods
        //*    
        //**********************************************************************

        byte[] getWorldWideName () { return m_WorldWideName; }
        String getArrayName () { return m_ArrayName; }
        String getOperation () { return m_Operation; }
        Long getElapsed () { return m_Elapsed; }
    }


    //##########################################################################
    //#    
    //# Constants
    //#    
    //##########################################################################

    private static final Level USER_LEVEL = Level.SEVERE;

    /**
     * Read only once, during class initialization, so changing the property afterwards does not
     * affect loggers created later.
     */
    private static final String LOG_LEVEL_PROPERTY = "LOG_LEVEL";

    //##########################################################################
    //#    
    //# Class Variables
    //#    
    //##########################################################################

    private static final Level m_LogLevel;

    static {
        // User modified level.
        Level l_Level = null;
        try {
        
            final String l_PropLevel = System.getProperty (LOG_LEVEL_PROPERTY);
            if (l_PropLevel != null) {
                // Level.parse accepts a level name such as WARNING or an integer value; any other
                // text throws IllegalArgumentException, which is swallowed so the default applies.
                l_Level = Level.parse (l_PropLevel);
            }
        }
        catch (IllegalArgumentException e) {
            // Nothing
        }

        // Use User constant.
        if (l_Level == null) {
            // The default when the property is absent or unparseable is SEVERE, the level
            // logToUser uses, so by default only logToUser records pass.
            l_Level = USER_LEVEL;
        }

        // Done.
        m_LogLevel = l_Level;
    }

    //##########################################################################
    //#    
    //# Constructor
    //#    
    //##########################################################################

    protected CFWLogger (final String a_Name) {

        // No resource bundle name is given; a logger constructed directly here has no handlers,
        // and getLogger is what attaches them.
        super (a_Name, null);
    }


    //##########################################################################
    //#    
    //# Logger Implementation
    //#    
    //##########################################################################

    public static Logger getLogger (final String a_Name) {

        // Get the manager and see if there is already a logger defined.
        LogManager l_Manager = LogManager.getLogManager ();
        // The LogManager may already hold a logger under this name, created elsewhere and not
        // necessarily a CFWLogger; it is returned unchanged.
        Logger l_Logger = l_Manager.getLogger (a_Name);

        // Create the logger here.
        if (l_Logger == null) {
        
            l_Logger = new CFWLogger (a_Name);

            // Add the handlers; the common log file may not have been created.
            l_Logger.setUseParentHandlers (false);
            // getHandler returns null when the common log file could not be opened; the first
            // reference to CommonLogFile also runs its static initializer, which opens the file.
            if (CommonLogFile.getHandler () != null) {
                l_Logger.addHandler (CommonLogFile.getHandler ());
            }
            // Every logger built here shares the single SALogHandler, which keeps only
            // CFWLogRecords that carry a world wide name.
            l_Logger.addHandler (SALogHandler.getInstance ());
        
            // Parent handlers are off, so a record that passes this level goes only to the one or
            // two handlers added above.
            l_Logger.setLevel (m_LogLevel);

            // Add the logger. Not necessary to set parent as its level is
            // determined at the time of creation.
            l_Manager.addLogger (l_Logger);
        }

        return l_Logger;
    }

    public static CFWLogger getCFWLogger (final String a_Name) {

        // Throws ClassCastException if the LogManager already held a logger under this name that
        // is not a CFWLogger.
        return (CFWLogger)getLogger (a_Name);
    }

    //##########################################################################
    //#    
    //# Static Access
    //#    
    //##########################################################################

    public static String getSpecificLogs (final StorageArrayInfo a_SAInfo) {

        // Extracts the array's world wide name and delegates; a_SAInfo and the objects reached
        // through it must be non-null.
        return getSpecificLogs (a_SAInfo.getSaData ().getSaId ().getWorldWideName ());
    }

    public static String getSpecificLogs (final byte[] a_WorldWideName) {

        // Returns the whole per-array file as text, or an empty string when nothing has been
        // logged for that name.
        return SALogHandler.getInstance ().getLogsForWWN(a_WorldWideName).toString ();
    }

    //##########################################################################
    //#    
    //# Handy Logger Methods to Log to a User
    //#    
    //##########################################################################

    private void log (final Level a_Level, 
                        final SAData a_SAData, 
                        final String a_Operation, 
                        final Date a_StartTime, 
                        final String a_Message,
                        final Object[] a_Params) {

        // Setup
        byte[] l_WorldWideName = null;
        String l_ArrayName = null;

        // The level is checked before any work, so filtered calls skip the label translation and
        // record allocation below.
        if (!isLoggable (a_Level) ) {

            return;
        }

        // Without SAData the record has neither a world wide name nor an array name, so
        // SALogHandler ignores it and the formatter prints the utility name.
        if (a_SAData != null) {
            l_WorldWideName = a_SAData.getSaId ().getWorldWideName ();
            // The label goes through UnicodeTranslator; a result equal to the empty string is
            // later replaced by the unnamed-array text in CFWFormatter.
            l_ArrayName = UnicodeTranslator.getString (a_SAData.getStorageArrayLabel ().getValue());
        }

        //
        // Create the log record and set the array name/message
        // 
        final CFWLogRecord l_Record = new CFWLogRecord (a_Level, l_WorldWideName, l_ArrayName, a_Operation, a_StartTime, a_Message);
        // A new LogRecord has no logger name until one is set here; CFWFormatter prints it as a
        // header field.
        l_Record.setLoggerName (getName ());
        // The parameters fill the {n} placeholders of a_Message when the record is formatted; with
        // null the message text is printed as it stands.
        l_Record.setParameters (a_Params);

        //
        // Log it
        log (l_Record);
    }

    /**
     * Entry point for any level; unwraps StorageArrayInfo to its SAData and passes null through
     * when no array applies.
     */
    public void log (final Level a_Level, 
                        final StorageArrayInfo a_SAInfo, 
                        final String a_Operation, 
                        final Date a_StartTime, 
                        final String a_Message, 
                        final Object[] a_Params) {

        // Setup
        SAData l_SAData = null;

        if (a_SAInfo != null) {
            l_SAData = a_SAInfo.getSaData ();
        }

        log (a_Level, l_SAData, a_Operation, a_StartTime, a_Message, a_Params);
    }

    //**************************************************************************
    //*    
    //* Log to the user first
    //*    
    //**************************************************************************

    // generic
    public void logToUser (final StorageArrayInfo a_SAInfo, 
                        final String a_Operation, 
                        final String a_Message) {

        // logToUser always logs at SEVERE, which passes the default threshold and is suppressed
        // only if LOG_LEVEL is set higher, e.g. to OFF.
        log (USER_LEVEL, a_SAInfo, a_Operation, null, a_Message, null);
    }

    public void logToUser (final StorageArrayInfo a_SAInfo, 
                        final String a_Operation, 
                        final String a_Message,
                        final Object a_Params) {

        // Wraps the single parameter in a one-element array; a null a_Params still gives an array
        // holding null, so a {0} placeholder prints as null.
        log (USER_LEVEL, a_SAInfo, a_Operation, null, a_Message, new Object[]{a_Params});
    }

    public void logToUser (final StorageArrayInfo a_SAInfo, 
                        final String a_Operation, 
                        final String a_Message,
                        final Object[] a_Params) {

        log (USER_LEVEL, a_SAInfo, a_Operation, null, a_Message, a_Params);
    }

    public void logToUser (final SAData a_SAData, 
                        final String a_Operation, 
                        final String a_Message,
                        final Object[] a_Params) {

        // SAData overloads skip the StorageArrayInfo unwrapping for callers that already hold the
        // array data.
        log (USER_LEVEL, a_SAData, a_Operation, null, a_Message, a_Params);
    }

    // with computer time taken to execute the operation
    public void logToUser (final StorageArrayInfo a_SAInfo, 
                        final String a_Operation, 
                        final Date a_StartTime, 
                        final String a_Message) {

        // Timed overloads pass a start time, so the record gains an elapsed field measured up to
        // the moment the record is created.
        log (USER_LEVEL, a_SAInfo, a_Operation, a_StartTime, a_Message, null);
    }

    public void logToUser (final StorageArrayInfo a_SAInfo, 
                        final String a_Operation, 
                        final Date a_StartTime, 
                        final String a_Message,
                        final Object a_Params) {

        log (USER_LEVEL, a_SAInfo, a_Operation, a_StartTime, a_Message, new Object[]{a_Params});
    }

    public void logToUser (final StorageArrayInfo a_SAInfo, 
                        final String a_Operation, 
                        final Date a_StartTime, 
                        final String a_Message,
                        final Object[] a_Params) {

        log (USER_LEVEL, a_SAInfo, a_Operation, a_StartTime, a_Message, a_Params);
    }

    public void logToUser (final SAData a_SAData, 
                        final String a_Operation, 
                        final Date a_StartTime, 
                        final String a_Message,
                        final Object[] a_Params) {

        log (USER_LEVEL, a_SAData, a_Operation, a_StartTime, a_Message, a_Params);
    }


    //##########################################################################
    //#    
    //# Handy Logger Methods by Level
    //#    
    //##########################################################################

    //**************************************************************************
    //*    
    //* Warning
    //*    
    //**************************************************************************

    // generic
    public void warning (final StorageArrayInfo a_SAInfo, 
                        final String a_Operation, 
                        final String a_Message) {

        // WARNING is below the default SEVERE threshold, so these records are written only when
        // LOG_LEVEL is WARNING or lower.
        log (Level.WARNING, a_SAInfo, a_Operation, null, a_Message, null);
    }

    public void warning (final StorageArrayInfo a_SAInfo, 
                        final String a_Operation, 
                        final String a_Message,
                        final Object a_Params) {

        // Same single-parameter wrapping as the matching logToUser overload.
        log (Level.WARNING, a_SAInfo, a_Operation, null, a_Message, new Object[]{a_Params});
    }

    public void warning (final StorageArrayInfo a_SAInfo, 
                        final String a_Operation, 
                        final String a_Message,
                        final Object[] a_Params) {

        log (Level.WARNING, a_SAInfo, a_Operation, null, a_Message, a_Params);
    }

    // with computer time taken to execute the operation
    public void warning (final StorageArrayInfo a_SAInfo, 
                        final String a_Operation, 
                        final Date a_StartTime, 
                        final String a_Message) {

        // Timed warning: the header gains the elapsed time since a_StartTime.
        log (Level.WARNING, a_SAInfo, a_Operation, a_StartTime, a_Message, null);
    }

    public void warning (final StorageArrayInfo a_SAInfo, 
                        final String a_Operation, 
                        final Date a_StartTime, 
                        final String a_Message,
                        final Object a_Params) {

        log (Level.WARNING, a_SAInfo, a_Operation, a_StartTime, a_Message, new Object[]{a_Params});
    }

    public void warning (final StorageArrayInfo a_SAInfo, 
                        final String a_Operation, 
                        final Date a_StartTime, 
                        final String a_Message,
                        final Object[] a_Params) {

        log (Level.WARNING, a_SAInfo, a_Operation, a_StartTime, a_Message, a_Params);
    }


    //**************************************************************************
    //*    
    //* Info Level
    //*    
    //**************************************************************************

    // generic
    public void info (final StorageArrayInfo a_SAInfo, 
                        final String a_Operation, 
                        final String a_Message) {

        // INFO records likewise need LOG_LEVEL set to INFO or lower to be written.
        log (Level.INFO, a_SAInfo, a_Operation, null, a_Message, null);
    }

    public void info (final StorageArrayInfo a_SAInfo, 
                        final String a_Operation, 
                        final String a_Message,
                        final Object a_Params) {

        // Same single-parameter wrapping as above.
        log (Level.INFO, a_SAInfo, a_Operation, null, a_Message, new Object[]{a_Params});
    }

    public void info (final StorageArrayInfo a_SAInfo, 
                        final String a_Operation, 
                        final String a_Message,
                        final Object[] a_Params) {

        log (Level.INFO, a_SAInfo, a_Operation, null, a_Message, a_Params);
    }

    // with computer time taken to execute the operation
    public void info (final StorageArrayInfo a_SAInfo, 
                        final String a_Operation, 
                        final Date a_StartTime, 
                        final String a_Message) {

        // Timed info: elapsed time is measured when the record is created, after the level check
        // passes.
        log (Level.INFO, a_SAInfo, a_Operation, a_StartTime, a_Message, null);
    }

    public void info (final StorageArrayInfo a_SAInfo, 
                        final String a_Operation, 
                        final Date a_StartTime, 
                        final String a_Message,
                        final Object a_Params) {

        log (Level.INFO, a_SAInfo, a_Operation, a_StartTime, a_Message, new Object[]{a_Params});
    }

    public void info (final StorageArrayInfo a_SAInfo, 
                        final String a_Operation, 
                        final Date a_StartTime, 
                        final String a_Message,
                        final Object[] a_Params) {

        log (Level.INFO, a_SAInfo, a_Operation, a_StartTime, a_Message, a_Params);
    }

}
