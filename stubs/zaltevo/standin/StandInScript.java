/*
 * Stand-in for a storage array (a device, not rebuilt): the procedures that the script engine's
 * commands reach - tray ID, ready-to-remove indicators, volume group ownership, online/offline, force optimal, RAID migration, expansion,
 * defragmentation, volume deletion, and the read link status counts of the drive channels.
 * Each reads or changes the stand-in array's state. (ESM firmware download is served by
 * StandInAdvanced.)
 */
package zaltevo.standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import zaltevo.versioned.symbol.AbstractVolRef;
import zaltevo.versioned.symbol.ComponentRef;
import zaltevo.versioned.symbol.Controller;
import zaltevo.versioned.symbol.ControllerRef;
import zaltevo.versioned.symbol.Drive;
import zaltevo.versioned.symbol.DriveRef;
import zaltevo.versioned.symbol.DriveStatus;
import zaltevo.versioned.symbol.Esm;
import zaltevo.versioned.symbol.FreeExtent;
import zaltevo.versioned.symbol.FreeExtentRef;
import zaltevo.versioned.symbol.InterconnectCRU;
import zaltevo.versioned.symbol.LUNMapping;
import zaltevo.versioned.symbol.Location;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.RAIDLevel;
import zaltevo.versioned.symbol.RLSCount;
import zaltevo.versioned.symbol.RLSData;
import zaltevo.versioned.symbol.RLSDevice;
import zaltevo.versioned.symbol.RLSResults;
import zaltevo.versioned.symbol.RTRTypeRef;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.StoragePoolBundle;
import zaltevo.versioned.symbol.SupportCRU;
import zaltevo.versioned.symbol.Tray;
import zaltevo.versioned.symbol.TrayRef;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.Volume;
import zaltevo.versioned.symbol.VolumeGroup;
import zaltevo.versioned.symbol.VolumeGroupRef;
import zaltevo.versioned.symbol.VolumeRef;
import zaltevo.versioned.symbol.VolumeStatus;

import static zaltevo.versioned.symbol.SYMbolAPIConstants.*;

class StandInScript implements StandInArray.Procedures
{
    /** The event types logged for these operations. */
    static final int EVENT_TRAY_ID_CHANGED = 0x5301;
    static final int EVENT_VOLUME_GROUP_CHANGED = 0x5303;
    static final int EVENT_VOLUME_DELETED = 0x5304;

    /** The first byte of the reference tokens of support CRUs, interconnect CRUs and new free extents. */
    private static final int SUPPORT_CRU = 0x20;
    private static final int INTERCONNECT_CRU = 0x21;
    private static final int FREE_EXTENT = 0x25;

    /** When the read link status counts were last reset: the stand-in's start, in seconds. */
    private static final long RLS_BASELINE = StandInArray.now();

    /**
     * The starting support CRUs (right, slot 1, and left, slot 2, of each tray) and the
     * interconnect CRU of the controller-drive tray.
     */
    static void addCRUs(ObjectBundle bundle)
    {
        Tray[] trays = bundle.getTray();
        List<SupportCRU> supports = new ArrayList<SupportCRU>();
        for (int t = 0; t < trays.length; t++)
        {
            for (int slot = 1; slot <= 2; slot++)
            {
                SupportCRU cru = new SupportCRU();
                cru.setSupportCRURef(componentRef(SUPPORT_CRU, 2 * t + slot));
                cru.setPhysicalLocation(location(trays[t].getTrayRef(), slot));
                supports.add(cru);
            }
        }
        bundle.setSupportCRU(supports.toArray(new SupportCRU[supports.size()]));
        InterconnectCRU interconnect = new InterconnectCRU();
        interconnect.setInterconnectCRURef(componentRef(INTERCONNECT_CRU, 1));
        interconnect.setPhysicalLocation(location(trays[0].getTrayRef(), 3));
        bundle.setInterconnectCRU(new InterconnectCRU[] {interconnect});
    }

