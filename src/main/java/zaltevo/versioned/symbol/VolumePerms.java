package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * What hosts may do with a volume: write to it or not.
 */
public class VolumePerms implements Serializable
{
    private boolean writable;

    /**
     * Leaves writable false, so an object made with this constructor denies writes.
     */
    public VolumePerms()
    {
    }

    public VolumePerms(boolean writable)
    {
        this.writable = writable;
    }

    public VolumePerms(VolumePerms other)
    {
        writable = other.writable;
    }

    public boolean getWritable()
    {
        return writable;
    }
}
