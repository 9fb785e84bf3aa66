package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * One volume group that an automatic configuration would create: its volumes, its capacity and
 * the capacity of each (equal) volume in bytes, and whether it survives the loss of a tray.
 */
public class VolumeGroupSummary implements Serializable
{
    private int volumeCount;
    private long volumeGroupCapacity;
    private long volumeCapacity;
    private boolean trayLossProtection;

    /**
     * There is no copy constructor. The counts start at 0 and trayLossProtection starts false.
     */
    public VolumeGroupSummary()
    {
    }

    public int getVolumeCount()
    {
        return volumeCount;
    }

    public void setVolumeCount(int volumeCount)
    {
        this.volumeCount = volumeCount;
    }

    public long getVolumeGroupCapacity()
    {
        return volumeGroupCapacity;
    }

    public void setVolumeGroupCapacity(long volumeGroupCapacity)
    {
        this.volumeGroupCapacity = volumeGroupCapacity;
    }

    /**
     * Every volume gets this capacity, so for example 3 volumes of 100 bytes each take 300 bytes
     * of the group's capacity.
     */
    public long getVolumeCapacity()
    {
        return volumeCapacity;
    }

    public void setVolumeCapacity(long volumeCapacity)
    {
        this.volumeCapacity = volumeCapacity;
    }

    public boolean getTrayLossProtection()
    {
        return trayLossProtection;
    }

    public void setTrayLossProtection(boolean trayLossProtection)
    {
        this.trayLossProtection = trayLossProtection;
    }
}
