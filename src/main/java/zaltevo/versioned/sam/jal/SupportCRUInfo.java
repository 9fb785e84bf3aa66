package zaltevo.versioned.sam.jal;

import zaltevo.versioned.symbol.SupportCRU;

/**
 * A support CRU (a fan and power canister) wrapped as a node of the object graph, keyed by the token of its component ref,
 * with its location resolved by swizzleReferences.
 */
public class SupportCRUInfo extends SupportCRU implements ManagementObjectVersion
{
    private final ManagementObjectReference m_Ref;
    private LocationInfo m_LocationInfo;

    public SupportCRUInfo(SupportCRU cru)
    {
        super(cru);
        // The key comes from the component ref's token alone, so it does not depend on which
        // refresh read the canister.
        m_Ref = new ManagementObjectReference(cru.getSupportCRURef().getRefToken());
    }

    public String toString()
    {
        return "SupportCRUInfo | " + m_Ref;
    }

    /**
     * Null until swizzleReferences has run.
     */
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
        // Resolves only on the first call. Later calls keep the first LocationInfo, even when they
        // pass a different graph.
        if (m_LocationInfo == null)
        {
            m_LocationInfo = new LocationInfo(getPhysicalLocation());
            m_LocationInfo.swizzleReferences(objectGraph);
        }
    }
}
