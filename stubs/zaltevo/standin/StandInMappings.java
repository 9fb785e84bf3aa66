/*
 * Stand-in for a storage array (a device, not rebuilt): the procedures of the host mappings
 * jobs (SYMbolAPIConstants 250 to 299). Each procedure reads or changes the array's host
 * topology (host groups, hosts, host ports) in its object bundle's storage pool bundle. The host
 * bus adapter ports that the array sees logged in are the starting ports' identifiers and three
 * more; those that no host port holds are the "unnamed" ones.
 */
package zaltevo.standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zaltevo.versioned.symbol.Cluster;
import zaltevo.versioned.symbol.ClusterRef;
import zaltevo.versioned.symbol.Host;
import zaltevo.versioned.symbol.HostPort;
import zaltevo.versioned.symbol.HostPortName;
import zaltevo.versioned.symbol.HostPortRef;
import zaltevo.versioned.symbol.HostRef;
import zaltevo.versioned.symbol.LUNMapping;
import zaltevo.versioned.symbol.PremiumFeature;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SA;
import zaltevo.versioned.symbol.SYMbolAPIConstants;
import zaltevo.versioned.symbol.StoragePoolBundle;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.UserAssignedLabel;

public class StandInMappings implements StandInArray.Procedures, SYMbolAPIConstants
{
    /** The array's answer for a reference it does not know, or a name or value it cannot take. */
    static final int RC_INVALID_PARAMETER = 2;
    /** The name is held by another host group, host or host port. */
    static final int RC_LABEL_IN_USE = 250;
    /** The host port identifier is held by another host port. */
    static final int RC_HOST_PORT_NAME_IN_USE = 251;
    /** A host type other than the array's default without the storage partitions feature. */
    static final int RC_PARTITIONS_NOT_ENABLED = 252;

    /** The storage partitions premium feature (FeatureCapability). */
    static final int CAPABILITY_STORAGE_PARTITIONS = 9;

    /** The longest name the array keeps. */
    private static final int MAX_LABEL_LENGTH = 30;

    /** The reference kinds of new objects (the first byte of the token). */
    private static final int CLUSTER = 0x0b;
    private static final int HOST = 0x0c;
    private static final int HOST_PORT = 0x0d;

    private static final int EVENT_TOPOLOGY_CHANGED = 0x4101;

    /**
     * The identifiers of the host bus adapter ports the array sees logged in: the two starting
     * host ports' and three more.
     */
    private static final byte[][] LOGGED_IN_PORTS = {
        {0x21, 0x00, 0x00, (byte) 0xe0, (byte) 0x8b, 0x05, 0x12, 0x30},
        {0x21, 0x00, 0x00, (byte) 0xe0, (byte) 0x8b, 0x05, 0x12, 0x31},
        {0x21, 0x00, 0x00, (byte) 0xe0, (byte) 0x8b, 0x05, 0x12, 0x41},
        {0x21, 0x00, 0x00, (byte) 0xe0, (byte) 0x8b, 0x05, 0x12, 0x42},
        {0x21, 0x00, 0x00, (byte) 0xe0, (byte) 0x8b, 0x05, 0x12, 0x43}};

    /** The count of objects created so far, which makes each new token unique. */
    private int m_Created = 0;

    /**
     * Turns the storage partitions premium feature on or off. For tests and tries only: the
     * stand-in starts with it off.
     */
    public static void setStoragePartitionsEnabled(StandInArray array, boolean enabled)
    {
        synchronized (array)
        {
            PremiumFeature[] features = array.bundle().getPremiumFeature();
            for (int i = 0; features != null && i < features.length; i++)
            {
                if (features[i].getCapability().getValue() == CAPABILITY_STORAGE_PARTITIONS)
                    features[i].setIsEnabled(enabled);
            }
            array.configurationChanged();
        }
    }

    public StandInServer.Result run(StandInArray array, StandInArray.Session session, int procedure,
                                    DataInputStream in) throws IOException
    {
        if (procedure == PROC_GET_UNNAMED_HOST_PORT_IDS)
            return StandInArray.result(HostPortName[].class, unnamedHostPortIds(array));
        if (procedure < PROC_CREATE_CLUSTER || procedure > PROC_SET_HOST_PORT_TYPE)
            return null;

        Object[] args = readArguments(procedure, in);
        int rc = array.passwordOk(session) ? change(array, procedure, args) : StandInArray.RC_PASSWORD_FAILURE;
        if (rc == StandInArray.RC_OK)
        {
            array.configurationChanged();
            array.logEvent(EVENT_TOPOLOGY_CHANGED, "Host topology changed");
        }
        return StandInArray.result(ReturnCode.class, new ReturnCode(rc));
    }

