/*
 * Stand-in for a storage array (a device, not rebuilt): the automatic configuration procedures.
 * The candidates are computed from the array's unassigned drives, per drive type; creating a
 * configuration adds its volume groups, volumes and hot spares to the array's objects.
 */
package zaltevo.standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zaltevo.versioned.symbol.AutoConfigCandidate;
import zaltevo.versioned.symbol.AutoConfigCandidateList;
import zaltevo.versioned.symbol.AutoConfigSummary;
import zaltevo.versioned.symbol.AutoConfigTemplate;
import zaltevo.versioned.symbol.Drive;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.PhysicalDriveType;
import zaltevo.versioned.symbol.RAIDLevel;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SYMbolAPIConstants;
import zaltevo.versioned.symbol.Volume;
import zaltevo.versioned.symbol.VolumeAction;
import zaltevo.versioned.symbol.VolumeGroup;
import zaltevo.versioned.symbol.VolumeGroupRef;
import zaltevo.versioned.symbol.VolumeGroupSummary;
import zaltevo.versioned.symbol.VolumeRef;
import zaltevo.versioned.symbol.VolumeStatus;

public class StandInAutoConfig implements StandInArray.Procedures, SYMbolAPIConstants
{
    /** The most drives in one volume group that the array builds by itself, and accepts. */
    static final int DEFAULT_GROUP_WIDTH = 12;
    static final int MAX_GROUP_WIDTH = 30;
    /** The event the array logs when it has created an automatic configuration. */
    static final int EVENT_AUTO_CONFIG_CREATED = 0x6210;
    /** The drive types, in the order the array offers them: Fibre Channel, SATA, PATA. */
    private static final int[] DRIVE_TYPES = {2, 3, 4};
    /** The RAID levels of the defaults, in the order the array offers them. */
    private static final int[] DEFAULT_RAID_LEVELS = {5, 3, 1, 0};
    private static final int VOLUME_GROUP = 0x03;
    private static final int VOLUME = 0x04;
    private static final int BLOCK_SIZE = 512;

    public StandInServer.Result run(StandInArray array, StandInArray.Session session, int procedure,
                                    DataInputStream in) throws IOException
    {
        switch (procedure)
        {
            case PROC_GET_AUTO_CONFIG_CANDIDATES:
                AutoConfigTemplate[] templates = (AutoConfigTemplate[]) StandInArray.read(AutoConfigTemplate[].class, in);
                return StandInArray.result(AutoConfigCandidateList.class, candidates(array.bundle(), templates));
            case PROC_CREATE_AUTO_CONFIG:
                AutoConfigCandidate[] chosen = (AutoConfigCandidate[]) StandInArray.read(AutoConfigCandidate[].class, in);
                int rc = array.passwordOk(session) ? create(array, chosen) : StandInArray.RC_PASSWORD_FAILURE;
                return StandInArray.result(ReturnCode.class, new ReturnCode(rc));
            default:
                return null;
        }
    }

    /** How one template falls on the drives: the drives of each group, the hot spares, the rest. */
    private static class Plan
    {
        AutoConfigTemplate m_Template;
        List<Drive[]> m_Groups = new ArrayList<Drive[]>();
        List<Drive> m_HotSpares = new ArrayList<Drive>();
        int m_Unassigned;
    }

    /** The defaults (templates null): each drive type at each RAID level it allows; else one per template. */
    static AutoConfigCandidateList candidates(ObjectBundle bundle, AutoConfigTemplate[] templates)
    {
        List<AutoConfigCandidate> candidates = new ArrayList<AutoConfigCandidate>();
        if (templates == null)
        {
            for (int t = 0; t < DRIVE_TYPES.length; t++)
            {
                List<Drive> drives = unassignedDrives(bundle, DRIVE_TYPES[t], new ArrayList<Drive>());
                for (int r = 0; r < DEFAULT_RAID_LEVELS.length; r++)
                {
                    AutoConfigTemplate template = defaultTemplate(bundle, DRIVE_TYPES[t], DEFAULT_RAID_LEVELS[r], drives.size());
                    if (template != null)
                        candidates.add(candidate(plan(template, drives)));
                }
            }
        }
        else
        {
            for (int i = 0; i < templates.length; i++)
            {
                // a template for hot spares alone names no RAID level; the array's answer names 0
                if (templates[i].getRaidLevel() == null)
                    templates[i].setRaidLevel(new RAIDLevel(0));
                int type = templates[i].getPhyDriveType() == null ? 0 : templates[i].getPhyDriveType().getValue();
                candidates.add(candidate(plan(templates[i], unassignedDrives(bundle, type, new ArrayList<Drive>()))));
            }
        }
        AutoConfigCandidateList list = new AutoConfigCandidateList();
        list.setAutoConfigCandidate(candidates.toArray(new AutoConfigCandidate[candidates.size()]));
        return list;
    }

