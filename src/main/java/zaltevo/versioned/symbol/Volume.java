package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * A standard volume, carved from a volume group.
 */
public class Volume implements Serializable
{
    private VolumeRef volumeRef;
    private VolumeGroupRef volumeGroupRef;
    private byte[] worldWideName;
    private UserAssignedLabel label;
    private RAIDLevel raidLevel;
    private VolumeStatus status;
    private VolumeAction action;
    private boolean offline;
    private int blkSize;
    private long capacity;
    private long sectorOffset;
    private int segmentSize;
    private VolumePerms perms;
    private ControllerRef currentManager;

    /**
     * Object fields start null and the numbers start at 0, so getLabel and getPerms can return
     * null until set.
     */
    public Volume()
    {
    }

    /**
     * Shallow copy: the refs, label, status, action, permissions and the worldWideName array are
     * shared with other, so a change through one shows in both.
     */
    public Volume(Volume other)
    {
        volumeRef = other.volumeRef;
        volumeGroupRef = other.volumeGroupRef;
        worldWideName = other.worldWideName;
        label = other.label;
        raidLevel = other.raidLevel;
        status = other.status;
        action = other.action;
        offline = other.offline;
        blkSize = other.blkSize;
        capacity = other.capacity;
        sectorOffset = other.sectorOffset;
        segmentSize = other.segmentSize;
        perms = other.perms;
        currentManager = other.currentManager;
    }

    public VolumeRef getVolumeRef()
    {
        return volumeRef;
    }

    public void setVolumeRef(VolumeRef volumeRef)
    {
        this.volumeRef = volumeRef;
    }

    public VolumeGroupRef getVolumeGroupRef()
    {
        return volumeGroupRef;
    }

    public void setVolumeGroupRef(VolumeGroupRef volumeGroupRef)
    {
        this.volumeGroupRef = volumeGroupRef;
    }

    public byte[] getWorldWideName()
    {
        return worldWideName;
    }

    public void setWorldWideName(byte[] worldWideName)
    {
        this.worldWideName = worldWideName;
    }

    /**
     * The name is held as UTF-16 bytes; turn it into text with UnicodeTranslator.getString.
     */
    public UserAssignedLabel getLabel()
    {
        return label;
    }

    public void setLabel(UserAssignedLabel label)
    {
        this.label = label;
    }

    public RAIDLevel getRaidLevel()
    {
        return raidLevel;
    }

    public void setRaidLevel(RAIDLevel raidLevel)
    {
        this.raidLevel = raidLevel;
    }

    public VolumeStatus getStatus()
    {
        return status;
    }

    public void setStatus(VolumeStatus status)
    {
        this.status = status;
    }

    /**
     * The value 1 means no operation is running.
     */
    public VolumeAction getAction()
    {
        return action;
    }

    public void setAction(VolumeAction action)
    {
        this.action = action;
    }

    /**
     * This flag is kept apart from status, because VolumeStatus has no offline code of its own.
     */
    public boolean getOffline()
    {
        return offline;
    }

    public void setOffline(boolean offline)
    {
        this.offline = offline;
    }

    public int getBlkSize()
    {
        return blkSize;
    }

    public void setBlkSize(int blkSize)
    {
        this.blkSize = blkSize;
    }

    public long getCapacity()
    {
        return capacity;
    }

    public void setCapacity(long capacity)
    {
        this.capacity = capacity;
    }

    public long getSectorOffset()
    {
        return sectorOffset;
    }

    public void setSectorOffset(long sectorOffset)
    {
        this.sectorOffset = sectorOffset;
    }

    public int getSegmentSize()
    {
        return segmentSize;
    }

    public void setSegmentSize(int segmentSize)
    {
        this.segmentSize = segmentSize;
    }

    /** The controller that owns the volume now. */
    public ControllerRef getCurrentManager()
    {
        return currentManager;
    }

    public void setCurrentManager(ControllerRef currentManager)
    {
        this.currentManager = currentManager;
    }

    /** Whether hosts may write to the volume. */
    public VolumePerms getPerms()
    {
        return perms;
    }

    /**
     * The permissions object is shared, not copied. VolumePerms has no setter, so replace the
     * object to change whether hosts may write.
     */
    public void setPerms(VolumePerms perms)
    {
        this.perms = perms;
    }
}