    public StandInServer.Result run(StandInArray array, StandInArray.Session session, int procedure, DataInputStream in)
        throws IOException
    {
        if (procedure == PROC_GET_RLS_RESULTS)
            return StandInArray.result(RLSResults.class, rlsResults(array));
        int rc;
        switch (procedure)
        {
            case PROC_SET_TRAY_ID:
            {
                TrayRef tray = (TrayRef) StandInArray.read(TrayRef.class, in);
                int id = ((Integer) StandInArray.read(int.class, in)).intValue();
                rc = array.passwordOk(session) ? setTrayId(array, tray, id) : StandInArray.RC_PASSWORD_FAILURE;
                break;
            }
            case PROC_SET_RTR_INDICATOR:
            {
                RTRTypeRef component = (RTRTypeRef) StandInArray.read(RTRTypeRef.class, in);
                int indicator = ((Integer) StandInArray.read(int.class, in)).intValue();
                rc = array.passwordOk(session) ? readyToRemove(array, component, indicator) : StandInArray.RC_PASSWORD_FAILURE;
                break;
            }
            case PROC_ASSIGN_VOLUME_GROUP_OWNERSHIP:
            {
                VolumeGroupRef group = (VolumeGroupRef) StandInArray.read(VolumeGroupRef.class, in);
                ControllerRef controller = (ControllerRef) StandInArray.read(ControllerRef.class, in);
                rc = array.passwordOk(session) ? assignOwner(array, group, controller) : StandInArray.RC_PASSWORD_FAILURE;
                break;
            }
            case PROC_SET_VOLUME_GROUP_OFFLINE:
            {
                VolumeGroupRef group = (VolumeGroupRef) StandInArray.read(VolumeGroupRef.class, in);
                boolean offline = ((Boolean) StandInArray.read(boolean.class, in)).booleanValue();
                rc = array.passwordOk(session) ? setOffline(array, group, offline) : StandInArray.RC_PASSWORD_FAILURE;
                break;
            }
            case PROC_FORCE_VOLUME_GROUP_TO_OPTIMAL:
            {
                VolumeGroupRef group = (VolumeGroupRef) StandInArray.read(VolumeGroupRef.class, in);
                rc = array.passwordOk(session) ? forceOptimal(array, group) : StandInArray.RC_PASSWORD_FAILURE;
                break;
            }
            case PROC_START_VOLUME_RAID_MIGRATION:
            {
                VolumeGroupRef group = (VolumeGroupRef) StandInArray.read(VolumeGroupRef.class, in);
                RAIDLevel level = (RAIDLevel) StandInArray.read(RAIDLevel.class, in);
                rc = array.passwordOk(session) ? migrate(array, group, level.getValue()) : StandInArray.RC_PASSWORD_FAILURE;
                break;
            }
            case PROC_START_VOLUME_GROUP_EXPANSION:
            {
                VolumeGroupRef group = (VolumeGroupRef) StandInArray.read(VolumeGroupRef.class, in);
                DriveRef[] drives = (DriveRef[]) StandInArray.read(DriveRef[].class, in);
                rc = array.passwordOk(session) ? expand(array, group, drives) : StandInArray.RC_PASSWORD_FAILURE;
                break;
            }
            case PROC_START_VOLUME_GROUP_DEFRAG:
            {
                VolumeGroupRef group = (VolumeGroupRef) StandInArray.read(VolumeGroupRef.class, in);
                rc = array.passwordOk(session) ? defragment(array, group) : StandInArray.RC_PASSWORD_FAILURE;
                break;
            }
            case PROC_DELETE_VOLUME:
            {
                VolumeRef volume = (VolumeRef) StandInArray.read(VolumeRef.class, in);
                rc = array.passwordOk(session) ? deleteVolume(array, volume) : StandInArray.RC_PASSWORD_FAILURE;
                break;
            }
            default:
                return null;
        }
        return StandInArray.result(ReturnCode.class, new ReturnCode(rc));
    }

    // ---- trays ----