    /**
     * The array's own choice for n drives of a type at a RAID level, or null when the level needs
     * more drives: groups of up to 12 drives (RAID 1: pairs), one hot spare unless the type
     * already has a standby one (none at RAID 0), 64 KB segments (RAID 3: 128 KB, read-ahead 8).
     */
    private static AutoConfigTemplate defaultTemplate(ObjectBundle bundle, int type, int raidLevel, int n)
    {
        int minimum = raidLevel == 0 ? 1 : raidLevel == 1 ? 2 : 3;
        if (n < minimum)
            return null;
        int hotSpares = raidLevel != 0 && n > minimum && !hasStandbyHotSpare(bundle, type) ? 1 : 0;
        int width = raidLevel == 1 ? 2 : Math.min(n - hotSpares, DEFAULT_GROUP_WIDTH);
        AutoConfigTemplate template = new AutoConfigTemplate();
        template.setPhyDriveType(new PhysicalDriveType(type));
        template.setRaidLevel(new RAIDLevel(raidLevel));
        template.setVolumeGroupWidth(width);
        template.setVolumesPerGroup(1);
        template.setNumberHotSpares(hotSpares);
        template.setNumberUnassignedDrives((n - hotSpares) % width);
        template.setSegmentSize(raidLevel == 3 ? 128 * 1024 : 64 * 1024);
        template.setReadAhead(raidLevel == 3 ? 8 : 1);
        return template;
    }

    /**
     * Lays a template on the drives (taken in turn from each tray, so that groups spread over
     * trays): as many groups of its width as leave its unassigned drives over after its hot
     * spares; none when the width does not suit the RAID level.
     */
    private static Plan plan(AutoConfigTemplate template, List<Drive> drives)
    {
        Plan plan = new Plan();
        plan.m_Template = template;
        int n = drives.size();
        int hotSpares = Math.max(0, Math.min(template.getNumberHotSpares(), n));
        int width = template.getVolumeGroupWidth();
        int groups = 0;
        if (template.getRaidLevel() != null && widthSuits(template.getRaidLevel().getValue(), width))
            groups = Math.max(0, (n - hotSpares - Math.max(0, template.getNumberUnassignedDrives())) / width);
        int next = 0;
        for (int g = 0; g < groups; g++)
        {
            plan.m_Groups.add(drives.subList(next, next + width).toArray(new Drive[width]));
            next += width;
        }
        plan.m_HotSpares.addAll(drives.subList(next, next + hotSpares));
        plan.m_Unassigned = n - next - hotSpares;
        return plan;
    }

    private static boolean widthSuits(int raidLevel, int width)
    {
        switch (raidLevel)
        {
            case 0:
                return width >= 1 && width <= MAX_GROUP_WIDTH;
            case 1:
                return width >= 2 && width % 2 == 0 && width <= MAX_GROUP_WIDTH;
            case 3:
            case 5:
                return width >= 3 && width <= MAX_GROUP_WIDTH;
            default:
                return false;
        }
    }

    private static AutoConfigCandidate candidate(Plan plan)
    {
        AutoConfigSummary summary = new AutoConfigSummary();
        summary.setTotalVolumeGroups(plan.m_Groups.size());
        summary.setHotSpareCount(plan.m_HotSpares.size());
        summary.setUnassignedCount(plan.m_Unassigned);
        VolumeGroupSummary[] groups = new VolumeGroupSummary[plan.m_Groups.size()];
        for (int i = 0; i < groups.length; i++)
        {
            Drive[] drives = plan.m_Groups.get(i);
            int raidLevel = plan.m_Template.getRaidLevel().getValue();
            groups[i] = new VolumeGroupSummary();
            groups[i].setVolumeGroupCapacity(StandInVolumes.groupCapacity(raidLevel, drives));
            groups[i].setVolumeCount(Math.max(0, plan.m_Template.getVolumesPerGroup()));
            groups[i].setVolumeCapacity(volumeCapacity(groups[i].getVolumeGroupCapacity(), groups[i].getVolumeCount()));
            groups[i].setTrayLossProtection(trayLossProtected(raidLevel, drives));
        }
        summary.setVolumeGroupSummary(groups);
        AutoConfigCandidate candidate = new AutoConfigCandidate();
        candidate.setAutoConfigTemplate(plan.m_Template);
        candidate.setAutoConfigSummary(summary);
        return candidate;
    }

