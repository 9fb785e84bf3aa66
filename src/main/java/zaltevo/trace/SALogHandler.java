/*
 * Keeps a separate text log for each storage array, keyed by world wide name, so
 * CFWLogger.getSpecificLogs can return one array's history. One instance is attached to every
 * logger built by CFWLogger.getLogger. publish accepts only CFWLogRecords that carry a world wide
 * name, creates a temporary file the first time a name appears, and appends each record by
 * opening, writing and closing a stream. getLogsForWWN reads that file back in full; the
 * name-to-file map exists only in memory and the files are deleted when the JVM exits.
 */
package zaltevo.trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

//##########################################################################
//#    
//# Class SALogHandler
//#    
//##########################################################################

public class SALogHandler extends StreamHandler {

    //##########################################################################
    //#    
    //# Nested Class
    //#    
    //##########################################################################

    private static class WWNKey {

        private byte[] m_WWN;

        public WWNKey (final byte[] a_WWN) {

            // Copies the bytes so that later changes to the caller's array cannot alter a key
            // already in the map; a null argument throws NullPointerException.
            m_WWN = a_WWN.clone ();
        }

        public boolean equals (final Object a_Obj) {

            boolean l_Equal = false;

            if (a_Obj instanceof WWNKey) {

                final WWNKey l_Key = (WWNKey)a_Obj;
                // Compares contents rather than array identity, so separately obtained copies of
                // the same name find the same file.
                l_Equal = Arrays.equals (m_WWN, l_Key.m_WWN);
            }

            return l_Equal;
        }

        public int hashCode () {

            int l_HashCode = 0;

            for (int l_Inx = 0; l_Inx < m_WWN.length; l_Inx++) {

                // Masking with 0xFF treats each byte as unsigned: bytes 01 FF give 1, then
                // (1<<1)^255 = 253. Bits shifted past bit 31 are lost, so only the last 32 bytes
                // affect the hash.
                l_HashCode = (l_HashCode << 1) ^ (m_WWN[l_Inx] & 0xFF);
            }

            return l_HashCode;
        }
    }

    //##########################################################################
    //#    
    //# Constants
    //#    
    //##########################################################################

    private static final String LOG_PREFIX = "cfwuu";
    private static final String LOG_SUFFIX = ".log";

    //##########################################################################
    //#    
    //# Local Variables
    //#    
    //##########################################################################

    private static SALogHandler m_Instance = new SALogHandler ();
    /**
     * Maps WWNKey to File; it is only touched from the synchronized publish and getLogsForWWN
     * methods.
     */
    private Map m_Logs = new HashMap (); // map<wwn, file>
   
    //##########################################################################
    //#    
    //# Constructor
    //#    
    //##########################################################################

    private SALogHandler () {
        // Accepts every level, since each logger has already filtered by its own level.
        setLevel (Level.ALL);
        // A CFWFormatter of its own, separate from the one ProxyFormatter holds, so the two do not
        // share scratch state.
        setFormatter (new CFWLogger.CFWFormatter ());
    }

    //##########################################################################
    //#    
    //# Static Access
    //#    
    //##########################################################################

    static SALogHandler getInstance () {

        return m_Instance;
    }
    
    //**************************************************************************
    //*    
    //* StreamHandler Overrides
    //*    
    //**************************************************************************

    public synchronized void publish (final LogRecord a_Record) {

        // Must be CFWLogRecord
        if (!(a_Record instanceof CFWLogger.CFWLogRecord)) {

            // Trace records and plain LogRecords are not kept per array here; they still reach the
            // common log file.
            return;
        }

        // Get the world wide name and determine if it is filled out.
        byte[] l_WWN = ((CFWLogger.CFWLogRecord)a_Record).getWorldWideName ();

        // If not, then do nothing.
        if (l_WWN == null) {
            // Records logged without array data carry no world wide name and are not stored per
            // array.
            return;
        }

        // See if the file is created for the wwn.
        final WWNKey l_Key = new WWNKey (l_WWN);
        File l_LogFile = (File)m_Logs.get (l_Key);
        
        // If no file, create one.
        if (l_LogFile == null) {
        
            try {

                // Created in the default temporary directory with the cfwuu prefix and .log
                // suffix; the generated middle part keeps file names distinct.
                l_LogFile = File.createTempFile (LOG_PREFIX, LOG_SUFFIX);
                l_LogFile.deleteOnExit ();

                // Stored only on success; on IOException the record is dropped and creation is
                // tried again with the next record for this name.
                m_Logs.put (l_Key, l_LogFile);
            }
            catch (final IOException e) {

                // If there is no file to write to, then we are done.
                return;
            }
        }
    
        // Everything is setup so publish to the super
        synchronized (l_LogFile) {
        
            try {

                // The file is reopened in append mode for each record; setOutputStream first
                // closes any previous stream, which close below has already done.
                super.setOutputStream (new FileOutputStream (l_LogFile, true));
                super.publish (a_Record);
                // close flushes the record to disk before the next read and writes the formatter's
                // tail, which the CFWFormatter leaves empty.
                super.close ();
            }
            catch (final IOException e) {

                // A write failure drops this record without telling the caller.
                return;
            }
        }
    }

    //**************************************************************************
    //*    
    //* Service Methods
    //*    
    //**************************************************************************

    synchronized StringBuffer getLogsForWWN (final byte[] a_WWN) {

        //
        // Setup the buffer
        StringBuffer l_Logs = new StringBuffer ();

        // Look for the logs for the passed wwn.
        final WWNKey l_Key = new WWNKey (a_WWN);
        // A name that publish has never seen has no file, so an empty buffer is returned.
        final File l_LogFile = (File)m_Logs.get (l_Key);
       
        // If on file, get the logs.
        if (l_LogFile != null) {

            // Synchronize on the file.
            synchronized (l_LogFile) {

                try {

                    BufferedReader l_Reader = new BufferedReader (new FileReader(l_LogFile));
                    int l_Char;
                    // Reads one character at a time in the platform default charset until end of
                    // file; the whole file is returned, whatever its size.
                    while ((l_Char = l_Reader.read ()) != -1) {
                        l_Logs.append ((char)l_Char);
                    }
                    l_Reader.close ();
                }
                catch (final IOException e) {

                    // Unexpected.
                }
            }
        }

        return l_Logs;
    }
}
