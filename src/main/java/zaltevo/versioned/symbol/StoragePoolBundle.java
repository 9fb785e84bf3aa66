package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The host topology of the array: host groups, hosts, host ports and LUN mappings.
 */
public class StoragePoolBundle implements Serializable
{
    private Cluster[] cluster;
    private Host[] host;
    private HostPort[] hostPort;
    /**
     * Entries tie volumes to hosts or host groups listed in the arrays above. PROC_DELETE_HOST and
     * PROC_DELETE_CLUSTER remove the matching mappings.
     */
    private LUNMapping[] lunMapping;

    public StoragePoolBundle()
    {
    }

    /**
     * This is a shallow copy, so the four arrays are shared with other. After the default
     * constructor each array is null, not empty.
     */
    public StoragePoolBundle(StoragePoolBundle other)
    {
        cluster = other.cluster;
        host = other.host;
        hostPort = other.hostPort;
        lunMapping = other.lunMapping;
    }

    public Cluster[] getCluster()
    {
        return cluster;
    }

    public void setCluster(Cluster[] cluster)
    {
        this.cluster = cluster;
    }

    public Host[] getHost()
    {
        return host;
    }

    public void setHost(Host[] host)
    {
        this.host = host;
    }

    public HostPort[] getHostPort()
    {
        return hostPort;
    }

    public void setHostPort(HostPort[] hostPort)
    {
        this.hostPort = hostPort;
    }

    public LUNMapping[] getLunMapping()
    {
        return lunMapping;
    }

    public void setLunMapping(LUNMapping[] lunMapping)
    {
        this.lunMapping = lunMapping;
    }
}
