package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * One controller's view of a drive channel: its link status and the errors counted since the last reset.
 */
public class DriveChannelStats implements Serializable
{
    private DriveChannelLinkStatus linkStatus;
    /**
     * Neither count has a setter, so an instance built here reports 0 for both until it is filled
     * from serialized data.
     */
    private int linkErrorCount;
    private int timeoutErrorCount;

    public DriveChannelStats()
    {
    }

    public DriveChannelLinkStatus getLinkStatus()
    {
        return linkStatus;
    }

    public void setLinkStatus(DriveChannelLinkStatus linkStatus)
    {
        this.linkStatus = linkStatus;
    }

    public int getLinkErrorCount()
    {
        return linkErrorCount;
    }

    public int getTimeoutErrorCount()
    {
        return timeoutErrorCount;
    }
}
