package zaltevo.trace;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Static facade over java.util.logging: each trace component logs through a logger named by its
 * decimal index, below the root logger, whose level and handler this class sets. Tracing state is
 * static and set up once in the class initializer.
 */
public class Trace implements TraceConstants
{
    private static final String TRACE_PROPERTY = "TRACE";
    private static final String TRACE_CONFIG_DELIMETER = ",";
    private static final int TRACE_ALL_COMPONENTS = -1;

    /**
     * Sits one step below FINEST, so plain print/println calls pass only when a logger's level is
     * ALL or an inherited ALL from the root.
     */
    private static final Level OLD_TRACE_LEVEL = new OldTraceLevel();
    private static final String ROOT_LOGGER_NAME = "";
    private static final int BYTES_PER_LINE = 16;
    private static final char BYTE_SEPARATOR = '.';

    private static final char[] m_UpperDigitTable =
    {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};

    private static final char[] m_LowerDigitTable =
    {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};

    /**
     * Holds no state of its own; getTrace() only hands out one shared instance.
     */
    private static Trace m_Trace = null;
    private static boolean m_GlobalTracing = false;
    private static boolean[] m_ComponentTracing =
        new boolean[TraceConstants.TRACE_COMPONENTS.length];

    private static String m_TraceFile = "";
    private static boolean m_BeginNewLine = true;
    private static String[] m_DisabledPackages = {"java", "javax", "sun", "sunw", "org", "com"};

    // Keeps the component loggers reachable so their settings stay in the LogManager
    private static final Logger[] m_ComponentLoggers =
        new Logger[TraceConstants.TRACE_COMPONENTS.length];

    // Cached class object of this class, used to skip its own stack frames
    static Class traceClass;


    /**
     * Constructor
     */
    private Trace()
    {
    }

    /**
     * Order matters: the TRACE property is parsed first, the root handlers are replaced next, and
     * only then are component loggers and the root level set, since those steps read
     * m_GlobalTracing and m_ComponentTracing.
     */
    static
    {
        // Get tracing conditions from property string
        String traceProperty = System.getProperty(TRACE_PROPERTY);
        // The property holds comma-separated component indexes, e.g. "3,7" traces components 3 and
        // 7; "-1" traces all of them and stops parsing, and indexes out of range are skipped.
        if (traceProperty != null && traceProperty.length() > 0)
        {
            StringTokenizer componentTokens = new StringTokenizer(traceProperty, TRACE_CONFIG_DELIMETER);

            while (componentTokens.hasMoreTokens())
            {
                try
                {
                    int componentIndex = Integer.parseInt(componentTokens.nextToken());

                    if (componentIndex == TRACE_ALL_COMPONENTS)
                    {
                        m_GlobalTracing = true;

                        for (int i = 0; i < m_ComponentTracing.length; i++)
                        {
                            m_ComponentTracing[i] = true;
                        }

                        break;
                    }
                    else if (componentIndex >= 0 && componentIndex < m_ComponentTracing.length)
                    {
                        m_GlobalTracing = true;
                        m_ComponentTracing[componentIndex] = true;
                    }
                }
                catch (NumberFormatException e)
                {
                    // Ignore entries that are not numbers
                }
            }
        }

        // Initialize common log file handler
        Logger rootLogger = LogManager.getLogManager().getLogger(ROOT_LOGGER_NAME);
        // Removes every handler already on the root logger so that records reach only the common
        // log file handler.
        Handler[] handlers = rootLogger.getHandlers();
        for (int i = 0; i < handlers.length; i++)
        {
            rootLogger.removeHandler(handlers[i]);
        }

        rootLogger.addHandler(CommonLogFile.getHandler());

        // Turn off logging in 3rd-party packages
        for (int i = 0; i < m_DisabledPackages.length; i++)
        {
            // Turning off these top-level package loggers keeps library logging out of the trace
            // file even when the root is set to ALL.
            Logger.getLogger(m_DisabledPackages[i]).setLevel(Level.OFF);
        }

        // If tracing is enabled, set up trace component loggers.
        if (m_GlobalTracing)
        {
            // Make sure appropriate trace component loggers are activated.
            for (int i = 0; i < m_ComponentTracing.length; i++)
            {
                // A null level makes the component logger inherit from the root, which is set to
                // ALL just below.
                if (m_ComponentTracing[i])
                {
                    // Note - If level for a component logger is null, then it
                    // will be the same level as the parent (the root logger).
                    m_ComponentLoggers[i] = Logger.getLogger((new Integer(i)).toString());
                    m_ComponentLoggers[i].setLevel(null);
                }
            }

            // Set level on root context so that children can log messages
            rootLogger.setLevel(Level.ALL);
        }
    } // End of static initializer


