package zaltevo.versioned.sam.jal;

import zaltevo.versioned.symbol.AbstractVolRef;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.Volume;

/**
 * A standard volume wrapped as a node of the object graph, keyed by the token of its volume ref,
 * with its volume group resolved by swizzleReferences.
 */
public class VolumeInfo extends Volume implements ManagementObjectVersion, VolumeInterface
{
    private final ManagementObjectReference m_Ref;
    /**
     * Starts with no roles. The same object is always returned, so roles that callers add to it
     * belong to this volume.
     */
    private final VolumeRole m_VolumeRole = new VolumeRole();
    private VolumeGroupInfo m_VolumeGroupInfo;
    /** The snapshot whose repository this volume is, or null. */
    private SnapshotVolumeInfo m_RepositoryOf;

    public VolumeInfo(Volume volume)
    {
        super(volume);
        m_Ref = new ManagementObjectReference(volume.getVolumeRef().getRefToken());
    }

    public String toString()
    {
        return "VolumeInfo | " + m_Ref;
    }

    /** The volume's name as text. */
    public String getUserAssignedLabel()
    {
        // A missing label gives the empty string, never null.
        return getLabel() == null ? "" : UnicodeTranslator.getString(getLabel().getValue());
    }

    public String getDisplayLabel()
    {
        return getUserAssignedLabel();
    }

    public AbstractVolRef getSymbolReference()
    {
        return getVolumeRef();
    }

    public int getVolumeType()
    {
        // Always 0, standard, whatever roles the volume holds.
        return 0;
    }

    /** The roles the volume plays; a plain standard volume has none. */
    public VolumeRole getVolumeRole()
    {
        return m_VolumeRole;
    }

    public boolean hasVolumeRole(int role)
    {
        return m_VolumeRole.hasRole(role);
    }

    /** True for a repository: of a mirror (role 2) or of a snapshot (role 6). */
    public boolean isRepository()
    {
        return hasVolumeRole(2) || hasVolumeRole(6);
    }

    /** Set by the refresh on the repository volume of a snapshot. */
    void setRepositoryOf(SnapshotVolumeInfo snapshot)
    {
        m_RepositoryOf = snapshot;
    }

    /** For a snapshot repository: true when its snapshot uses all of it. */
    public boolean isFull()
    {
        // Without a snapshot set by the refresh it is never full, even if it holds role 6.
        return m_RepositoryOf != null && m_RepositoryOf.getRepositoryUsage() >= getCapacity();
    }

    /** For a snapshot repository: true when its snapshot uses at least the warning threshold (percent). */
    public boolean isWarningThresholdReached()
    {
        // Compares whole numbers, with no division: usage 850, capacity 1000 and threshold 80 give
        // 85000 >= 80000, so the threshold is reached. The long cast makes capacity times
        // threshold a long multiplication.
        return m_RepositoryOf != null
            && m_RepositoryOf.getRepositoryUsage() * 100 >= getCapacity() * (long) m_RepositoryOf.getFullWarnThreshold();
    }

    /** The volume's status as text: optimal, degraded, failed or impaired. */
    public String getStatusString()
    {
        // Status codes outside 1 to 4 give an empty string.
        switch (getStatus().getValue())
        {
            case 1:
                return Resource.getString("OPTIMAL");
            case 2:
                return Resource.getString("DEGRADED");
            case 3:
                return Resource.getString("FAILED");
            case 4:
                return Resource.getString("IMPAIRED");
            default:
                return "";
        }
    }

    public VolumeGroupInfo getVolumeGroupInfo()
    {
        return m_VolumeGroupInfo;
    }

    public ManagementObjectReference getReference()
    {
        return m_Ref;
    }

    public boolean isRoot()
    {
        return false;
    }

    public void swizzleReferences(ObjectGraph objectGraph)
    {
        // Runs on every pass and binds the group of the graph passed in. With no group ref the
        // group info keeps its previous value, null at first.
        if (getVolumeGroupRef() != null)
            m_VolumeGroupInfo = (VolumeGroupInfo) objectGraph.get(getVolumeGroupRef().getRefToken());
    }
}
