package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The read link status of one device on a drive channel: the device, its channel and loop map index, its baseline time (seconds since 1970), whether its counts are valid, and the counts.
 */
public class RLSData implements Serializable
{
    private RLSDevice device;
    private int channel;
    private int loopMapIndex;
    /**
     * Uses the same unit as RLSResults.overallRLSTime. Subtracting this from that gives the
     * seconds the counts cover, so 3600 means one hour.
     */
    private long baselineTime;
    /**
     * When false, the numbers in rlsCount are not valid counts, whatever they hold.
     */
    private boolean valid;
    private RLSCount rlsCount;

    public RLSData()
    {
    }

    /**
     * Shares the device and rlsCount objects with the source; the primitive fields are copied.
     */
    public RLSData(RLSData other)
    {
        device = other.device;
        channel = other.channel;
        loopMapIndex = other.loopMapIndex;
        baselineTime = other.baselineTime;
        valid = other.valid;
        rlsCount = other.rlsCount;
    }

    public RLSDevice getDevice()
    {
        return device;
    }

    public void setDevice(RLSDevice device)
    {
        this.device = device;
    }

    public int getChannel()
    {
        return channel;
    }

    public void setChannel(int channel)
    {
        this.channel = channel;
    }

    public int getLoopMapIndex()
    {
        return loopMapIndex;
    }

    public void setLoopMapIndex(int loopMapIndex)
    {
        this.loopMapIndex = loopMapIndex;
    }

    public long getBaselineTime()
    {
        return baselineTime;
    }

    public void setBaselineTime(long baselineTime)
    {
        this.baselineTime = baselineTime;
    }

    public boolean getValid()
    {
        return valid;
    }

    public void setValid(boolean valid)
    {
        this.valid = valid;
    }

    public RLSCount getRlsCount()
    {
        return rlsCount;
    }

    public void setRlsCount(RLSCount rlsCount)
    {
        this.rlsCount = rlsCount;
    }
}