    /**
     * Lazy creation is not synchronized, so two threads calling at the same moment may each build
     * an instance.
     */
    public static Trace getTrace()
    {
        if (m_Trace == null)
        {
            m_Trace = new Trace();
        }

        return m_Trace;
    }


    /**
     * Determine if the desired component is to be traced.
     *
     * @param component
     * @return boolean value indicating if component is to be traced.
     */
    public static boolean isTracing(int component)
    {
        // The component must be a valid index into TRACE_COMPONENTS, or this throws
        // ArrayIndexOutOfBoundsException.
        return m_GlobalTracing && m_ComponentTracing[component];
    }
    
    
    /**
     * Determine if component should be traced for the specified level.
     * 
     * @param component
     * @param level
     * 
     * @return boolean value indicating if component should be traced.
     */
    public static boolean isTracing(int component, Level level)
    {
        // Both the flag table and the component logger's level must allow the message; a component
        // whose logger was never created is never loggable.
        return isTracing(component)
               && isLoggable(Integer.toString(component), level);
    }


    /**
     * Send un-formatted output to the appropriate output stream(s)
     * without line ending(s).
     *
     * @param component
     * @param text text to output
     */
    public static void print(int component, String text)
    {
        print(component, OLD_TRACE_LEVEL, text);
    }
    
    
    /**
     * Send un-formatted output to the appropriate output stream(s)
     * without line ending(s).
     * 
     * @param component
     * @param level
     * @param text text to output
     */
    public static void print(int component, Level level, String text)
    {
        // m_BeginNewLine is read here, before printToOutput updates it, so a print after a print
        // with no newline gets no header and no timestamp prefix.
        if (isTracing(component, level))
        {
            printToOutput(component,
                          level,
                          formatHeader(component) + text,
                          false,    // insert new line
                          m_BeginNewLine,
                          null);    // Throwable
        }
    }

    /**
     * Send formatted output to the appropriate output stream(s).
     *
     * @param component
     * @param text text to output
     */
    public static void println(int component, String text)
    {
        // Component 79 is always traced at WARNING level
        println(component, ((component == 79)
                            ? Level.WARNING
                            : OLD_TRACE_LEVEL), text);
    }

    /**
     * Send formatted output to the appropriate output stream(s) with
     * line ending(s).
     *
     * @param component
     */
    public static void println(int component)
    {
        println(component, "");
    }


    /**
     * Send un-formatted output to the appropriate output stream(s) with
     * line ending(s).
     *
     * @param component
     * @param level
     * @param text text to output
     */
    public static void println(int component, Level level, String text)
    {
        if (isTracing(component, level))
        {
            printToOutput(component,
                          level,
                          formatHeader(component) + text,
                          true,      // insert new line
                          m_BeginNewLine,
                          null);     // Throwable
        }
    }

    /**
     * Send formatted buffer to the appropriate output stream(s).
     *
     * @param component
     * @param heading
     * @param buffer
     */
    public static void printBuffer(int component, String heading, byte[] buffer)
    {
        // A null buffer throws NullPointerException here.
        printBuffer(component, heading, buffer, 0, buffer.length);
    }

    /**
     * Send formatted buffer to the appropriate output stream(s).
     *
     * @param component
     * @param heading
     * @param buffer
     * @param offset
     * @param length
     */
    public static void printBuffer(int component, String heading, byte[] buffer,
                                   int offset, int length)
    {
        printBuffer(component, OLD_TRACE_LEVEL, heading, buffer, offset, length);
    }

    
    /**
     * Send formatted buffer to the appropriate output stream(s).
     * 
     * @param component
     * @param level
     * @param heading
     * @param buffer
     * @param offset
     * @param length
     */
    public static void printBuffer(int component, Level level,
                                   String heading, byte[] buffer,
                                   int offset, int length)
    {
        // The heading line goes out first with its header, then the dump lines, which never carry
        // a record header.
        if (isTracing(component, level))
        {
            printToOutput(component,
                          level,
                          formatHeader(component) + heading,
                          true,   // insert new line
                          m_BeginNewLine,
                          null);  // Throwable

            printBufferToOutput(component, level, buffer, offset, length);
        }
    }

