package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * A capacity increase of a volume: the bytes to add, and the unassigned drives to add to its volume group first (none to use the group's free capacity).
 */
public class VolumeExpansionDescriptor implements Serializable
{
    private VolumeRef volumeRef;
    private long addedCapacity;
    private DriveRef[] drives;

    public VolumeExpansionDescriptor()
    {
    }

    /**
     * Shallow copy: the volume ref and the drives array are shared with other.
     */
    public VolumeExpansionDescriptor(VolumeExpansionDescriptor other)
    {
        volumeRef = other.volumeRef;
        addedCapacity = other.addedCapacity;
        drives = other.drives;
    }

    public VolumeRef getVolumeRef()
    {
        return volumeRef;
    }

    public void setVolumeRef(VolumeRef volumeRef)
    {
        this.volumeRef = volumeRef;
    }

    public long getAddedCapacity()
    {
        return addedCapacity;
    }

    public void setAddedCapacity(long addedCapacity)
    {
        this.addedCapacity = addedCapacity;
    }

    public DriveRef[] getDrives()
    {
        return drives;
    }

    /**
     * An empty array means no drives are added and the group's free capacity is used. The array is
     * kept, not copied.
     */
    public void setDrives(DriveRef[] drives)
    {
        this.drives = drives;
    }
}
