package zaltevo.versioned.sam.jal;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zaltevo.trace.Trace;
import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.ControllerDescriptor;
import zaltevo.versioned.symbol.ControllerRef;
import zaltevo.versioned.symbol.ControllerTime;
import zaltevo.versioned.symbol.DriveRef;
import zaltevo.versioned.symbol.FirmwareChunk;
import zaltevo.versioned.symbol.FirmwareDownload;
import zaltevo.versioned.symbol.HotSpareCandidateList;
import zaltevo.versioned.symbol.IOInterfaceTypeData;
import zaltevo.versioned.symbol.MelEntry;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.RAIDLevel;
import zaltevo.versioned.symbol.RLSResults;
import zaltevo.versioned.symbol.RTRTypeRef;
import zaltevo.versioned.symbol.TrayRef;
import zaltevo.versioned.symbol.VolumeRef;
import zaltevo.versioned.symbol.PhysicalDriveType;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;
import zaltevo.versioned.symbol.SYMbolAPIConstants;
import zaltevo.versioned.symbol.FreeExtentRef;
import zaltevo.versioned.symbol.RepositoryFullPolicy;
import zaltevo.versioned.symbol.RepositoryUtilizationList;
import zaltevo.versioned.symbol.SnapshotCreationDescriptor;
import zaltevo.versioned.symbol.SnapshotParamsUpdate;
import zaltevo.versioned.symbol.SnapshotRef;
import zaltevo.versioned.symbol.UserAssignedLabel;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.VolumeCandidate;
import zaltevo.versioned.symbol.VolumeCreationDescriptor;
import zaltevo.versioned.symbol.VolumeExpansionDescriptor;

/**
 * The one gateway to a storage array: each method is one procedure call on a controller (or a
 * few), with its return code checked. A failure throws ManagementOperationFailedException with
 * the array's return code, or 1000 when no controller answers. When the array answers that its
 * password is needed, the facade asks its PasswordEntry and tries again.
 */
public class StorageArrayFacade
{
    /** The return code of a controller that cannot be reached. */
    static final int RC_UNRESPONSIVE = 1000;
    /** The array's return code for a missing or wrong password. */
    static final int RC_PASSWORD_FAILURE = 30;
    /** The bytes of an image sent in one call of a firmware download. */
    private static final int DOWNLOAD_CHUNK_SIZE = 64 * 1024;

    /** One procedure call on a bound client. */
    private interface Call
    {
        Object run(SYMbolAPIClientV1 client) throws RPCError, IOException;
    }

    /**
     * Parallel to m_Clients: index i of one belongs to index i of the other. mergeFacades keeps
     * them aligned.
     */
    private DiscoveredController[] m_Controllers;
    /**
     * A null entry means that controller is not bound now. invoke binds it when a call reaches it.
     */
    private SYMbolAPIClientV1[] m_Clients;
    private PasswordEntry m_PasswordEntry;
    /**
     * The last password the array accepted. bind sends it on every new connection, so a rebound
     * controller keeps the session's rights.
     */
    private String m_Password;
    private StorageArrayInfo m_Info;
    private ObjectBundle m_Bundle;
    /**
     * Guarded by this. fire copies it under the lock before notifying.
     */
    private final List m_Listeners = new ArrayList();

    /**
     * Connects to and binds each controller that answers, and reads the array.
     * @throws ManagementOperationFailedException when no controller can be bound
     */
    public StorageArrayFacade(DiscoveredController[] controllers)
    {
        m_Controllers = controllers;
        m_Clients = new SYMbolAPIClientV1[controllers.length];
        // refresh uses invoke, which stops at the first controller that answers. The constructor
        // binds that one, and the others only when a call fails over to them. If no controller
        // answers, the facade is never built.
        refresh();
    }

    public void setPasswordEntry(PasswordEntry passwordEntry)
    {
        // Without a password entry, a password failure in change throws return code 30 at once.
        m_PasswordEntry = passwordEntry;
    }

    public synchronized void addStorageArrayListener(StorageArrayListener listener)
    {
        // Duplicates are ignored, so a listener is told once per event.
        if (!m_Listeners.contains(listener))
            m_Listeners.add(listener);
    }

    /** What the last refresh read. */
    public StorageArrayInfo getStorageArrayInfo()
    {
        return m_Info;
    }

    /** The object bundle that the last refresh read. */
    public ObjectBundle getBundle()
    {
        return m_Bundle;
    }

    /** Reads the array anew and tells the listeners. */
    public void refresh()
    {
        // one read at a time: a refresh that read earlier must not replace what a later one read
        synchronized (this)
        {
            // The bundle, SA data and staged firmware are three separate calls. If any one fails,
            // m_Info and m_Bundle keep the previous refresh and no event is sent.
            ObjectBundle bundle = (ObjectBundle) invoke(client -> client.getObjectBundle(null));
            m_Info = new StorageArrayInfo((zaltevo.versioned.symbol.SAData) invoke(client -> client.getSAData()),
                                          (zaltevo.versioned.symbol.StagedFirmware) invoke(client -> client.getStagedFirmware()),
                                          bundle);
            // m_Info and m_Bundle are replaced together under the lock, so a reader never pairs
            // the info of one refresh with the bundle of another.
            m_Bundle = bundle;
        }
        // Fired outside the lock so listeners do not run while the facade is held. A listener may
        // already see the data of a later refresh.
        fire(StorageArrayEvent.DATA_REFRESHED);
    }

    /** True when the other facade manages the same array (the same world wide name). */
    public boolean isWWNMatch(StorageArrayFacade other)
    {
        // Uses each facade's first controller only. Arrays.equals also treats two null names as a
        // match.
        return Arrays.equals(worldWideName(), other.worldWideName());
    }

