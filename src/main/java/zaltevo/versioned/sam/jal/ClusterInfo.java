package zaltevo.versioned.sam.jal;

import java.util.ArrayList;

import zaltevo.versioned.symbol.Cluster;
import zaltevo.versioned.symbol.UnicodeTranslator;

/**
 * A host group wrapped as a node of the object graph, keyed by the token of its cluster ref. Its
 * children are its hosts.
 */
public class ClusterInfo extends Cluster implements ManagementObjectVersion, TopologyElement
{
    private final ManagementObjectReference m_Ref;

    public ClusterInfo(Cluster cluster)
    {
        super(cluster);
        // A cluster made on this side (the "no group" choice) has no reference and no label yet.
        if (getLabel() == null)
            setLabel(new zaltevo.versioned.symbol.UserAssignedLabel());
        // A cluster without a ref keeps a null reference, so getReference returns null for it.
        m_Ref = cluster.getClusterRef() == null ? null : new ManagementObjectReference(cluster.getClusterRef().getRefToken());
    }

    /** The host group's name. */
    public String toString()
    {
        return getClusterLabel();
    }

    public String getClusterLabel()
    {
        // Empty text when there is no label.
        return getLabel() == null ? "" : UnicodeTranslator.getString(getLabel().getValue());
    }

    /** The number of hosts in the group. */
    public int getChildCount(StorageArrayInfo storageArrayInfo)
    {
        return hosts(storageArrayInfo).length;
    }

    /** The group's host at that index (a HostInfo). */
    public TopologyElement getChild(StorageArrayInfo storageArrayInfo, int index)
    {
        // The index must be below getChildCount for the same array, or this throws.
        return hosts(storageArrayInfo)[index];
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
     * The list is rebuilt by a full scan of the array's hosts on every call.
     */
    private HostInfo[] hosts(StorageArrayInfo storageArrayInfo)
    {
        HostInfo[] all = storageArrayInfo.getHostInfos();
        ArrayList hosts = new ArrayList();
        for (int i = 0; i < all.length; i++)
        {
            // Compared by identity, so a host counts only if it points at this very ClusterInfo,
            // not at another with the same ref.
            if (all[i].getClusterInfo() == this)
                hosts.add(all[i]);
        }
        // The order of getHostInfos is kept.
        return (HostInfo[]) hosts.toArray(new HostInfo[hosts.size()]);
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
        // holds no references
    }
}
