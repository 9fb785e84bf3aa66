/*
 * Stand-in for a storage array (a device, not rebuilt): the volume copy procedures. Copy pairs
 * live in the object bundle (VolumeCopy); a copy in progress advances each time its progress is
 * asked for (by the Copy Manager's polling), faster at a higher priority, and completes at 100%.
 * Volume copy is a premium feature (capability 14): creating a copy is refused (200) until a
 * test's own call enables it (StandInVolumes.enablePremiumFeature). Deleting a volume drops the
 * pairs of which it is the source or the target (removeCopiesOf, called by StandInVolumes).
 */
package zaltevo.standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import zaltevo.versioned.symbol.AbstractVolRef;
import zaltevo.versioned.symbol.LegacyVolRef;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SYMbolAPIConstants;
import zaltevo.versioned.symbol.SnapshotVolume;
import zaltevo.versioned.symbol.Volume;
import zaltevo.versioned.symbol.VolumeActionProgress;
import zaltevo.versioned.symbol.VolumeCopy;
import zaltevo.versioned.symbol.VolumeCopyCandidate;
import zaltevo.versioned.symbol.VolumeCopyPriority;
import zaltevo.versioned.symbol.VolumeCopyRef;
import zaltevo.versioned.symbol.VolumeCopyStatus;
import zaltevo.versioned.symbol.VolumeRef;

public class StandInCopy implements StandInArray.Procedures, SYMbolAPIConstants
{
    /** The premium feature capability of volume copy. */
    public static final int VOLUME_COPY_FEATURE = 14;
    /** The array's return codes of this area. */
    static final int RC_INVALID_SOURCE = 300;
    static final int RC_INVALID_TARGET = 301;
    static final int RC_COPY_ACTIVE = 302;
    static final int RC_COPY_NOT_ACTIVE = 303;
    /** Copy states (VolumeCopyStatus). */
    static final int IN_PROGRESS = 1;
    static final int COMPLETED = 2;
    static final int STOPPED = 3;
    static final int PENDING = 5;
    static final int EVENT_COPY_STARTED = 0x7000;
    static final int EVENT_COPY_COMPLETED = 0x7001;
    static final int EVENT_COPY_STOPPED = 0x7002;
    static final int EVENT_COPY_REMOVED = 0x7003;
    private static final int VOLUME_COPY = 0x30;

    /** The percentage each copy has reached, by copy token, per array. */
    private static final Map<StandInArray, Map<String, Integer>> PROGRESS = new WeakHashMap<StandInArray, Map<String, Integer>>();

    public StandInServer.Result run(StandInArray array, StandInArray.Session session, int procedure,
                                    DataInputStream in) throws IOException
    {
        ObjectBundle bundle = array.bundle();
        int rc;
        switch (procedure)
        {
            case PROC_GET_VOLUME_COPY_SOURCE_CANDIDATES:
                return StandInArray.result(VolumeCopyCandidate[].class, sourceCandidates(bundle));
            case PROC_GET_VOLUME_COPY_TARGET_CANDIDATES:
                AbstractVolRef source = (AbstractVolRef) StandInArray.read(AbstractVolRef.class, in);
                return StandInArray.result(VolumeCopyCandidate[].class, targetCandidates(bundle, volume(bundle, source)));
            case PROC_CREATE_VOLUME_COPY:
            {
                AbstractVolRef from = (AbstractVolRef) StandInArray.read(AbstractVolRef.class, in);
                LegacyVolRef to = (LegacyVolRef) StandInArray.read(LegacyVolRef.class, in);
                boolean readOnly = ((Boolean) StandInArray.read(boolean.class, in)).booleanValue();
                VolumeCopyPriority priority = (VolumeCopyPriority) StandInArray.read(VolumeCopyPriority.class, in);
                rc = array.passwordOk(session) ? create(array, from, to, readOnly, priority) : StandInArray.RC_PASSWORD_FAILURE;
                break;
            }
            case PROC_START_VOLUME_COPY:
            case PROC_STOP_VOLUME_COPY:
            case PROC_REMOVE_VOLUME_COPY:
            {
                VolumeCopyRef ref = (VolumeCopyRef) StandInArray.read(VolumeCopyRef.class, in);
                rc = array.passwordOk(session) ? changeCopy(array, procedure, ref) : StandInArray.RC_PASSWORD_FAILURE;
                break;
            }
            case PROC_SET_VOLUME_COPY_PARAMS:
            {
                VolumeCopyRef ref = (VolumeCopyRef) StandInArray.read(VolumeCopyRef.class, in);
                VolumeCopyPriority priority = (VolumeCopyPriority) StandInArray.read(VolumeCopyPriority.class, in);
                boolean readOnly = ((Boolean) StandInArray.read(boolean.class, in)).booleanValue();
                rc = array.passwordOk(session) ? setParams(array, ref, priority, readOnly) : StandInArray.RC_PASSWORD_FAILURE;
                break;
            }
            case PROC_GET_VOLUME_COPY_PROGRESS:
                VolumeCopyRef asked = (VolumeCopyRef) StandInArray.read(VolumeCopyRef.class, in);
                return StandInArray.result(VolumeActionProgress.class, progress(array, asked));
            default:
                return null;
        }
        return StandInArray.result(ReturnCode.class, new ReturnCode(rc));
    }

