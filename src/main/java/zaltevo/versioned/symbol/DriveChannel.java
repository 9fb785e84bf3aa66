package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * A drive channel of the array: its number, state, degrade reason, and each controller's link statistics.
 */
public class DriveChannel implements Serializable
{
    /**
     * A new instance has channel 0 and null state, reason and both stats until the setters are
     * called.
     */
    private int channel;
    private DriveChannelState state;
    /**
     * Read together with state: reason 0 (not applicable) fits a channel that is not degraded.
     */
    private DriveChannelDegradeReason reason;
    /**
     * Each controller's statistics are kept apart, and either may be null when that controller's
     * view was not set.
     */
    private DriveChannelStats statsControllerA;
    private DriveChannelStats statsControllerB;

    public DriveChannel()
    {
    }

    public int getChannel()
    {
        return channel;
    }

    public void setChannel(int channel)
    {
        this.channel = channel;
    }

    public DriveChannelState getState()
    {
        return state;
    }

    public void setState(DriveChannelState state)
    {
        this.state = state;
    }

    public DriveChannelDegradeReason getReason()
    {
        return reason;
    }

    public void setReason(DriveChannelDegradeReason reason)
    {
        this.reason = reason;
    }

    public DriveChannelStats getStatsControllerA()
    {
        return statsControllerA;
    }

    public void setStatsControllerA(DriveChannelStats statsControllerA)
    {
        this.statsControllerA = statsControllerA;
    }

    public DriveChannelStats getStatsControllerB()
    {
        return statsControllerB;
    }

    public void setStatsControllerB(DriveChannelStats statsControllerB)
    {
        this.statsControllerB = statsControllerB;
    }
}
