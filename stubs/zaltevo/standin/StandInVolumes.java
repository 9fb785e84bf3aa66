/*
 * Stand-in for a storage array (a device, not rebuilt): the volume, snapshot and mirror
 * procedures. Volume candidates are computed from the free extents and unassigned drives; a
 * created volume or snapshot repository takes its space from a free extent (or from drives that
 * become a new volume group); a deleted snapshot gives its repository's space back. Deleting a
 * volume (the script engine area's procedure, which this area is asked for first) first deletes
 * the snapshots of which it is the base or the repository, freeing their repositories.
 */
package zaltevo.standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zaltevo.versioned.jrpc.XDRCodec;
import zaltevo.versioned.symbol.Drive;
import zaltevo.versioned.symbol.DriveRef;
import zaltevo.versioned.symbol.DriveRefList;
import zaltevo.versioned.symbol.FreeExtent;
import zaltevo.versioned.symbol.FreeExtentRef;
import zaltevo.versioned.symbol.MirrorConsistencyGroup;
import zaltevo.versioned.symbol.MirrorProxyRef;
import zaltevo.versioned.symbol.MirrorProxyStatus;
import zaltevo.versioned.symbol.MirrorProxyVolume;
import zaltevo.versioned.symbol.MirrorRole;
import zaltevo.versioned.symbol.MirrorWriteMode;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.PremiumFeature;
import zaltevo.versioned.symbol.RAIDLevel;
import zaltevo.versioned.symbol.RemoteVolume;
import zaltevo.versioned.symbol.RemoteVolumeRef;
import zaltevo.versioned.symbol.RemoteVolumeState;
import zaltevo.versioned.symbol.RepositoryFullPolicy;
import zaltevo.versioned.symbol.RepositoryUtilization;
import zaltevo.versioned.symbol.RepositoryUtilizationList;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SAIdentifier;
import zaltevo.versioned.symbol.SYMbolAPIConstants;
import zaltevo.versioned.symbol.SnapshotCreationDescriptor;
import zaltevo.versioned.symbol.SnapshotParamsUpdate;
import zaltevo.versioned.symbol.SnapshotRef;
import zaltevo.versioned.symbol.SnapshotStatus;
import zaltevo.versioned.symbol.SnapshotVolume;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.UserAssignedLabel;
import zaltevo.versioned.symbol.VolumeCandidate;
import zaltevo.versioned.symbol.Volume;
import zaltevo.versioned.symbol.VolumeAction;
import zaltevo.versioned.symbol.VolumeCreationDescriptor;
import zaltevo.versioned.symbol.VolumeExpansionDescriptor;
import zaltevo.versioned.symbol.VolumeGroup;
import zaltevo.versioned.symbol.VolumeGroupRef;
import zaltevo.versioned.symbol.VolumePerms;
import zaltevo.versioned.symbol.VolumeRef;
import zaltevo.versioned.symbol.VolumeStatus;

public class StandInVolumes implements StandInArray.Procedures, SYMbolAPIConstants
{
    /** The array's return codes of this area. */
    static final int RC_FEATURE_NOT_ENABLED = 200;
    static final int RC_NOT_ENOUGH_CAPACITY = 201;
    static final int RC_LABEL_IN_USE = 202;
    static final int RC_NO_SUCH_OBJECT = 203;
    static final int RC_METADATA_VOLUME_EXISTS = 160;
    /** The premium feature capabilities: snapshot, remote mirroring. */
    static final int SNAPSHOT_FEATURE = 12;
    public static final int MIRROR_FEATURE = 13;
    /** The capacity of a mirror repository volume: 128 MB. */
    static final long METADATA_VOLUME_CAPACITY = 128L * 1024L * 1024L;
    static final int EVENT_VOLUME_CREATED = 0x6000;
    static final int EVENT_SNAPSHOT_CREATED = 0x6001;
    static final int EVENT_SNAPSHOT_DELETED = 0x6002;
    static final int EVENT_VOLUME_EXPANDED = 0x6003;
    static final int EVENT_MIRRORING_ACTIVATED = 0x6004;
    private static final int VOLUME_GROUP = 0x03;
    private static final int VOLUME = 0x04;
    private static final int FREE_EXTENT = 0x05;
    private static final int SNAPSHOT = 0x10;
    private static final int MIRROR = 0x40;
    private static final int REMOTE_VOLUME = 0x41;
    private static final int CONSISTENCY_GROUP = 0x42;
    /** The world-wide name of the remote array that the mirrors' secondaries are on (not managed here). */
    private static final byte[] REMOTE_ARRAY_WWN = {0x60, 0x0a, 0x0b, (byte) 0x80, 0x00, 0x2f, 0x3e, 0x4d,
                                                    0x00, 0x00, 0x00, 0x00, 0x52, 0x65, 0x6d, 0x01};
    private static final int BLOCK_SIZE = 512;

