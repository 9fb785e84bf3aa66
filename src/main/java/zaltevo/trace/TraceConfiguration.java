package zaltevo.trace;

/**
 * The runtime tracing settings: the global switch, one switch per trace component, and the
 * trace file.
 */
public class TraceConfiguration
{
    private final boolean m_GlobalTracing;
    private final boolean[] m_ComponentTracing;
    private final String m_TraceFile;

    /**
     * @param globalTracing whether tracing is on at all
     * @param componentTracing one flag per entry of TraceConstants.TRACE_COMPONENTS; copied
     * @param traceFile the trace file name, empty for none
     */
    public TraceConfiguration(boolean globalTracing, boolean[] componentTracing, String traceFile)
    {
        m_GlobalTracing = globalTracing;
        // Copied here and again by getComponentTracing, so callers cannot change the settings
        // after construction; a null array throws NullPointerException.
        m_ComponentTracing = componentTracing.clone();
        m_TraceFile = traceFile;
    }

    public boolean getGlobalTracing()
    {
        return m_GlobalTracing;
    }

    public boolean[] getComponentTracing()
    {
        return m_ComponentTracing.clone();
    }
}
