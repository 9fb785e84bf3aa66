package zaltevo.versioned.sam.jal;

import zaltevo.versioned.symbol.LUNMapping;

/**
 * A LUN mapping wrapped as a node of the object graph, keyed by the token of its mapping ref. After
 * swizzleReferences it knows the host or host group it maps to (none: the default group) and the
 * volume it maps.
 */
public class LunMappingInfo extends LUNMapping implements ManagementObjectVersion
{
    private final ManagementObjectReference m_Ref;
    private TopologyElement m_TopologyElement;
    private Object m_Volume;

    public LunMappingInfo(LUNMapping lunMapping)
    {
        super(lunMapping);
        m_Ref = new ManagementObjectReference(lunMapping.getLunMappingRef().getRefToken());
    }

    public String toString()
    {
        return "LunMappingInfo | " + m_Ref;
    }

    /** The host or host group (a HostInfo or ClusterInfo), or null for the default group. */
    public TopologyElement getTopologyElement()
    {
        return m_TopologyElement;
    }

    /** The mapped access volume, or null when the mapping maps another volume. */
    public AccessVolumeInfo getAccessVolumeInfo()
    {
        return (m_Volume instanceof AccessVolumeInfo) ? (AccessVolumeInfo) m_Volume : null;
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
        // Whatever the map ref names is kept only when it is a host or host group. Nothing found,
        // or another kind of object, leaves null, which getTopologyElement reports as the default
        // group.
        Object element = objectGraph.get(getMapRef());
        if (element instanceof TopologyElement)
            m_TopologyElement = (TopologyElement) element;
        // The volume is kept untyped because the mapping may name any kind of volume; only
        // getAccessVolumeInfo narrows it.
        if (getVolumeRef() != null)
        {
            m_Volume = objectGraph.get(getVolumeRef().getRefToken());
        }
    }
}