    public StandInServer.Result run(StandInArray array, StandInArray.Session session, int procedure,
                                    DataInputStream in) throws IOException
    {
        ObjectBundle bundle = array.bundle();
        int rc;
        switch (procedure)
        {
            case PROC_GET_FREE_EXTENT_VOLUME_CANDIDATES:
                RAIDLevel level = (RAIDLevel) StandInArray.read(RAIDLevel.class, in);
                return StandInArray.result(VolumeCandidate[].class, freeExtentCandidates(bundle, level.getValue()));
            case PROC_GET_VOLUME_CANDIDATES_BY_DRIVE_COUNT:
                RAIDLevel wanted = (RAIDLevel) StandInArray.read(RAIDLevel.class, in);
                int driveType = ((Integer) StandInArray.read(int.class, in)).intValue();
                return StandInArray.result(VolumeCandidate[].class, driveCandidates(bundle, wanted.getValue(), driveType));
            case PROC_GET_METADATA_VOLUME_CAPACITY:
                return StandInArray.result(long.class, Long.valueOf(METADATA_VOLUME_CAPACITY));
            case PROC_GET_REPOSITORY_UTILIZATION:
                SnapshotRef[] asked = (SnapshotRef[]) StandInArray.read(SnapshotRef[].class, in);
                return StandInArray.result(RepositoryUtilizationList.class, utilization(bundle, asked));
            case PROC_CREATE_VOLUME:
                VolumeCreationDescriptor volume = (VolumeCreationDescriptor) StandInArray.read(VolumeCreationDescriptor.class, in);
                rc = array.passwordOk(session) ? createVolume(array, volume) : StandInArray.RC_PASSWORD_FAILURE;
                break;
            case PROC_CREATE_SNAPSHOT:
                SnapshotCreationDescriptor snapshot = (SnapshotCreationDescriptor) StandInArray.read(SnapshotCreationDescriptor.class, in);
                rc = array.passwordOk(session) ? createSnapshot(array, snapshot) : StandInArray.RC_PASSWORD_FAILURE;
                break;
            case PROC_DELETE_SNAPSHOT:
                SnapshotRef deleted = (SnapshotRef) StandInArray.read(SnapshotRef.class, in);
                rc = array.passwordOk(session) ? deleteSnapshot(array, deleted) : StandInArray.RC_PASSWORD_FAILURE;
                break;
            case PROC_SET_SNAPSHOT_PARAMS:
                SnapshotParamsUpdate update = (SnapshotParamsUpdate) StandInArray.read(SnapshotParamsUpdate.class, in);
                rc = array.passwordOk(session) ? setSnapshotParams(array, update) : StandInArray.RC_PASSWORD_FAILURE;
                break;
            case PROC_START_VOLUME_EXPANSION:
                VolumeExpansionDescriptor expansion = (VolumeExpansionDescriptor) StandInArray.read(VolumeExpansionDescriptor.class, in);
                rc = array.passwordOk(session) ? expand(array, expansion) : StandInArray.RC_PASSWORD_FAILURE;
                break;
            case PROC_CREATE_METADATA_VOLUME:
                VolumeCandidate candidate = (VolumeCandidate) StandInArray.read(VolumeCandidate.class, in);
                rc = array.passwordOk(session) ? createMetadataVolume(array, candidate) : StandInArray.RC_PASSWORD_FAILURE;
                break;
            case PROC_UPGRADE_METADATA_VOLUME:
                VolumeCandidate place = (VolumeCandidate) StandInArray.read(VolumeCandidate.class, in);
                rc = array.passwordOk(session) ? upgradeMetadataVolume(array, place) : StandInArray.RC_PASSWORD_FAILURE;
                break;
            case PROC_ACTIVATE_MIRRORING:
                rc = array.passwordOk(session) ? activateMirroring(array) : StandInArray.RC_PASSWORD_FAILURE;
                break;
            case PROC_DELETE_VOLUME:
                VolumeRef deletedVolume = (VolumeRef) StandInArray.read(VolumeRef.class, in);
                if (array.passwordOk(session))
                {
                    deleteSnapshotsOf(array, deletedVolume);
                    StandInCopy.removeCopiesOf(array, deletedVolume);
                }
                return new StandInScript().run(array, session, procedure, argument(VolumeRef.class, deletedVolume));
            case PROC_DELETE_MIRROR:
            case PROC_SUSPEND_MIRROR:
            case PROC_RESUME_MIRROR:
                MirrorProxyRef mirror = (MirrorProxyRef) StandInArray.read(MirrorProxyRef.class, in);
                rc = array.passwordOk(session) ? changeMirrors(array, procedure, mirror.getRefToken(), null) : StandInArray.RC_PASSWORD_FAILURE;
                break;
            case PROC_SUSPEND_MIRROR_CONSISTENCY_GROUP:
            case PROC_RESUME_MIRROR_CONSISTENCY_GROUP:
                byte[] group = (byte[]) StandInArray.read(byte[].class, in);
                rc = array.passwordOk(session) ? changeMirrors(array, procedure, null, group) : StandInArray.RC_PASSWORD_FAILURE;
                break;
            default:
                return null;
        }
        return StandInArray.result(ReturnCode.class, new ReturnCode(rc));
    }

    /** Enables a premium feature (12 snapshot, 13 mirroring); for tests and tries only. */
    public static void enablePremiumFeature(StandInArray array, int capability)
    {
        PremiumFeature[] features = array.bundle().getPremiumFeature();
        for (int i = 0; features != null && i < features.length; i++)
            if (features[i].getCapability().getValue() == capability)
                features[i].setIsEnabled(true);
        array.configurationChanged();
    }