    /** A tray ID is 0 to 99 and not used by another tray. */
    private static int setTrayId(StandInArray array, TrayRef ref, int id)
    {
        Tray tray = tray(array.bundle(), ref);
        if (tray == null || id < 0 || id > 99)
            return StandInArray.RC_ERROR;
        Tray[] trays = array.bundle().getTray();
        for (int i = 0; i < trays.length; i++)
        {
            if (trays[i] != tray && trays[i].getTrayId() == id)
                return StandInArray.RC_ERROR;
        }
        int old = tray.getTrayId();
        tray.setTrayId(id);
        array.logEvent(EVENT_TRAY_ID_CHANGED, "Tray ID changed from " + old + " to " + id);
        array.configurationChanged();
        return StandInArray.RC_OK;
    }

    /** Type 2 names a support CRU, type 1 an interconnect CRU; indicator 1 is on, 2 off. */
    private static int readyToRemove(StandInArray array, RTRTypeRef component, int indicator)
    {
        if ((indicator != 1 && indicator != 2) || component.getRtrType() == null)
            return StandInArray.RC_ERROR;
        ObjectBundle bundle = array.bundle();
        if (component.getRtrType().getValue() == 2 && component.getSupportCruRef() != null)
        {
            SupportCRU[] crus = bundle.getSupportCRU();
            for (int i = 0; crus != null && i < crus.length; i++)
            {
                if (Arrays.equals(crus[i].getSupportCRURef().getRefToken(), component.getSupportCruRef().getRefToken()))
                {
                    crus[i].setReadyToRemove(indicator == 1);
                    return StandInArray.RC_OK;
                }
            }
        }
        if (component.getRtrType().getValue() == 1 && component.getInterconnectRef() != null)
        {
            InterconnectCRU[] crus = bundle.getInterconnectCRU();
            for (int i = 0; crus != null && i < crus.length; i++)
            {
                if (Arrays.equals(crus[i].getInterconnectCRURef().getRefToken(), component.getInterconnectRef().getRefToken()))
                {
                    crus[i].setReadyToRemove(indicator == 1);
                    return StandInArray.RC_OK;
                }
            }
        }
        return StandInArray.RC_ERROR;
    }

    // ---- volume groups ----

    private static int assignOwner(StandInArray array, VolumeGroupRef ref, ControllerRef controller)
    {
        VolumeGroup group = group(array.bundle(), ref);
        if (group == null || array.controllerIndex(controller) < 0)
            return StandInArray.RC_ERROR;
        Volume[] volumes = volumes(array.bundle(), ref);
        for (int i = 0; i < volumes.length; i++)
            volumes[i].setCurrentManager(controller);
        array.logEvent(EVENT_VOLUME_GROUP_CHANGED, "Volume group " + name(group) + " owned by controller "
                       + (char) ('A' + array.controllerIndex(controller)));
        array.configurationChanged();
        return StandInArray.RC_OK;
    }

    private static int setOffline(StandInArray array, VolumeGroupRef ref, boolean offline)
    {
        VolumeGroup group = group(array.bundle(), ref);
        if (group == null)
            return StandInArray.RC_ERROR;
        group.setOffline(offline);
        Volume[] volumes = volumes(array.bundle(), ref);
        for (int i = 0; i < volumes.length; i++)
            volumes[i].setOffline(offline);
        array.logEvent(EVENT_VOLUME_GROUP_CHANGED, "Volume group " + name(group) + (offline ? " offline" : " online"));
        array.configurationChanged();
        return StandInArray.RC_OK;
    }

    /** The group's drives and volumes become optimal. */
    private static int forceOptimal(StandInArray array, VolumeGroupRef ref)
    {
        VolumeGroup group = group(array.bundle(), ref);
        if (group == null)
            return StandInArray.RC_ERROR;
        Drive[] drives = drives(array.bundle(), ref);
        for (int i = 0; i < drives.length; i++)
            drives[i].setStatus(new DriveStatus(1));
        Volume[] volumes = volumes(array.bundle(), ref);
        for (int i = 0; i < volumes.length; i++)
            volumes[i].setStatus(new VolumeStatus(1));
        array.logEvent(EVENT_VOLUME_GROUP_CHANGED, "Volume group " + name(group) + " forced to optimal");
        array.configurationChanged();
        return StandInArray.RC_OK;
    }

