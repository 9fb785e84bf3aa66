package zaltevo.versioned.sam.jal;

import zaltevo.versioned.symbol.InterconnectCRU;

/**
 * An interconnect CRU wrapped as a node of the object graph, keyed by the token of its component ref,
 * with its location resolved by swizzleReferences.
 */
public class InterconnectCRUInfo extends InterconnectCRU implements ManagementObjectVersion
{
    private final ManagementObjectReference m_Ref;
    private LocationInfo m_LocationInfo;

    public InterconnectCRUInfo(InterconnectCRU cru)
    {
        super(cru);
        m_Ref = new ManagementObjectReference(cru.getInterconnectCRURef().getRefToken());
    }

    public String toString()
    {
        return "InterconnectCRUInfo | " + m_Ref;
    }

    public LocationInfo getLocationInfo()
    {
        return m_LocationInfo;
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
        // The location is built and resolved only on the first call. Later calls, even with
        // another graph, keep the tray of the first.
        if (m_LocationInfo == null)
        {
            m_LocationInfo = new LocationInfo(getPhysicalLocation());
            m_LocationInfo.swizzleReferences(objectGraph);
        }
    }
}
