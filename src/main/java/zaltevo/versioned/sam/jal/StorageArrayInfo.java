package zaltevo.versioned.sam.jal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import zaltevo.versioned.symbol.AbstractVolRef;
import zaltevo.versioned.symbol.AccessVolume;
import zaltevo.versioned.symbol.Cluster;
import zaltevo.versioned.symbol.Controller;
import zaltevo.versioned.symbol.ControllerRef;
import zaltevo.versioned.symbol.ComponentRef;
import zaltevo.versioned.symbol.Drive;
import zaltevo.versioned.symbol.DriveRef;
import zaltevo.versioned.symbol.Esm;
import zaltevo.versioned.symbol.FeatureParams;
import zaltevo.versioned.symbol.FreeExtent;
import zaltevo.versioned.symbol.FreeExtentRef;
import zaltevo.versioned.symbol.GhostVolume;
import zaltevo.versioned.symbol.Host;
import zaltevo.versioned.symbol.HostPort;
import zaltevo.versioned.symbol.InterconnectCRU;
import zaltevo.versioned.symbol.LUNMapping;
import zaltevo.versioned.symbol.MirrorConsistencyGroup;
import zaltevo.versioned.symbol.MirrorProxyVolume;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.PowerSupply;
import zaltevo.versioned.symbol.PremiumFeature;
import zaltevo.versioned.symbol.RemoteVolume;
import zaltevo.versioned.symbol.SAData;
import zaltevo.versioned.symbol.SAIdentifier;
import zaltevo.versioned.symbol.SnapshotVolume;
import zaltevo.versioned.symbol.StagedFirmware;
import zaltevo.versioned.symbol.StoragePoolBundle;
import zaltevo.versioned.symbol.SupportCRU;
import zaltevo.versioned.symbol.ThermalSensor;
import zaltevo.versioned.symbol.Tray;
import zaltevo.versioned.symbol.TrayPosition;
import zaltevo.versioned.symbol.TrayPositionList;
import zaltevo.versioned.symbol.TrayRef;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.Ups;
import zaltevo.versioned.symbol.UserAssignedLabel;
import zaltevo.versioned.symbol.Volume;
import zaltevo.versioned.symbol.VolumeCopy;
import zaltevo.versioned.symbol.VolumeGroup;
import zaltevo.versioned.symbol.VolumeGroupRef;
import zaltevo.versioned.symbol.VolumeRef;

/**
 * What the facade last read of its storage array; a new one is made by every refresh. It wraps
 * each object of the array's object bundle in its *Info class (through the copy constructor),
 * puts them all in one ObjectGraph, and lets each resolve its references to the others
 * (swizzleReferences). Lookups by reference answer null for a reference the array does not know.
 */
public class StorageArrayInfo
{
    private final SAData m_SAData;
    private final StagedFirmware m_StagedFirmware;
    private final ObjectBundle m_Bundle;
    private final ObjectGraph m_Graph = new ObjectGraph();

    private final ControllerInfo[] m_ControllerInfos;
    private final TrayInfo[] m_TrayInfos;
    private final DriveInfo[] m_DriveInfos;
    private final VolumeGroupInfo[] m_VolumeGroupInfos;
    private final VolumeInfo[] m_VolumeInfos;
    private final FreeExtentInfo[] m_FreeExtentInfos;
    private final GhostVolumeInfo[] m_GhostVolumeInfos;
    private final AccessVolumeInfo[] m_AccessVolumeInfos;
    private final VolumeCopyInfo[] m_VolumeCopyInfos;
    private final SnapshotVolumeInfo[] m_SnapshotVolumeInfos;
    private final RemoteVolumeInfo[] m_RemoteVolumeInfos;
    private final MirrorConsistencyGroupInfo[] m_MirrorConsistencyGroupInfos;
    private final MirrorProxyVolumeInfo[] m_MirrorProxyVolumeInfos;
    private final EsmInfo[] m_EsmInfos;
    private final SupportCRUInfo[] m_SupportCRUInfos;
    private final InterconnectCRUInfo[] m_InterconnectCRUInfos;
    private final ClusterInfo[] m_ClusterInfos;
    private final HostInfo[] m_HostInfos;
    private final HostPortInfo[] m_HostPortInfos;
    private final LunMappingInfo[] m_LunMappingInfos;

