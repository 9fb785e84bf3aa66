package zaltevo.versioned.sam.profile;

import zaltevo.versioned.sam.jal.JALUtil;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.VolumeCopyInfo;
import zaltevo.versioned.sam.jal.VolumeInterface;
import zaltevo.versioned.sam.util.SamUtilities;
import zaltevo.versioned.shared.HTMLDocumentWrapper;

/**
 * The volume copy part of the array's profile: one copy pair as a volume's properties show it,
 * the volume's role in the pair, the other volume, the copy's status, priority, completion time
 * and whether the target is read-only, one "name: value" line each.
 */
public class VolumeCopyProfile extends Profile
{
    public VolumeCopyProfile(StorageArrayFacade facade)
    {
        super(facade);
    }

    /** Adds the report of the copy pair, seen from the volume (its source or its target). */
    public void addSingleVolumeCopyReport(HTMLDocumentWrapper document, VolumeInterface volume, VolumeCopyInfo copy)
    {
        Object source = copy.getSourceObjectInfo();
        // The volume is the source only if the pair's source is a VolumeInterface with an equal
        // reference. Otherwise it is reported as the target, even when the source is no volume.
        boolean isSource = source instanceof VolumeInterface
                           && ((VolumeInterface) source).getReference().equals(volume.getReference());
        addLine(document, "COPY_ROLE", Resource.getString(isSource ? "COPY_ROLE_SOURCE" : "COPY_ROLE_TARGET"));
        // The other side shows as unknown when it is not a VolumeInterface.
        Object other = isSource ? copy.getTargetObjectInfo() : source;
        addLine(document, isSource ? "COPY_TARGET_VOLUME" : "COPY_SOURCE_VOLUME",
                other instanceof VolumeInterface ? ((VolumeInterface) other).getDisplayLabel() : null);
        addLine(document, "COPY_STATUS", SamUtilities.getVolumeCopyManagerCopyStatus(copy.getStatus().getValue()));
        addLine(document, "COPY_PRIORITY", SamUtilities.getVolumeCopyPriority(copy.getCopyPriority().getValue()));
        // An invalid completion time shows the not-completed text, not unknown.
        addLine(document, "COPY_COMPLETED",
                JALUtil.isValidDate(copy.getCopyCompleteTime()) ? JALUtil.getDateString(copy.getCopyCompleteTime())
                                                                : Resource.getString("COPY_NOT_COMPLETED"));
        addLine(document, "COPY_TARGET_READ_ONLY", Resource.getString(copy.getIdleTargetWriteProt() ? "YES" : "NO"));
    }
}
