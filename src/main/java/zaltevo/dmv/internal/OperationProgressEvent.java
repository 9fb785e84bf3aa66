package zaltevo.dmv.internal;

import java.util.EventObject;

/**
 * One progress report of a long operation: how far it is, in percent, and in which phase:
 * 0 it has started, 1 it is running, 2 it has ended.
 */
public class OperationProgressEvent extends EventObject
{
    public static final int PHASE_END      = 2;

    /**
     * Kept as given with no range check, so a listener must not assume 0 to 100.
     */
    private int m_PercentComplete;
    private int m_Phase;

    public OperationProgressEvent(Object source, int percentComplete, int phase)
    {
        super(source);
        m_PercentComplete = percentComplete;
        m_Phase = phase;
    }

    public int getPercentComplete()
    {
        return m_PercentComplete;
    }

    public int getPhase()
    {
        return m_Phase;
    }
}