    /**
     * Builds the infos of one refresh.
     * @param saData the array's identity and firmware versions
     * @param stagedFirmware the staged (not yet activated) firmware
     * @param bundle every object of the array; its missing arrays count as empty
     */
    public StorageArrayInfo(SAData saData, StagedFirmware stagedFirmware, ObjectBundle bundle)
    {
        m_SAData = saData;
        m_StagedFirmware = stagedFirmware;
        m_Bundle = bundle;

        // A missing array in the bundle becomes an empty one, so the loops and getters never see
        // null. Each kind keeps the bundle's order. The cast is sound because add returns the
        // object it was given.
        Controller[] controllers = bundle.getController() == null ? new Controller[0] : bundle.getController();
        m_ControllerInfos = new ControllerInfo[controllers.length];
        for (int i = 0; i < controllers.length; i++)
            m_ControllerInfos[i] = (ControllerInfo) add(new ControllerInfo(controllers[i]));

        Tray[] trays = bundle.getTray() == null ? new Tray[0] : bundle.getTray();
        m_TrayInfos = new TrayInfo[trays.length];
        for (int i = 0; i < trays.length; i++)
            m_TrayInfos[i] = (TrayInfo) add(new TrayInfo(trays[i]));

        Drive[] drives = bundle.getDrive() == null ? new Drive[0] : bundle.getDrive();
        m_DriveInfos = new DriveInfo[drives.length];
        for (int i = 0; i < drives.length; i++)
            m_DriveInfos[i] = (DriveInfo) add(new DriveInfo(drives[i]));

        VolumeGroup[] volumeGroups = bundle.getVolumeGroup() == null ? new VolumeGroup[0] : bundle.getVolumeGroup();
        m_VolumeGroupInfos = new VolumeGroupInfo[volumeGroups.length];
        for (int i = 0; i < volumeGroups.length; i++)
            m_VolumeGroupInfos[i] = (VolumeGroupInfo) add(new VolumeGroupInfo(volumeGroups[i]));

        Volume[] volumes = bundle.getVolume() == null ? new Volume[0] : bundle.getVolume();
        m_VolumeInfos = new VolumeInfo[volumes.length];
        for (int i = 0; i < volumes.length; i++)
            m_VolumeInfos[i] = (VolumeInfo) add(new VolumeInfo(volumes[i]));

        FreeExtent[] freeExtents = bundle.getFreeExtent() == null ? new FreeExtent[0] : bundle.getFreeExtent();
        m_FreeExtentInfos = new FreeExtentInfo[freeExtents.length];
        for (int i = 0; i < freeExtents.length; i++)
            m_FreeExtentInfos[i] = (FreeExtentInfo) add(new FreeExtentInfo(freeExtents[i]));

        GhostVolume[] ghostVolumes = bundle.getGhostVolume() == null ? new GhostVolume[0] : bundle.getGhostVolume();
        m_GhostVolumeInfos = new GhostVolumeInfo[ghostVolumes.length];
        for (int i = 0; i < ghostVolumes.length; i++)
            m_GhostVolumeInfos[i] = (GhostVolumeInfo) add(new GhostVolumeInfo(ghostVolumes[i]));

        AccessVolume[] accessVolumes = bundle.getAccessVolume() == null ? new AccessVolume[0] : bundle.getAccessVolume();
        m_AccessVolumeInfos = new AccessVolumeInfo[accessVolumes.length];
        for (int i = 0; i < accessVolumes.length; i++)
            m_AccessVolumeInfos[i] = (AccessVolumeInfo) add(new AccessVolumeInfo(accessVolumes[i]));

        VolumeCopy[] volumeCopies = bundle.getVolumeCopy() == null ? new VolumeCopy[0] : bundle.getVolumeCopy();
        m_VolumeCopyInfos = new VolumeCopyInfo[volumeCopies.length];
        for (int i = 0; i < volumeCopies.length; i++)
            m_VolumeCopyInfos[i] = (VolumeCopyInfo) add(new VolumeCopyInfo(volumeCopies[i]));

        SnapshotVolume[] snapshots = bundle.getSnapshotVolume() == null ? new SnapshotVolume[0] : bundle.getSnapshotVolume();
        m_SnapshotVolumeInfos = new SnapshotVolumeInfo[snapshots.length];
        for (int i = 0; i < snapshots.length; i++)
            m_SnapshotVolumeInfos[i] = (SnapshotVolumeInfo) add(new SnapshotVolumeInfo(snapshots[i]));

        RemoteVolume[] remoteVolumes = bundle.getRemoteVolume() == null ? new RemoteVolume[0] : bundle.getRemoteVolume();
        m_RemoteVolumeInfos = new RemoteVolumeInfo[remoteVolumes.length];
        for (int i = 0; i < remoteVolumes.length; i++)
            m_RemoteVolumeInfos[i] = (RemoteVolumeInfo) add(new RemoteVolumeInfo(remoteVolumes[i]));

        MirrorConsistencyGroup[] groups = bundle.getMirrorConsistencyGroup() == null ? new MirrorConsistencyGroup[0] : bundle.getMirrorConsistencyGroup();
        m_MirrorConsistencyGroupInfos = new MirrorConsistencyGroupInfo[groups.length];
        for (int i = 0; i < groups.length; i++)
            m_MirrorConsistencyGroupInfos[i] = (MirrorConsistencyGroupInfo) add(new MirrorConsistencyGroupInfo(groups[i]));

        MirrorProxyVolume[] mirrors = bundle.getMirrorProxyVolume() == null ? new MirrorProxyVolume[0] : bundle.getMirrorProxyVolume();
        m_MirrorProxyVolumeInfos = new MirrorProxyVolumeInfo[mirrors.length];
        for (int i = 0; i < mirrors.length; i++)
            m_MirrorProxyVolumeInfos[i] = (MirrorProxyVolumeInfo) add(new MirrorProxyVolumeInfo(mirrors[i]));

        // Power supplies, thermal sensors and UPSes are kept only in the graph and in local
        // arrays. They are still added and swizzled so that other objects can resolve references
        // to them.
        PowerSupply[] powerSupplies = bundle.getPowerSupply() == null ? new PowerSupply[0] : bundle.getPowerSupply();
        PowerSupplyInfo[] powerSupplyInfos = new PowerSupplyInfo[powerSupplies.length];
        for (int i = 0; i < powerSupplies.length; i++)
            powerSupplyInfos[i] = (PowerSupplyInfo) add(new PowerSupplyInfo(powerSupplies[i]));

        ThermalSensor[] thermalSensors = bundle.getThermalSensor() == null ? new ThermalSensor[0] : bundle.getThermalSensor();
        ThermalSensorInfo[] thermalSensorInfos = new ThermalSensorInfo[thermalSensors.length];
        for (int i = 0; i < thermalSensors.length; i++)
            thermalSensorInfos[i] = (ThermalSensorInfo) add(new ThermalSensorInfo(thermalSensors[i]));

        Ups[] upses = bundle.getUps() == null ? new Ups[0] : bundle.getUps();
        UpsInfo[] upsInfos = new UpsInfo[upses.length];
        for (int i = 0; i < upses.length; i++)
            upsInfos[i] = (UpsInfo) add(new UpsInfo(upses[i]));

        Esm[] esms = bundle.getEsm() == null ? new Esm[0] : bundle.getEsm();
        m_EsmInfos = new EsmInfo[esms.length];
        for (int i = 0; i < esms.length; i++)
            m_EsmInfos[i] = (EsmInfo) add(new EsmInfo(esms[i]));

        SupportCRU[] supportCRUs = bundle.getSupportCRU() == null ? new SupportCRU[0] : bundle.getSupportCRU();
        m_SupportCRUInfos = new SupportCRUInfo[supportCRUs.length];
        for (int i = 0; i < supportCRUs.length; i++)
            m_SupportCRUInfos[i] = (SupportCRUInfo) add(new SupportCRUInfo(supportCRUs[i]));

        InterconnectCRU[] interconnectCRUs = bundle.getInterconnectCRU() == null ? new InterconnectCRU[0] : bundle.getInterconnectCRU();
        m_InterconnectCRUInfos = new InterconnectCRUInfo[interconnectCRUs.length];
        for (int i = 0; i < interconnectCRUs.length; i++)
            m_InterconnectCRUInfos[i] = (InterconnectCRUInfo) add(new InterconnectCRUInfo(interconnectCRUs[i]));

        // A missing storage pool bundle is replaced by an empty one. Its arrays then pass through
        // the same null checks, so clusters, hosts, host ports and LUN mappings all come out
        // empty.
        StoragePoolBundle pool = bundle.getStoragePoolBundle() == null ? new StoragePoolBundle() : bundle.getStoragePoolBundle();
        Cluster[] clusters = pool.getCluster() == null ? new Cluster[0] : pool.getCluster();
        m_ClusterInfos = new ClusterInfo[clusters.length];
        for (int i = 0; i < clusters.length; i++)
            m_ClusterInfos[i] = (ClusterInfo) add(new ClusterInfo(clusters[i]));

        Host[] hosts = pool.getHost() == null ? new Host[0] : pool.getHost();
        m_HostInfos = new HostInfo[hosts.length];
        for (int i = 0; i < hosts.length; i++)
            m_HostInfos[i] = (HostInfo) add(new HostInfo(hosts[i]));

        HostPort[] hostPorts = pool.getHostPort() == null ? new HostPort[0] : pool.getHostPort();
        m_HostPortInfos = new HostPortInfo[hostPorts.length];
        for (int i = 0; i < hostPorts.length; i++)
            m_HostPortInfos[i] = (HostPortInfo) add(new HostPortInfo(hostPorts[i]));

        LUNMapping[] lunMappings = pool.getLunMapping() == null ? new LUNMapping[0] : pool.getLunMapping();
        m_LunMappingInfos = new LunMappingInfo[lunMappings.length];
        for (int i = 0; i < lunMappings.length; i++)
            m_LunMappingInfos[i] = (LunMappingInfo) add(new LunMappingInfo(lunMappings[i]));

        // Every object has to be in the graph before any of them swizzles, because
        // swizzleReferences resolves references to the other objects through m_Graph. Swizzling
        // inside the loops above would leave references to later kinds (for example, drives
        // referring to volume groups) unresolved.
        swizzle(m_ControllerInfos);
        swizzle(m_TrayInfos);
        swizzle(m_DriveInfos);
        swizzle(m_VolumeGroupInfos);
        swizzle(m_VolumeInfos);
        swizzle(m_FreeExtentInfos);
        swizzle(m_GhostVolumeInfos);
        swizzle(m_AccessVolumeInfos);
        swizzle(m_VolumeCopyInfos);
        swizzle(m_SnapshotVolumeInfos);
        swizzle(m_RemoteVolumeInfos);
        swizzle(m_MirrorConsistencyGroupInfos);
        swizzle(m_MirrorProxyVolumeInfos);
        swizzle(powerSupplyInfos);
        swizzle(thermalSensorInfos);
        swizzle(upsInfos);
        swizzle(m_EsmInfos);
        swizzle(m_SupportCRUInfos);
        swizzle(m_InterconnectCRUInfos);
        swizzle(m_ClusterInfos);
        swizzle(m_HostInfos);
        swizzle(m_HostPortInfos);
        swizzle(m_LunMappingInfos);
        // This runs after every swizzle because it reads the resolved infos (getBaseVolumeInfo,
        // getSourceObjectInfo and so on), which are only filled in by swizzling.
        assignRoles(bundle);
        // This runs last because driveChannelPort searches the controllers' drive interfaces. An
        // ESM whose port reference is null, or matches no controller interface, gets a null port.
        for (int i = 0; i < m_EsmInfos.length; i++)
            m_EsmInfos[i].setEsmPort(driveChannelPort(m_EsmInfos[i].getEsmPortRef()));
    }

