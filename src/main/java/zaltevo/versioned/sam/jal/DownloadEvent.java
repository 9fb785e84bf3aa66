package zaltevo.versioned.sam.jal;

import java.util.EventObject;

/**
 * The progress of a firmware download or activation, in percent.
 */
public class DownloadEvent extends EventObject
{
    private final int m_PercentComplete;

    public DownloadEvent(Object source, int percentComplete)
    {
        super(source);
        // The value is kept as given; no range is checked.
        m_PercentComplete = percentComplete;
    }

    public int getPercentComplete()
    {
        return m_PercentComplete;
    }
}