    private static Object[] readArguments(int procedure, DataInputStream in) throws IOException
    {
        switch (procedure)
        {
            case PROC_CREATE_CLUSTER:
                return new Object[] {StandInArray.read(UserAssignedLabel.class, in)};
            case PROC_CREATE_HOST:
                return new Object[] {StandInArray.read(UserAssignedLabel.class, in), StandInArray.read(ClusterRef.class, in)};
            case PROC_CREATE_HOST_PORT:
                return new Object[] {StandInArray.read(HostPortName.class, in), StandInArray.read(UserAssignedLabel.class, in),
                                     StandInArray.read(int.class, in), StandInArray.read(HostRef.class, in)};
            case PROC_DELETE_HOST_PORT:
                return new Object[] {StandInArray.read(HostPortRef.class, in)};
            case PROC_DELETE_HOST:
                return new Object[] {StandInArray.read(HostRef.class, in)};
            case PROC_DELETE_CLUSTER:
                return new Object[] {StandInArray.read(ClusterRef.class, in)};
            case PROC_RENAME_CLUSTER:
                return new Object[] {StandInArray.read(ClusterRef.class, in), StandInArray.read(UserAssignedLabel.class, in)};
            case PROC_RENAME_HOST:
                return new Object[] {StandInArray.read(HostRef.class, in), StandInArray.read(UserAssignedLabel.class, in)};
            case PROC_RENAME_HOST_PORT:
                return new Object[] {StandInArray.read(HostPortRef.class, in), StandInArray.read(HostPortName.class, in),
                                     StandInArray.read(UserAssignedLabel.class, in)};
            case PROC_MOVE_HOST:
                return new Object[] {StandInArray.read(HostRef.class, in), StandInArray.read(ClusterRef.class, in)};
            case PROC_MOVE_HOST_PORT:
                return new Object[] {StandInArray.read(HostPortRef.class, in), StandInArray.read(HostRef.class, in)};
            default: // PROC_SET_HOST_PORT_TYPE
                return new Object[] {StandInArray.read(HostPortRef.class, in), StandInArray.read(int.class, in)};
        }
    }

    private int change(StandInArray array, int procedure, Object[] args)
    {
        StoragePoolBundle pool = pool(array);
        switch (procedure)
        {
            case PROC_CREATE_CLUSTER:
                return createCluster(pool, (UserAssignedLabel) args[0]);
            case PROC_CREATE_HOST:
                return createHost(pool, (UserAssignedLabel) args[0], (ClusterRef) args[1]);
            case PROC_CREATE_HOST_PORT:
                return createHostPort(array, pool, (HostPortName) args[0], (UserAssignedLabel) args[1],
                                      ((Integer) args[2]).intValue(), (HostRef) args[3]);
            case PROC_DELETE_HOST_PORT:
                return deleteHostPort(pool, (HostPortRef) args[0]);
            case PROC_DELETE_HOST:
                return deleteHost(pool, (HostRef) args[0]);
            case PROC_DELETE_CLUSTER:
                return deleteCluster(pool, (ClusterRef) args[0]);
            case PROC_RENAME_CLUSTER:
            {
                Cluster cluster = cluster(pool, (ClusterRef) args[0]);
                int rc = cluster == null ? RC_INVALID_PARAMETER : checkLabel(pool, (UserAssignedLabel) args[1], cluster);
                if (rc == StandInArray.RC_OK)
                    cluster.setLabel((UserAssignedLabel) args[1]);
                return rc;
            }
            case PROC_RENAME_HOST:
            {
                Host host = host(pool, (HostRef) args[0]);
                int rc = host == null ? RC_INVALID_PARAMETER : checkLabel(pool, (UserAssignedLabel) args[1], host);
                if (rc == StandInArray.RC_OK)
                    host.setLabel((UserAssignedLabel) args[1]);
                return rc;
            }
            case PROC_RENAME_HOST_PORT:
                return renameHostPort(pool, (HostPortRef) args[0], (HostPortName) args[1], (UserAssignedLabel) args[2]);
            case PROC_MOVE_HOST:
            {
                Host host = host(pool, (HostRef) args[0]);
                ClusterRef target = (ClusterRef) args[1];
                if (host == null || (target != null && cluster(pool, target) == null))
                    return RC_INVALID_PARAMETER;
                host.setClusterRef(target == null ? null : cluster(pool, target).getClusterRef());
                return StandInArray.RC_OK;
            }
            case PROC_MOVE_HOST_PORT:
            {
                HostPort port = hostPort(pool, (HostPortRef) args[0]);
                Host host = host(pool, (HostRef) args[1]);
                if (port == null || host == null)
                    return RC_INVALID_PARAMETER;
                port.setHostRef(host.getHostRef());
                return StandInArray.RC_OK;
            }
            default: // PROC_SET_HOST_PORT_TYPE
                return setHostPortType(array, pool, (HostPortRef) args[0], ((Integer) args[1]).intValue());
        }
    }