    /**
     * Gives the volumes their snapshot, copy and mirror roles: 0 mirror primary, 1 mirror secondary,
     * 2 mirror repository, 3 copy source, 4 copy target, 5 snapshot base, 6 snapshot repository.
     */
    private void assignRoles(ObjectBundle bundle)
    {
        for (int i = 0; i < m_SnapshotVolumeInfos.length; i++)
        {
            addRole(m_SnapshotVolumeInfos[i].getBaseVolumeInfo(), 5);
            addRole(m_SnapshotVolumeInfos[i].getRepositoryVolumeInfo(), 6);
            // instanceof is false for null and for a repository of any other kind, so only a
            // standard volume learns which snapshot it serves.
            if (m_SnapshotVolumeInfos[i].getRepositoryVolumeInfo() instanceof VolumeInfo)
                ((VolumeInfo) m_SnapshotVolumeInfos[i].getRepositoryVolumeInfo()).setRepositoryOf(m_SnapshotVolumeInfos[i]);
        }
        for (int i = 0; i < m_MirrorProxyVolumeInfos.length; i++)
        {
            MirrorProxyVolumeInfo mirror = m_MirrorProxyVolumeInfos[i];
            // The volume is secondary only when the local role is present and has the value 1. A
            // missing role or any other value counts as primary.
            addRole(mirror.getBaseVolumeInfo(), mirror.getLocalRole() != null && mirror.getLocalRole().getValue() == 1 ? 1 : 0);
        }
        for (int i = 0; i < m_VolumeCopyInfos.length; i++)
        {
            addRole(m_VolumeCopyInfos[i].getSourceObjectInfo(), 3);
            addRole(m_VolumeCopyInfos[i].getTargetObjectInfo(), 4);
        }
        // Mirror repositories are looked up by token alone. A token the graph does not know yields
        // null, which addRole then skips.
        VolumeRef[] repositories = bundle.getMirrorRepositoryVolumeRef() == null ? new VolumeRef[0] : bundle.getMirrorRepositoryVolumeRef();
        for (int i = 0; i < repositories.length; i++)
            addRole(m_Graph.get(repositories[i].getRefToken()), 2);
    }

