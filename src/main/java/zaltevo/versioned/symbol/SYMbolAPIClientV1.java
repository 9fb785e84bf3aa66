package zaltevo.versioned.symbol;

import java.io.IOException;
import java.net.InetAddress;

import zaltevo.versioned.jrpc.RPCClient;
import zaltevo.versioned.jrpc.RPCError;

/**
 * The client of a controller's RPC program: one method per procedure (SYMbolAPIConstants).
 * The connection is bound to one controller of one array with bindToController; later calls go
 * to that array.
 */
public class SYMbolAPIClientV1 implements SYMbolAPIConstants
{
    private static final Class[] NO_TYPES = new Class[0];
    private static final Object[] NO_ARGUMENTS = new Object[0];

    private final RPCClient m_Client;

    /**
     * Connects to the controller at the address.
     * @param tcp true: the calls travel over TCP; false: over UDP, each call and its reply in one datagram
     */
    public SYMbolAPIClientV1(InetAddress address, int port, boolean tcp) throws IOException, RPCError
    {
        m_Client = new RPCClient(address, SYMBOL_PROGRAM, SYMBOL_VERSION, port, tcp);
    }

    public DiscoveryResponse discoverControllers() throws RPCError, IOException
    {
        return (DiscoveryResponse) call(PROC_DISCOVER_CONTROLLERS, DiscoveryResponse.class);
    }