    /**
     * Takes over the other facade's controllers that this one does not have yet, with their
     * connections; the other facade's connections to controllers known here are closed.
     */
    public synchronized void mergeFacades(StorageArrayFacade other)
    {
        List controllers = new ArrayList(Arrays.asList(m_Controllers));
        List clients = new ArrayList(Arrays.asList(m_Clients));
        // Controllers match by controller ref token bytes. The client objects taken over are
        // shared with the other facade, not copies.
        for (int i = 0; i < other.m_Controllers.length; i++)
        {
            boolean known = false;
            for (int j = 0; j < m_Controllers.length; j++)
                known |= Arrays.equals(m_Controllers[j].getControllerRef().getRefToken(),
                                       other.m_Controllers[i].getControllerRef().getRefToken());
            if (!known)
            {
                controllers.add(other.m_Controllers[i]);
                clients.add(other.m_Clients[i]);
            }
            else if (other.m_Clients[i] != null)
                other.m_Clients[i].close();
        }
        m_Controllers = (DiscoveredController[]) controllers.toArray(new DiscoveredController[controllers.size()]);
        m_Clients = (SYMbolAPIClientV1[]) clients.toArray(new SYMbolAPIClientV1[clients.size()]);
    }

    /** The array as the given controller holds it. */
    public ObjectBundle getObjectBundleForController(ControllerInfo controller)
    {
        // invoke may pick any bound controller; the controller ref argument alone selects whose
        // view is returned.
        return (ObjectBundle) invoke(client -> client.getObjectBundle(controller.getControllerRef()));
    }

    /** Runs a shell command on the controller and returns its output. */
    public String exeShellCommand(ControllerInfo controller, String command)
        throws UnsupportedEncodingException
    {
        return (String) invoke(client -> client.exeShellCommand(controller.getControllerRef(), command));
    }

    /** The drives whose DACstore region is smaller than the given size. */
    public DriveInfo[] getDacstoreIncompatibleDrives(int regionSize)
    {
        DriveRef[] refs = (DriveRef[]) invoke(client -> client.getDacstoreIncompatibleDrives(regionSize));
        DriveInfo[] drives = new DriveInfo[refs.length];
        for (int i = 0; i < refs.length; i++)
            drives[i] = m_Info.getDriveInfoFor(refs[i]);
        return drives;
    }

    public ControllerTime getControllerTime()
    {
        return (ControllerTime) invoke(client -> client.getControllerTime());
    }

    /** The major event log, as the array keeps it. */
    public MelEntry[] getEventLog()
    {
        return (MelEntry[]) invoke(client -> client.getEventLog());
    }

    /** Clears the staged firmware, then reads the array anew. */
    public void invalidateStagedFirmware()
    {
        change(client -> client.invalidateStagedFirmware());
        // The refresh runs only when the change succeeded; a failed change throws before it.
        refresh();
    }

    public void quiesceController(ControllerRef controller)
    {
        change(client -> client.quiesceController(controller));
    }

    /**
     * Makes the staged firmware current, then reads the array anew and tells the listeners that
     * the firmware was upgraded.
     */
    public void activateStagedFirmware(byte[] appVersion, DownloadEventListener listener)
    {
        // change may run its call a second time after a password is accepted, so each call sends
        // only values fixed before change is entered.
        change(client -> client.activateStagedFirmware(appVersion));
        // The listener must not be null. It hears 100 before the refresh, and the events follow in
        // the order DATA_REFRESHED, then FIRMWARE_UPGRADED.
        listener.downloadUpdate(new DownloadEvent(this, 100));
        refresh();
        fire(StorageArrayEvent.FIRMWARE_UPGRADED);
    }

    /**
     * Downloads controller firmware and, if a stream is given, NVSRAM, reporting the percentage
     * sent; then reads the array anew.
     * @param stageOnly true: the images are staged; false: they are activated when the download ends
     */
    public void stagedControllerFirmwareDownload(InputStream firmware, int firmwareLength,
                                                 byte[] firmwareVersion, InputStream nvsram,
                                                 int nvsramLength, String nvsramVersion,
                                                 boolean stageOnly, DownloadEventListener listener)
        throws IOException
    {
        // With no NVSRAM stream, the announced NVSRAM length is 0, so it matches what is sent.
        int nvLength = (nvsram == null) ? 0 : nvsramLength;
        change(client -> client.startFirmwareDownload(
            new FirmwareDownload(firmwareLength, firmwareVersion, nvLength, nvsramVersion, stageOnly)));
        // Progress counts over both images. Example: 3,000,000 firmware bytes plus 500,000 NVSRAM
        // bytes make a total of 3,500,000. After the first 65,536-byte chunk the report is
        // 65536*100/3500000 = 1 (%).
        int total = firmwareLength + nvLength;
        sendImage(firmware, firmwareLength, false, 0, total, listener);
        // NVSRAM progress starts at firmwareLength, so the reported percentage never goes back.
        if (nvsram != null)
            sendImage(nvsram, nvLength, true, firmwareLength, total, listener);
        change(client -> client.endFirmwareDownload());
        refresh();
        // FIRMWARE_UPGRADED is sent only when the images were activated, not merely staged.
        if (!stageOnly)
            fire(StorageArrayEvent.FIRMWARE_UPGRADED);
    }

    // ---- script engine ----
    /** Gives the tray a new ID. */
    public void setTrayId(TrayRef tray, int trayId)
    {
        change(client -> client.setTrayId(tray, trayId));
    }