    /**
     * Anything that is not a VolumeInterface, including null for an unresolved reference, is
     * ignored. A volume can collect several roles from the loops in assignRoles.
     */
    private static void addRole(Object volume, int role)
    {
        if (volume instanceof VolumeInterface)
            ((VolumeInterface) volume).getVolumeRole().addRole(role);
    }

    private ManagementObjectVersion add(ManagementObjectVersion object)
    {
        // The graph indexes the object by its reference token, which is what lookup and
        // swizzleReferences rely on.
        m_Graph.add(object);
        return object;
    }

    private void swizzle(ManagementObjectVersion[] objects)
    {
        for (int i = 0; i < objects.length; i++)
            objects[i].swizzleReferences(m_Graph);
    }

    // The array as a whole

    public SAData getSaData()
    {
        return m_SAData;
    }

    public StagedFirmware getStagedFirmware()
    {
        return m_StagedFirmware;
    }

    /** The array's world wide name. */
    public SAIdentifier getSafeId()
    {
        return m_SAData.getSaId();
    }

    /** The array's name. */
    public String getUserAssignedLabel()
    {
        UserAssignedLabel label = m_SAData.getStorageArrayLabel();
        // A missing label reads as an empty string rather than null.
        return label == null ? "" : UnicodeTranslator.getString(label.getValue());
    }

