package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The access volume: the logical unit through which a host agent manages the array.
 */
public class AccessVolume implements Serializable
{
    private AbstractVolRef accessVolumeRef;
    private long capacity;

    public AccessVolume()
    {
    }

    /**
     * This is a shallow copy: the volume ref object is shared with the original, not duplicated.
     */
    public AccessVolume(AccessVolume other)
    {
        accessVolumeRef = other.accessVolumeRef;
        capacity = other.capacity;
    }

    public AbstractVolRef getAccessVolumeRef()
    {
        return accessVolumeRef;
    }

    public void setAccessVolumeRef(AbstractVolRef accessVolumeRef)
    {
        this.accessVolumeRef = accessVolumeRef;
    }

    public long getCapacity()
    {
        return capacity;
    }

    public void setCapacity(long capacity)
    {
        this.capacity = capacity;
    }
}