    /** Sources: optimal, online standard volumes that are no repository and no copy's target. */
    static VolumeCopyCandidate[] sourceCandidates(ObjectBundle bundle)
    {
        List<VolumeCopyCandidate> candidates = new ArrayList<VolumeCopyCandidate>();
        Volume[] volumes = bundle.getVolume();
        for (int i = 0; volumes != null && i < volumes.length; i++)
            if (canBeSource(bundle, volumes[i]))
                candidates.add(candidate(volumes[i]));
        return candidates.toArray(new VolumeCopyCandidate[candidates.size()]);
    }

    /** Targets: other usable volumes at least as large as the source, in no copy and no repository. */
    static VolumeCopyCandidate[] targetCandidates(ObjectBundle bundle, Volume source)
    {
        List<VolumeCopyCandidate> candidates = new ArrayList<VolumeCopyCandidate>();
        Volume[] volumes = bundle.getVolume();
        for (int i = 0; source != null && volumes != null && i < volumes.length; i++)
            if (canBeTarget(bundle, source, volumes[i]))
                candidates.add(candidate(volumes[i]));
        return candidates.toArray(new VolumeCopyCandidate[candidates.size()]);
    }

    private static boolean canBeSource(ObjectBundle bundle, Volume volume)
    {
        return usable(bundle, volume) && !inCopy(bundle, volume.getVolumeRef(), false, true);
    }

    private static boolean canBeTarget(ObjectBundle bundle, Volume source, Volume target)
    {
        return usable(bundle, target) && !same(source.getVolumeRef(), target.getVolumeRef())
               && target.getCapacity() >= source.getCapacity()
               && !inCopy(bundle, target.getVolumeRef(), true, true);
    }

    private static boolean usable(ObjectBundle bundle, Volume volume)
    {
        return volume.getStatus() != null && volume.getStatus().getValue() == 1 && !volume.getOffline()
               && !isRepository(bundle, volume.getVolumeRef());
    }

    private static boolean isRepository(ObjectBundle bundle, VolumeRef ref)
    {
        SnapshotVolume[] snapshots = bundle.getSnapshotVolume();
        for (int i = 0; snapshots != null && i < snapshots.length; i++)
            if (same(snapshots[i].getRepositoryVolumeRef(), ref))
                return true;
        VolumeRef[] mirrorRepositories = bundle.getMirrorRepositoryVolumeRef();
        for (int i = 0; mirrorRepositories != null && i < mirrorRepositories.length; i++)
            if (same(mirrorRepositories[i], ref))
                return true;
        return false;
    }

    /** True when the volume is the source (if asked) or the target (if asked) of a copy pair. */
    private static boolean inCopy(ObjectBundle bundle, AbstractVolRef ref, boolean asSource, boolean asTarget)
    {
        VolumeCopy[] copies = copies(bundle);
        for (int i = 0; i < copies.length; i++)
            if ((asSource && same(copies[i].getSourceVolume(), ref)) || (asTarget && same(copies[i].getTargetVolume(), ref)))
                return true;
        return false;
    }