    /** Turns on the locate indicators of the trays. */
    public void startTrayIdentification(TrayRef[] trays)
    {
        change(client -> client.startTrayIdentification(trays));
    }

    /**
     * Sets the ready-to-remove indicator of a support or interconnect CRU.
     * @param indicator 1 on, 2 off
     */
    public void setReadyToRemoveIndicator(RTRTypeRef component, int indicator)
    {
        change(client -> client.setReadyToRemoveIndicator(component, indicator));
    }

    /** Downloads ESM firmware (the length bytes of the stream) to the ESMs of the tray, then reads the array anew. */
    public void downloadESMFirmware(TrayInfo tray, InputStream image, int length) throws IOException
    {
        byte[] bytes = new byte[length];
        // read may return fewer bytes than asked, so this loops until length bytes are in. Bytes
        // after length are left in the stream.
        for (int read = 0; read < length; )
        {
            int n = image.read(bytes, read, length - read);
            if (n < 0)
                throw new IOException("the image ends after " + read + " of " + length + " bytes");
            read += n;
        }
        // The whole image is held in memory because the call takes it in one piece.
        change(client -> client.downloadESMFirmware(tray.getTrayRef(), bytes));
        refresh();
    }

    /** Makes the controller the owner of every volume of the group. */
    public void assignVolumeGroupOwnership(VolumeGroupInfo group, ControllerInfo controller)
    {
        change(client -> client.assignVolumeGroupOwnership(group.getVolumeGroupRef(), controller.getControllerRef()));
    }

    public void setVolumeGroupToOnline(VolumeGroupInfo group)
    {
        // Online is setVolumeGroupOffline with false.
        change(client -> client.setVolumeGroupOffline(group.getVolumeGroupRef(), false));
    }

    public void setVolumeGroupToOffline(VolumeGroupInfo group)
    {
        change(client -> client.setVolumeGroupOffline(group.getVolumeGroupRef(), true));
    }

    /** Marks the group's failed drives and its volumes optimal. */
    public void forceVolumeGroupToOptimal(VolumeGroupInfo group)
    {
        change(client -> client.forceVolumeGroupToOptimal(group.getVolumeGroupRef()));
    }

    public void startVolumeRAIDMigration(RAIDLevel level, VolumeGroupInfo group)
    {
        change(client -> client.startVolumeRAIDMigration(group.getVolumeGroupRef(), level));
    }

    /** Adds the (unassigned) drives to the group. */
    public void startVolumeGroupExpansion(VolumeGroupInfo group, DriveInfo[] drives)
    {
        DriveRef[] refs = new DriveRef[drives.length];
        for (int i = 0; i < drives.length; i++)
            refs[i] = drives[i].getDriveRef();
        // The refs are taken from the drives when the method is called. No refresh follows here;
        // the caller refreshes when it needs the new state.
        change(client -> client.startVolumeGroupExpansion(group.getVolumeGroupRef(), refs));
    }

    public void startVolumeGroupDefrag(VolumeGroupInfo group)
    {
        change(client -> client.startVolumeGroupDefrag(group.getVolumeGroupRef()));
    }

    /** Deletes the volume and its LUN mappings. */
    public void deleteVolume(VolumeRef volume)
    {
        change(client -> client.deleteVolume(volume));
    }

    /** The read link status counts of every drive channel device. */
    public RLSResults getRLSResults()
    {
        return (RLSResults) invoke(client -> client.getRLSResults());
    }

    // ---- array management window: drives, controllers, trays ----

    /** Starts the identification lights of the whole array. */
    public void startSAIdentification()
    {
        change(client -> client.startSAIdentification());
    }

    /** Starts the identification lights of the drives. */
    public void startDriveIdentification(DriveInfo[] drives)
    {
        DriveRef[] refs = new DriveRef[drives.length];
        for (int i = 0; i < drives.length; i++)
            refs[i] = drives[i].getDriveRef();
        change(client -> client.startDriveIdentification(refs));
    }

    /** Starts the identification lights of the volume group's drives. */
    public void startVGIdentification(VolumeGroupInfo volumeGroup)
    {
        change(client -> client.startVGIdentification(volumeGroup.getVolumeGroupRef()));
    }

    /** Starts the identification lights of the drives on a drive channel. */
    public void startChannelIdentification(int channel)
    {
        change(client -> client.startChannelIdentification(channel));
    }

    /** Stops every identification light. */
    public void stopIdentification()
    {
        change(client -> client.stopIdentification());
    }

    /** Sets the order of the trays, then reads the array anew. */
    public void setSATrayPositions(zaltevo.versioned.symbol.TrayPosition[] positions)
    {
        change(client -> client.setSATrayPositions(new zaltevo.versioned.symbol.TrayPositionList(positions)));
        refresh();
    }

    // drive, hot spare and controller host interface jobs

    /** Sets the drive to failed, then reads the array anew (so do the next three). */
    public void setDriveToFailed(DriveInfo drive)
    {
        change(client -> client.setDriveToFailed(drive.getDriveRef()));
        refresh();
    }

    public void setDriveToOptimal(DriveInfo drive)
    {
        change(client -> client.setDriveToOptimal(drive.getDriveRef()));
        refresh();
    }

    public void startDriveReconstruction(DriveInfo drive)
    {
        change(client -> client.startDriveReconstruction(drive.getDriveRef()));
        refresh();
    }

    public void initializeDrive(DriveInfo drive)
    {
        change(client -> client.initializeDrive(drive.getDriveRef()));
        refresh();
    }

    /** The drives of the given kind that the array would take as hot spares. */
    public HotSpareCandidateList getHotSpareCandidates(PhysicalDriveType driveType)
    {
        return (HotSpareCandidateList) invoke(client -> client.getHotSpareCandidates(driveType));
    }