    private int createCluster(StoragePoolBundle pool, UserAssignedLabel label)
    {
        int rc = checkLabel(pool, label, null);
        if (rc != StandInArray.RC_OK)
            return rc;
        Cluster cluster = new Cluster();
        ClusterRef ref = new ClusterRef();
        ref.setRefToken(newToken(CLUSTER));
        cluster.setClusterRef(ref);
        cluster.setLabel(label);
        pool.setCluster((Cluster[]) append(pool.getCluster(), cluster, Cluster.class));
        return StandInArray.RC_OK;
    }

    private int createHost(StoragePoolBundle pool, UserAssignedLabel label, ClusterRef clusterRef)
    {
        if (clusterRef != null && cluster(pool, clusterRef) == null)
            return RC_INVALID_PARAMETER;
        int rc = checkLabel(pool, label, null);
        if (rc != StandInArray.RC_OK)
            return rc;
        Host host = new Host();
        HostRef ref = new HostRef();
        ref.setRefToken(newToken(HOST));
        host.setHostRef(ref);
        host.setLabel(label);
        host.setClusterRef(clusterRef == null ? null : cluster(pool, clusterRef).getClusterRef());
        pool.setHost((Host[]) append(pool.getHost(), host, Host.class));
        return StandInArray.RC_OK;
    }

    private int createHostPort(StandInArray array, StoragePoolBundle pool, HostPortName name,
                               UserAssignedLabel label, int typeIndex, HostRef hostRef)
    {
        Host host = host(pool, hostRef);
        if (host == null || !validPortName(name) || !validTypeIndex(array, typeIndex))
            return RC_INVALID_PARAMETER;
        if (!typeAllowed(array, typeIndex))
            return RC_PARTITIONS_NOT_ENABLED;
        if (portWithName(pool, name.getValue(), null) != null)
            return RC_HOST_PORT_NAME_IN_USE;
        int rc = checkLabel(pool, label, null);
        if (rc != StandInArray.RC_OK)
            return rc;
        HostPort port = new HostPort();
        HostPortRef ref = new HostPortRef();
        ref.setRefToken(newToken(HOST_PORT));
        port.setHostPortRef(ref);
        port.setHostRef(host.getHostRef());
        port.setLabel(label);
        port.setHostPortName(name);
        port.setHostPortTypeIndex(typeIndex);
        pool.setHostPort((HostPort[]) append(pool.getHostPort(), port, HostPort.class));
        return StandInArray.RC_OK;
    }

    private int renameHostPort(StoragePoolBundle pool, HostPortRef ref, HostPortName name, UserAssignedLabel label)
    {
        HostPort port = hostPort(pool, ref);
        if (port == null || !validPortName(name))
            return RC_INVALID_PARAMETER;
        if (portWithName(pool, name.getValue(), port) != null)
            return RC_HOST_PORT_NAME_IN_USE;
        int rc = checkLabel(pool, label, port);
        if (rc != StandInArray.RC_OK)
            return rc;
        port.setHostPortName(name);
        port.setLabel(label);
        return StandInArray.RC_OK;
    }

    private int setHostPortType(StandInArray array, StoragePoolBundle pool, HostPortRef ref, int typeIndex)
    {
        if (!validTypeIndex(array, typeIndex))
            return RC_INVALID_PARAMETER;
        SA sa = array.bundle().getSa();
        if (ref == null)
        {
            sa.setDefaultHostPortTypeIndex(typeIndex);
            return StandInArray.RC_OK;
        }
        HostPort port = hostPort(pool, ref);
        if (port == null)
            return RC_INVALID_PARAMETER;
        if (!typeAllowed(array, typeIndex))
            return RC_PARTITIONS_NOT_ENABLED;
        port.setHostPortTypeIndex(typeIndex);
        return StandInArray.RC_OK;
    }