    /** The new level must suit the number of drives and hold the group's volumes. */
    private static int migrate(StandInArray array, VolumeGroupRef ref, int level)
    {
        VolumeGroup group = group(array.bundle(), ref);
        if (group == null)
            return StandInArray.RC_ERROR;
        Drive[] drives = drives(array.bundle(), ref);
        if (!fits(level, drives.length) || capacity(level, drives) < used(volumes(array.bundle(), ref)))
            return StandInArray.RC_ERROR;
        group.setRaidLevel(new RAIDLevel(level));
        Volume[] volumes = volumes(array.bundle(), ref);
        for (int i = 0; i < volumes.length; i++)
            volumes[i].setRaidLevel(new RAIDLevel(level));
        layOut(array.bundle(), group);
        array.logEvent(EVENT_VOLUME_GROUP_CHANGED, "Volume group " + name(group) + " changed to RAID " + level);
        array.configurationChanged();
        return StandInArray.RC_OK;
    }

    /** Adds unassigned drives (not hot spares) to the group; a RAID 1 group takes them in pairs. */
    private static int expand(StandInArray array, VolumeGroupRef ref, DriveRef[] refs)
    {
        VolumeGroup group = group(array.bundle(), ref);
        if (group == null || refs == null || refs.length == 0)
            return StandInArray.RC_ERROR;
        Drive[] members = drives(array.bundle(), ref);
        if (!fits(group.getRaidLevel().getValue(), members.length + refs.length))
            return StandInArray.RC_ERROR;
        Drive[] added = new Drive[refs.length];
        for (int i = 0; i < refs.length; i++)
        {
            added[i] = drive(array.bundle(), refs[i]);
            if (added[i] == null || added[i].getHotSpare() || !added[i].getAvailable()
                || group(array.bundle(), added[i].getCurrentVolumeGroupRef()) != null)
                return StandInArray.RC_ERROR;
        }
        for (int i = 0; i < added.length; i++)
        {
            added[i].setCurrentVolumeGroupRef(group.getVolumeGroupRef());
            added[i].setVolumeGroupIndex(members.length + i);
            added[i].setAvailable(false);
        }
        layOut(array.bundle(), group);
        array.logEvent(EVENT_VOLUME_GROUP_CHANGED, "Volume group " + name(group) + " expanded by " + refs.length + " drive(s)");
        array.configurationChanged();
        return StandInArray.RC_OK;
    }

    /** Moves the volumes to the start of the group, in their order, so that one free extent is left. */
    private static int defragment(StandInArray array, VolumeGroupRef ref)
    {
        VolumeGroup group = group(array.bundle(), ref);
        if (group == null)
            return StandInArray.RC_ERROR;
        Volume[] volumes = byOffset(volumes(array.bundle(), ref));
        long offset = 0;
        for (int i = 0; i < volumes.length; i++)
        {
            volumes[i].setSectorOffset(offset);
            offset += volumes[i].getCapacity() / volumes[i].getBlkSize();
        }
        layOut(array.bundle(), group);
        array.logEvent(EVENT_VOLUME_GROUP_CHANGED, "Volume group " + name(group) + " defragmented");
        array.configurationChanged();
        return StandInArray.RC_OK;
    }