    /** Makes the drives hot spares, then reads the array anew. */
    public void assignSpecificDrivesAsHotSpares(DriveInfo[] drives)
    {
        DriveRef[] refs = new DriveRef[drives.length];
        for (int i = 0; i < drives.length; i++)
            refs[i] = drives[i].getDriveRef();
        change(client -> client.assignSpecificDrivesAsHotSpares(refs));
        refresh();
    }

    /** The controller's host interfaces as the controller reports them now. */
    public IOInterfaceTypeData[] getControllerHostInterfaces(ControllerInfo controller)
    {
        return (IOInterfaceTypeData[]) invoke(client -> client.getControllerHostInterfaces(controller.getControllerRef()));
    }

    /** Sets the preferred loop ID (0 to 127) of the controller's host interface, then reads the array anew. */
    public void setHostInterfaceParams(ControllerInfo controller, byte[] interfaceRef, int loopId)
    {
        change(client -> client.setHostInterfaceParams(controller.getControllerRef(), interfaceRef, loopId));
        refresh();
    }


    // ---- volumes, snapshots, mirrors ----

    /**
     * The services of this array (its mirroring state, address, configuration generation and
     * support data collection) and the arrays this program manages: only
     * this one, so a remote array of a mirror is not found.
     */
    public zaltevo.services.sa.ServiceBroker getServiceBroker()
    {
        // Built anew on each call from the info of the last refresh. This array is the only device
        // listed.
        zaltevo.shared.DeviceCoupler self = new zaltevo.shared.DeviceCoupler(
            m_Info.getSaData().getSaId().getWorldWideName(), m_Info.getUserAssignedLabel());
        return new zaltevo.services.sa.ServiceBroker(new zaltevo.shared.DeviceCoupler[] {self},
            new zaltevo.versioned.sam.util.SAMirrorStateService(this),
            new zaltevo.versioned.sam.util.SAAddressService(this),
            new zaltevo.versioned.sam.util.SAConfigGenerationService(this),
            new zaltevo.versioned.sam.advanced.gathersupportdata.SASupportBundleCollectionService(this));
    }

    /**
     * A volume candidate for each free extent of the array, in the RAID level of its volume group.
     * @param raidLevel the RAID level wanted, or -1 for any
     */
    public VolumeCandidateInfo[] getFreeExtentVolumeCandidates(RAIDLevel raidLevel, StorageArrayInfo info)
    {
        // The candidates are wrapped with the info passed in, not with m_Info.
        return candidateInfos((VolumeCandidate[]) invoke(client -> client.getFreeExtentVolumeCandidates(raidLevel)), info);
    }

    /**
     * Volume candidates on the unassigned drives of a drive type: one new volume group for each
     * RAID level and drive count.
     * @param raidLevel the RAID level wanted, or -1 for RAID 1, 3 and 5
     * @param driveType the drive type (PhysicalDriveType value), or 0 for any
     */
    public VolumeCandidateInfo[] getVolumeCandidatesByDriveCount(RAIDLevel raidLevel, StorageArrayInfo info, int driveType)
    {
        return candidateInfos((VolumeCandidate[]) invoke(client -> client.getVolumeCandidatesByDriveCount(raidLevel, driveType)), info);
    }

    /** Creates a standard volume on the candidate's free extent or drives, then reads the array anew. */
    public void createVolume(String label, long capacity, VolumeCandidateInfo candidate, int segmentSize)
    {
        VolumeCreationDescriptor descriptor = new VolumeCreationDescriptor();
        descriptor.setLabel(new UserAssignedLabel(UnicodeTranslator.getBytes(label)));
        descriptor.setCapacity(capacity);
        descriptor.setRaidLevel(candidate.getRaidLevel());
        descriptor.setCandidate(new VolumeCandidate(candidate));
        descriptor.setSegmentSize(segmentSize);
        // The descriptor is complete before change, since change may resend the same descriptor
        // after a password prompt.
        change(client -> client.createVolume(descriptor));
        refresh();
    }

    /**
     * Creates a snapshot of a volume with its repository volume on a free extent, then reads the
     * array anew.
     */
    public void createSnapshot(VolumeInfo base, String label, String repositoryLabel, long repositoryCapacity,
                               FreeExtentRef repositoryExtent, int fullWarnThreshold, RepositoryFullPolicy policy)
    {
        SnapshotCreationDescriptor descriptor = new SnapshotCreationDescriptor();
        descriptor.setBaseVolumeRef(base.getVolumeRef());
        descriptor.setLabel(new UserAssignedLabel(UnicodeTranslator.getBytes(label)));
        descriptor.setRepositoryLabel(new UserAssignedLabel(UnicodeTranslator.getBytes(repositoryLabel)));
        descriptor.setRepositoryCapacity(repositoryCapacity);
        descriptor.setRepositoryFreeExtentRef(repositoryExtent);
        descriptor.setFullWarnThreshold(fullWarnThreshold);
        descriptor.setRepFullPolicy(policy);
        change(client -> client.createSnapshot(descriptor));
        refresh();
    }

    /** Deletes a snapshot and its repository volume. */
    public void deleteSnapshot(SnapshotRef snapshot)
    {
        change(client -> client.deleteSnapshot(snapshot));
    }