    public ReturnCode bindToController(ControllerDescriptor descriptor) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_BIND_TO_CONTROLLER, ReturnCode.class, ControllerDescriptor.class, descriptor);
    }

    public SAData getSAData() throws RPCError, IOException
    {
        return (SAData) call(PROC_GET_SA_DATA, SAData.class);
    }

    public ObjectBundle getObjectBundle(ControllerRef controller) throws RPCError, IOException
    {
        return (ObjectBundle) call(PROC_GET_OBJECT_BUNDLE, ObjectBundle.class, ControllerRef.class, controller);
    }

    public StagedFirmware getStagedFirmware() throws RPCError, IOException
    {
        return (StagedFirmware) call(PROC_GET_STAGED_FIRMWARE, StagedFirmware.class);
    }

    public ControllerTime getControllerTime() throws RPCError, IOException
    {
        return (ControllerTime) call(PROC_GET_CONTROLLER_TIME, ControllerTime.class);
    }

    public MelEntry[] getEventLog() throws RPCError, IOException
    {
        return (MelEntry[]) call(PROC_GET_EVENT_LOG, MelEntry[].class);
    }

    public String exeShellCommand(ControllerRef controller, String command) throws RPCError, IOException
    {
        return (String) m_Client.call(PROC_EXE_SHELL_COMMAND, new Class[] {ControllerRef.class, String.class},
                                      new Object[] {controller, command}, String.class);
    }

    public DriveRef[] getDacstoreIncompatibleDrives(int regionSize) throws RPCError, IOException
    {
        return (DriveRef[]) call(PROC_GET_DACSTORE_INCOMPATIBLE_DRIVES, DriveRef[].class, int.class, Integer.valueOf(regionSize));
    }

    public ReturnCode setSessionPassword(String password) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_SET_SESSION_PASSWORD, ReturnCode.class, String.class, password);
    }

    public ReturnCode invalidateStagedFirmware() throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_INVALIDATE_STAGED_FIRMWARE, ReturnCode.class);
    }

    public ReturnCode quiesceController(ControllerRef controller) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_QUIESCE_CONTROLLER, ReturnCode.class, ControllerRef.class, controller);
    }

    public ReturnCode activateStagedFirmware(byte[] appVersion) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_ACTIVATE_STAGED_FIRMWARE, ReturnCode.class, byte[].class, appVersion);
    }

    public ReturnCode startFirmwareDownload(FirmwareDownload download) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_START_FIRMWARE_DOWNLOAD, ReturnCode.class, FirmwareDownload.class, download);
    }

    public ReturnCode downloadFirmwareChunk(FirmwareChunk chunk) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_DOWNLOAD_FIRMWARE_CHUNK, ReturnCode.class, FirmwareChunk.class, chunk);
    }

    public ReturnCode endFirmwareDownload() throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_END_FIRMWARE_DOWNLOAD, ReturnCode.class);
    }

    // ---- script engine ----
    public ReturnCode setTrayId(TrayRef tray, int trayId) throws RPCError, IOException
    {
        return (ReturnCode) m_Client.call(PROC_SET_TRAY_ID, new Class[] {TrayRef.class, int.class},
                                          new Object[] {tray, Integer.valueOf(trayId)}, ReturnCode.class);
    }

    public ReturnCode startTrayIdentification(TrayRef[] trays) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_START_TRAY_IDENTIFICATION, ReturnCode.class, TrayRef[].class, trays);
    }

    public ReturnCode setReadyToRemoveIndicator(RTRTypeRef component, int indicator) throws RPCError, IOException
    {
        return (ReturnCode) m_Client.call(PROC_SET_RTR_INDICATOR, new Class[] {RTRTypeRef.class, int.class},
                                          new Object[] {component, Integer.valueOf(indicator)}, ReturnCode.class);
    }

    public ReturnCode downloadESMFirmware(TrayRef tray, byte[] image) throws RPCError, IOException
    {
        return (ReturnCode) m_Client.call(PROC_DOWNLOAD_ESM_FIRMWARE, new Class[] {TrayRef.class, byte[].class},
                                          new Object[] {tray, image}, ReturnCode.class);
    }

    public ReturnCode assignVolumeGroupOwnership(VolumeGroupRef group, ControllerRef controller) throws RPCError, IOException
    {
        return (ReturnCode) m_Client.call(PROC_ASSIGN_VOLUME_GROUP_OWNERSHIP, new Class[] {VolumeGroupRef.class, ControllerRef.class},
                                          new Object[] {group, controller}, ReturnCode.class);
    }

    public ReturnCode setVolumeGroupOffline(VolumeGroupRef group, boolean offline) throws RPCError, IOException
    {
        return (ReturnCode) m_Client.call(PROC_SET_VOLUME_GROUP_OFFLINE, new Class[] {VolumeGroupRef.class, boolean.class},
                                          new Object[] {group, Boolean.valueOf(offline)}, ReturnCode.class);
    }

    public ReturnCode forceVolumeGroupToOptimal(VolumeGroupRef group) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_FORCE_VOLUME_GROUP_TO_OPTIMAL, ReturnCode.class, VolumeGroupRef.class, group);
    }

    public ReturnCode startVolumeRAIDMigration(VolumeGroupRef group, RAIDLevel level) throws RPCError, IOException
    {
        return (ReturnCode) m_Client.call(PROC_START_VOLUME_RAID_MIGRATION, new Class[] {VolumeGroupRef.class, RAIDLevel.class},
                                          new Object[] {group, level}, ReturnCode.class);
    }

    public ReturnCode startVolumeGroupExpansion(VolumeGroupRef group, DriveRef[] drives) throws RPCError, IOException
    {
        return (ReturnCode) m_Client.call(PROC_START_VOLUME_GROUP_EXPANSION, new Class[] {VolumeGroupRef.class, DriveRef[].class},
                                          new Object[] {group, drives}, ReturnCode.class);
    }

    public ReturnCode startVolumeGroupDefrag(VolumeGroupRef group) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_START_VOLUME_GROUP_DEFRAG, ReturnCode.class, VolumeGroupRef.class, group);
    }

    public ReturnCode deleteVolume(VolumeRef volume) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_DELETE_VOLUME, ReturnCode.class, VolumeRef.class, volume);
    }

    public RLSResults getRLSResults() throws RPCError, IOException
    {
        return (RLSResults) call(PROC_GET_RLS_RESULTS, RLSResults.class);
    }

    // ---- array management window: drives, controllers, trays ----

    public ReturnCode startSAIdentification() throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_START_SA_IDENTIFICATION, ReturnCode.class);
    }

    public ReturnCode startDriveIdentification(DriveRef[] drives) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_START_DRIVE_IDENTIFICATION, ReturnCode.class, DriveRef[].class, drives);
    }

    public ReturnCode startVGIdentification(VolumeGroupRef volumeGroup) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_START_VG_IDENTIFICATION, ReturnCode.class, VolumeGroupRef.class, volumeGroup);
    }

    public ReturnCode startChannelIdentification(int channel) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_START_CHANNEL_IDENTIFICATION, ReturnCode.class, int.class, Integer.valueOf(channel));
    }

    public ReturnCode stopIdentification() throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_STOP_IDENTIFICATION, ReturnCode.class);
    }

    public ReturnCode setSATrayPositions(TrayPositionList positions) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_SET_SA_TRAY_POSITIONS, ReturnCode.class, TrayPositionList.class, positions);
    }

    // drive, hot spare and controller host interface jobs

    public ReturnCode setDriveToFailed(DriveRef drive) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_SET_DRIVE_TO_FAILED, ReturnCode.class, DriveRef.class, drive);
    }

    public ReturnCode setDriveToOptimal(DriveRef drive) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_SET_DRIVE_TO_OPTIMAL, ReturnCode.class, DriveRef.class, drive);
    }

    public ReturnCode startDriveReconstruction(DriveRef drive) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_START_DRIVE_RECONSTRUCTION, ReturnCode.class, DriveRef.class, drive);
    }

    public ReturnCode initializeDrive(DriveRef drive) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_INITIALIZE_DRIVE, ReturnCode.class, DriveRef.class, drive);
    }

    public HotSpareCandidateList getHotSpareCandidates(PhysicalDriveType driveType) throws RPCError, IOException
    {
        return (HotSpareCandidateList) call(PROC_GET_HOT_SPARE_CANDIDATES, HotSpareCandidateList.class,
                                            PhysicalDriveType.class, driveType);
    }

    public ReturnCode assignSpecificDrivesAsHotSpares(DriveRef[] drives) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_ASSIGN_SPECIFIC_DRIVES_AS_HOT_SPARES, ReturnCode.class, DriveRef[].class, drives);
    }

    public IOInterfaceTypeData[] getControllerHostInterfaces(ControllerRef controller) throws RPCError, IOException
    {
        return (IOInterfaceTypeData[]) call(PROC_GET_CONTROLLER_HOST_INTERFACES, IOInterfaceTypeData[].class,
                                            ControllerRef.class, controller);
    }

    public ReturnCode setHostInterfaceParams(ControllerRef controller, byte[] interfaceRef, int loopId)
        throws RPCError, IOException
    {
        return (ReturnCode) m_Client.call(PROC_SET_HOST_INTERFACE_PARAMS,
                                          new Class[] {ControllerRef.class, byte[].class, int.class},
                                          new Object[] {controller, interfaceRef, Integer.valueOf(loopId)},
                                          ReturnCode.class);
    }


    // ---- volumes, snapshots, mirrors ----

    public VolumeCandidate[] getFreeExtentVolumeCandidates(RAIDLevel raidLevel) throws RPCError, IOException
    {
        return (VolumeCandidate[]) call(PROC_GET_FREE_EXTENT_VOLUME_CANDIDATES, VolumeCandidate[].class, RAIDLevel.class, raidLevel);
    }

    public VolumeCandidate[] getVolumeCandidatesByDriveCount(RAIDLevel raidLevel, int driveType) throws RPCError, IOException
    {
        return (VolumeCandidate[]) m_Client.call(PROC_GET_VOLUME_CANDIDATES_BY_DRIVE_COUNT, new Class[] {RAIDLevel.class, int.class},
                                                 new Object[] {raidLevel, Integer.valueOf(driveType)}, VolumeCandidate[].class);
    }

    public ReturnCode createVolume(VolumeCreationDescriptor descriptor) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_CREATE_VOLUME, ReturnCode.class, VolumeCreationDescriptor.class, descriptor);
    }

    public ReturnCode createSnapshot(SnapshotCreationDescriptor descriptor) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_CREATE_SNAPSHOT, ReturnCode.class, SnapshotCreationDescriptor.class, descriptor);
    }

    public ReturnCode deleteSnapshot(SnapshotRef snapshot) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_DELETE_SNAPSHOT, ReturnCode.class, SnapshotRef.class, snapshot);
    }

    public ReturnCode setSnapshotParams(SnapshotParamsUpdate update) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_SET_SNAPSHOT_PARAMS, ReturnCode.class, SnapshotParamsUpdate.class, update);
    }

    public RepositoryUtilizationList getRepositoryUtilization(SnapshotRef[] snapshots) throws RPCError, IOException
    {
        return (RepositoryUtilizationList) call(PROC_GET_REPOSITORY_UTILIZATION, RepositoryUtilizationList.class, SnapshotRef[].class, snapshots);
    }

    public ReturnCode startVolumeExpansion(VolumeExpansionDescriptor descriptor) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_START_VOLUME_EXPANSION, ReturnCode.class, VolumeExpansionDescriptor.class, descriptor);
    }

    public long getMetadataVolumeCapacity() throws RPCError, IOException
    {
        return ((Long) call(PROC_GET_METADATA_VOLUME_CAPACITY, long.class)).longValue();
    }

    public ReturnCode createMetadataVolume(VolumeCandidate candidate) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_CREATE_METADATA_VOLUME, ReturnCode.class, VolumeCandidate.class, candidate);
    }

    public ReturnCode upgradeMetadataVolume(VolumeCandidate candidate) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_UPGRADE_METADATA_VOLUME, ReturnCode.class, VolumeCandidate.class, candidate);
    }

    public ReturnCode activateMirroring() throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_ACTIVATE_MIRRORING, ReturnCode.class);
    }

    public ReturnCode deleteMirror(MirrorProxyRef mirror) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_DELETE_MIRROR, ReturnCode.class, MirrorProxyRef.class, mirror);
    }

    public ReturnCode suspendMirror(MirrorProxyRef mirror) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_SUSPEND_MIRROR, ReturnCode.class, MirrorProxyRef.class, mirror);
    }

    public ReturnCode suspendMirrorConsistencyGroup(byte[] group) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_SUSPEND_MIRROR_CONSISTENCY_GROUP, ReturnCode.class, byte[].class, group);
    }

    public ReturnCode resumeMirror(MirrorProxyRef mirror) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_RESUME_MIRROR, ReturnCode.class, MirrorProxyRef.class, mirror);
    }

    public ReturnCode resumeMirrorConsistencyGroup(byte[] group) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_RESUME_MIRROR_CONSISTENCY_GROUP, ReturnCode.class, byte[].class, group);
    }

    // ---- host mappings ----
    public ReturnCode createCluster(UserAssignedLabel label) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_CREATE_CLUSTER, ReturnCode.class, UserAssignedLabel.class, label);
    }

    public ReturnCode createHost(UserAssignedLabel label, ClusterRef cluster) throws RPCError, IOException
    {
        return (ReturnCode) m_Client.call(PROC_CREATE_HOST, new Class[] {UserAssignedLabel.class, ClusterRef.class},
                                          new Object[] {label, cluster}, ReturnCode.class);
    }

    public ReturnCode createHostPort(HostPortName name, UserAssignedLabel label, int hostTypeIndex, HostRef host)
        throws RPCError, IOException
    {
        return (ReturnCode) m_Client.call(PROC_CREATE_HOST_PORT,
                                          new Class[] {HostPortName.class, UserAssignedLabel.class, int.class, HostRef.class},
                                          new Object[] {name, label, Integer.valueOf(hostTypeIndex), host}, ReturnCode.class);
    }

    public ReturnCode deleteHostPort(HostPortRef hostPort) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_DELETE_HOST_PORT, ReturnCode.class, HostPortRef.class, hostPort);
    }

    public ReturnCode deleteHost(HostRef host) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_DELETE_HOST, ReturnCode.class, HostRef.class, host);
    }

    public ReturnCode deleteCluster(ClusterRef cluster) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_DELETE_CLUSTER, ReturnCode.class, ClusterRef.class, cluster);
    }

    public ReturnCode renameCluster(ClusterRef cluster, UserAssignedLabel label) throws RPCError, IOException
    {
        return (ReturnCode) m_Client.call(PROC_RENAME_CLUSTER, new Class[] {ClusterRef.class, UserAssignedLabel.class},
                                          new Object[] {cluster, label}, ReturnCode.class);
    }

    public ReturnCode renameHost(HostRef host, UserAssignedLabel label) throws RPCError, IOException
    {
        return (ReturnCode) m_Client.call(PROC_RENAME_HOST, new Class[] {HostRef.class, UserAssignedLabel.class},
                                          new Object[] {host, label}, ReturnCode.class);
    }

    public ReturnCode renameHostPort(HostPortRef hostPort, HostPortName name, UserAssignedLabel label)
        throws RPCError, IOException
    {
        return (ReturnCode) m_Client.call(PROC_RENAME_HOST_PORT,
                                          new Class[] {HostPortRef.class, HostPortName.class, UserAssignedLabel.class},
                                          new Object[] {hostPort, name, label}, ReturnCode.class);
    }

    public ReturnCode moveHost(HostRef host, ClusterRef cluster) throws RPCError, IOException
    {
        return (ReturnCode) m_Client.call(PROC_MOVE_HOST, new Class[] {HostRef.class, ClusterRef.class},
                                          new Object[] {host, cluster}, ReturnCode.class);
    }

    public ReturnCode moveHostPort(HostPortRef hostPort, HostRef host) throws RPCError, IOException
    {
        return (ReturnCode) m_Client.call(PROC_MOVE_HOST_PORT, new Class[] {HostPortRef.class, HostRef.class},
                                          new Object[] {hostPort, host}, ReturnCode.class);
    }

    public ReturnCode setHostPortType(HostPortRef hostPort, int hostTypeIndex) throws RPCError, IOException
    {
        return (ReturnCode) m_Client.call(PROC_SET_HOST_PORT_TYPE, new Class[] {HostPortRef.class, int.class},
                                          new Object[] {hostPort, Integer.valueOf(hostTypeIndex)}, ReturnCode.class);
    }

    public HostPortName[] getUnnamedHostPortIDs() throws RPCError, IOException
    {
        return (HostPortName[]) call(PROC_GET_UNNAMED_HOST_PORT_IDS, HostPortName[].class);
    }

    // ---- volume copy ----

    public VolumeCopyCandidate[] getVolumeCopySourceCandidates() throws RPCError, IOException
    {
        return (VolumeCopyCandidate[]) call(PROC_GET_VOLUME_COPY_SOURCE_CANDIDATES, VolumeCopyCandidate[].class);
    }

    public VolumeCopyCandidate[] getVolumeCopyTargetCandidates(AbstractVolRef source) throws RPCError, IOException
    {
        return (VolumeCopyCandidate[]) call(PROC_GET_VOLUME_COPY_TARGET_CANDIDATES, VolumeCopyCandidate[].class,
                                            AbstractVolRef.class, source);
    }

    public ReturnCode createVolumeCopy(AbstractVolRef source, LegacyVolRef target, boolean targetReadOnly,
                                       VolumeCopyPriority priority) throws RPCError, IOException
    {
        return (ReturnCode) m_Client.call(PROC_CREATE_VOLUME_COPY,
                                          new Class[] {AbstractVolRef.class, LegacyVolRef.class, boolean.class, VolumeCopyPriority.class},
                                          new Object[] {source, target, Boolean.valueOf(targetReadOnly), priority}, ReturnCode.class);
    }

    public ReturnCode startVolumeCopy(VolumeCopyRef copy) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_START_VOLUME_COPY, ReturnCode.class, VolumeCopyRef.class, copy);
    }

    public ReturnCode stopVolumeCopy(VolumeCopyRef copy) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_STOP_VOLUME_COPY, ReturnCode.class, VolumeCopyRef.class, copy);
    }

    public ReturnCode removeVolumeCopy(VolumeCopyRef copy) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_REMOVE_VOLUME_COPY, ReturnCode.class, VolumeCopyRef.class, copy);
    }

    public ReturnCode setVolumeCopyParams(VolumeCopyRef copy, VolumeCopyPriority priority, boolean targetReadOnly)
        throws RPCError, IOException
    {
        return (ReturnCode) m_Client.call(PROC_SET_VOLUME_COPY_PARAMS,
                                          new Class[] {VolumeCopyRef.class, VolumeCopyPriority.class, boolean.class},
                                          new Object[] {copy, priority, Boolean.valueOf(targetReadOnly)}, ReturnCode.class);
    }

    public VolumeActionProgress getVolumeCopyProgress(VolumeCopyRef copy) throws RPCError, IOException
    {
        return (VolumeActionProgress) call(PROC_GET_VOLUME_COPY_PROGRESS, VolumeActionProgress.class, VolumeCopyRef.class, copy);
    }


    // ---- automatic configuration ----
    public AutoConfigCandidateList getAutoConfigCandidates(AutoConfigTemplate[] templates) throws RPCError, IOException
    {
        return (AutoConfigCandidateList) call(PROC_GET_AUTO_CONFIG_CANDIDATES, AutoConfigCandidateList.class,
                                              AutoConfigTemplate[].class, templates);
    }

    public ReturnCode createAutoConfig(AutoConfigCandidate[] candidates) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_CREATE_AUTO_CONFIG, ReturnCode.class, AutoConfigCandidate[].class, candidates);
    }

    // ---- advanced jobs ----

    public PRegistrations getPersistentRegistrations() throws RPCError, IOException
    {
        return (PRegistrations) call(PROC_GET_PERSISTENT_REGISTRATIONS, PRegistrations.class);
    }

    public ReturnCode clearPersistentRegistrations(AbstractVolRef[] volumes) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_CLEAR_PERSISTENT_REGISTRATIONS, ReturnCode.class, AbstractVolRef[].class, volumes);
    }

    public DriveChannel[] getDriveChannels() throws RPCError, IOException
    {
        return (DriveChannel[]) call(PROC_GET_DRIVE_CHANNELS, DriveChannel[].class);
    }

    public ReturnCode downloadDriveFirmware(DriveRef[] drives, byte[] drivePackage) throws RPCError, IOException
    {
        return (ReturnCode) m_Client.call(PROC_DOWNLOAD_DRIVE_FIRMWARE, new Class[] {DriveRef[].class, byte[].class},
                                          new Object[] {drives, drivePackage}, ReturnCode.class);
    }

    public DriveDownloadProgress getDriveDownloadProgress() throws RPCError, IOException
    {
        return (DriveDownloadProgress) call(PROC_GET_DRIVE_DOWNLOAD_PROGRESS, DriveDownloadProgress.class);
    }

    public String[] getDriveDiagnosticData(DriveRef[] drives) throws RPCError, IOException
    {
        return (String[]) call(PROC_GET_DRIVE_DIAGNOSTIC_DATA, String[].class, DriveRef[].class, drives);
    }

    public UnreadableSector[] getUnreadableSectors() throws RPCError, IOException
    {
        return (UnreadableSector[]) call(PROC_GET_UNREADABLE_SECTORS, UnreadableSector[].class);
    }

    public ChangeState getChangeState(ChangeState previous, int timeout) throws RPCError, IOException
    {
        return (ChangeState) m_Client.call(PROC_GET_CHANGE_STATE, new Class[] {ChangeState.class, int.class},
                                           new Object[] {previous, Integer.valueOf(timeout)}, ChangeState.class);
    }

    // ---- recovery guru ----

    public FailureTypeEntry[] getRecoveryFailureList() throws RPCError, IOException
    {
        return (FailureTypeEntry[]) call(PROC_GET_RECOVERY_FAILURE_LIST, FailureTypeEntry[].class);
    }

    public ReturnCode setControllerToFailed(ControllerRef controller) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_SET_CONTROLLER_TO_FAILED, ReturnCode.class, ControllerRef.class, controller);
    }

    public ReturnCode setControllerToOptimal(ControllerRef controller, boolean redistribute) throws RPCError, IOException
    {
        return (ReturnCode) m_Client.call(PROC_SET_CONTROLLER_TO_OPTIMAL, new Class[] {ControllerRef.class, boolean.class},
                                          new Object[] {controller, Boolean.valueOf(redistribute)}, ReturnCode.class);
    }

    /** Calls a procedure without arguments. */
    private Object call(int procedure, Class resultType) throws RPCError, IOException
    {
        return m_Client.call(procedure, NO_TYPES, NO_ARGUMENTS, resultType);
    }

    /** Calls a procedure with one argument. */
    private Object call(int procedure, Class resultType, Class argumentType, Object argument)
        throws RPCError, IOException
    {
        return m_Client.call(procedure, new Class[] {argumentType}, new Object[] {argument}, resultType);
    }

    public void close()
    {
        m_Client.close();
    }
}
