package zaltevo.versioned.sam.profile;

import zaltevo.versioned.sam.jal.JALUtil;
import zaltevo.versioned.sam.jal.SnapshotVolumeInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.sam.jal.VolumeInterface;
import zaltevo.versioned.sam.util.SamUtilities;
import zaltevo.versioned.shared.HTMLDocumentWrapper;

/**
 * The snapshot part of the array's profile: a snapshot volume's name, state, creation time, base
 * and repository volumes and repository settings, one "name: value" line each.
 */
public class SnapshotProfile extends Profile
{
    public SnapshotProfile(StorageArrayFacade facade)
    {
        super(facade);
    }

    /** Adds the snapshot's report to the document. */
    public void addSnapshotReportFor(HTMLDocumentWrapper document, SnapshotVolumeInfo snapshot)
    {
        addLine(document, "SNAPSHOT_NAME", snapshot.getUserAssignedLabel());
        if (snapshot.getWorldWideName() != null)
            addLine(document, "SNAPSHOT_WORLD_WIDE_NAME", SamUtilities.byteToString(snapshot.getWorldWideName(), true));
        addLine(document, "SNAPSHOT_STATUS", getSnapshotStatusString(snapshot));
        // An invalid creation time is passed as null, which addLine shows as unknown.
        addLine(document, "SNAPSHOT_CREATION_TIME",
                JALUtil.isValidDate(snapshot.getCreationTime()) ? JALUtil.getDateString(snapshot.getCreationTime()) : null);
        Object base = snapshot.getBaseVolumeInfo();
        // Base and repository may be any object. Only a VolumeInterface supplies a label,
        // otherwise unknown is shown. Only a VolumeInfo adds a capacity line; otherwise that line
        // is left out.
        addLine(document, "SNAPSHOT_BASE_VOLUME", base instanceof VolumeInterface ? ((VolumeInterface) base).getDisplayLabel() : null);
        if (base instanceof VolumeInfo)
            addLine(document, "SNAPSHOT_BASE_CAPACITY", getCapacityString(((VolumeInfo) base).getCapacity()));
        Object repository = snapshot.getRepositoryVolumeInfo();
        addLine(document, "SNAPSHOT_REPOSITORY_VOLUME",
                repository instanceof VolumeInterface ? ((VolumeInterface) repository).getDisplayLabel() : null);
        if (repository instanceof VolumeInfo)
            addLine(document, "SNAPSHOT_REPOSITORY_CAPACITY", getCapacityString(((VolumeInfo) repository).getCapacity()));
        // Repository usage is in bytes, shown as gigabytes like the capacities.
        addLine(document, "SNAPSHOT_REPOSITORY_USED", getCapacityString(snapshot.getRepositoryUsage()));
        // The threshold is shown as a number followed by " %", e.g. 50 gives "50 %".
        addLine(document, "SNAPSHOT_WARNING_THRESHOLD", snapshot.getFullWarnThreshold() + " %");
        addLine(document, "SNAPSHOT_FULL_POLICY", getFullPolicyString(snapshot));
    }

    /** Optimal, failed, disabled or offline. */
    static String getSnapshotStatusString(SnapshotVolumeInfo snapshot)
    {
        int status = snapshot.getStatus() == null ? 0 : snapshot.getStatus().getValue();
        // Codes 1 to 4 read keys "SNAPSHOT_STATUS_1" to "_4". A null status or any other code
        // reads as unknown.
        return status >= 1 && status <= 4 ? Resource.getString("SNAPSHOT_STATUS_" + status) : Resource.getString("UNKNOWN");
    }

    /** Fail the snapshot, or fail writes to the base volume. */
    static String getFullPolicyString(SnapshotVolumeInfo snapshot)
    {
        // Only policy value 1 means failing writes. A null policy or any other value reads as
        // failing the snapshot.
        return Resource.getString(snapshot.getRepFullPolicy() != null && snapshot.getRepFullPolicy().getValue() == 1
                                  ? "SNAPSHOT_FULL_POLICY_FAIL_WRITES" : "SNAPSHOT_FULL_POLICY_FAIL_SNAPSHOT");
    }
}