    /** Changes a snapshot's repository settings. */
    public void setSnapshotParams(SnapshotVolumeInfo snapshot, int fullWarnThreshold, long extentStart, long extentSize,
                                  RepositoryFullPolicy policy, short rollbackPriority)
    {
        SnapshotParamsUpdate update = new SnapshotParamsUpdate();
        update.setSnapshotRef(snapshot.getSnapshotRef());
        update.setFullWarnThreshold(fullWarnThreshold);
        update.setExtentStart(extentStart);
        update.setExtentSize(extentSize);
        update.setRepFullPolicy(policy);
        update.setRollbackPriority(rollbackPriority);
        change(client -> client.setSnapshotParams(update));
    }

    /** How much of its repository each snapshot uses. */
    public RepositoryUtilizationList getRepositoryUtilization(SnapshotVolumeInfo[] snapshots)
    {
        SnapshotRef[] refs = new SnapshotRef[snapshots.length];
        for (int i = 0; i < snapshots.length; i++)
            refs[i] = snapshots[i].getSnapshotRef();
        return (RepositoryUtilizationList) invoke(client -> client.getRepositoryUtilization(refs));
    }

    /**
     * Increases a volume's capacity, adding the drives to its volume group first (none: from the
     * group's free capacity); then reads the array anew.
     */
    public void startVolumeExpansion(VolumeInfo volume, long addedCapacity, DriveInfo[] drives)
    {
        DriveRef[] refs = new DriveRef[drives == null ? 0 : drives.length];
        for (int i = 0; i < refs.length; i++)
            refs[i] = drives[i].getDriveRef();
        VolumeExpansionDescriptor descriptor = new VolumeExpansionDescriptor();
        descriptor.setVolumeRef(volume.getVolumeRef());
        descriptor.setAddedCapacity(addedCapacity);
        descriptor.setDrives(refs);
        change(client -> client.startVolumeExpansion(descriptor));
        refresh();
    }

    /** The capacity a mirror repository volume needs, in bytes. */
    public long getMetadataVolumeNeededCapacity()
    {
        // Boxed because Call returns Object.
        return ((Long) invoke(client -> Long.valueOf(client.getMetadataVolumeCapacity()))).longValue();
    }

    /** Creates the mirror repository volumes on the candidate (return code 160: they exist). */
    public void createMetadataVolume(VolumeCandidateInfo candidate)
    {
        VolumeCandidate plain = new VolumeCandidate(candidate);
        // change throws on every code but OK, so 160 also arrives as
        // ManagementOperationFailedException with value 160.
        change(client -> client.createMetadataVolume(plain));
    }

    /** Replaces the mirror repository volumes by new ones on the candidate, then reads the array anew. */
    public void upgradeMetadataVolume(VolumeCandidateInfo candidate)
    {
        VolumeCandidate plain = new VolumeCandidate(candidate);
        change(client -> client.upgradeMetadataVolume(plain));
        refresh();
    }

    /** Activates remote volume mirroring, then reads the array anew. */
    public void activateMirroring()
    {
        change(client -> client.activateMirroring());
        refresh();
    }

    /** The mirror operations read the array anew: their dialogs' tasks do not. */
    public void deleteMirror(MirrorProxyVolumeInfo mirror)
    {
        change(client -> client.deleteMirror(mirror.getMirrorRef()));
        refresh();
    }

    public void suspendMirror(MirrorProxyVolumeInfo mirror)
    {
        change(client -> client.suspendMirror(mirror.getMirrorRef()));
        refresh();
    }

    public void suspendMirrorConsistencyGroup(MirrorConsistencyGroupInfo group)
    {
        change(client -> client.suspendMirrorConsistencyGroup(group.getGroupRef()));
        refresh();
    }

    public void resumeMirror(MirrorProxyVolumeInfo mirror)
    {
        change(client -> client.resumeMirror(mirror.getMirrorRef()));
        refresh();
    }

    public void resumeMirrorConsistencyGroup(MirrorConsistencyGroupInfo group)
    {
        change(client -> client.resumeMirrorConsistencyGroup(group.getGroupRef()));
        refresh();
    }

    private static VolumeCandidateInfo[] candidateInfos(VolumeCandidate[] candidates, StorageArrayInfo info)
    {
        VolumeCandidateInfo[] infos = new VolumeCandidateInfo[candidates.length];
        for (int i = 0; i < candidates.length; i++)
            infos[i] = new VolumeCandidateInfo(candidates[i], info);
        return infos;
    }

    // ---- host mappings ----
    // host groups, hosts and host ports; each change reads the array anew

    public void createCluster(String name)
    {
        change(client -> client.createCluster(label(name)));
        refresh();
    }

    /** Creates a host in the host group, or in no group when cluster is null. */
    public void createHost(String name, ClusterInfo cluster)
    {
        // A null cluster sends a null cluster ref.
        change(client -> client.createHost(label(name), cluster == null ? null : cluster.getClusterRef()));
        refresh();
    }

    /** Creates a host port with the 8-byte identifier, name and host type index for the host. */
    public void createHostPort(byte[] portId, String name, int hostTypeIndex, HostInfo host)
    {
        change(client -> client.createHostPort(hostPortName(portId), label(name), hostTypeIndex, host.getHostRef()));
        refresh();
    }

    public void deleteHostPort(HostPortInfo hostPort)
    {
        change(client -> client.deleteHostPort(hostPort.getHostPortRef()));
        refresh();
    }

    public void deleteHost(HostInfo host)
    {
        change(client -> client.deleteHost(host.getHostRef()));
        refresh();
    }

    public void deleteCluster(ClusterInfo cluster)
    {
        change(client -> client.deleteCluster(cluster.getClusterRef()));
        refresh();
    }

    public void renameCluster(ClusterInfo cluster, String name)
    {
        change(client -> client.renameCluster(cluster.getClusterRef(), label(name)));
        refresh();
    }

