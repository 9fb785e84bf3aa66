package zaltevo.versioned.sam.util;

/**
 * Counts the outcomes of a parallel drive firmware download, one counter per outcome.
 */
public class DriveDownloadStatusCounters
{
    /**
     * Every counter starts at 0 and only grows. Nothing here resets them, so each download run
     * needs its own object.
     */
    private int m_Successful;
    private int m_Failed;
    private int m_FailedPartial;
    private int m_FailedInvalidState;
    private int m_InProgress;
    private int m_NotAttempted;

    public DriveDownloadStatusCounters()
    {
    }

    public int getSuccessful()
    {
        return m_Successful;
    }

    public int getFailed()
    {
        return m_Failed;
    }

    public int getFailedPartial()
    {
        return m_FailedPartial;
    }

    public int getFailedInvalidState()
    {
        return m_FailedInvalidState;
    }

    public int getNotAttempted()
    {
        return m_NotAttempted;
    }

    public void incrementSuccessful()
    {
        m_Successful++;
    }

    public void incrementFailed()
    {
        m_Failed++;
    }

    public void incrementFailedPartial()
    {
        m_FailedPartial++;
    }

    public void incrementFailedInvalidState()
    {
        m_FailedInvalidState++;
    }

    public void incrementInProgress()
    {
        m_InProgress++;
    }

    public void incrementNotAttempted()
    {
        m_NotAttempted++;
    }
}
