/*
 * Sends each record to one of two formatters by record type: Trace.TraceLogRecord instances go to
 * a Trace.TraceFormatter and all others to a CFWLogger.CFWFormatter. Each ProxyFormatter holds its
 * own pair, so their reused formatting state is not shared with other handlers.
 */
package zaltevo.trace;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class ProxyFormatter extends Formatter {

    //##########################################################################
    //#    
    //# Local Variables
    //#    
    //##########################################################################

    private Formatter m_TraceFormatter = new Trace.TraceFormatter ();
    private Formatter m_CFWFormatter = new CFWLogger.CFWFormatter ();

    //##########################################################################
    //#    
    //# Formatter Interface 
    //#    
    //##########################################################################

    public String format (final LogRecord a_LogRecord) {

        if (a_LogRecord instanceof Trace.TraceLogRecord) {
            return m_TraceFormatter.format (a_LogRecord);
        } else {
            return m_CFWFormatter.format (a_LogRecord);
        }
    }
}