    /** The current controller firmware version, e.g. "06.60.22.00". */
    public String getFwVersionString()
    {
        return Convert.toVersionString(m_SAData.getFwVersion());
    }

    /** True when valid firmware is staged (downloaded, not yet activated). */
    public boolean isStagedAreaValid()
    {
        // No staged firmware record counts as not valid.
        return m_StagedFirmware != null && m_StagedFirmware.getStagedFwValid();
    }

    public boolean isAlarmSounding()
    {
        // Without the array summary record, the alarm reads as silent.
        return m_Bundle.getSa() != null && m_Bundle.getSa().getAlarmSounding();
    }

    /** The names of the host types (operating systems) the array knows, by index. */
    public UserAssignedLabel[] getHostPortType()
    {
        // Without the array summary record there are no host types, so getHostTypeNumber answers
        // -1 for every name.
        return m_Bundle.getSa() == null ? new UserAssignedLabel[0] : m_Bundle.getSa().getHostPortType();
    }

    public int getDefaultHostPortTypeIndex()
    {
        // Index 0 is assumed when the array summary record is missing.
        return m_Bundle.getSa() == null ? 0 : m_Bundle.getSa().getDefaultHostPortTypeIndex();
    }

    /** The index of the host type with that name, or -1. */
    public int getHostTypeNumber(String label)
    {
        UserAssignedLabel[] types = getHostPortType();
        for (int i = 0; i < types.length; i++)
        {
            // The first matching name wins. The comparison is exact and case sensitive, and a null
            // label never matches, so the result is -1.
            if (UnicodeTranslator.getString(types[i].getValue()).equals(label))
                return i;
        }
        return -1;
    }

    /** The limits of each host type, by the index of its label in getHostPortType. */
    public zaltevo.versioned.symbol.HostSpecificValues[] getHostSpecificVals()
    {
        zaltevo.versioned.symbol.HostSpecificValues[] values = m_Bundle.getSa() == null ? null : m_Bundle.getSa().getHostSpecificVals();
        // Missing values become an empty array, so callers can index without a null check.
        return values == null ? new zaltevo.versioned.symbol.HostSpecificValues[0] : values;
    }

    /** The world wide name by which remote arrays (mirroring) address this array. */
    public byte[] getRemoteAccessID()
    {
        // Unlike the other array-level getters, this one answers null when the summary record is
        // missing.
        return m_Bundle.getSa() == null ? null : m_Bundle.getSa().getRemoteAccessID();
    }

    /** The order of the trays, first to last. */
    public TrayPositionList getTrayPositionList()
    {
        // A missing list becomes an empty one.
        return m_Bundle.getTrayPositionList() == null ? new TrayPositionList(new TrayPosition[0])
                                                      : m_Bundle.getTrayPositionList();
    }

    /** The array's redundancy mode and feature limits. */
    public FeatureParams getFeatureParameters()
    {
        // A missing record becomes a new default FeatureParams on each call, so changes to it are
        // not kept.
        return m_Bundle.getFeatureParams() == null ? new FeatureParams() : m_Bundle.getFeatureParams();
    }

    /** The premium features the array reports, with their status. */
    public PremiumFeatureInfo[] getPremiumFeatureInfos()
    {
        PremiumFeature[] features = m_Bundle.getPremiumFeature() == null ? new PremiumFeature[0] : m_Bundle.getPremiumFeature();
        PremiumFeatureInfo[] infos = new PremiumFeatureInfo[features.length];
        // New infos are built on each call and are given this snapshot so that they can look up
        // other objects in it.
        for (int i = 0; i < features.length; i++)
            infos[i] = new PremiumFeatureInfo(features[i], this);
        return infos;
    }

    public boolean getRemoteMirroringActive()
    {
        return m_Bundle.getSa() != null && m_Bundle.getSa().getRemoteMirroringActive();
    }

    /** The storage partitions defined: the hosts and host groups that have LUN mappings. */
    public int getDefinedPartitionCount()
    {
        ArrayList elements = new ArrayList();
        for (int i = 0; i < m_LunMappingInfos.length; i++)
        {
            TopologyElement element = m_LunMappingInfos[i].getTopologyElement();
            // Elements are counted once each through contains (equals). Mappings without a
            // topology element are not counted. For example, three mappings to host A and one to
            // group B give 2.
            if (element != null && !elements.contains(element))
                elements.add(element);
        }
        return elements.size();
    }

    // Physical objects

    public ControllerInfo[] getControllerInfos()
    {
        // This returns the array held by the snapshot itself, not a copy, so writing into it
        // changes what later callers see. The same holds for the other array getters.
        return m_ControllerInfos;
    }

    public TrayInfo[] getTrayInfos()
    {
        return m_TrayInfos;
    }

    public DriveInfo[] getDriveInfos()
    {
        return m_DriveInfos;
    }

