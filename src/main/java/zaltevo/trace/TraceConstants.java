package zaltevo.trace;

/**
 * The trace components. A component is traced by its index into TRACE_COMPONENTS, which is also
 * the name of its logger; the tag heads every line that the component traces.
 */
public interface TraceConstants
{
    /** One traceable component: the tag that heads its lines. */
    public static class TraceComponent
    {
        private final String m_ComponentTag;

        public TraceComponent(String componentTag)
        {
            m_ComponentTag = componentTag;
        }

        public String getComponentTag()
        {
            return m_ComponentTag;
        }
    }

    /** The components, numbered as the callers of Trace number them (0 to 82). */
    public static final TraceComponent[] TRACE_COMPONENTS = createComponents(83);

    /** Builds the component table; its tags are "T" and the component's number. */
    private static TraceComponent[] createComponents(int count)
    {
        // The count must exceed the highest number any caller of Trace passes, for example 81 in
        // ActionHandlerRedirector; 83 covers 0 to 82.
        TraceComponent[] components = new TraceComponent[count];
        for (int i = 0; i < count; i++)
        {
            // The tag follows the index: component 81 gets "T81".
            components[i] = new TraceComponent("T" + i);
        }
        return components;
    }
}