    /**
     * Writes the length in parentheses, then each byte as two hex digits joined by dots, e.g. {1,
     * -1} gives "(2)01.ff"; an empty array gives "(0)".
     */
    public static String bytesToString(byte[] bytes)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append('(');
        buffer.append(bytes.length);
        buffer.append(')');
        
        int i;
        // The last byte is appended after the loop so that no trailing separator is written.
        for (i = 0; i < (bytes.length - 1); i ++)
        {
            buffer.append(toHex(bytes[i], 2));
            buffer.append(BYTE_SEPARATOR);
        }
        
        // don't print final separator
        if (bytes.length > 0)
        {
            buffer.append(toHex(bytes[i], 2));
        }
        
        return buffer.toString();
    }
    
    
    public static void printStackTrace(int component, Throwable t)
    {
        printStackTrace(component,
                        ((component == 79)
                        ? Level.WARNING
                        : OLD_TRACE_LEVEL), t);
    }
    
    
    public static void printStackTrace(int component, Level level, Throwable t)
    {
        if (isTracing(component, level))
        {
            printToOutput(component, 
                          level,
                          formatHeader(component),
                          true,   // insert new line
                          m_BeginNewLine,
                          t);
        }
    }
    
    
    /**
     * Has no effect; startGroup and endGroup only keep the call sites compiling.
     */
    public static void startGroup(int component)
    {
    }
    
    
    public static void endGroup(int component)
    {
    }

    /**
     * Print formatted output using the printf-like conversions
     * understood by formatString.
     *
     * @param component
     * @param format
     * @param v0
     */
    public static void printf(int component, String format, Object v0)
    {
        Object[] args = new Object[1];
        args[0] = v0;
        vprintf(component, format, args);
    }

    /**
     * Print formatted output using the printf-like conversions
     * understood by formatString.
     *
     * @param component
     * @param format
     * @param v0
     * @param v1
     */
    public static void printf(int component, String format, Object v0, Object v1)
    {
        Object[] args = new Object[2];
        args[0] = v0;
        args[1] = v1;
        vprintf(component, format, args);
    }

    /**
     * Print formatted output using the printf-like conversions
     * understood by formatString.
     *
     * @param component
     * @param format
     * @param v0
     * @param v1
     * @param v2
     */
    public static void printf(int component, String format,
                              Object v0, Object v1, Object v2)
    {
        Object[]args = new Object[3];
        args[0] = v0;
        args[1] = v1;
        args[2] = v2;
        vprintf(component, format, args);
    }

    /**
     * Print formatted output using the printf-like conversions
     * understood by formatString.
     *
     * @param component
     * @param format
     * @param values
     */
    public static void vprintf(int component, String format, Object values[])
    {
        // Checks only the component flags, not the logger level, unlike the other print paths.
        if (isTracing(component))
        {
            printToOutput(component,
                          OLD_TRACE_LEVEL,
                          formatHeader(component) + formatString(format, values).toString(),
                          true,   // insert new line
                          m_BeginNewLine,
                          null);  // Throwable
        }
    }


    /**
     * Passes the live component array; whether TraceConfiguration copies it is decided there.
     */
    public static TraceConfiguration getCurrentSettings()
    {
        return new TraceConfiguration(m_GlobalTracing,
                                      m_ComponentTracing,
                                      m_TraceFile);
    }


    /**
     * @param traceConfig new settings for runtime tracing
     */
    public static synchronized void setTraceConfiguration(TraceConfiguration
                                                          traceConfig)
    {
        // The root level changes only when the global flag actually flips, so repeated calls with
        // the same setting leave the root alone.
        if (m_GlobalTracing != traceConfig.getGlobalTracing())
        {
            m_GlobalTracing = traceConfig.getGlobalTracing();

            Logger rootLogger = LogManager.getLogManager().getLogger(ROOT_LOGGER_NAME);

            if (traceConfig.getGlobalTracing())
            {
                // The root logger allows all messages, and children logger
                // and handler levels are the actual filters.
                rootLogger.setLevel(Level.ALL);
            }
            else
            {
                rootLogger.setLevel(Level.OFF);
            }
        }

        // The incoming array is walked by its own length; one longer than TRACE_COMPONENTS would
        // overrun m_ComponentTracing.
        boolean[] componentTracing = traceConfig.getComponentTracing();

        for (int i = 0; i < componentTracing.length; i++)
        {
            if (m_ComponentTracing[i] != componentTracing[i])
            {
                m_ComponentTracing[i] = componentTracing[i];

                // If level for a component logger is null, then it will be the
                // same level as the parent (the root logger).
                Logger componentLogger = Logger.getLogger((new Integer(i)).toString());
                m_ComponentLoggers[i] = componentLogger;

                if (componentTracing[i])
                {
                    componentLogger.setLevel(null);
                }
                else
                {
                    // OFF overrides the inherited root level, so this component is silenced even
                    // while global tracing is on.
                    componentLogger.setLevel(Level.OFF);
                }
            }
        } // End for
    } // End setTraceConfiguration


    /**
     * @param componentsToEnable
     * @param fileName
     * @throws IOException
     */
    public static void enableComponents(int[] componentsToEnable,
                                        String fileName) throws IOException
    {
    }


    /**
     * Method:
     *   printToOutput
     *
     * Description:
     *   Root method to display output. All other print methods eventually
     *   call this method.
     *
     * Parameters:
     *   @param component the trace component
     *   @param level the logging level of the message
     *   @param outputString the string to print out
     *   @param insertNewLine if true, insert a carriage return
     *   @param addRecordHeader denotes if TIMESTAMP, LEVEL and PACKAGE.CLASS NAME
     *                          need to be added to the message
     *  @param throwable optional
     */
    private synchronized static void printToOutput(int component,
                                                   Level level,
                                                   String outputString,
                                                   boolean insertNewLine,
                                                   boolean addRecordHeader,
                                                   Throwable throwable)
    {
        // The two flags travel on the record so that TraceFormatter can leave out the newline and
        // the header.
        final LogRecord record = new TraceLogRecord(level, outputString,
                                                    insertNewLine, addRecordHeader);

        record.setThrown(throwable);

        // Must run here, inside Trace, so that the first frame outside this class is the real
        // caller.
        inferCaller(record);

        Logger.getLogger(Integer.toString(component)).log(record);

        // Remembers whether this output ended a line, so the next call knows whether to begin with
        // a header.
        m_BeginNewLine = insertNewLine;
    } // End printToOutput


    //--------------------------------------------------------------------------------
    //  Buffer printing
    //--------------------------------------------------------------------------------

    /**
     * Print buffer formatted by hex.
     *
     * @param buffer
     * @param offset
     * @param length
     */
    private synchronized static void printBufferToOutput(int component,
                                                         Level level,
                                                         byte[] buffer,
                                                         int offset,
                                                         int length)
    {
    	StringBuffer outputString = new StringBuffer();
    	StringBuffer asciiBuf = new StringBuffer();
    	String hexString;
    	
        // The loop stops at length, not offset + length, so length acts as an end index; with
        // offset 0 the two agree.
        for (int offsetIndex = offset; offsetIndex < length;)
        {
        	outputString.setLength(0);
        	asciiBuf.setLength(0);
        	
        	// Add byte index (offset)
        	
        	hexString = toHex(offsetIndex, 4);
        	
            for (int index = 0; index < BYTES_PER_LINE && offsetIndex < length; index++, offsetIndex++)
            {
            	// To save time and memory space and still use toHex() for hex 
            	// conversion, take hex conversion time hit, but insert 
            	// characters with native append()
            	
                outputString.append(toHex(buffer[offsetIndex], 2));

                // Puts a dash after the eighth byte to split the sixteen bytes into two groups of
                // eight.
                if (index == 7)
                {
                    outputString.append('-');
                }
                else
                {
                    outputString.append(' ');
                }

                // Only printable ASCII, 32 to 126, shows as itself in the text column; every other
                // byte shows as '.'.
                if (buffer[offsetIndex] >= 32 && buffer[offsetIndex] <= 126)
                {
                	asciiBuf.append((char) buffer[offsetIndex]);
                }
                else
                {
                	asciiBuf.append('.');
                }
            } // End for
            
            // If a partial line was written, pad out to keep text aligned.
            
            for (int index = outputString.length(); index < 48; index++)
            {
            	outputString.append(' ');
            }
            
            printToOutput(component, 
                          level,
                          hexString + ": " + outputString + " " + asciiBuf,
                          true,     // insert new line
                          false,    // new line was inserted before
                          null);    // Throwable
        } // End outer for
        
        // After a dump the next output always begins a new line with a header.
        m_BeginNewLine = true;
    } // End printBufferToOutput


    /**
     * Convert an integer to a hex string.
     *
     * @param value
     * @return String
     */
    private static String toHex(int value, int stringLen)
    {
        // Negative values give the 32-bit two's complement form; the substring below keeps the low
        // digits, e.g. the byte -1 with length 2 gives "ff".
        String hexValue = Integer.toHexString(value);
        int hexLen = hexValue.length();
        
        if (stringLen > hexLen)
        {
        	// Pad out regardless of how much it could add to an accumulated
        	// String length
        	
        	StringBuffer padBuffer = new StringBuffer(stringLen);
        	int diff = stringLen - hexLen;
        	
        	for (; diff > 0; diff--)
        	{
        		padBuffer.append('0');
        	}
        	
        	hexValue = new String(padBuffer.append(hexValue));
        }
        else if (stringLen < hexLen)
        {
        	hexValue = hexValue.substring(hexLen - stringLen);
        }
        
        return hexValue;
    }

    /**
     * Prepare formatted header comprising of thread name and component tag.
     *
     * @return a formatted header
     */
    private static String formatHeader(int component)
    {
        String header = "";

        // A header goes only on the start of a line, so text printed with print() continues the
        // line without repeating the thread and tag.
        if (m_BeginNewLine)
        {
            header = "("
                        + Thread.currentThread().getName()
                        + ") "
                        + TRACE_COMPONENTS[component].getComponentTag()
                        + ": ";
        }

        return header;
    }

    /**
     * Expand a printf-like format string with the given values.
     *
     * Supported conversions are %s, %b, %c, %o (string), %d (decimal),
     * %x, %X (hex) and %r, %R (byte[] as dotted hex). A leading '0' or '.'
     * requests zero padding, followed by an optional width. Output stops
     * early on a malformed format or mismatched values.
     *
     * @param format
     * @param values
     *
     * @return StringBuffer
     */
    private static StringBuffer formatString(String format, Object values[])
    {
        StringBuffer formatted = new StringBuffer();
        int valuePos = 0;
        int formatLength = format.length();

        try
        {
            int formItr = 0;

            while (formItr < formatLength)
            {
                char currentchar = format.charAt(formItr++);

                if (currentchar != '%')
                {
                    formatted.append(currentchar);
                    continue;
                }

                // A '%' at the end of the format throws StringIndexOutOfBoundsException, which
                // ends output at that point.
                char nextchar = format.charAt(formItr++);
                boolean zeroPad = false;

                // '0' and '.' both ask for zero padding; zero padding applies only to %d, %x and
                // %X.
                if (nextchar == '0' || nextchar == '.')
                {
                    zeroPad = true;
                    nextchar = format.charAt(formItr++);
                }

                int width = 0;

                for (; Character.isDigit(nextchar); nextchar = format.charAt(formItr++))
                {
                    width = width * 10 + Character.digit(nextchar, 10);
                }

                switch (nextchar)
                {
                    // %R gives uppercase digits and %r lowercase; each byte is masked to 0..255
                    // and shown as two digits.
                    case 'R':
                    case 'r':
                    {
                        // print byte array
                        byte[] byteArray = (byte[]) values[valuePos++];

                        for (int i = 0; i < byteArray.length; i++)
                        {
                            if (i > 0)
                            {
                                formatted.append('.');
                            }

                            formatted.append(longToHex(byteArray[i] & 0xffL, 2, nextchar == 'R'));
                        }

                        break;
                    }
                    case 'X':
                    case 'x':
                    {
                        // The value is shown unsigned through >>>, so -1 gives sixteen 'f' digits.
                        String hexDigits = longToHex(((Number) values[valuePos++]).longValue(), 0, nextchar == 'X');

                        for (int i = hexDigits.length(); i < width; i++)
                        {
                            formatted.append(zeroPad ? '0' : ' ');
                        }

                        formatted.append(hexDigits);
                        break;
                    }
                    case 'b':
                    case 'c':
                    case 'o':
                    // These conversions pad on the right, so the text is left-aligned within the
                    // width.
                    case 's':
                    {
                        String text = String.valueOf(values[valuePos++]);
                        formatted.append(text);

                        for (int i = text.length(); i < width; i++)
                        {
                            formatted.append(' ');
                        }

                        break;
                    }
                    case 'd':
                    {
                        String decimalDigits = Long.toString(((Number) values[valuePos++]).longValue());

                        // Keep the sign in front of the zero padding
                        if (zeroPad && decimalDigits.charAt(0) == '-' && width > 0)
                        {
                            formatted.append('-');
                            width--;
                            decimalDigits = decimalDigits.substring(1);
                        }

                        for (int i = decimalDigits.length(); i < width; i++)
                        {
                            formatted.append(zeroPad ? '0' : ' ');
                        }

                        formatted.append(decimalDigits);
                        break;
                    }
                    default:
                        // Unknown conversions are dropped
                        break;
                }
            }
        }
        catch (StringIndexOutOfBoundsException err)
        {

        }
        catch (ClassCastException err)
        {

        }
        catch (ArrayIndexOutOfBoundsException err)
        {

        }

        return formatted;
    }

    /**
     * Set the source class and method of the record to the first
     * stack frame that is outside of this class.
     */
    private static void inferCaller(LogRecord record)
    {
        String traceClassName;

        if (traceClass == null)
        {
            // Caches the class so that later lookups skip the reflective call.
            traceClass = classForName("zaltevo.trace.Trace");
        }

        traceClassName = traceClass.getName();

        // A fresh Throwable captures the current stack; frame 0 is this method, so the scan skips
        // frames of Trace until the caller appears.
        StackTraceElement[] stackTrace = (new Throwable()).getStackTrace();

        for (int i = 0; i < stackTrace.length; i++)
        {
            StackTraceElement element = stackTrace[i];
            String className = element.getClassName();

            if (!className.equals(traceClassName))
            {
                record.setSourceClassName(className);
                record.setSourceMethodName(element.getMethodName());
                break;
            }
        }
    } // End of inferCaller


    /**
     * LogManager.getLogger returns null for a name that no Logger.getLogger call has created,
     * which counts as not loggable.
     */
    private static boolean isLoggable(String componentId, Level level)
    {
        boolean isLoggable = false;
        Logger componentLogger = LogManager.getLogManager().getLogger(componentId);

        if (componentLogger != null)
        {
            isLoggable = componentLogger.isLoggable(level);
        }

        return isLoggable;
    }


    /**
     * Convert a long to a hex string.
     *
     * @param longVal The (long) value to be converted
     * @param numDigits The minimum number of digits
     * @param upper Return the hex digits in upper case
     *
     * @return The hex string
     */
    private static String longToHex(long longVal, int numDigits, boolean upper)
    {
        StringBuffer sb = new StringBuffer();
        char[] table;

        if (upper)
        {
            table = m_UpperDigitTable;
        }
        else
        {
            table = m_LowerDigitTable;
        }

        // Zero is handled apart, since the digit loop would write nothing for it.
        if (longVal == 0L)
        {
            sb.append('0');
        }
        else
        {
            // Digits are collected least significant first, padded, then reversed, e.g. 0x1A with
            // numDigits 4 becomes "A100" and then "001A".
            while (longVal != 0L)
            {
                sb.append(table[(int) (longVal & 0xf)]);
                longVal >>>= 4;
            }

            // Pad out to numDigits
            for (int i = sb.length(); i < numDigits; i++)
            {
                // Pad with leading zeros
                sb.append('0');
            }

            sb.reverse();
        }

        return sb.toString();
    }

    /*
     * Emulate Class.forName(className)
     * Handles the ClassNotFoundException thrown by Class.forName(className)
     */
    static Class classForName(String className)
    {
        Class newClass = null;

        try
        {
            newClass = Class.forName(className);
        }
        catch (ClassNotFoundException error)
        {
            // Throw the error in our preferred format
            throw new NoClassDefFoundError(error.getMessage());
        }

        return newClass;
    } // End of classForName(String)

    /**
     * This class adds a means of persisting the record extra
     * features that the old trace writer used to be able to
     * support
     */
    static class TraceLogRecord extends LogRecord
    {
        private final boolean mi_DoInsertNewLine;
        private final boolean mi_DoAddRecordHeader;

        public TraceLogRecord(Level level, String message,
                              boolean doInsertNewLine, boolean doAddRecordHeader)
        {
            super(level, message);
            this.mi_DoInsertNewLine = doInsertNewLine;
            this.mi_DoAddRecordHeader = doAddRecordHeader;
        }

        public boolean getDoAddRecordHeader()
        {
            return mi_DoAddRecordHeader;
        }

        public boolean getDoInsertNewLine()
        {
            return mi_DoInsertNewLine;
        }

    } // End of TraceLogRecord


    private static class OldTraceLevel extends Level
    {
        public OldTraceLevel()
        {
            // The empty name and the value FINEST - 1 rank this level below every standard level
            // except ALL.
            super("", Level.FINEST.intValue() - 1);
        }
    } // End of OldTraceLevel


    /**
     * Formats trace records with an optional header of date, caller
     * and level.
     */
    public static class TraceFormatter extends SimpleFormatter
    {
        private static final String LINE_SEPARATOR = System.getProperty("line.separator");
        private static final String FORMAT = "{0,date,short} {0,time}";
        // Cache objects for performance
        private Date mi_CurrentDate = new Date();
        private MessageFormat mi_Formatter;
        private Object[] mi_Arguments = new Object[1];


        /**
         * Synchronized because the cached Date, argument array and MessageFormat are shared across
         * calls.
         */
        public synchronized String format(LogRecord record)
        {
            StringBuffer finalValue = new StringBuffer();
            boolean appendDetails = true;
            boolean appendNewLine = true;

            if (record instanceof TraceLogRecord)
            {
                // Records not built by Trace always get the full header and a trailing newline.
                appendDetails = ((TraceLogRecord) record).getDoAddRecordHeader();
                appendNewLine = ((TraceLogRecord) record).getDoInsertNewLine();
            }

            if (appendDetails)
            {
                mi_CurrentDate.setTime(record.getMillis());
                mi_Arguments[0] = mi_CurrentDate;

                StringBuffer prefix = new StringBuffer();

                // Lazily create the cached formatter
                if (mi_Formatter == null)
                {
                    mi_Formatter = new MessageFormat(FORMAT);
                }

                mi_Formatter.format(mi_Arguments, prefix, null);
                finalValue.append(prefix);

                if (record.getSourceClassName() != null)
                {
                    String className = record.getSourceClassName();

                    // Keeps only the simple class name; a name with no dot is kept whole, since
                    // lastIndexOf gives -1.
                    className = className.substring(className.lastIndexOf('.') + 1);

                    finalValue.append(" ");
                    finalValue.append(className);
                }

                if (record.getSourceMethodName() != null)
                {
                    finalValue.append('.');
                    finalValue.append(record.getSourceMethodName());
                    finalValue.append(" ");
                }

                // For OldTraceLevel this gives the empty name, so the header ends in just ": ".
                finalValue.append(record.getLevel().getLocalizedName());
                finalValue.append(": ");
            }

            finalValue.append(formatMessage(record));

            if (record.getThrown() != null)
            {
                try
                {
                    // The stack trace starts on its own line after the message.
                    finalValue.append(LINE_SEPARATOR);
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    record.getThrown().printStackTrace(pw);
                    pw.close();
                    finalValue.append(sw.toString());
                }
                catch (Exception e)
                {
                    // If cannot get stack dump, there's not much to do.
                }
            }

            if (appendNewLine)
            {
                finalValue.append(LINE_SEPARATOR);
            }

            return finalValue.toString();
        } // End of format

    } // End of class

}