    private static int create(StandInArray array, AbstractVolRef from, LegacyVolRef to, boolean readOnly,
                              VolumeCopyPriority priority)
    {
        ObjectBundle bundle = array.bundle();
        if (!StandInVolumes.featureEnabled(bundle, VOLUME_COPY_FEATURE))
            return StandInVolumes.RC_FEATURE_NOT_ENABLED;
        Volume source = volume(bundle, from);
        Volume target = volume(bundle, to);
        if (source == null || !canBeSource(bundle, source))
            return RC_INVALID_SOURCE;
        if (target == null || !canBeTarget(bundle, source, target))
            return RC_INVALID_TARGET;
        VolumeCopy copy = new VolumeCopy();
        VolumeCopyRef ref = new VolumeCopyRef();
        ref.setRefToken(newToken(bundle));
        copy.setCopyRef(ref);
        copy.setSourceVolume(new VolumeRef(source.getVolumeRef()));
        copy.setTargetVolume(new VolumeRef(target.getVolumeRef()));
        copy.setStatus(new VolumeCopyStatus(IN_PROGRESS));
        copy.setCopyPriority(new VolumeCopyPriority(priority == null ? 2 : Math.max(0, Math.min(4, priority.getValue()))));
        copy.setIdleTargetWriteProt(readOnly);
        List<VolumeCopy> copies = new ArrayList<VolumeCopy>(Arrays.asList(copies(bundle)));
        copies.add(copy);
        bundle.setVolumeCopy(copies.toArray(new VolumeCopy[copies.size()]));
        progressOf(array).put(key(ref), Integer.valueOf(0));
        array.logEvent(EVENT_COPY_STARTED, "Volume copy started: " + label(source) + " to " + label(target));
        array.configurationChanged();
        return StandInArray.RC_OK;
    }

    /** Re-copy (not while active), stop (only while active), remove (not while active). */
    private static int changeCopy(StandInArray array, int procedure, VolumeCopyRef ref)
    {
        ObjectBundle bundle = array.bundle();
        VolumeCopy copy = copy(bundle, ref);
        if (copy == null)
            return StandInVolumes.RC_NO_SUCH_OBJECT;
        boolean active = isActive(copy);
        String pair = label(volume(bundle, copy.getSourceVolume())) + " to " + label(volume(bundle, copy.getTargetVolume()));
        switch (procedure)
        {
            case PROC_START_VOLUME_COPY:
                if (active)
                    return RC_COPY_ACTIVE;
                copy.setStatus(new VolumeCopyStatus(IN_PROGRESS));
                copy.setCopyCompleteTime(0);
                progressOf(array).put(key(ref), Integer.valueOf(0));
                array.logEvent(EVENT_COPY_STARTED, "Volume copy started: " + pair);
                break;
            case PROC_STOP_VOLUME_COPY:
                if (!active)
                    return RC_COPY_NOT_ACTIVE;
                copy.setStatus(new VolumeCopyStatus(STOPPED));
                array.logEvent(EVENT_COPY_STOPPED, "Volume copy stopped: " + pair);
                break;
            default:
                if (active)
                    return RC_COPY_ACTIVE;
                List<VolumeCopy> copies = new ArrayList<VolumeCopy>(Arrays.asList(copies(bundle)));
                copies.remove(copy);
                bundle.setVolumeCopy(copies.toArray(new VolumeCopy[copies.size()]));
                progressOf(array).remove(key(ref));
                array.logEvent(EVENT_COPY_REMOVED, "Volume copy pair removed: " + pair);
                break;
        }
        array.configurationChanged();
        return StandInArray.RC_OK;
    }

    /** Drops the copy pairs of which the volume is the source or the target (it is being deleted). */
    static void removeCopiesOf(StandInArray array, AbstractVolRef volume)
    {
        ObjectBundle bundle = array.bundle();
        List<VolumeCopy> kept = new ArrayList<VolumeCopy>();
        VolumeCopy[] copies = copies(bundle);
        for (int i = 0; i < copies.length; i++)
        {
            if (same(copies[i].getSourceVolume(), volume) || same(copies[i].getTargetVolume(), volume))
            {
                progressOf(array).remove(key(copies[i].getCopyRef()));
                array.logEvent(EVENT_COPY_REMOVED, "Volume copy pair removed: "
                               + label(volume(bundle, copies[i].getSourceVolume())) + " to "
                               + label(volume(bundle, copies[i].getTargetVolume())));
            }
            else
                kept.add(copies[i]);
        }
        if (kept.size() < copies.length)
            bundle.setVolumeCopy(kept.toArray(new VolumeCopy[kept.size()]));
    }