    /** Equal volumes, in whole blocks. */
    private static long volumeCapacity(long groupCapacity, int volumes)
    {
        return volumes == 0 ? 0 : groupCapacity / volumes / BLOCK_SIZE * BLOCK_SIZE;
    }

    /**
     * A group survives the loss of a tray when no tray holds more of its drives than its
     * redundancy covers: one drive for RAID 3 and 5, half the drives for RAID 1; RAID 0 never.
     */
    private static boolean trayLossProtected(int raidLevel, Drive[] drives)
    {
        if (raidLevel == 0)
            return false;
        int allowed = raidLevel == 1 ? drives.length / 2 : 1;
        for (int i = 0; i < drives.length; i++)
        {
            int inTray = 0;
            for (int j = 0; j < drives.length; j++)
                if (Arrays.equals(tray(drives[i]), tray(drives[j])))
                    inTray++;
            if (inTray > allowed)
                return false;
        }
        return true;
    }

    private static byte[] tray(Drive drive)
    {
        return drive.getPhysicalLocation().getTrayRef().getRefToken();
    }

    /**
     * The optimal drives of the type that are in no volume group and no hot spare, less those
     * given, taken in turn from each tray (slot order within a tray).
     */
    private static List<Drive> unassignedDrives(ObjectBundle bundle, int type, List<Drive> taken)
    {
        List<List<Drive>> perTray = new ArrayList<List<Drive>>();
        List<byte[]> trays = new ArrayList<byte[]>();
        Drive[] all = bundle.getDrive();
        for (int i = 0; all != null && i < all.length; i++)
        {
            Drive drive = all[i];
            if (drive.getPhyDriveType() == null || drive.getPhyDriveType().getValue() != type
                || drive.getStatus().getValue() != 1 || drive.getHotSpare() || !drive.getAvailable()
                || !StandInVolumes.isNull(drive.getCurrentVolumeGroupRef()) || taken.contains(drive))
                continue;
            int t = 0;
            while (t < trays.size() && !Arrays.equals(trays.get(t), tray(drive)))
                t++;
            if (t == trays.size())
            {
                trays.add(tray(drive));
                perTray.add(new ArrayList<Drive>());
            }
            perTray.get(t).add(drive);
        }
        List<Drive> drives = new ArrayList<Drive>();
        for (int round = 0; ; round++)
        {
            boolean any = false;
            for (int t = 0; t < perTray.size(); t++)
                if (round < perTray.get(t).size())
                {
                    drives.add(perTray.get(t).get(round));
                    any = true;
                }
            if (!any)
                return drives;
        }
    }

    private static boolean hasStandbyHotSpare(ObjectBundle bundle, int type)
    {
        Drive[] all = bundle.getDrive();
        for (int i = 0; all != null && i < all.length; i++)
            if (all[i].getHotSpare() && all[i].getPhyDriveType() != null && all[i].getPhyDriveType().getValue() == type)
                return true;
        return false;
    }