    private int deleteHostPort(StoragePoolBundle pool, HostPortRef ref)
    {
        HostPort port = hostPort(pool, ref);
        if (port == null)
            return RC_INVALID_PARAMETER;
        pool.setHostPort((HostPort[]) remove(pool.getHostPort(), port, HostPort.class));
        return StandInArray.RC_OK;
    }

    /** Deletes the host with its ports and its mappings. */
    private int deleteHost(StoragePoolBundle pool, HostRef ref)
    {
        Host host = host(pool, ref);
        if (host == null)
            return RC_INVALID_PARAMETER;
        HostPort[] ports = ports(pool);
        for (int i = 0; i < ports.length; i++)
        {
            if (sameToken(ports[i].getHostRef().getRefToken(), host.getHostRef().getRefToken()))
                pool.setHostPort((HostPort[]) remove(pool.getHostPort(), ports[i], HostPort.class));
        }
        removeMappings(pool, host.getHostRef().getRefToken());
        pool.setHost((Host[]) remove(pool.getHost(), host, Host.class));
        return StandInArray.RC_OK;
    }

    /** Deletes the host group and its mappings; its hosts are left in no group. */
    private int deleteCluster(StoragePoolBundle pool, ClusterRef ref)
    {
        Cluster cluster = cluster(pool, ref);
        if (cluster == null)
            return RC_INVALID_PARAMETER;
        Host[] hosts = pool.getHost() == null ? new Host[0] : pool.getHost();
        for (int i = 0; i < hosts.length; i++)
        {
            if (hosts[i].getClusterRef() != null
                && sameToken(hosts[i].getClusterRef().getRefToken(), cluster.getClusterRef().getRefToken()))
                hosts[i].setClusterRef(null);
        }
        removeMappings(pool, cluster.getClusterRef().getRefToken());
        pool.setCluster((Cluster[]) remove(pool.getCluster(), cluster, Cluster.class));
        return StandInArray.RC_OK;
    }

    private static void removeMappings(StoragePoolBundle pool, byte[] mapRef)
    {
        LUNMapping[] mappings = pool.getLunMapping() == null ? new LUNMapping[0] : pool.getLunMapping();
        List<LUNMapping> kept = new ArrayList<LUNMapping>();
        for (int i = 0; i < mappings.length; i++)
        {
            if (mappings[i].getMapRef() == null || !sameToken(mappings[i].getMapRef(), mapRef))
                kept.add(mappings[i]);
        }
        pool.setLunMapping(kept.toArray(new LUNMapping[kept.size()]));
    }

    /** The identifiers the array sees logged in that no host port holds. */
    private HostPortName[] unnamedHostPortIds(StandInArray array)
    {
        StoragePoolBundle pool = pool(array);
        List<HostPortName> unnamed = new ArrayList<HostPortName>();
        for (int i = 0; i < LOGGED_IN_PORTS.length; i++)
        {
            if (portWithName(pool, LOGGED_IN_PORTS[i], null) == null)
            {
                HostPortName name = new HostPortName();
                name.setValue(LOGGED_IN_PORTS[i].clone());
                unnamed.add(name);
            }
        }
        return unnamed.toArray(new HostPortName[unnamed.size()]);
    }

    /**
     * RC_OK when the label is a valid name (1 to 30 characters, not only spaces) that no host
     * group, host or host port other than self holds.
     */
    private static int checkLabel(StoragePoolBundle pool, UserAssignedLabel label, Object self)
    {
        String text = label == null ? "" : UnicodeTranslator.getString(label.getValue());
        if (text.trim().length() == 0 || text.length() > MAX_LABEL_LENGTH)
            return RC_INVALID_PARAMETER;
        List<Object> named = new ArrayList<Object>();
        if (pool.getCluster() != null)
            named.addAll(Arrays.asList(pool.getCluster()));
        if (pool.getHost() != null)
            named.addAll(Arrays.asList(pool.getHost()));
        named.addAll(Arrays.asList(ports(pool)));
        for (int i = 0; i < named.size(); i++)
        {
            Object object = named.get(i);
            if (object != self && text.equals(labelOf(object)))
                return RC_LABEL_IN_USE;
        }
        return StandInArray.RC_OK;
    }

