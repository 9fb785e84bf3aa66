package zaltevo.versioned.sam.jal;

import java.util.ArrayList;

import zaltevo.versioned.symbol.Host;
import zaltevo.versioned.symbol.UnicodeTranslator;

/**
 * A host wrapped as a node of the object graph, keyed by the token of its host ref, with its host
 * group resolved by swizzleReferences. Its children are its host ports.
 */
public class HostInfo extends Host implements ManagementObjectVersion, TopologyElement
{
    private final ManagementObjectReference m_Ref;
    private ClusterInfo m_ClusterInfo;

    public HostInfo(Host host)
    {
        super(host);
        m_Ref = new ManagementObjectReference(host.getHostRef().getRefToken());
    }

    /** The host's name. */
    public String toString()
    {
        return getHostLabel();
    }

    public String getHostLabel()
    {
        return getLabel() == null ? "" : UnicodeTranslator.getString(getLabel().getValue());
    }

    /** The host group, or null when the host is in none. */
    public ClusterInfo getClusterInfo()
    {
        return m_ClusterInfo;
    }

    /** The number of the host's ports. */
    public int getChildCount(StorageArrayInfo storageArrayInfo)
    {
        return ports(storageArrayInfo).length;
    }

    /** The host's port at that index (a HostPortInfo). */
    public Object getChild(StorageArrayInfo storageArrayInfo, int index)
    {
        // The index must be below getChildCount for the same storageArrayInfo. Otherwise the array
        // access throws ArrayIndexOutOfBoundsException.
        return ports(storageArrayInfo)[index];
    }

    public LunMappingInfo[] getMappings(StorageArrayInfo storageArrayInfo)
    {
        return storageArrayInfo.getLunMappingInfosFor(this);
    }

    public boolean hasUTMMapping(StorageArrayInfo storageArrayInfo)
    {
        return StorageArrayInfo.hasAccessVolume(getMappings(storageArrayInfo));
    }

    /**
     * Rebuilt on every call by scanning all of the array's host ports, so getChildCount and
     * getChild each cost one full scan.
     */
    private HostPortInfo[] ports(StorageArrayInfo storageArrayInfo)
    {
        HostPortInfo[] all = storageArrayInfo.getHostPortInfos();
        ArrayList ports = new ArrayList();
        for (int i = 0; i < all.length; i++)
        {
            // This compares by identity, not by reference token. Only ports swizzled against the
            // same graph as this HostInfo match, so a port from another refresh is never a child.
            if (all[i].getHostInfo() == this)
                ports.add(all[i]);
        }
        return (HostPortInfo[]) ports.toArray(new HostPortInfo[ports.size()]);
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
     * Stays null when there is no cluster ref or the graph lacks it. A token that names an object
     * other than a ClusterInfo throws ClassCastException.
     */
    public void swizzleReferences(ObjectGraph objectGraph)
    {
        if (getClusterRef() != null)
            m_ClusterInfo = (ClusterInfo) objectGraph.get(getClusterRef().getRefToken());
    }
}