    /**
     * The controllers' drive ports on a drive channel, in the order of the controllers; each port
     * is named by its channel number.
     */
    public DriveChannelPortInfo[] getDriveChannelPortInfosForChannel(int channel)
    {
        ArrayList ports = new ArrayList();
        for (int i = 0; i < m_ControllerInfos.length; i++)
        {
            zaltevo.versioned.symbol.IOInterfaceTypeData[] interfaces = m_ControllerInfos[i].getDriveInterfaces();
            for (int j = 0; interfaces != null && j < interfaces.length; j++)
            {
                // Only fibre interfaces are considered. A controller with two fibre interfaces on
                // the same channel contributes two ports.
                if (interfaces[j].getFibre() != null && interfaces[j].getFibre().getChannel() == channel)
                    ports.add(new DriveChannelPortInfo(new DriveChannelParentInfo(m_ControllerInfos[i]),
                                                       Integer.toString(channel)));
            }
        }
        return (DriveChannelPortInfo[]) ports.toArray(new DriveChannelPortInfo[ports.size()]);
    }

    /** The controller drive port with that interface reference, or null. */
    private DriveChannelPortInfo driveChannelPort(byte[] interfaceRef)
    {
        for (int i = 0; interfaceRef != null && i < m_ControllerInfos.length; i++)
        {
            zaltevo.versioned.symbol.IOInterfaceTypeData[] interfaces = m_ControllerInfos[i].getDriveInterfaces();
            for (int j = 0; interfaces != null && j < interfaces.length; j++)
            {
                // Interface references are compared by content. The first controller interface
                // that matches wins, and a new port info is built on every call.
                if (interfaces[j].getFibre() != null && Arrays.equals(interfaces[j].getFibre().getInterfaceRef(), interfaceRef))
                    return new DriveChannelPortInfo(new DriveChannelParentInfo(m_ControllerInfos[i]),
                                                    Integer.toString(interfaces[j].getFibre().getChannel()));
            }
        }
        return null;
    }

    public ControllerInfo getControllerInfoFor(ControllerRef ref)
    {
        // A null reference, or one whose token is unknown or names another kind of object, answers
        // null.
        return ref == null ? null : (ControllerInfo) lookup(ref.getRefToken(), ControllerInfo.class);
    }

    public TrayInfo getTrayInfoFor(TrayRef ref)
    {
        return ref == null ? null : (TrayInfo) lookup(ref.getRefToken(), TrayInfo.class);
    }

    public DriveInfo getDriveInfoFor(DriveRef ref)
    {
        return ref == null ? null : (DriveInfo) lookup(ref.getRefToken(), DriveInfo.class);
    }

    public EsmInfo getEsmInfoFor(ComponentRef ref)
    {
        return ref == null ? null : (EsmInfo) lookup(ref.getRefToken(), EsmInfo.class);
    }

    /** The ESMs of the tray, in slot order (ESM A first). */
    public EsmInfo[] getEsmInfosForTray(TrayInfo tray)
    {
        List esms = new ArrayList();
        for (int i = 0; i < m_EsmInfos.length; i++)
            if (Arrays.equals(m_EsmInfos[i].getLocationInfo().getTrayRef().getRefToken(), tray.getTrayRef().getRefToken()))
                esms.add(m_EsmInfos[i]);
        Collections.sort(esms, new Comparator()
        {
            public int compare(Object a, Object b)
            {
                // Subtracting the slots orders them ascending. For example, slots 2 and 1 put the
                // ESM in slot 1 first.
                return ((EsmInfo) a).getLocationInfo().getSlot() - ((EsmInfo) b).getLocationInfo().getSlot();
            }
        });
        return (EsmInfo[]) esms.toArray(new EsmInfo[esms.size()]);
    }

    /** The support CRUs (fan and power canisters) of every tray. */
    public SupportCRUInfo[] getSupportCRUInfos()
    {
        return m_SupportCRUInfos;
    }

    /** The interconnect CRUs of every tray. */
    public InterconnectCRUInfo[] getInterconnectCRUInfos()
    {
        return m_InterconnectCRUInfos;
    }

    // Logical objects

    public VolumeGroupInfo[] getVolumeGroupInfos()
    {
        return m_VolumeGroupInfos;
    }

    public VolumeInfo[] getVolumeInfos()
    {
        return m_VolumeInfos;
    }

    public FreeExtentInfo[] getFreeExtentInfos()
    {
        return m_FreeExtentInfos;
    }

    /** The volumes whose drives are missing. */
    public GhostVolumeInfo[] getGhostVolumeInfos()
    {
        return m_GhostVolumeInfos;
    }

    public VolumeCopyInfo[] getVolumeCopyInfos()
    {
        return m_VolumeCopyInfos;
    }

    public VolumeGroupInfo getVolumeGroupInfoFor(VolumeGroupRef ref)
    {
        return ref == null ? null : (VolumeGroupInfo) lookup(ref.getRefToken(), VolumeGroupInfo.class);
    }

    public FreeExtentInfo getFreeExtentInfoFor(FreeExtentRef ref)
    {
        return ref == null ? null : (FreeExtentInfo) lookup(ref.getRefToken(), FreeExtentInfo.class);
    }