    private static String labelOf(Object object)
    {
        UserAssignedLabel label = object instanceof Cluster ? ((Cluster) object).getLabel()
                                  : object instanceof Host ? ((Host) object).getLabel()
                                  : ((HostPort) object).getLabel();
        return label == null ? null : UnicodeTranslator.getString(label.getValue());
    }

    private static boolean validPortName(HostPortName name)
    {
        return name != null && name.getValue() != null && name.getValue().length == 8;
    }

    private static boolean validTypeIndex(StandInArray array, int typeIndex)
    {
        UserAssignedLabel[] types = array.bundle().getSa().getHostPortType();
        return typeIndex >= 0 && types != null && typeIndex < types.length;
    }

    /** Without storage partitions only the array's default host type may be given to a port. */
    private static boolean typeAllowed(StandInArray array, int typeIndex)
    {
        return typeIndex == array.bundle().getSa().getDefaultHostPortTypeIndex() || partitionsEnabled(array);
    }

    private static boolean partitionsEnabled(StandInArray array)
    {
        PremiumFeature[] features = array.bundle().getPremiumFeature();
        for (int i = 0; features != null && i < features.length; i++)
        {
            if (features[i].getCapability().getValue() == CAPABILITY_STORAGE_PARTITIONS && features[i].getIsEnabled())
                return true;
        }
        return false;
    }

    private static StoragePoolBundle pool(StandInArray array)
    {
        if (array.bundle().getStoragePoolBundle() == null)
            array.bundle().setStoragePoolBundle(new StoragePoolBundle());
        return array.bundle().getStoragePoolBundle();
    }

    private static HostPort[] ports(StoragePoolBundle pool)
    {
        return pool.getHostPort() == null ? new HostPort[0] : pool.getHostPort();
    }

    private static Cluster cluster(StoragePoolBundle pool, ClusterRef ref)
    {
        Cluster[] clusters = pool.getCluster();
        for (int i = 0; ref != null && clusters != null && i < clusters.length; i++)
        {
            if (sameToken(clusters[i].getClusterRef().getRefToken(), ref.getRefToken()))
                return clusters[i];
        }
        return null;
    }

    private static Host host(StoragePoolBundle pool, HostRef ref)
    {
        Host[] hosts = pool.getHost();
        for (int i = 0; ref != null && hosts != null && i < hosts.length; i++)
        {
            if (sameToken(hosts[i].getHostRef().getRefToken(), ref.getRefToken()))
                return hosts[i];
        }
        return null;
    }

    private static HostPort hostPort(StoragePoolBundle pool, HostPortRef ref)
    {
        HostPort[] ports = ports(pool);
        for (int i = 0; ref != null && i < ports.length; i++)
        {
            if (sameToken(ports[i].getHostPortRef().getRefToken(), ref.getRefToken()))
                return ports[i];
        }
        return null;
    }

    /** The host port other than self that holds the identifier, or null. */
    private static HostPort portWithName(StoragePoolBundle pool, byte[] name, HostPort self)
    {
        HostPort[] ports = ports(pool);
        for (int i = 0; i < ports.length; i++)
        {
            if (ports[i] != self && ports[i].getHostPortName() != null
                && Arrays.equals(ports[i].getHostPortName().getValue(), name))
                return ports[i];
        }
        return null;
    }

    private static boolean sameToken(byte[] a, byte[] b)
    {
        return a != null && b != null && Arrays.equals(a, b);
    }

    /** A new reference token: 16 bytes, the kind first, the creation count in the last three. */
    private byte[] newToken(int kind)
    {
        m_Created++;
        byte[] token = new byte[16];
        token[0] = (byte) kind;
        token[12] = 1;
        token[13] = (byte) (m_Created >> 16);
        token[14] = (byte) (m_Created >> 8);
        token[15] = (byte) m_Created;
        return token;
    }

    private static Object[] append(Object[] array, Object element, Class type)
    {
        int length = array == null ? 0 : array.length;
        Object[] grown = (Object[]) java.lang.reflect.Array.newInstance(type, length + 1);
        if (array != null)
            System.arraycopy(array, 0, grown, 0, length);
        grown[length] = element;
        return grown;
    }

    private static Object[] remove(Object[] array, Object element, Class type)
    {
        List<Object> kept = new ArrayList<Object>();
        for (int i = 0; array != null && i < array.length; i++)
        {
            if (array[i] != element)
                kept.add(array[i]);
        }
        return kept.toArray((Object[]) java.lang.reflect.Array.newInstance(type, kept.size()));
    }
}
