package zaltevo.versioned.sam.jal;

import zaltevo.versioned.symbol.AbstractVolRef;
import zaltevo.versioned.symbol.GhostVolume;
import zaltevo.versioned.symbol.RAIDLevel;
import zaltevo.versioned.symbol.UnicodeTranslator;

/**
 * A missing volume (the array knows it, its drives are gone) wrapped as a node of the object
 * graph, keyed by the token of its volume ref. Its role is 7 (ghost).
 */
public class GhostVolumeInfo extends GhostVolume implements ManagementObjectVersion, VolumeInterface
{
    private final ManagementObjectReference m_Ref;
    private final VolumeRole m_VolumeRole = new VolumeRole();

    public GhostVolumeInfo(GhostVolume ghostVolume)
    {
        super(ghostVolume);
        m_Ref = new ManagementObjectReference(ghostVolume.getVolumeRef().getRefToken());
        // The ghost role is added when the object is built, so hasVolumeRole(7) is true even
        // before swizzleReferences runs.
        m_VolumeRole.addRole(7);
    }

    public String toString()
    {
        return "GhostVolumeInfo | " + m_Ref;
    }

    public String getDisplayLabel()
    {
        // A missing label gives "" rather than null, so callers can show the result directly.
        return getLabel() == null ? "" : UnicodeTranslator.getString(getLabel().getValue());
    }

    public AbstractVolRef getSymbolReference()
    {
        return getVolumeRef();
    }

    public int getVolumeType()
    {
        // Type 0, as against 1 for a snapshot (SnapshotVolumeInfo).
        return 0;
    }

    public VolumeRole getVolumeRole()
    {
        return m_VolumeRole;
    }

    public boolean hasVolumeRole(int role)
    {
        return m_VolumeRole.hasRole(role);
    }

    /** A missing volume's RAID level is not known: null. */
    public RAIDLevel getRaidLevel()
    {
        return null;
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
        // holds no references that the callers follow
    }
}