    /**
     * Makes the labelled volume the primary of a new mirror relationship (status 0, synchronized)
     * whose secondary is a volume of the same capacity on a remote array that this program does
     * not manage; a write-consistent mirror (write mode 2) joins the array's consistency group,
     * which is made when there is none, others are synchronous (write mode 0). Mirroring must be
     * active. For tests and tries only: the array's mirrors are made from the remote array.
     */
    public static void addMirrorRelationship(StandInArray array, String volumeLabel, boolean writeConsistent)
    {
        ObjectBundle bundle = array.bundle();
        if (!bundle.getSa().getRemoteMirroringActive())
            throw new IllegalStateException("remote volume mirroring is not active");
        Volume volume = null;
        Volume[] volumes = bundle.getVolume();
        for (int i = 0; i < volumes.length; i++)
            if (text(volumes[i].getLabel()).equals(volumeLabel))
                volume = volumes[i];
        if (volume == null)
            throw new IllegalArgumentException("no volume " + volumeLabel);
        List<MirrorProxyVolume> mirrors = new ArrayList<MirrorProxyVolume>();
        if (bundle.getMirrorProxyVolume() != null)
            mirrors.addAll(Arrays.asList(bundle.getMirrorProxyVolume()));
        List<RemoteVolume> remotes = new ArrayList<RemoteVolume>();
        if (bundle.getRemoteVolume() != null)
            remotes.addAll(Arrays.asList(bundle.getRemoteVolume()));
        int index = 0;
        for (int i = 0; i < mirrors.size(); i++)
            index = Math.max(index, mirrors.get(i).getMirrorRef().getRefToken()[15] & 0xff);
        for (int i = 0; i < remotes.size(); i++)
            index = Math.max(index, remotes.get(i).getRemoteVolRef().getRefToken()[15] & 0xff);

        RemoteVolume remote = new RemoteVolume();
        RemoteVolumeRef remoteRef = new RemoteVolumeRef();
        remoteRef.setRefToken(token(REMOTE_VOLUME, index));
        remote.setRemoteVolRef(remoteRef);
        remote.setRemoteVolState(new RemoteVolumeState(0));
        remotes.add(remote);

        MirrorProxyVolume mirror = new MirrorProxyVolume();
        MirrorProxyRef mirrorRef = new MirrorProxyRef();
        mirrorRef.setRefToken(token(MIRROR, index));
        mirror.setMirrorRef(mirrorRef);
        mirror.setBaseVolumeRef(volume.getVolumeRef());
        mirror.setLocalRole(new MirrorRole(0));
        mirror.setLocalMirrorStatus(new MirrorProxyStatus(0));
        mirror.setLocalWriteMode(new MirrorWriteMode(writeConsistent ? 2 : 0));
        SAIdentifier remoteArray = new SAIdentifier();
        remoteArray.setWorldWideName(REMOTE_ARRAY_WWN.clone());
        mirror.setRemoteSAID(remoteArray);
        mirror.setRemoteUserLabel(volumeLabel + "_Secondary");
        mirror.setRemoteVolumeRef(remoteRef);
        mirror.setUsableCapacity(volume.getCapacity());
        if (writeConsistent)
        {
            if (bundle.getMirrorConsistencyGroup() == null || bundle.getMirrorConsistencyGroup().length == 0)
            {
                MirrorConsistencyGroup group = new MirrorConsistencyGroup();
                group.setGroupRef(token(CONSISTENCY_GROUP, 0));
                bundle.setMirrorConsistencyGroup(new MirrorConsistencyGroup[] {group});
            }
            mirror.setConsistencyGroupRef(bundle.getMirrorConsistencyGroup()[0].getGroupRef());
        }
        mirrors.add(mirror);
        bundle.setRemoteVolume(remotes.toArray(new RemoteVolume[remotes.size()]));
        bundle.setMirrorProxyVolume(mirrors.toArray(new MirrorProxyVolume[mirrors.size()]));
        array.configurationChanged();
    }

    /**
     * Deletes the snapshots of which the volume is the base or the repository; their repository
     * volumes (but the volume itself) are deleted and their space freed.
     */
    static void deleteSnapshotsOf(StandInArray array, VolumeRef volume)
    {
        List<SnapshotVolume> snapshots = snapshots(array.bundle());
        for (int i = 0; i < snapshots.size(); i++)
        {
            SnapshotVolume snapshot = snapshots.get(i);
            boolean isBase = sameVolume(snapshot.getBaseVolumeRef(), volume);
            boolean isRepository = sameVolume(snapshot.getRepositoryVolumeRef(), volume);
            if (isRepository)
                removeSnapshot(array, snapshot);
            else if (isBase)
                deleteSnapshot(array, snapshot.getSnapshotRef());
        }
    }

    /** Drops the snapshot alone (its repository volume is being deleted by the caller). */
    private static void removeSnapshot(StandInArray array, SnapshotVolume snapshot)
    {
        List<SnapshotVolume> snapshots = snapshots(array.bundle());
        snapshots.remove(snapshot);
        array.bundle().setSnapshotVolume(snapshots.toArray(new SnapshotVolume[snapshots.size()]));
        array.logEvent(EVENT_SNAPSHOT_DELETED, "Snapshot " + text(snapshot.getLabel()) + " deleted");
    }

    private static boolean sameVolume(VolumeRef a, VolumeRef b)
    {
        return a != null && b != null && Arrays.equals(a.getRefToken(), b.getRefToken());
    }