    public void renameHost(HostInfo host, String name)
    {
        change(client -> client.renameHost(host.getHostRef(), label(name)));
        refresh();
    }

    /** Gives the host port the 8-byte identifier and the name. */
    public void renameHostPort(HostPortInfo hostPort, byte[] portId, String name)
    {
        change(client -> client.renameHostPort(hostPort.getHostPortRef(), hostPortName(portId), label(name)));
        refresh();
    }

    /** Moves the host to the host group, or to no group when cluster is null. */
    public void moveHost(HostInfo host, ClusterInfo cluster)
    {
        change(client -> client.moveHost(host.getHostRef(), cluster == null ? null : cluster.getClusterRef()));
        refresh();
    }

    public void moveHostPort(HostPortInfo hostPort, HostInfo host)
    {
        change(client -> client.moveHostPort(hostPort.getHostPortRef(), host.getHostRef()));
        refresh();
    }

    /** Sets the host port's host type; a null port sets the array's default host type. */
    public void setHostPortType(HostPortInfo hostPort, int hostTypeIndex)
    {
        change(client -> client.setHostPortType(hostPort == null ? null : hostPort.getHostPortRef(), hostTypeIndex));
        refresh();
    }

    /** The identifiers of logged-in host ports that no host port holds yet. */
    public zaltevo.versioned.symbol.HostPortName[] getUnnamedHostPortIDs()
    {
        return (zaltevo.versioned.symbol.HostPortName[]) invoke(client -> client.getUnnamedHostPortIDs());
    }

    private static zaltevo.versioned.symbol.UserAssignedLabel label(String name)
    {
        return new zaltevo.versioned.symbol.UserAssignedLabel(zaltevo.versioned.symbol.UnicodeTranslator.getBytes(name));
    }

    private static zaltevo.versioned.symbol.HostPortName hostPortName(byte[] portId)
    {
        zaltevo.versioned.symbol.HostPortName name = new zaltevo.versioned.symbol.HostPortName();
        // The identifier's length is not checked here.
        name.setValue(portId);
        return name;
    }

    // ---- volume copy ----
    /** The volumes that may be the source of a new volume copy. */
    public VolumeCopyCandidateInfo[] getVolumeCopySourceCandidates()
    {
        return copyCandidateInfos((zaltevo.versioned.symbol.VolumeCopyCandidate[]) invoke(client -> client.getVolumeCopySourceCandidates()));
    }

    /** The volumes that may be the target of a copy of the source: at least as large, in no other copy. */
    public VolumeCopyCandidateInfo[] getVolumeCopyTargetCandidates(VolumeInterface source)
    {
        return copyCandidateInfos((zaltevo.versioned.symbol.VolumeCopyCandidate[])
            invoke(client -> client.getVolumeCopyTargetCandidates(source.getSymbolReference())));
    }

    /** Creates the copy pair and starts copying, then reads the array anew. */
    public void createVolumeCopy(zaltevo.versioned.symbol.AbstractVolRef source, zaltevo.versioned.symbol.LegacyVolRef target,
                                 boolean targetReadOnly, zaltevo.versioned.symbol.VolumeCopyPriority priority)
    {
        change(client -> client.createVolumeCopy(source, target, targetReadOnly, priority));
        refresh();
    }

    /** Copies the pair's source to its target again, then reads the array anew. */
    public void startVolumeCopy(VolumeCopyInfo copy)
    {
        change(client -> client.startVolumeCopy(copy.getCopyRef()));
        refresh();
    }

    /** Stops the copy in progress, then reads the array anew. */
    public void stopVolumeCopy(VolumeCopyInfo copy)
    {
        change(client -> client.stopVolumeCopy(copy.getCopyRef()));
        refresh();
    }

    /** Removes the copy pair (its volumes stay), then reads the array anew. */
    public void removeVolumeCopy(VolumeCopyInfo copy)
    {
        change(client -> client.removeVolumeCopy(copy.getCopyRef()));
        refresh();
    }

    /** Sets the pair's priority and whether its target is read-only, then reads the array anew. */
    public void setVolumeCopyParams(VolumeCopyInfo copy, zaltevo.versioned.symbol.VolumeCopyPriority priority,
                                    boolean targetReadOnly)
    {
        change(client -> client.setVolumeCopyParams(copy.getCopyRef(), priority, targetReadOnly));
        refresh();
    }

    /** How far the copy has got. */
    public zaltevo.versioned.symbol.VolumeActionProgress getVolumeCopyProgress(VolumeCopyInfo copy)
    {
        return (zaltevo.versioned.symbol.VolumeActionProgress) invoke(client -> client.getVolumeCopyProgress(copy.getCopyRef()));
    }

    /** The persistent registrations of the volume; none when it has no registration. */
    public zaltevo.versioned.symbol.PRegistration[] getPersistentRegistrationsForVolume(VolumeInterface volume)
    {
        // Reads all registrations from the array on each call. Volumes match by ref token bytes; a
        // null list gives an empty array.
        zaltevo.versioned.symbol.PRegistration[] all = getPRegistrations().getPersistentRegistration();
        ArrayList mine = new ArrayList();
        for (int i = 0; all != null && i < all.length; i++)
        {
            if (all[i].getVolumeRef() != null
                && Arrays.equals(all[i].getVolumeRef().getRefToken(), volume.getSymbolReference().getRefToken()))
                mine.add(all[i]);
        }
        return (zaltevo.versioned.symbol.PRegistration[]) mine.toArray(new zaltevo.versioned.symbol.PRegistration[mine.size()]);
    }