    private static int setParams(StandInArray array, VolumeCopyRef ref, VolumeCopyPriority priority, boolean readOnly)
    {
        VolumeCopy copy = copy(array.bundle(), ref);
        if (copy == null)
            return StandInVolumes.RC_NO_SUCH_OBJECT;
        if (priority == null || priority.getValue() < 0 || priority.getValue() > 4)
            return StandInArray.RC_ERROR;
        copy.setCopyPriority(new VolumeCopyPriority(priority.getValue()));
        copy.setIdleTargetWriteProt(readOnly);
        array.configurationChanged();
        return StandInArray.RC_OK;
    }

    /**
     * The copy's progress. A copy in progress first advances by 10% plus 5% per priority step
     * (lowest 10%, highest 30%); at 100% it is completed, with its completion time.
     */
    private static VolumeActionProgress progress(StandInArray array, VolumeCopyRef ref)
    {
        VolumeCopy copy = copy(array.bundle(), ref);
        if (copy == null)
            return new VolumeActionProgress(0);
        Map<String, Integer> progress = progressOf(array);
        Integer reached = progress.get(key(ref));
        int percent = copy.getStatus().getValue() == COMPLETED ? 100 : (reached == null ? 0 : reached.intValue());
        if (copy.getStatus().getValue() == IN_PROGRESS)
        {
            percent = Math.min(100, percent + 10 + 5 * copy.getCopyPriority().getValue());
            if (percent == 100)
            {
                copy.setStatus(new VolumeCopyStatus(COMPLETED));
                copy.setCopyCompleteTime(StandInArray.now());
                array.logEvent(EVENT_COPY_COMPLETED, "Volume copy completed");
                array.configurationChanged();
            }
        }
        progress.put(key(ref), Integer.valueOf(percent));
        return new VolumeActionProgress(percent);
    }

    private static boolean isActive(VolumeCopy copy)
    {
        int status = copy.getStatus().getValue();
        return status == IN_PROGRESS || status == PENDING;
    }

    private static synchronized Map<String, Integer> progressOf(StandInArray array)
    {
        Map<String, Integer> progress = PROGRESS.get(array);
        if (progress == null)
        {
            progress = new HashMap<String, Integer>();
            PROGRESS.put(array, progress);
        }
        return progress;
    }

    private static VolumeCopy[] copies(ObjectBundle bundle)
    {
        return bundle.getVolumeCopy() == null ? new VolumeCopy[0] : bundle.getVolumeCopy();
    }

    private static VolumeCopy copy(ObjectBundle bundle, VolumeCopyRef ref)
    {
        VolumeCopy[] copies = copies(bundle);
        for (int i = 0; ref != null && i < copies.length; i++)
            if (Arrays.equals(copies[i].getCopyRef().getRefToken(), ref.getRefToken()))
                return copies[i];
        return null;
    }

    private static Volume volume(ObjectBundle bundle, AbstractVolRef ref)
    {
        Volume[] volumes = bundle.getVolume();
        for (int i = 0; ref != null && volumes != null && i < volumes.length; i++)
            if (same(volumes[i].getVolumeRef(), ref))
                return volumes[i];
        return null;
    }

    private static VolumeCopyCandidate candidate(Volume volume)
    {
        VolumeCopyCandidate candidate = new VolumeCopyCandidate();
        candidate.setVolumeRef(new VolumeRef(volume.getVolumeRef()));
        return candidate;
    }

    /** A token of kind 0x30 whose index follows the highest one in use. */
    private static byte[] newToken(ObjectBundle bundle)
    {
        int next = 1;
        VolumeCopy[] copies = copies(bundle);
        for (int i = 0; i < copies.length; i++)
        {
            byte[] token = copies[i].getCopyRef().getRefToken();
            next = Math.max(next, (((token[14] & 0xff) << 8) | (token[15] & 0xff)) + 1);
        }
        byte[] token = new byte[16];
        token[0] = (byte) VOLUME_COPY;
        token[14] = (byte) (next >> 8);
        token[15] = (byte) next;
        return token;
    }

    private static String key(VolumeCopyRef ref)
    {
        return Arrays.toString(ref.getRefToken());
    }

    private static boolean same(AbstractVolRef a, AbstractVolRef b)
    {
        return a != null && b != null && Arrays.equals(a.getRefToken(), b.getRefToken());
    }

    private static String label(Volume volume)
    {
        return volume == null || volume.getLabel() == null ? "?"
               : zaltevo.versioned.symbol.UnicodeTranslator.getString(volume.getLabel().getValue());
    }
}