    /** An argument as the wire carries it, for handing a procedure on to another area. */
    private static DataInputStream argument(Class type, Object value) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        XDRCodec.writeValue(type, value, new DataOutputStream(bytes));
        return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    }

    // Candidates

    /** One candidate per free extent whose group has the RAID level (-1: any). */
    static VolumeCandidate[] freeExtentCandidates(ObjectBundle bundle, int raidLevel)
    {
        List<VolumeCandidate> candidates = new ArrayList<VolumeCandidate>();
        FreeExtent[] extents = bundle.getFreeExtent();
        for (int i = 0; extents != null && i < extents.length; i++)
        {
            VolumeGroup group = group(bundle, extents[i].getVolumeGroupRef());
            if (group == null || (raidLevel != -1 && group.getRaidLevel().getValue() != raidLevel))
                continue;
            VolumeCandidate candidate = new VolumeCandidate();
            candidate.setFreeExtentRef(extents[i].getFreeExtentRef());
            DriveRefList drives = new DriveRefList();
            drives.setDriveRef(groupDrives(bundle, group.getVolumeGroupRef()));
            candidate.setDriveRefList(drives);
            candidate.setRaidLevel(new RAIDLevel(group.getRaidLevel().getValue()));
            candidate.setUsableSize(extents[i].getRawCapacity());
            candidates.add(candidate);
        }
        return candidates.toArray(new VolumeCandidate[candidates.size()]);
    }

    /** New groups on the unassigned drives of the type (0: any): each RAID level (-1: 1, 3, 5) and drive count it allows. */
    static VolumeCandidate[] driveCandidates(ObjectBundle bundle, int raidLevel, int driveType)
    {
        List<Drive> free = new ArrayList<Drive>();
        Drive[] all = bundle.getDrive();
        for (int i = 0; all != null && i < all.length; i++)
            if (all[i].getAvailable() && !all[i].getHotSpare() && all[i].getStatus().getValue() == 1
                && isNull(all[i].getCurrentVolumeGroupRef())
                && (driveType == 0 || (all[i].getPhyDriveType() != null && all[i].getPhyDriveType().getValue() == driveType)))
                free.add(all[i]);
        int[] levels = raidLevel == -1 ? new int[] {5, 3, 1} : new int[] {raidLevel};
        FreeExtentRef none = new FreeExtentRef();
        none.setRefToken(new byte[16]);
        List<VolumeCandidate> candidates = new ArrayList<VolumeCandidate>();
        for (int l = 0; l < levels.length; l++)
        {
            for (int n = 1; n <= free.size(); n++)
            {
                if ((levels[l] == 1 && (n % 2 != 0)) || ((levels[l] == 3 || levels[l] == 5) && n < 3))
                    continue;
                Drive[] drives = free.subList(0, n).toArray(new Drive[n]);
                DriveRef[] refs = new DriveRef[n];
                for (int d = 0; d < n; d++)
                    refs[d] = drives[d].getDriveRef();
                VolumeCandidate candidate = new VolumeCandidate();
                candidate.setFreeExtentRef(none);
                DriveRefList list = new DriveRefList();
                list.setDriveRef(refs);
                candidate.setDriveRefList(list);
                candidate.setRaidLevel(new RAIDLevel(levels[l]));
                candidate.setUsableSize(groupCapacity(levels[l], drives));
                candidates.add(candidate);
            }
        }
        return candidates.toArray(new VolumeCandidate[candidates.size()]);
    }

    // Volumes

    static int createVolume(StandInArray array, VolumeCreationDescriptor descriptor)
    {
        ObjectBundle bundle = array.bundle();
        String label = text(descriptor.getLabel());
        if (label.length() == 0 || labelInUse(bundle, label))
            return RC_LABEL_IN_USE;
        VolumeCandidate candidate = descriptor.getCandidate();
        if (candidate == null || descriptor.getCapacity() <= 0)
            return StandInArray.RC_ERROR;
        FreeExtent extent;
        if (candidate.getFreeExtentRef() != null && !isNullToken(candidate.getFreeExtentRef().getRefToken()))
            extent = extent(bundle, candidate.getFreeExtentRef().getRefToken());
        else
            extent = newGroup(bundle, descriptor.getRaidLevel(), candidate.getDriveRefList());
        if (extent == null)
            return RC_NO_SUCH_OBJECT;
        Volume volume = carve(bundle, extent, label, descriptor.getCapacity(), descriptor.getSegmentSize());
        if (volume == null)
            return RC_NOT_ENOUGH_CAPACITY;
        array.logEvent(EVENT_VOLUME_CREATED, "Volume " + label + " created");
        array.configurationChanged();
        return StandInArray.RC_OK;
    }

    /** Makes the drives a new volume group of the RAID level; its whole capacity becomes one free extent. */
    private static FreeExtent newGroup(ObjectBundle bundle, RAIDLevel raidLevel, DriveRefList driveList)
    {
        if (raidLevel == null || driveList == null || driveList.getDriveRef() == null || driveList.getDriveRef().length == 0)
            return null;
        DriveRef[] refs = driveList.getDriveRef();
        Drive[] drives = new Drive[refs.length];
        for (int i = 0; i < refs.length; i++)
        {
            drives[i] = drive(bundle, refs[i]);
            if (drives[i] == null || !drives[i].getAvailable() || !isNull(drives[i].getCurrentVolumeGroupRef()))
                return null;
        }
        List<VolumeGroup> groups = new ArrayList<VolumeGroup>(Arrays.asList(bundle.getVolumeGroup()));
        int index = nextIndex(groups.size(), bundle, VOLUME_GROUP);
        VolumeGroup group = new VolumeGroup();
        VolumeGroupRef groupRef = new VolumeGroupRef();
        groupRef.setRefToken(token(VOLUME_GROUP, index));
        group.setVolumeGroupRef(groupRef);
        group.setWorldWideName(wwn(VOLUME_GROUP, index));
        group.setSequenceNum(nextGroupNumber(groups));
        group.setRaidLevel(new RAIDLevel(raidLevel.getValue()));
        group.setLabel(label(Integer.toString(nextGroupNumber(groups))));
        groups.add(group);
        bundle.setVolumeGroup(groups.toArray(new VolumeGroup[groups.size()]));
        java.util.Set<String> trays = new java.util.HashSet<String>();
        for (int i = 0; i < drives.length; i++)
            trays.add(Arrays.toString(drives[i].getPhysicalLocation().getTrayRef().getRefToken()));
        group.setTrayLossProtection(trays.size() == drives.length);
        for (int i = 0; i < drives.length; i++)
        {
            drives[i].setCurrentVolumeGroupRef(groupRef);
            drives[i].setVolumeGroupIndex(i);
            drives[i].setAvailable(false);
        }
        return addExtent(bundle, groupRef, 0, groupCapacity(raidLevel.getValue(), drives));
    }

    /** A new standard volume at the start of the free extent, which shrinks (or goes); null when it is too small. */
    private static Volume carve(ObjectBundle bundle, FreeExtent extent, String label, long capacity, int segmentSize)
    {
        capacity = capacity / BLOCK_SIZE * BLOCK_SIZE;
        if (capacity <= 0 || capacity > extent.getRawCapacity())
            return null;
        VolumeGroup group = group(bundle, extent.getVolumeGroupRef());
        List<Volume> volumes = new ArrayList<Volume>(Arrays.asList(bundle.getVolume()));
        int index = nextIndex(volumes.size(), bundle, VOLUME);
        Volume volume = new Volume();
        VolumeRef ref = new VolumeRef();
        ref.setRefToken(token(VOLUME, index));
        volume.setVolumeRef(ref);
        volume.setVolumeGroupRef(extent.getVolumeGroupRef());
        volume.setWorldWideName(wwn(VOLUME, index));
        volume.setLabel(label(label));
        volume.setRaidLevel(new RAIDLevel(group.getRaidLevel().getValue()));
        volume.setStatus(new VolumeStatus(1));
        volume.setAction(new VolumeAction(1));
        volume.setBlkSize(BLOCK_SIZE);
        volume.setCapacity(capacity);
        volume.setSectorOffset(extent.getSectorOffset());
        volume.setSegmentSize(segmentSize <= 0 ? 128 : segmentSize);
        volume.setPerms(new VolumePerms(true));
        volumes.add(volume);
        bundle.setVolume(volumes.toArray(new Volume[volumes.size()]));
        extent.setSectorOffset(extent.getSectorOffset() + capacity / BLOCK_SIZE);
        extent.setRawCapacity(extent.getRawCapacity() - capacity);
        if (extent.getRawCapacity() == 0)
            removeExtent(bundle, extent);
        return volume;
    }

    /**
     * Grows a volume by capacity of its group's free extents (the drives given join the group
     * first, their capacity becoming a free extent at the group's end).
     */
    static int expand(StandInArray array, VolumeExpansionDescriptor descriptor)
    {
        ObjectBundle bundle = array.bundle();
        Volume volume = volume(bundle, descriptor.getVolumeRef());
        if (volume == null)
            return RC_NO_SUCH_OBJECT;
        long added = descriptor.getAddedCapacity() / BLOCK_SIZE * BLOCK_SIZE;
        VolumeGroupRef groupRef = volume.getVolumeGroupRef();
        DriveRef[] refs = descriptor.getDrives() == null ? new DriveRef[0] : descriptor.getDrives();
        if (refs.length > 0)
        {
            List<Drive> members = new ArrayList<Drive>();
            Drive[] all = bundle.getDrive();
            for (int i = 0; i < all.length; i++)
                if (sameToken(all[i].getCurrentVolumeGroupRef(), groupRef))
                    members.add(all[i]);
            long before = groupCapacity(group(bundle, groupRef).getRaidLevel().getValue(), members.toArray(new Drive[0]));
            long end = 0;
            for (int i = 0; i < refs.length; i++)
            {
                Drive drive = drive(bundle, refs[i]);
                if (drive == null || !drive.getAvailable() || !isNull(drive.getCurrentVolumeGroupRef()))
                    return RC_NO_SUCH_OBJECT;
                drive.setCurrentVolumeGroupRef(groupRef);
                drive.setVolumeGroupIndex(members.size());
                drive.setAvailable(false);
                members.add(drive);
            }
            long after = groupCapacity(group(bundle, groupRef).getRaidLevel().getValue(), members.toArray(new Drive[0]));
            addExtent(bundle, groupRef, before / BLOCK_SIZE, after - before);
        }
        long free = 0;
        FreeExtent[] extents = bundle.getFreeExtent();
        for (int i = 0; extents != null && i < extents.length; i++)
            if (sameToken(extents[i].getVolumeGroupRef(), groupRef))
                free += extents[i].getRawCapacity();
        if (added <= 0 || added > free)
            return RC_NOT_ENOUGH_CAPACITY;
        long left = added;
        for (int i = 0; left > 0 && i < extents.length; i++)
        {
            if (!sameToken(extents[i].getVolumeGroupRef(), groupRef))
                continue;
            long taken = Math.min(left, extents[i].getRawCapacity());
            extents[i].setRawCapacity(extents[i].getRawCapacity() - taken);
            extents[i].setSectorOffset(extents[i].getSectorOffset() + taken / BLOCK_SIZE);
            left -= taken;
            if (extents[i].getRawCapacity() == 0)
                removeExtent(bundle, extents[i]);
        }
        volume.setCapacity(volume.getCapacity() + added);
        array.logEvent(EVENT_VOLUME_EXPANDED, "Volume " + text(volume.getLabel()) + " expanded by " + added + " bytes");
        array.configurationChanged();
        return StandInArray.RC_OK;
    }

    // Snapshots

    static int createSnapshot(StandInArray array, SnapshotCreationDescriptor descriptor)
    {
        ObjectBundle bundle = array.bundle();
        if (!featureEnabled(bundle, SNAPSHOT_FEATURE))
            return RC_FEATURE_NOT_ENABLED;
        Volume base = volume(bundle, descriptor.getBaseVolumeRef());
        if (base == null)
            return RC_NO_SUCH_OBJECT;
        String label = text(descriptor.getLabel());
        String repositoryLabel = text(descriptor.getRepositoryLabel());
        if (label.length() == 0 || repositoryLabel.length() == 0 || label.equals(repositoryLabel)
            || labelInUse(bundle, label) || labelInUse(bundle, repositoryLabel))
            return RC_LABEL_IN_USE;
        FreeExtent extent = descriptor.getRepositoryFreeExtentRef() == null ? null
            : extent(bundle, descriptor.getRepositoryFreeExtentRef().getRefToken());
        if (extent == null)
            return RC_NO_SUCH_OBJECT;
        Volume repository = carve(bundle, extent, repositoryLabel, descriptor.getRepositoryCapacity(), 128);
        if (repository == null)
            return RC_NOT_ENOUGH_CAPACITY;
        List<SnapshotVolume> snapshots = snapshots(bundle);
        int index = 0;
        for (int i = 0; i < snapshots.size(); i++)
            index = Math.max(index, snapshots.get(i).getSnapshotRef().getRefToken()[15] & 0xff);
        SnapshotVolume snapshot = new SnapshotVolume();
        SnapshotRef ref = new SnapshotRef();
        ref.setRefToken(token(SNAPSHOT, index));
        snapshot.setSnapshotRef(ref);
        snapshot.setWorldWideName(wwn(SNAPSHOT, index));
        snapshot.setLabel(label(label));
        snapshot.setBaseVolumeRef(base.getVolumeRef());
        snapshot.setRepositoryVolumeRef(repository.getVolumeRef());
        snapshot.setStatus(new SnapshotStatus(1));
        snapshot.setPerms(new VolumePerms(true));
        snapshot.setCreationTime(StandInArray.now());
        snapshot.setFullWarnThreshold(descriptor.getFullWarnThreshold());
        snapshot.setRepFullPolicy(descriptor.getRepFullPolicy() == null ? new RepositoryFullPolicy(0) : descriptor.getRepFullPolicy());
        snapshot.setExtentStart(repository.getSectorOffset());
        snapshot.setExtentSize(repository.getCapacity() / BLOCK_SIZE);
        snapshots.add(snapshot);
        bundle.setSnapshotVolume(snapshots.toArray(new SnapshotVolume[snapshots.size()]));
        array.logEvent(EVENT_SNAPSHOT_CREATED, "Snapshot " + label + " of " + text(base.getLabel()) + " created");
        array.configurationChanged();
        return StandInArray.RC_OK;
    }

    /** Deletes the snapshot and its repository volume, whose space becomes free again. */
    static int deleteSnapshot(StandInArray array, SnapshotRef ref)
    {
        ObjectBundle bundle = array.bundle();
        List<SnapshotVolume> snapshots = snapshots(bundle);
        SnapshotVolume snapshot = null;
        for (int i = 0; i < snapshots.size(); i++)
            if (ref != null && Arrays.equals(snapshots.get(i).getSnapshotRef().getRefToken(), ref.getRefToken()))
                snapshot = snapshots.get(i);
        if (snapshot == null)
            return RC_NO_SUCH_OBJECT;
        snapshots.remove(snapshot);
        bundle.setSnapshotVolume(snapshots.toArray(new SnapshotVolume[snapshots.size()]));
        Volume repository = volume(bundle, snapshot.getRepositoryVolumeRef());
        if (repository != null)
        {
            List<Volume> volumes = new ArrayList<Volume>(Arrays.asList(bundle.getVolume()));
            volumes.remove(repository);
            bundle.setVolume(volumes.toArray(new Volume[volumes.size()]));
            addExtent(bundle, repository.getVolumeGroupRef(), repository.getSectorOffset(), repository.getCapacity());
        }
        array.logEvent(EVENT_SNAPSHOT_DELETED, "Snapshot " + text(snapshot.getLabel()) + " deleted");
        array.configurationChanged();
        return StandInArray.RC_OK;
    }

    static int setSnapshotParams(StandInArray array, SnapshotParamsUpdate update)
    {
        SnapshotVolume snapshot = snapshot(array.bundle(), update.getSnapshotRef());
        if (snapshot == null)
            return RC_NO_SUCH_OBJECT;
        if (update.getFullWarnThreshold() < 1 || update.getFullWarnThreshold() > 99)
            return StandInArray.RC_ERROR;
        snapshot.setFullWarnThreshold(update.getFullWarnThreshold());
        snapshot.setRepFullPolicy(update.getRepFullPolicy());
        snapshot.setRollbackPriority(update.getRollbackPriority());
        array.configurationChanged();
        return StandInArray.RC_OK;
    }

    static RepositoryUtilizationList utilization(ObjectBundle bundle, SnapshotRef[] refs)
    {
        RepositoryUtilization[] result = new RepositoryUtilization[refs == null ? 0 : refs.length];
        for (int i = 0; i < result.length; i++)
        {
            SnapshotVolume snapshot = snapshot(bundle, refs[i]);
            result[i] = new RepositoryUtilization();
            result[i].setSnapshotRef(refs[i]);
            result[i].setRepositoryUsage(snapshot == null ? 0 : snapshot.getRepositoryUsage());
        }
        RepositoryUtilizationList list = new RepositoryUtilizationList();
        list.setUtilization(result);
        return list;
    }

    // Mirrors

    static int createMetadataVolume(StandInArray array, VolumeCandidate candidate)
    {
        ObjectBundle bundle = array.bundle();
        if (bundle.getMirrorRepositoryVolumeRef() != null && bundle.getMirrorRepositoryVolumeRef().length > 0)
            return RC_METADATA_VOLUME_EXISTS;
        FreeExtent extent;
        if (candidate.getFreeExtentRef() != null && !isNullToken(candidate.getFreeExtentRef().getRefToken()))
            extent = extent(bundle, candidate.getFreeExtentRef().getRefToken());
        else
            extent = newGroup(bundle, candidate.getRaidLevel(), candidate.getDriveRefList());
        if (extent == null)
            return RC_NO_SUCH_OBJECT;
        if (extent.getRawCapacity() < 2 * METADATA_VOLUME_CAPACITY)
            return RC_NOT_ENOUGH_CAPACITY;
        VolumeRef[] refs = new VolumeRef[2];
        for (int i = 0; i < refs.length; i++)
            refs[i] = carve(bundle, extent, "Mirror Repository " + (i + 1), METADATA_VOLUME_CAPACITY, 128).getVolumeRef();
        bundle.setMirrorRepositoryVolumeRef(refs);
        array.configurationChanged();
        return StandInArray.RC_OK;
    }

    static int activateMirroring(StandInArray array)
    {
        ObjectBundle bundle = array.bundle();
        if (!featureEnabled(bundle, MIRROR_FEATURE))
            return RC_FEATURE_NOT_ENABLED;
        if (bundle.getMirrorRepositoryVolumeRef() == null || bundle.getMirrorRepositoryVolumeRef().length == 0)
            return StandInArray.RC_ERROR;
        bundle.getSa().setRemoteMirroringActive(true);
        array.logEvent(EVENT_MIRRORING_ACTIVATED, "Remote volume mirroring activated");
        array.configurationChanged();
        return StandInArray.RC_OK;
    }

    /**
     * Makes new mirror repository volumes on the candidate (a free extent, or drives that become a
     * new volume group), then deletes the present ones, whose space becomes free again. Mirroring
     * must be enabled and active.
     */
    static int upgradeMetadataVolume(StandInArray array, VolumeCandidate candidate)
    {
        ObjectBundle bundle = array.bundle();
        if (!featureEnabled(bundle, MIRROR_FEATURE))
            return RC_FEATURE_NOT_ENABLED;
        if (!bundle.getSa().getRemoteMirroringActive())
            return StandInArray.RC_ERROR;
        VolumeRef[] present = bundle.getMirrorRepositoryVolumeRef();
        bundle.setMirrorRepositoryVolumeRef(null);
        int rc = createMetadataVolume(array, candidate);
        if (rc != StandInArray.RC_OK)
        {
            bundle.setMirrorRepositoryVolumeRef(present);
            return rc;
        }
        List<Volume> volumes = new ArrayList<Volume>(Arrays.asList(bundle.getVolume()));
        for (int i = 0; i < present.length; i++)
        {
            Volume old = volume(bundle, present[i]);
            volumes.remove(old);
            addExtent(bundle, old.getVolumeGroupRef(), old.getSectorOffset(), old.getCapacity());
        }
        bundle.setVolume(volumes.toArray(new Volume[volumes.size()]));
        array.configurationChanged();
        return StandInArray.RC_OK;
    }

    /** Deletes, suspends (status 4) or resumes (status 2, synchronizing) one mirror, or every mirror of a group. */
    static int changeMirrors(StandInArray array, int procedure, byte[] mirrorRef, byte[] groupRef)
    {
        ObjectBundle bundle = array.bundle();
        List<MirrorProxyVolume> mirrors = new ArrayList<MirrorProxyVolume>();
        if (bundle.getMirrorProxyVolume() != null)
            mirrors.addAll(Arrays.asList(bundle.getMirrorProxyVolume()));
        List<MirrorProxyVolume> chosen = new ArrayList<MirrorProxyVolume>();
        for (int i = 0; i < mirrors.size(); i++)
            if ((mirrorRef != null && Arrays.equals(mirrors.get(i).getMirrorRef().getRefToken(), mirrorRef))
                || (groupRef != null && Arrays.equals(mirrors.get(i).getConsistencyGroupRef(), groupRef)))
                chosen.add(mirrors.get(i));
        if (chosen.isEmpty())
            return RC_NO_SUCH_OBJECT;
        for (int i = 0; i < chosen.size(); i++)
        {
            if (procedure == PROC_DELETE_MIRROR)
                mirrors.remove(chosen.get(i));
            else
                chosen.get(i).setLocalMirrorStatus(new MirrorProxyStatus(procedure == PROC_RESUME_MIRROR
                    || procedure == PROC_RESUME_MIRROR_CONSISTENCY_GROUP ? 2 : 4));
        }
        bundle.setMirrorProxyVolume(mirrors.toArray(new MirrorProxyVolume[mirrors.size()]));
        if (procedure == PROC_DELETE_MIRROR)
            dropUnmirrored(bundle, mirrors);
        array.configurationChanged();
        return StandInArray.RC_OK;
    }

    /** Drops the remote volumes and the consistency group that no remaining mirror uses. */
    private static void dropUnmirrored(ObjectBundle bundle, List<MirrorProxyVolume> mirrors)
    {
        List<RemoteVolume> remotes = new ArrayList<RemoteVolume>();
        RemoteVolume[] all = bundle.getRemoteVolume();
        for (int r = 0; all != null && r < all.length; r++)
            for (int i = 0; i < mirrors.size(); i++)
                if (mirrors.get(i).getRemoteVolumeRef() != null
                    && Arrays.equals(mirrors.get(i).getRemoteVolumeRef().getRefToken(), all[r].getRemoteVolRef().getRefToken()))
                {
                    remotes.add(all[r]);
                    break;
                }
        bundle.setRemoteVolume(remotes.toArray(new RemoteVolume[remotes.size()]));
        List<MirrorConsistencyGroup> groups = new ArrayList<MirrorConsistencyGroup>();
        MirrorConsistencyGroup[] allGroups = bundle.getMirrorConsistencyGroup();
        for (int g = 0; allGroups != null && g < allGroups.length; g++)
            for (int i = 0; i < mirrors.size(); i++)
                if (Arrays.equals(mirrors.get(i).getConsistencyGroupRef(), allGroups[g].getGroupRef()))
                {
                    groups.add(allGroups[g]);
                    break;
                }
        bundle.setMirrorConsistencyGroup(groups.toArray(new MirrorConsistencyGroup[groups.size()]));
    }

    // Helpers

    static boolean featureEnabled(ObjectBundle bundle, int capability)
    {
        PremiumFeature[] features = bundle.getPremiumFeature();
        for (int i = 0; features != null && i < features.length; i++)
            if (features[i].getCapability().getValue() == capability)
                return features[i].getIsEnabled();
        return false;
    }

    /** Adds free space to the group, merged with the free extents just before and after it. */
    private static FreeExtent addExtent(ObjectBundle bundle, VolumeGroupRef groupRef, long sectorOffset, long bytes)
    {
        List<FreeExtent> extents = new ArrayList<FreeExtent>();
        if (bundle.getFreeExtent() != null)
            extents.addAll(Arrays.asList(bundle.getFreeExtent()));
        FreeExtent merged = null;
        for (int i = 0; i < extents.size(); i++)
        {
            FreeExtent e = extents.get(i);
            if (!sameToken(e.getVolumeGroupRef(), groupRef))
                continue;
            if (e.getSectorOffset() + e.getRawCapacity() / BLOCK_SIZE == sectorOffset)
            {
                e.setRawCapacity(e.getRawCapacity() + bytes);
                merged = e;
            }
        }
        for (int i = 0; i < extents.size(); i++)
        {
            FreeExtent e = extents.get(i);
            if (sameToken(e.getVolumeGroupRef(), groupRef) && e != merged && e.getSectorOffset() == sectorOffset + bytes / BLOCK_SIZE)
            {
                if (merged == null)
                {
                    e.setSectorOffset(sectorOffset);
                    e.setRawCapacity(e.getRawCapacity() + bytes);
                    merged = e;
                }
                else
                {
                    merged.setRawCapacity(merged.getRawCapacity() + e.getRawCapacity());
                    extents.remove(i);
                }
                break;
            }
        }
        if (merged == null)
        {
            int index = 0;
            for (int i = 0; i < extents.size(); i++)
                index = Math.max(index, extents.get(i).getFreeExtentRef().getRefToken()[15] & 0xff);
            merged = new FreeExtent();
            FreeExtentRef ref = new FreeExtentRef();
            ref.setRefToken(token(FREE_EXTENT, index));
            merged.setFreeExtentRef(ref);
            merged.setVolumeGroupRef(groupRef);
            merged.setSectorOffset(sectorOffset);
            merged.setRawCapacity(bytes);
            extents.add(merged);
        }
        bundle.setFreeExtent(extents.toArray(new FreeExtent[extents.size()]));
        return merged;
    }

    private static void removeExtent(ObjectBundle bundle, FreeExtent extent)
    {
        List<FreeExtent> extents = new ArrayList<FreeExtent>(Arrays.asList(bundle.getFreeExtent()));
        extents.remove(extent);
        bundle.setFreeExtent(extents.toArray(new FreeExtent[extents.size()]));
    }

    private static List<SnapshotVolume> snapshots(ObjectBundle bundle)
    {
        List<SnapshotVolume> snapshots = new ArrayList<SnapshotVolume>();
        if (bundle.getSnapshotVolume() != null)
            snapshots.addAll(Arrays.asList(bundle.getSnapshotVolume()));
        return snapshots;
    }

    private static SnapshotVolume snapshot(ObjectBundle bundle, SnapshotRef ref)
    {
        List<SnapshotVolume> snapshots = snapshots(bundle);
        for (int i = 0; ref != null && i < snapshots.size(); i++)
            if (Arrays.equals(snapshots.get(i).getSnapshotRef().getRefToken(), ref.getRefToken()))
                return snapshots.get(i);
        return null;
    }

    /** True when a volume or snapshot already has the name. */
    private static boolean labelInUse(ObjectBundle bundle, String label)
    {
        Volume[] volumes = bundle.getVolume();
        for (int i = 0; volumes != null && i < volumes.length; i++)
            if (text(volumes[i].getLabel()).equals(label))
                return true;
        List<SnapshotVolume> snapshots = snapshots(bundle);
        for (int i = 0; i < snapshots.size(); i++)
            if (text(snapshots.get(i).getLabel()).equals(label))
                return true;
        return false;
    }

    private static VolumeGroup group(ObjectBundle bundle, VolumeGroupRef ref)
    {
        VolumeGroup[] groups = bundle.getVolumeGroup();
        for (int i = 0; groups != null && i < groups.length; i++)
            if (sameToken(groups[i].getVolumeGroupRef(), ref))
                return groups[i];
        return null;
    }

    private static Volume volume(ObjectBundle bundle, VolumeRef ref)
    {
        Volume[] volumes = bundle.getVolume();
        for (int i = 0; ref != null && volumes != null && i < volumes.length; i++)
            if (Arrays.equals(volumes[i].getVolumeRef().getRefToken(), ref.getRefToken()))
                return volumes[i];
        return null;
    }

    private static Drive drive(ObjectBundle bundle, DriveRef ref)
    {
        Drive[] drives = bundle.getDrive();
        for (int i = 0; ref != null && drives != null && i < drives.length; i++)
            if (Arrays.equals(drives[i].getDriveRef().getRefToken(), ref.getRefToken()))
                return drives[i];
        return null;
    }

    private static FreeExtent extent(ObjectBundle bundle, byte[] token)
    {
        FreeExtent[] extents = bundle.getFreeExtent();
        for (int i = 0; extents != null && i < extents.length; i++)
            if (Arrays.equals(extents[i].getFreeExtentRef().getRefToken(), token))
                return extents[i];
        return null;
    }

    private static DriveRef[] groupDrives(ObjectBundle bundle, VolumeGroupRef ref)
    {
        List<DriveRef> refs = new ArrayList<DriveRef>();
        Drive[] drives = bundle.getDrive();
        for (int i = 0; drives != null && i < drives.length; i++)
            if (sameToken(drives[i].getCurrentVolumeGroupRef(), ref))
                refs.add(drives[i].getDriveRef());
        return refs.toArray(new DriveRef[refs.size()]);
    }

    static long groupCapacity(int raidLevel, Drive[] drives)
    {
        long smallest = Long.MAX_VALUE;
        for (int i = 0; i < drives.length; i++)
            smallest = Math.min(smallest, drives[i].getUsableCapacity());
        int dataDrives = raidLevel == 0 ? drives.length : raidLevel == 1 ? drives.length / 2 : drives.length - 1;
        return drives.length == 0 ? 0 : smallest * dataDrives;
    }

    private static boolean sameToken(VolumeGroupRef a, VolumeGroupRef b)
    {
        return a != null && b != null && Arrays.equals(a.getRefToken(), b.getRefToken());
    }

    static boolean isNull(VolumeGroupRef ref)
    {
        return ref == null || isNullToken(ref.getRefToken());
    }

    private static boolean isNullToken(byte[] token)
    {
        for (int i = 0; token != null && i < token.length; i++)
            if (token[i] != 0)
                return false;
        return true;
    }

    /** One more than the highest index among the volume (or volume group) tokens. */
    private static int nextIndex(int count, ObjectBundle bundle, int kind)
    {
        int next = 0;
        if (kind == VOLUME)
        {
            for (int i = 0; i < bundle.getVolume().length; i++)
            {
                byte[] token = bundle.getVolume()[i].getVolumeRef().getRefToken();
                next = Math.max(next, (token[14] & 0xff) << 8 | (token[15] & 0xff));
            }
        }
        else
        {
            for (int i = 0; i < bundle.getVolumeGroup().length; i++)
            {
                byte[] token = bundle.getVolumeGroup()[i].getVolumeGroupRef().getRefToken();
                next = Math.max(next, (token[14] & 0xff) << 8 | (token[15] & 0xff));
            }
        }
        return Math.max(next, count);
    }

    static int nextGroupNumber(List<VolumeGroup> groups)
    {
        int next = 1;
        for (int i = 0; i < groups.size(); i++)
        {
            try
            {
                next = Math.max(next, Integer.parseInt(text(groups.get(i).getLabel())) + 1);
            }
            catch (NumberFormatException e)
            {
                // a label that is no number takes no number
            }
        }
        return next;
    }

    /** A reference token as StandInState makes them: the kind first, the index + 1 last. */
    static byte[] token(int kind, int index)
    {
        byte[] token = new byte[16];
        token[0] = (byte) kind;
        token[14] = (byte) ((index + 1) >> 8);
        token[15] = (byte) (index + 1);
        return token;
    }

    private static byte[] wwn(int kind, int index)
    {
        return new byte[] {0x60, 0x0a, 0x0b, (byte) 0x80, 0x00, 0x1f, 0x2e, 0x3d,
                           0x00, 0x00, (byte) kind, (byte) (index >> 8), 0x56, 0x6f, 0x6c, (byte) index};
    }

    static UserAssignedLabel label(String text)
    {
        return new UserAssignedLabel(UnicodeTranslator.getBytes(text));
    }

    private static String text(UserAssignedLabel label)
    {
        return label == null ? "" : UnicodeTranslator.getString(label.getValue());
    }
}