    private static VolumeCopyCandidateInfo[] copyCandidateInfos(zaltevo.versioned.symbol.VolumeCopyCandidate[] candidates)
    {
        // A null candidate list gives an empty array. candidateInfos, by contrast, needs a
        // non-null list.
        VolumeCopyCandidateInfo[] infos = new VolumeCopyCandidateInfo[candidates == null ? 0 : candidates.length];
        for (int i = 0; i < infos.length; i++)
            infos[i] = new VolumeCopyCandidateInfo(candidates[i]);
        return infos;
    }


    // ---- automatic configuration ----
    /**
     * The automatic configurations the array offers for its unassigned drives: its defaults (one
     * per drive type and RAID level) when templates is null, else one per template.
     */
    public zaltevo.versioned.symbol.AutoConfigCandidateList getAutoConfigCandidates(
        zaltevo.versioned.symbol.AutoConfigTemplate[] templates)
    {
        return (zaltevo.versioned.symbol.AutoConfigCandidateList) invoke(client -> client.getAutoConfigCandidates(templates));
    }

    /** Creates the volume groups, volumes and hot spares of the candidates, then reads the array anew. */
    public void createAutoConfig(zaltevo.versioned.symbol.AutoConfigCandidate[] candidates)
    {
        change(client -> client.createAutoConfig(candidates));
        refresh();
    }

    // ---- advanced jobs ----
    /** The persistent registrations of the volumes that have any. */
    public zaltevo.versioned.symbol.PRegistrations getPRegistrations()
    {
        return (zaltevo.versioned.symbol.PRegistrations) invoke(client -> client.getPersistentRegistrations());
    }

    /** Drops the persistent registrations and reservations of the volumes. */
    public void clearPersistentRegistrations(VolumeInterface[] volumes)
    {
        zaltevo.versioned.symbol.AbstractVolRef[] refs = new zaltevo.versioned.symbol.AbstractVolRef[volumes.length];
        for (int i = 0; i < volumes.length; i++)
            refs[i] = volumes[i].getSymbolReference();
        change(client -> client.clearPersistentRegistrations(refs));
    }

    /** The array's drive channels. */
    public zaltevo.versioned.symbol.DriveChannel[] getDriveChannels()
    {
        return (zaltevo.versioned.symbol.DriveChannel[]) invoke(client -> client.getDriveChannels());
    }

    /**
     * Loads a drive firmware package (the length bytes of the stream) into the drives at once;
     * getDriveDownloadProgress tells how each drive fared.
     */
    public void downloadDriveFirmware(DriveRef[] drives, InputStream drivePackage, int length) throws IOException
    {
        // readNBytes blocks until length bytes are read or the stream ends. A short package throws
        // IOException before anything is sent.
        byte[] bytes = drivePackage.readNBytes(length);
        if (bytes.length < length)
            throw new IOException("the package ends after " + bytes.length + " of " + length + " bytes");
        change(client -> client.downloadDriveFirmware(drives, bytes));
    }

    /** The state of the last parallel drive firmware download. */
    public zaltevo.versioned.symbol.DriveDownloadProgress getDriveDownloadProgress()
    {
        return (zaltevo.versioned.symbol.DriveDownloadProgress) invoke(client -> client.getDriveDownloadProgress());
    }

    /** The drives' diagnostic data as text, one entry per drive. */
    public String[] getDriveDiagnosticData(DriveRef[] drives)
    {
        return (String[]) invoke(client -> client.getDriveDiagnosticData(drives));
    }

    /** The sectors that the drives could not read. */
    public zaltevo.versioned.symbol.UnreadableSector[] getUnreadableSectors()
    {
        return (zaltevo.versioned.symbol.UnreadableSector[]) invoke(client -> client.getUnreadableSectors());
    }

    /** The configuration generation of the array as the last refresh read it. */
    public long getLastKnownConfigGeneration()
    {
        // Taken from the bundle already held; the array is not asked.
        return getBundle().getConfigGeneration();
    }

    /**
     * The array's configuration generation and newest critical event's sequence number now.
     * @param previous the state the caller knows
     * @param timeout seconds the array may wait for a change from that state; 0 answers at once
     */
    public zaltevo.versioned.symbol.ChangeState getChangeState(zaltevo.versioned.symbol.ChangeState previous, int timeout)
    {
        // invoke holds the facade's lock, so a wait of up to timeout seconds blocks every other
        // call on this facade, refresh included.
        return (zaltevo.versioned.symbol.ChangeState) invoke(client -> client.getChangeState(previous, timeout));
    }

    // ---- recovery guru ----

    /** The array's failures as it reports them now, for the Recovery Guru. */
    public zaltevo.versioned.symbol.FailureTypeEntry[] getRecoveryFailureList()
    {
        return (zaltevo.versioned.symbol.FailureTypeEntry[]) invoke(client -> client.getRecoveryFailureList());
    }

    /** Places the controller offline; the Recovery Guru reads the array anew itself. */
    public void setControllerToFailed(ControllerInfo controller)
    {
        change(client -> client.setControllerToFailed(controller.getControllerRef()));
    }

    /** Places the controller online, passing the redistribution flag on as given. */
    public void setControllerToOptimal(ControllerInfo controller, boolean redistribute)
    {
        change(client -> client.setControllerToOptimal(controller.getControllerRef(), redistribute));
    }