    /** The drives of a volume group, in the order of the bundle. */
    public DriveInfo[] getDriveInfosInVolGroup(VolumeGroupRef ref)
    {
        ArrayList drives = new ArrayList();
        for (int i = 0; i < m_DriveInfos.length; i++)
        {
            if (sameRef(m_DriveInfos[i].getCurrentVolumeGroupRef(), ref))
                drives.add(m_DriveInfos[i]);
        }
        return (DriveInfo[]) drives.toArray(new DriveInfo[drives.size()]);
    }

    /** The drives of one volume group in the order of their pieces (getVolumeGroupIndex). */
    public Vector getDriveInfosPieceOrder(DriveInfo[] drives)
    {
        // The clone keeps the caller's array in its own order. Drives with equal indexes keep
        // their relative order, because the object sort is stable.
        DriveInfo[] sorted = drives.clone();
        Arrays.sort(sorted, new Comparator()
        {
            public int compare(Object a, Object b)
            {
                // Ascending piece index. For example, indexes 3, 0 and 1 come out as 0, 1, 3.
                return ((DriveInfo) a).getVolumeGroupIndex() - ((DriveInfo) b).getVolumeGroupIndex();
            }
        });
        return new Vector(Arrays.asList(sorted));
    }

    /** The volumes of a volume group, in the order of the bundle. */
    public VolumeInfo[] getVolumeInfosInVolGroup(VolumeGroupRef ref)
    {
        ArrayList volumes = new ArrayList();
        for (int i = 0; i < m_VolumeInfos.length; i++)
        {
            if (sameRef(m_VolumeInfos[i].getVolumeGroupRef(), ref))
                volumes.add(m_VolumeInfos[i]);
        }
        return (VolumeInfo[]) volumes.toArray(new VolumeInfo[volumes.size()]);
    }

    /** The copy pairs whose source or target is that volume; none for null. */
    public VolumeCopyInfo[] getVolumeCopyInfosFor(AbstractVolRef ref)
    {
        ArrayList copies = new ArrayList();
        // A null reference ends the loop at once, giving an empty array. A pair whose source and
        // target are both the volume is added once.
        for (int i = 0; ref != null && i < m_VolumeCopyInfos.length; i++)
        {
            if (sameToken(m_VolumeCopyInfos[i].getSourceVolume(), ref)
                || sameToken(m_VolumeCopyInfos[i].getTargetVolume(), ref))
                copies.add(m_VolumeCopyInfos[i]);
        }
        return (VolumeCopyInfo[]) copies.toArray(new VolumeCopyInfo[copies.size()]);
    }

    /** Every volume that has a reference (standard and ghost volumes), by its reference. */
    public HashMap getVolumeReferenceHashMap()
    {
        HashMap map = new HashMap();
        for (int i = 0; i < m_VolumeInfos.length; i++)
            map.put(m_VolumeInfos[i].getReference(), m_VolumeInfos[i]);
        // Ghost volumes are put after standard ones, so a ghost whose reference equals that of a
        // standard volume replaces it in the map.
        for (int i = 0; i < m_GhostVolumeInfos.length; i++)
            map.put(m_GhostVolumeInfos[i].getReference(), m_GhostVolumeInfos[i]);
        return map;
    }

    // Snapshots and mirrors

    public SnapshotVolumeInfo[] getSnapshotVolumeInfos()
    {
        return m_SnapshotVolumeInfos;
    }

    /** The snapshots of a base volume; none for a volume that has none. */
    public SnapshotVolumeInfo[] getSnapshotVolumeInfosInVolume(VolumeRef ref)
    {
        ArrayList snapshots = new ArrayList();
        for (int i = 0; i < m_SnapshotVolumeInfos.length; i++)
        {
            // A null reference matches no snapshot, so the result is empty.
            if (sameToken(m_SnapshotVolumeInfos[i].getBaseVolumeRef(), ref))
                snapshots.add(m_SnapshotVolumeInfos[i]);
        }
        return (SnapshotVolumeInfo[]) snapshots.toArray(new SnapshotVolumeInfo[snapshots.size()]);
    }

    /** The snapshot whose repository is that volume, or null. */
    public SnapshotVolumeInfo getSnapshotVolumeInfoFor(VolumeRef ref)
    {
        for (int i = 0; i < m_SnapshotVolumeInfos.length; i++)
        {
            // Only the first snapshot whose repository matches is returned.
            if (sameToken(m_SnapshotVolumeInfos[i].getRepositoryVolumeRef(), ref))
                return m_SnapshotVolumeInfos[i];
        }
        return null;
    }

    public MirrorProxyVolumeInfo[] getMirrorProxyVolumeInfos()
    {
        return m_MirrorProxyVolumeInfos;
    }

