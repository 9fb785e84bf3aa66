package zaltevo.versioned.sam.profile;

import zaltevo.versioned.sam.jal.SnapshotVolumeInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.sam.jal.VolumeInterface;
import zaltevo.versioned.shared.HTMLDocumentWrapper;
import zaltevo.versioned.symbol.UnicodeTranslator;

/**
 * The repository part of the array's profile: a snapshot repository volume's name, capacity,
 * volume group and RAID level, its snapshot and base volume, and its settings.
 */
public class SnapshotRepositoryProfile extends Profile
{
    /**
     * Snapshot lookups use this info object, not the facade's array info.
     */
    private StorageArrayInfo m_StorageArrayInfo;

    public SnapshotRepositoryProfile(StorageArrayFacade facade, StorageArrayInfo info)
    {
        super(facade);
        m_StorageArrayInfo = info;
    }

    /** Adds the repository volume's report to the document. */
    public void addRepositoryPropertiesReportFor(HTMLDocumentWrapper document, VolumeInfo repository)
    {
        addLine(document, "REPOSITORY_NAME", repository.getUserAssignedLabel());
        addLine(document, "REPOSITORY_STATUS", repository.getStatusString());
        addLine(document, "REPOSITORY_CAPACITY", getCapacityString(repository.getCapacity()));
        // Volume group and RAID level lines are left out when absent, rather than shown as
        // unknown.
        if (repository.getVolumeGroupInfo() != null)
            addLine(document, "REPOSITORY_VOLUME_GROUP",
                    UnicodeTranslator.getString(repository.getVolumeGroupInfo().getLabel().getValue()));
        if (repository.getRaidLevel() != null)
            addLine(document, "REPOSITORY_RAID_LEVEL", String.valueOf(repository.getRaidLevel().getValue()));
        // A repository without a snapshot ends the report after its own lines.
        SnapshotVolumeInfo snapshot = m_StorageArrayInfo.getSnapshotVolumeInfoFor(repository.getVolumeRef());
        if (snapshot == null)
            return;
        addLine(document, "REPOSITORY_SNAPSHOT", snapshot.getUserAssignedLabel());
        Object base = snapshot.getBaseVolumeInfo();
        addLine(document, "SNAPSHOT_BASE_VOLUME", base instanceof VolumeInterface ? ((VolumeInterface) base).getDisplayLabel() : null);
        addLine(document, "SNAPSHOT_REPOSITORY_USED", getCapacityString(snapshot.getRepositoryUsage()));
        addLine(document, "SNAPSHOT_WARNING_THRESHOLD", snapshot.getFullWarnThreshold() + " %");
        // This uses SnapshotProfile's policy text so both reports agree.
        addLine(document, "SNAPSHOT_FULL_POLICY", SnapshotProfile.getFullPolicyString(snapshot));
    }
}
