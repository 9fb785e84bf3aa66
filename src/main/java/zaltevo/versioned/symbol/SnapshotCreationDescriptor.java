package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * What a new snapshot is made of: its base volume and name, and its repository volume's name, capacity and free extent, warning threshold and full policy.
 */
public class SnapshotCreationDescriptor implements Serializable
{
    private VolumeRef baseVolumeRef;
    private UserAssignedLabel label;
    private UserAssignedLabel repositoryLabel;
    private long repositoryCapacity;
    /**
     * The free extent the repository volume is carved from, with repositoryCapacity as its size.
     */
    private FreeExtentRef repositoryFreeExtentRef;
    /**
     * These are the same threshold and full policy that SnapshotVolume reports and
     * SnapshotParamsUpdate later changes.
     */
    private int fullWarnThreshold;
    private RepositoryFullPolicy repFullPolicy;

    /**
     * References start null and numbers start at 0 until the setters fill them.
     */
    public SnapshotCreationDescriptor()
    {
    }

    /**
     * This is a shallow copy. Both descriptors share the same VolumeRef, labels and FreeExtentRef
     * objects, so a change to one of those objects shows in both. A null other throws
     * NullPointerException.
     */
    public SnapshotCreationDescriptor(SnapshotCreationDescriptor other)
    {
        baseVolumeRef = other.baseVolumeRef;
        label = other.label;
        repositoryLabel = other.repositoryLabel;
        repositoryCapacity = other.repositoryCapacity;
        repositoryFreeExtentRef = other.repositoryFreeExtentRef;
        fullWarnThreshold = other.fullWarnThreshold;
        repFullPolicy = other.repFullPolicy;
    }

    public VolumeRef getBaseVolumeRef()
    {
        return baseVolumeRef;
    }

    public void setBaseVolumeRef(VolumeRef baseVolumeRef)
    {
        this.baseVolumeRef = baseVolumeRef;
    }

    public UserAssignedLabel getLabel()
    {
        return label;
    }

    public void setLabel(UserAssignedLabel label)
    {
        this.label = label;
    }

    public UserAssignedLabel getRepositoryLabel()
    {
        return repositoryLabel;
    }

    public void setRepositoryLabel(UserAssignedLabel repositoryLabel)
    {
        this.repositoryLabel = repositoryLabel;
    }

    public long getRepositoryCapacity()
    {
        return repositoryCapacity;
    }

    public void setRepositoryCapacity(long repositoryCapacity)
    {
        this.repositoryCapacity = repositoryCapacity;
    }

    public FreeExtentRef getRepositoryFreeExtentRef()
    {
        return repositoryFreeExtentRef;
    }

    public void setRepositoryFreeExtentRef(FreeExtentRef repositoryFreeExtentRef)
    {
        this.repositoryFreeExtentRef = repositoryFreeExtentRef;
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
}