    /**
     * Creates the candidates' configurations, each laid anew on the drives still unassigned; the
     * array refuses (2) the whole request when any one no longer gives the groups and hot spares
     * its summary promised.
     */
    static int create(StandInArray array, AutoConfigCandidate[] chosen)
    {
        ObjectBundle bundle = array.bundle();
        if (chosen == null || chosen.length == 0)
            return StandInArray.RC_ERROR;
        List<Drive> taken = new ArrayList<Drive>();
        List<Plan> plans = new ArrayList<Plan>();
        for (int i = 0; i < chosen.length; i++)
        {
            AutoConfigTemplate template = chosen[i].getAutoConfigTemplate();
            if (template == null || template.getPhyDriveType() == null)
                return StandInArray.RC_ERROR;
            Plan plan = plan(template, unassignedDrives(bundle, template.getPhyDriveType().getValue(), taken));
            AutoConfigSummary promised = chosen[i].getAutoConfigSummary();
            if (promised == null || promised.getTotalVolumeGroups() != plan.m_Groups.size()
                || promised.getHotSpareCount() != plan.m_HotSpares.size())
                return StandInArray.RC_ERROR;
            for (int g = 0; g < plan.m_Groups.size(); g++)
                taken.addAll(Arrays.asList(plan.m_Groups.get(g)));
            taken.addAll(plan.m_HotSpares);
            plans.add(plan);
        }

        List<VolumeGroup> volumeGroups = new ArrayList<VolumeGroup>(Arrays.asList(bundle.getVolumeGroup()));
        List<Volume> volumes = new ArrayList<Volume>(Arrays.asList(bundle.getVolume()));
        int createdGroups = 0;
        int createdVolumes = 0;
        for (int p = 0; p < plans.size(); p++)
        {
            Plan plan = plans.get(p);
            int raidLevel = plan.m_Template.getRaidLevel() == null ? 0 : plan.m_Template.getRaidLevel().getValue();
            for (int g = 0; g < plan.m_Groups.size(); g++)
            {
                Drive[] drives = plan.m_Groups.get(g);
                int groupIndex = nextIndex(volumeGroups, VOLUME_GROUP);
                VolumeGroup group = new VolumeGroup();
                VolumeGroupRef groupRef = new VolumeGroupRef();
                groupRef.setRefToken(StandInVolumes.token(VOLUME_GROUP, groupIndex));
                group.setVolumeGroupRef(groupRef);
                group.setWorldWideName(wwn(VOLUME_GROUP, groupIndex));
                group.setSequenceNum(StandInVolumes.nextGroupNumber(volumeGroups));
                group.setRaidLevel(new RAIDLevel(raidLevel));
                String groupLabel = Integer.toString(StandInVolumes.nextGroupNumber(volumeGroups));
                group.setLabel(StandInVolumes.label(groupLabel));
                volumeGroups.add(group);
                createdGroups++;
                for (int d = 0; d < drives.length; d++)
                {
                    drives[d].setCurrentVolumeGroupRef(groupRef);
                    drives[d].setVolumeGroupIndex(d);
                    drives[d].setAvailable(false);
                }
                long capacity = volumeCapacity(StandInVolumes.groupCapacity(raidLevel, drives),
                                               plan.m_Template.getVolumesPerGroup());
                for (int v = 0; v < plan.m_Template.getVolumesPerGroup(); v++)
                {
                    int volumeIndex = nextIndex(volumes, VOLUME);
                    Volume volume = new Volume();
                    VolumeRef volumeRef = new VolumeRef();
                    volumeRef.setRefToken(StandInVolumes.token(VOLUME, volumeIndex));
                    volume.setVolumeRef(volumeRef);
                    volume.setVolumeGroupRef(groupRef);
                    volume.setWorldWideName(wwn(VOLUME, volumeIndex));
                    volume.setLabel(StandInVolumes.label(groupLabel + "-" + (v + 1)));
                    volume.setRaidLevel(new RAIDLevel(raidLevel));
                    volume.setStatus(new VolumeStatus(1));
                    volume.setAction(new VolumeAction(1));
                    volume.setBlkSize(BLOCK_SIZE);
                    volume.setCapacity(capacity);
                    volume.setSectorOffset(v * (capacity / BLOCK_SIZE));
                    volume.setSegmentSize(plan.m_Template.getSegmentSize() / 1024);
                    volume.setPerms(new zaltevo.versioned.symbol.VolumePerms(true));
                    volumes.add(volume);
                    createdVolumes++;
                }
            }
            for (int h = 0; h < plan.m_HotSpares.size(); h++)
            {
                plan.m_HotSpares.get(h).setHotSpare(true);
                plan.m_HotSpares.get(h).setAvailable(false);
            }
        }
        bundle.setVolumeGroup(volumeGroups.toArray(new VolumeGroup[volumeGroups.size()]));
        bundle.setVolume(volumes.toArray(new Volume[volumes.size()]));
        bundle.setDrive(bundle.getDrive().clone());
        array.logEvent(EVENT_AUTO_CONFIG_CREATED, "Automatic configuration created " + createdGroups
                       + " volume groups and " + createdVolumes + " volumes");
        array.configurationChanged();
        return StandInArray.RC_OK;
    }

    /** One more than the highest index in the tokens of that kind. */
    private static int nextIndex(List objects, int kind)
    {
        int next = 0;
        for (int i = 0; i < objects.size(); i++)
        {
            byte[] token = objects.get(i) instanceof Volume ? ((Volume) objects.get(i)).getVolumeRef().getRefToken()
                                                            : ((VolumeGroup) objects.get(i)).getVolumeGroupRef().getRefToken();
            if (token[0] == kind)
                next = Math.max(next, ((token[14] & 0xff) << 8 | (token[15] & 0xff)));
        }
        return next;
    }

    private static byte[] wwn(int kind, int index)
    {
        return new byte[] {0x60, 0x0a, 0x0b, (byte) 0x80, 0x00, 0x1f, 0x2e, 0x3d,
                           0x00, 0x00, (byte) kind, (byte) (index >> 8), 0x49, 0x6e, 0x53, (byte) index};
    }
}