    /** The mirror relationship whose local volume is that volume, or null. */
    public MirrorProxyVolumeInfo getMirrorProxyVolumeInfoFor(VolumeRef ref)
    {
        for (int i = 0; i < m_MirrorProxyVolumeInfos.length; i++)
        {
            // Only the first relationship whose local volume matches is returned.
            if (sameToken(m_MirrorProxyVolumeInfos[i].getBaseVolumeRef(), ref))
                return m_MirrorProxyVolumeInfos[i];
        }
        return null;
    }

    /** True when the premium feature with that capability (e.g. 12 snapshot, 13 mirroring) is enabled. */
    public boolean isPremiumFeatureEnabled(int capability)
    {
        PremiumFeature[] features = m_Bundle.getPremiumFeature();
        // The first feature with that capability decides. A capability the array does not report,
        // or a bundle with no premium features, gives false.
        for (int i = 0; features != null && i < features.length; i++)
        {
            if (features[i].getCapability().getValue() == capability)
                return features[i].getIsEnabled();
        }
        return false;
    }

    // Host topology

    /**
     * True when one of the storage partitions premium features (capabilities 2 and 7 to 11) is
     * enabled.
     */
    public boolean isAnyPartitionsFeatureEnabled()
    {
        // The partitions feature counts as enabled when any one of these capabilities is enabled.
        int[] partitionCapabilities = {2, 7, 8, 9, 10, 11};
        for (int i = 0; i < partitionCapabilities.length; i++)
        {
            if (isPremiumFeatureEnabled(partitionCapabilities[i]))
                return true;
        }
        return false;
    }

    public ClusterInfo[] getClusterInfos()
    {
        return m_ClusterInfos;
    }

    public HostInfo[] getHostInfos()
    {
        return m_HostInfos;
    }

    public HostPortInfo[] getHostPortInfos()
    {
        return m_HostPortInfos;
    }

    public LunMappingInfo[] getLunMappingInfos()
    {
        return m_LunMappingInfos;
    }

    /** The host group with that name, or null. */
    public ClusterInfo getClusterInfoFor(String label)
    {
        for (int i = 0; i < m_ClusterInfos.length; i++)
        {
            // The comparison is exact and case sensitive, and the first match wins. A null label
            // finds nothing.
            if (m_ClusterInfos[i].getClusterLabel().equals(label))
                return m_ClusterInfos[i];
        }
        return null;
    }

    /** The host with that name, or null. */
    public HostInfo getHostInfoFor(String label)
    {
        for (int i = 0; i < m_HostInfos.length; i++)
        {
            // The comparison is exact and case sensitive, and the first match wins. A null label
            // finds nothing.
            if (m_HostInfos[i].getHostLabel().equals(label))
                return m_HostInfos[i];
        }
        return null;
    }

    /** The host port with that name, or null. */
    public HostPortInfo getHostPortInfoFor(String label)
    {
        for (int i = 0; i < m_HostPortInfos.length; i++)
        {
            // The comparison is exact and case sensitive, and the first match wins. A null label
            // finds nothing.
            if (m_HostPortInfos[i].getHostPortLabel().equals(label))
                return m_HostPortInfos[i];
        }
        return null;
    }

    /** The mappings to that host or host group. */
    LunMappingInfo[] getLunMappingInfosFor(TopologyElement element)
    {
        ArrayList mappings = new ArrayList();
        for (int i = 0; i < m_LunMappingInfos.length; i++)
        {
            // Elements are compared by identity, so the element must be the very object held by
            // this snapshot (for example, one from getClusterInfos or getHostInfos here). An equal
            // element from another refresh matches nothing.
            if (m_LunMappingInfos[i].getTopologyElement() == element)
                mappings.add(m_LunMappingInfos[i]);
        }
        return (LunMappingInfo[]) mappings.toArray(new LunMappingInfo[mappings.size()]);
    }

    /** True when one of the mappings maps the access volume. */
    static boolean hasAccessVolume(LunMappingInfo[] mappings)
    {
        for (int i = 0; i < mappings.length; i++)
        {
            if (mappings[i].getAccessVolumeInfo() != null)
                return true;
        }
        return false;
    }

    // Helpers

    private Object lookup(byte[] token, Class type)
    {
        // The type check makes a token that belongs to another kind of object answer null instead
        // of failing in the caller's cast.
        Object object = m_Graph.get(token);
        return type.isInstance(object) ? object : null;
    }

    /**
     * Null on either side never matches, so a null reference selects nothing. Tokens are compared
     * by content, since two reference objects for the same object are distinct arrays.
     */
    private static boolean sameRef(VolumeGroupRef a, VolumeGroupRef b)
    {
        return a != null && b != null && Arrays.equals(a.getRefToken(), b.getRefToken());
    }

    /**
     * Null on either side never matches, so a null reference selects nothing. Tokens are compared
     * by content, since two reference objects for the same object are distinct arrays.
     */
    private static boolean sameToken(AbstractVolRef a, AbstractVolRef b)
    {
        return a != null && b != null && Arrays.equals(a.getRefToken(), b.getRefToken());
    }
}
