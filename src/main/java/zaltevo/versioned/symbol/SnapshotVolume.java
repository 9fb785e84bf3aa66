package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * A point-in-time snapshot of a base volume, whose changed blocks its repository volume keeps; with the repository's warning threshold, full policy and extent.
 */
public class SnapshotVolume implements Serializable
{
    private SnapshotRef snapshotRef;
    /**
     * The copy constructor shares this array, so writing its bytes through one object changes the
     * other.
     */
    private byte[] worldWideName;
    private UserAssignedLabel label;
    private VolumeRef baseVolumeRef;
    /**
     * The volume that keeps the snapshot's changed blocks. PROC_DELETE_SNAPSHOT deletes it
     * together with the snapshot.
     */
    private VolumeRef repositoryVolumeRef;
    private SnapshotStatus status;
    private VolumePerms perms;
    private long creationTime;
    private int fullWarnThreshold;
    private RepositoryFullPolicy repFullPolicy;
    /**
     * Extent of the repository volume. SnapshotParamsUpdate carries the same pair to change it.
     */
    private long extentStart;
    private long extentSize;
    private short rollbackPriority;
    private long repositoryUsage;

    /**
     * Object fields stay null and numbers stay 0 until set.
     */
    public SnapshotVolume()
    {
    }

    /**
     * This is a shallow copy. The refs, labels, status, perms and the worldWideName array are
     * shared with other, and only the primitive fields are independent. A null other throws
     * NullPointerException.
     */
    public SnapshotVolume(SnapshotVolume other)
    {
        snapshotRef = other.snapshotRef;
        worldWideName = other.worldWideName;
        label = other.label;
        baseVolumeRef = other.baseVolumeRef;
        repositoryVolumeRef = other.repositoryVolumeRef;
        status = other.status;
        perms = other.perms;
        creationTime = other.creationTime;
        fullWarnThreshold = other.fullWarnThreshold;
        repFullPolicy = other.repFullPolicy;
        extentStart = other.extentStart;
        extentSize = other.extentSize;
        rollbackPriority = other.rollbackPriority;
        repositoryUsage = other.repositoryUsage;
    }

    public SnapshotRef getSnapshotRef()
    {
        return snapshotRef;
    }

    public void setSnapshotRef(SnapshotRef snapshotRef)
    {
        this.snapshotRef = snapshotRef;
    }

    public byte[] getWorldWideName()
    {
        return worldWideName;
    }

    public void setWorldWideName(byte[] worldWideName)
    {
        this.worldWideName = worldWideName;
    }

    public UserAssignedLabel getLabel()
    {
        return label;
    }

    public void setLabel(UserAssignedLabel label)
    {
        this.label = label;
    }

    public VolumeRef getBaseVolumeRef()
    {
        return baseVolumeRef;
    }

    public void setBaseVolumeRef(VolumeRef baseVolumeRef)
    {
        this.baseVolumeRef = baseVolumeRef;
    }

    public VolumeRef getRepositoryVolumeRef()
    {
        return repositoryVolumeRef;
    }

    public void setRepositoryVolumeRef(VolumeRef repositoryVolumeRef)
    {
        this.repositoryVolumeRef = repositoryVolumeRef;
    }

    public SnapshotStatus getStatus()
    {
        return status;
    }

    public void setStatus(SnapshotStatus status)
    {
        this.status = status;
    }

    public VolumePerms getPerms()
    {
        return perms;
    }

    public void setPerms(VolumePerms perms)
    {
        this.perms = perms;
    }

    public long getCreationTime()
    {
        return creationTime;
    }

    public void setCreationTime(long creationTime)
    {
        this.creationTime = creationTime;
    }

    public int getFullWarnThreshold()
    {
        return fullWarnThreshold;
    }

    public void setFullWarnThreshold(int fullWarnThreshold)
    {
        this.fullWarnThreshold = fullWarnThreshold;
    }

    public RepositoryFullPolicy getRepFullPolicy()
    {
        return repFullPolicy;
    }

    public void setRepFullPolicy(RepositoryFullPolicy repFullPolicy)
    {
        this.repFullPolicy = repFullPolicy;
    }

    public long getExtentStart()
    {
        return extentStart;
    }

    public void setExtentStart(long extentStart)
    {
        this.extentStart = extentStart;
    }

    public long getExtentSize()
    {
        return extentSize;
    }

    public void setExtentSize(long extentSize)
    {
        this.extentSize = extentSize;
    }

    public short getRollbackPriority()
    {
        return rollbackPriority;
    }

    public void setRollbackPriority(short rollbackPriority)
    {
        this.rollbackPriority = rollbackPriority;
    }

    /** The bytes of the repository that the snapshot uses. */
    public long getRepositoryUsage()
    {
        return repositoryUsage;
    }

    public void setRepositoryUsage(long repositoryUsage)
    {
        this.repositoryUsage = repositoryUsage;
    }
}