    /**
     * Deletes the volume and its LUN mappings; its space becomes free, and a volume group left
     * without volumes is deleted.
     */
    private static int deleteVolume(StandInArray array, VolumeRef ref)
    {
        ObjectBundle bundle = array.bundle();
        List<Volume> kept = new ArrayList<Volume>();
        Volume deleted = null;
        for (int i = 0; i < bundle.getVolume().length; i++)
        {
            if (Arrays.equals(bundle.getVolume()[i].getVolumeRef().getRefToken(), ref.getRefToken()))
                deleted = bundle.getVolume()[i];
            else
                kept.add(bundle.getVolume()[i]);
        }
        if (deleted == null)
            return StandInArray.RC_ERROR;
        bundle.setVolume(kept.toArray(new Volume[kept.size()]));
        StoragePoolBundle pool = bundle.getStoragePoolBundle();
        if (pool != null && pool.getLunMapping() != null)
        {
            List<LUNMapping> mappings = new ArrayList<LUNMapping>();
            for (int i = 0; i < pool.getLunMapping().length; i++)
            {
                AbstractVolRef mapped = pool.getLunMapping()[i].getVolumeRef();
                if (mapped == null || !Arrays.equals(mapped.getRefToken(), ref.getRefToken()))
                    mappings.add(pool.getLunMapping()[i]);
            }
            pool.setLunMapping(mappings.toArray(new LUNMapping[mappings.size()]));
        }
        VolumeGroup group = group(bundle, deleted.getVolumeGroupRef());
        if (group != null && volumes(bundle, group.getVolumeGroupRef()).length == 0)
            removeGroup(bundle, group);
        else if (group != null)
            layOut(bundle, group);
        array.logEvent(EVENT_VOLUME_DELETED, "Volume " + UnicodeTranslator.getString(deleted.getLabel().getValue()) + " deleted");
        array.configurationChanged();
        return StandInArray.RC_OK;
    }

    /** A group whose last volume is deleted goes too: its drives become unassigned. */
    private static void removeGroup(ObjectBundle bundle, VolumeGroup group)
    {
        Drive[] drives = drives(bundle, group.getVolumeGroupRef());
        for (int i = 0; i < drives.length; i++)
        {
            VolumeGroupRef none = new VolumeGroupRef();
            none.setRefToken(new byte[group.getVolumeGroupRef().getRefToken().length]);
            drives[i].setCurrentVolumeGroupRef(none);
            drives[i].setVolumeGroupIndex(0);
            drives[i].setAvailable(true);
        }
        List<VolumeGroup> groups = new ArrayList<VolumeGroup>(Arrays.asList(bundle.getVolumeGroup()));
        groups.remove(group);
        bundle.setVolumeGroup(groups.toArray(new VolumeGroup[groups.size()]));
        List<FreeExtent> extents = new ArrayList<FreeExtent>();
        for (int i = 0; bundle.getFreeExtent() != null && i < bundle.getFreeExtent().length; i++)
        {
            if (!sameGroup(bundle.getFreeExtent()[i].getVolumeGroupRef(), group.getVolumeGroupRef()))
                extents.add(bundle.getFreeExtent()[i]);
        }
        bundle.setFreeExtent(extents.toArray(new FreeExtent[extents.size()]));
    }

    // ---- read link status ----

    /**
     * One record per controller, drive and ESM: the drive channel is the drive's channel (for an
     * ESM, its tray's drives' channel; controllers are on channel 1); each device's counts are
     * kept in the array's state, see rlsCount. A drive that is not optimal has no valid counts.
     */
    private static RLSResults rlsResults(StandInArray array)
    {
        ObjectBundle bundle = array.bundle();
        RLSResults results = new RLSResults();
        results.setOverallRLSTime(StandInArray.now());
        Controller[] controllers = bundle.getController();
        RLSData[] controllerData = new RLSData[controllers.length];
        for (int i = 0; i < controllers.length; i++)
        {
            RLSDevice device = new RLSDevice();
            device.setController(controllers[i].getControllerRef());
            controllerData[i] = rlsData(array, device, controllers[i].getControllerRef().getRefToken(), 1, i, true);
        }
        Drive[] drives = bundle.getDrive();
        RLSData[] driveData = new RLSData[drives.length];
        for (int i = 0; i < drives.length; i++)
        {
            RLSDevice device = new RLSDevice();
            device.setDrive(drives[i].getDriveRef());
            driveData[i] = rlsData(array, device, drives[i].getDriveRef().getRefToken(), drives[i].getInterfaceType().getChannel(),
                                   controllers.length + i,
                                   drives[i].getStatus().getValue() == 1);
        }
        Esm[] esms = bundle.getEsm() == null ? new Esm[0] : bundle.getEsm();
        RLSData[] esmData = new RLSData[esms.length];
        for (int i = 0; i < esms.length; i++)
        {
            int channel = 1;
            for (int d = 0; d < drives.length; d++)
            {
                if (Arrays.equals(drives[d].getPhysicalLocation().getTrayRef().getRefToken(),
                                  esms[i].getPhysicalLocation().getTrayRef().getRefToken()))
                    channel = drives[d].getInterfaceType().getChannel();
            }
            RLSDevice device = new RLSDevice();
            device.setEsm(esms[i].getEsmRef());
            esmData[i] = rlsData(array, device, esms[i].getEsmRef().getRefToken(), channel,
                                 controllers.length + drives.length + i, true);
        }
        results.setControllers(controllerData);
        results.setDrives(driveData);
        results.setEsms(esmData);
        return results;
    }