    private void sendImage(InputStream image, int length, boolean nvsram, int sentBefore, int total,
                           DownloadEventListener listener) throws IOException
    {
        // One buffer is reused for every read.
        byte[] buffer = new byte[DOWNLOAD_CHUNK_SIZE];
        for (int offset = 0; offset < length; )
        {
            // The read never asks past length, so bytes after the image stay in the stream.
            int read = image.read(buffer, 0, Math.min(buffer.length, length - offset));
            if (read < 0)
                throw new IOException("the image ends after " + offset + " of " + length + " bytes");
            // Copying trims the chunk to the bytes actually read and gives it its own array, since
            // the next read overwrites the buffer. The chunk offset counts from the start of this
            // image.
            final FirmwareChunk chunk = new FirmwareChunk(nvsram, offset, Arrays.copyOf(buffer, read));
            change(client -> client.downloadFirmwareChunk(chunk));
            offset += read;
            // 100L makes the product a long, since sentBefore + offset times 100 exceeds int above
            // about 21 MB. Math.max keeps the divisor at least 1.
            listener.downloadUpdate(new DownloadEvent(this, (int) ((sentBefore + offset) * 100L / Math.max(total, 1))));
        }
    }

    private byte[] worldWideName()
    {
        // Only the first controller's identifier is used; every controller of a facade is taken to
        // belong to one array.
        return m_Controllers[0].getSAIdentifier().getWorldWideName();
    }

    private void fire(int eventType)
    {
        Object[] listeners;
        synchronized (this)
        {
            // Notifying a copy lets a listener add listeners without disturbing the loop. An
            // exception from one listener skips the listeners after it.
            listeners = m_Listeners.toArray();
        }
        StorageArrayEvent event = new StorageArrayEvent(this, eventType);
        for (int i = 0; i < listeners.length; i++)
            ((StorageArrayListener) listeners[i]).notify(event);
    }

    /**
     * Runs a procedure that changes the array and checks its return code. When the array wants
     * its password, the password entry is asked and the call is tried again.
     * @throws ManagementOperationFailedException with the array's return code, or with 30 when
     *         the user gives no password
     */
    private void change(Call call)
    {
        ReturnCode rc = (ReturnCode) invoke(call);
        // Loops while the array answers 30 and a password entry exists. firstTime is true only for
        // the first prompt, so the entry can tell a retry from a first request.
        for (boolean firstTime = true; rc.getValue() == RC_PASSWORD_FAILURE && m_PasswordEntry != null; firstTime = false)
        {
            String password = m_PasswordEntry.enterPassword(firstTime, m_Info.getUserAssignedLabel());
            // The user gave no password. The loop stops, and the code 30 is thrown below.
            if (password == null)
                break;
            ReturnCode accepted = (ReturnCode) invoke(client -> client.setSessionPassword(password));
            // A rejected password sends the loop back to the prompt without rerunning the
            // operation.
            if (accepted.getValue() == ReturnCode.RETCODE_OK)
            {
                // Kept so that bind sets it on connections made later.
                m_Password = password;
                rc = (ReturnCode) invoke(call);
            }
        }
        if (rc.getValue() != ReturnCode.RETCODE_OK)
            throw new ManagementOperationFailedException(new JALReturnCode(rc.getValue()));
    }

    /**
     * Runs a procedure on the first controller that is bound or can be bound now.
     * @throws ManagementOperationFailedException (1000) when no controller answers
     */
    private synchronized Object invoke(Call call)
    {
        // Always starts at index 0, so the first controller is used whenever it answers. A call
        // that fails midway is run again on the next controller, so it may reach the array twice.
        for (int i = 0; i < m_Controllers.length; i++)
        {
            boolean bound = m_Clients[i] != null;
            if (!bound)
                m_Clients[i] = bind(m_Controllers[i]);
            if (m_Clients[i] == null)
                continue;
            try
            {
                // Only RPCError and IOException fail over. Any other exception from the call
                // propagates and leaves the client bound.
                return call.run(m_Clients[i]);
            }
            catch (RPCError | IOException e)
            {
                if (Trace.isTracing(79))
                    Trace.println(79, "StorageArrayFacade: controller " + i + " does not answer: " + e);
                m_Clients[i].close();
                m_Clients[i] = null;
                // The decrement revisits the same index with a null client, so bound is false
                // there. A failed fresh bind or call then moves on. Example: controller 0
                // restarted; its stale client fails, it is bound anew, and the call goes to 0
                // again, or to controller 1 if that fails.
                if (bound)
                    i--; // a connection bound earlier may have broken (e.g. a controller restart): bind it anew once
            }
        }
        // Also thrown when there are no controllers at all.
        throw new ManagementOperationFailedException(new JALReturnCode(RC_UNRESPONSIVE));
    }

    /** Connects to the controller and binds the connection; null when it does not answer. */
    private SYMbolAPIClientV1 bind(DiscoveredController controller)
    {
        // Addresses are tried in order; the first one that binds is used.
        for (int i = 0; i < controller.getAddresses().length; i++)
        {
            try
            {
                SYMbolAPIClientV1 client = new SYMbolAPIClientV1(controller.getAddresses()[i],
                    SYMbolAPIConstants.SYMBOL_PORT, true);
                ControllerDescriptor descriptor = new ControllerDescriptor();
                descriptor.setControllerRef(controller.getControllerRef());
                descriptor.setSaId(controller.getSAIdentifier());
                // Binding counts only when the controller accepts the descriptor and, once a
                // password is known, the session password too. Otherwise the client is closed and
                // the next address is tried.
                if (client.bindToController(descriptor).getValue() == ReturnCode.RETCODE_OK
                    && (m_Password == null
                        || client.setSessionPassword(m_Password).getValue() == ReturnCode.RETCODE_OK))
                    return client;
                client.close();
            }
            catch (RPCError | IOException e)
            {
                if (Trace.isTracing(79))
                    Trace.println(79, "StorageArrayFacade: cannot bind " + controller.getAddresses()[i] + ": " + e);
            }
        }
        return null;
    }
}
