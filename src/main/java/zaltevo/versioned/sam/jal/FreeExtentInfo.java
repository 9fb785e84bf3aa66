package zaltevo.versioned.sam.jal;

import zaltevo.versioned.symbol.FreeExtent;

/**
 * A free extent (unused space of a volume group) wrapped as a node of the object graph, keyed by
 * the token of its free extent ref.
 */
public class FreeExtentInfo extends FreeExtent implements ManagementObjectVersion
{
    private final ManagementObjectReference m_Ref;
    private VolumeGroupInfo m_VolumeGroupInfo;

    public FreeExtentInfo(FreeExtent freeExtent)
    {
        super(freeExtent);
        m_Ref = new ManagementObjectReference(freeExtent.getFreeExtentRef().getRefToken());
    }

    public String toString()
    {
        return "FreeExtentInfo | " + m_Ref;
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

    /**
     * Besides resolving its volume group, marks that group as holding free extents. A free extent
     * whose group is missing from the graph marks nothing.
     */
    public void swizzleReferences(ObjectGraph objectGraph)
    {
        if (getVolumeGroupRef() != null)
            m_VolumeGroupInfo = (VolumeGroupInfo) objectGraph.get(getVolumeGroupRef().getRefToken());
        // The group is marked only once it has been resolved from this graph, so the flag lands on
        // the VolumeGroupInfo of the same refresh.
        if (m_VolumeGroupInfo != null)
            m_VolumeGroupInfo.setContainsFreeExtents(true);
    }
}
