package zaltevo.versioned.sam.jal;

import zaltevo.versioned.symbol.AbstractVolRef;
import zaltevo.versioned.symbol.RAIDLevel;
import zaltevo.versioned.symbol.SnapshotVolume;
import zaltevo.versioned.symbol.UnicodeTranslator;

/**
 * A snapshot volume wrapped as a node of the object graph, keyed by the token of its snapshot
 * ref, with its base and repository volumes resolved by swizzleReferences (each a VolumeInfo, a
 * GhostVolumeInfo when its drives are gone, or null).
 */
public class SnapshotVolumeInfo extends SnapshotVolume implements ManagementObjectVersion, VolumeInterface
{
    private final ManagementObjectReference m_Ref;
    /**
     * Starts empty. Nothing here adds a role, unlike GhostVolumeInfo, which adds role 7.
     */
    private final VolumeRole m_VolumeRole = new VolumeRole();
    private Object m_BaseVolumeInfo;
    private Object m_RepositoryVolumeInfo;

    public SnapshotVolumeInfo(SnapshotVolume snapshot)
    {
        super(snapshot);
        m_Ref = new ManagementObjectReference(snapshot.getSnapshotRef().getRefToken());
    }

    public String toString()
    {
        return "SnapshotVolumeInfo | " + m_Ref;
    }

    /** The snapshot's name as text. */
    public String getUserAssignedLabel()
    {
        return getLabel() == null ? "" : UnicodeTranslator.getString(getLabel().getValue());
    }

    public String getDisplayLabel()
    {
        return getUserAssignedLabel();
    }

    public AbstractVolRef getSymbolReference()
    {
        return getSnapshotRef();
    }

    /** 1: a snapshot. */
    public int getVolumeType()
    {
        return 1;
    }

    public VolumeRole getVolumeRole()
    {
        return m_VolumeRole;
    }

    public boolean hasVolumeRole(int role)
    {
        return m_VolumeRole.hasRole(role);
    }

    /** The RAID level of the base volume; null when the base is not a standard volume. */
    public RAIDLevel getRaidLevel()
    {
        // Before swizzleReferences the base is null, so this is null too.
        return (m_BaseVolumeInfo instanceof VolumeInfo) ? ((VolumeInfo) m_BaseVolumeInfo).getRaidLevel() : null;
    }

    /** The base volume: a VolumeInfo, a GhostVolumeInfo, or null. */
    public Object getBaseVolumeInfo()
    {
        return m_BaseVolumeInfo;
    }

    /** The repository volume: a VolumeInfo, a GhostVolumeInfo, or null. */
    public Object getRepositoryVolumeInfo()
    {
        return m_RepositoryVolumeInfo;
    }

    /** The reference of the repository volume. */
    public ManagementObjectReference getRepositoryVolume()
    {
        // Unlike swizzleReferences, this does not check for a missing repository ref; with none it
        // throws NullPointerException. A new reference is built on every call.
        return new ManagementObjectReference(getRepositoryVolumeRef().getRefToken());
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
        // Both volumes are kept untyped because either may be a GhostVolumeInfo. getRaidLevel
        // accepts only a VolumeInfo base.
        if (getBaseVolumeRef() != null)
            m_BaseVolumeInfo = objectGraph.get(getBaseVolumeRef().getRefToken());
        if (getRepositoryVolumeRef() != null)
            m_RepositoryVolumeInfo = objectGraph.get(getRepositoryVolumeRef().getRefToken());
    }
}
