package zaltevo.versioned.sam.jal;

import zaltevo.versioned.symbol.VolumeGroup;

/**
 * A volume group wrapped as a node of the object graph, keyed by the token of its volume group
 * ref. It also keeps a view state that the views set (0, 1 or 2, as they use it); a refresh
 * starts it at 0.
 */
public class VolumeGroupInfo extends VolumeGroup implements ManagementObjectVersion
{
    private final ManagementObjectReference m_Ref;
    /**
     * Starts at 0 in each new wrapper. The refresh never sets it; only the views do, through the
     * setter.
     */
    private int m_VolumeGroupState;
    /**
     * False in a new wrapper until a free extent of the group sets it while references are
     * resolved.
     */
    private boolean m_ContainsFreeExtents;

    public VolumeGroupInfo(VolumeGroup volumeGroup)
    {
        super(volumeGroup);
        m_Ref = new ManagementObjectReference(volumeGroup.getVolumeGroupRef().getRefToken());
    }

    public String toString()
    {
        return "VolumeGroupInfo | " + m_Ref;
    }

    public int getVolumeGroupState()
    {
        return m_VolumeGroupState;
    }

    /**
     * Not checked: any int is stored.
     */
    public void setVolumeGroupState(int volumeGroupState)
    {
        m_VolumeGroupState = volumeGroupState;
    }

    /** True when the group has free capacity (a free extent). */
    public boolean getContainsFreeExtents()
    {
        return m_ContainsFreeExtents;
    }

    /** Set by a free extent of the group when the references are resolved. */
    void setContainsFreeExtents(boolean containsFreeExtents)
    {
        m_ContainsFreeExtents = containsFreeExtents;
    }

    public ManagementObjectReference getReference()
    {
        return m_Ref;
    }

    public boolean isRoot()
    {
        return false;
    }

    /**
     * Resolves nothing, so any number of calls has no effect.
     */
    public void swizzleReferences(ObjectGraph objectGraph)
    {
        // holds no references that the callers follow
    }
}