    private static RLSData rlsData(StandInArray array, RLSDevice device, byte[] token, int channel, int loopMapIndex,
                                   boolean valid)
    {
        RLSData data = new RLSData();
        data.setDevice(device);
        data.setChannel(channel);
        data.setLoopMapIndex(loopMapIndex);
        data.setBaselineTime(RLS_BASELINE);
        data.setValid(valid);
        data.setRlsCount(rlsCount(array, token, channel, loopMapIndex));
        return data;
    }

    /** Each array's read link status counts, by the device's reference token. */
    private static final Map<StandInArray, Map<String, RLSCount>> RLS_COUNTS = new WeakHashMap<StandInArray, Map<String, RLSCount>>();

    /**
     * The device's counts since the baseline: the devices on drive channel 2 (the drive tray's
     * loop) start with a few errors, the others with none; they stay as they are from then on.
     */
    private static synchronized RLSCount rlsCount(StandInArray array, byte[] token, int channel, int loopMapIndex)
    {
        Map<String, RLSCount> counts = RLS_COUNTS.get(array);
        if (counts == null)
            RLS_COUNTS.put(array, counts = new HashMap<String, RLSCount>());
        RLSCount count = counts.get(Arrays.toString(token));
        if (count == null)
        {
            count = new RLSCount();
            if (channel == 2)
            {
                count.setInvalidXmitWord(2 + loopMapIndex % 5);
                count.setLossOfSyncCount(loopMapIndex % 3);
                count.setInvalidCRCCount(loopMapIndex % 2);
            }
            counts.put(Arrays.toString(token), count);
        }
        return count;
    }

    // ---- helpers ----

    /** Whether a group of that RAID level can have that many drives. */
    private static boolean fits(int level, int drives)
    {
        switch (level)
        {
            case 0: return drives >= 1;
            case 1: return drives >= 2 && drives % 2 == 0;
            case 3:
            case 5: return drives >= 3;
            default: return false;
        }
    }

    /** The bytes a group of that level and those drives holds. */
    private static long capacity(int level, Drive[] drives)
    {
        long smallest = Long.MAX_VALUE;
        for (int i = 0; i < drives.length; i++)
            smallest = Math.min(smallest, drives[i].getUsableCapacity());
        int data = level == 0 ? drives.length : level == 1 ? drives.length / 2 : drives.length - 1;
        return drives.length == 0 ? 0 : smallest * data;
    }

    private static long used(Volume[] volumes)
    {
        long used = 0;
        for (int i = 0; i < volumes.length; i++)
            used += volumes[i].getCapacity();
        return used;
    }

    /** The group's free extents anew: every gap between its volumes and after the last one. */
    private static void layOut(ObjectBundle bundle, VolumeGroup group)
    {
        Volume[] volumes = byOffset(volumes(bundle, group.getVolumeGroupRef()));
        long blockSize = 512;
        long end = capacity(group.getRaidLevel().getValue(), drives(bundle, group.getVolumeGroupRef())) / blockSize;
        List<FreeExtent> extents = new ArrayList<FreeExtent>();
        FreeExtent[] all = bundle.getFreeExtent() == null ? new FreeExtent[0] : bundle.getFreeExtent();
        for (int i = 0; i < all.length; i++)
        {
            if (!sameGroup(all[i].getVolumeGroupRef(), group.getVolumeGroupRef()))
                extents.add(all[i]);
        }
        long offset = 0;
        int count = 0;
        for (int i = 0; i <= volumes.length; i++)
        {
            long next = i < volumes.length ? volumes[i].getSectorOffset() : end;
            if (next > offset)
            {
                FreeExtent extent = new FreeExtent();
                byte[] token = group.getVolumeGroupRef().getRefToken().clone();
                token[0] = FREE_EXTENT;
                token[token.length - 1] = (byte) count++;
                FreeExtentRef ref = new FreeExtentRef();
                ref.setRefToken(token);
                extent.setFreeExtentRef(ref);
                extent.setVolumeGroupRef(group.getVolumeGroupRef());
                extent.setSectorOffset(offset);
                extent.setRawCapacity((next - offset) * blockSize);
                extents.add(extent);
            }
            if (i < volumes.length)
                offset = Math.max(offset, volumes[i].getSectorOffset() + volumes[i].getCapacity() / volumes[i].getBlkSize());
        }
        bundle.setFreeExtent(extents.toArray(new FreeExtent[extents.size()]));
    }

    private static Volume[] byOffset(Volume[] volumes)
    {
        Volume[] sorted = volumes.clone();
        Arrays.sort(sorted, new Comparator<Volume>()
        {
            public int compare(Volume a, Volume b)
            {
                return Long.compare(a.getSectorOffset(), b.getSectorOffset());
            }
        });
        return sorted;
    }

    private static String name(VolumeGroup group)
    {
        return group.getLabel() == null ? "" : UnicodeTranslator.getString(group.getLabel().getValue());
    }

    private static boolean sameGroup(VolumeGroupRef a, VolumeGroupRef b)
    {
        return a != null && b != null && Arrays.equals(a.getRefToken(), b.getRefToken());
    }

    private static Tray tray(ObjectBundle bundle, TrayRef ref)
    {
        for (int i = 0; ref != null && i < bundle.getTray().length; i++)
        {
            if (Arrays.equals(bundle.getTray()[i].getTrayRef().getRefToken(), ref.getRefToken()))
                return bundle.getTray()[i];
        }
        return null;
    }

    private static VolumeGroup group(ObjectBundle bundle, VolumeGroupRef ref)
    {
        for (int i = 0; ref != null && i < bundle.getVolumeGroup().length; i++)
        {
            if (sameGroup(bundle.getVolumeGroup()[i].getVolumeGroupRef(), ref))
                return bundle.getVolumeGroup()[i];
        }
        return null;
    }

    private static Drive drive(ObjectBundle bundle, DriveRef ref)
    {
        for (int i = 0; ref != null && i < bundle.getDrive().length; i++)
        {
            if (Arrays.equals(bundle.getDrive()[i].getDriveRef().getRefToken(), ref.getRefToken()))
                return bundle.getDrive()[i];
        }
        return null;
    }

    private static Drive[] drives(ObjectBundle bundle, VolumeGroupRef ref)
    {
        List<Drive> drives = new ArrayList<Drive>();
        for (int i = 0; i < bundle.getDrive().length; i++)
        {
            if (sameGroup(bundle.getDrive()[i].getCurrentVolumeGroupRef(), ref))
                drives.add(bundle.getDrive()[i]);
        }
        return drives.toArray(new Drive[drives.size()]);
    }

    private static Volume[] volumes(ObjectBundle bundle, VolumeGroupRef ref)
    {
        List<Volume> volumes = new ArrayList<Volume>();
        for (int i = 0; i < bundle.getVolume().length; i++)
        {
            if (sameGroup(bundle.getVolume()[i].getVolumeGroupRef(), ref))
                volumes.add(bundle.getVolume()[i]);
        }
        return volumes.toArray(new Volume[volumes.size()]);
    }

    private static ComponentRef componentRef(int kind, int index)
    {
        ComponentRef ref = new ComponentRef();
        byte[] token = new byte[16];
        token[0] = (byte) kind;
        token[15] = (byte) index;
        ref.setRefToken(token);
        return ref;
    }

    private static Location location(TrayRef tray, int slot)
    {
        Location location = new Location();
        location.setTrayRef(tray);
        location.setSlot(slot);
        return location;
    }
}
