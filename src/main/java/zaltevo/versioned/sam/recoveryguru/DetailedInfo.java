package zaltevo.versioned.sam.recoveryguru;

import zaltevo.versioned.sam.RecoveryUtil;
import zaltevo.versioned.sam.jal.ControllerInfo;
import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.jal.LocationInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.VolumeGroupInfo;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.symbol.ControllerRef;
import zaltevo.versioned.symbol.DriveRef;
import zaltevo.versioned.symbol.FailureTypeEntry;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.VolumeGroupRef;

import java.text.MessageFormat;

/**
 * The details of one failure of the Recovery Guru, built line by line from the failure and the
 * array as the facade last read it: the failure, the array, the failed component with its
 * location and state, and what to do. Each piece of text goes through insert, where a subclass
 * keeps it in its own form (StyledDetailedInfo: a styled document).
 */
public class DetailedInfo
{
    /** The style names that insert takes. */
    static final String BOLD_STYLE = "BoldStyle";
    static final String NORMAL_STYLE = "NormalStyle";

    public DetailedInfo()
    {
    }

    /** Builds the details of the failure. */
    public void buildInfo(FailureTypeEntry entry, StorageArrayFacade facade)
    {
        StorageArrayInfo info = facade.getStorageArrayInfo();
        String type = RecoveryUtil.failureTypeToString(entry.getRecFailureType().getValue());
        insert(RecoveryUtil.getFailureString(entry), BOLD_STYLE, 0, true);
        // The empty insert ends a blank line that separates the heading from the details.
        insert("", NORMAL_STYLE, 0, true);
        line("DETAIL_STORAGE_ARRAY", info.getUserAssignedLabel(), 0);

        // The entry's one object reference is set on a controller, a drive and a volume group ref.
        // The first that resolves, in that order, decides the section shown. If none resolves,
        // only the array and recovery text appear.
        ControllerRef controllerRef = new ControllerRef();
        controllerRef.setRefToken(entry.getObjectRef());
        ControllerInfo controller = info.getControllerInfoFor(controllerRef);
        DriveRef driveRef = new DriveRef();
        driveRef.setRefToken(entry.getObjectRef());
        DriveInfo drive = info.getDriveInfoFor(driveRef);
        VolumeGroupRef groupRef = new VolumeGroupRef();
        groupRef.setRefToken(entry.getObjectRef());
        VolumeGroupInfo group = info.getVolumeGroupInfoFor(groupRef);
        if (controller != null)
        {
            line("DETAIL_CONTROLLER", controller.getControllerSlotName(), 0);
            line("DETAIL_LOCATION", location(controller.getLocationInfo()), 0);
            // The status text key is built from the code, e.g. "CONTROLLER_STATUS_1".
            line("DETAIL_STATUS", RecGuruResource.getString("CONTROLLER_STATUS_" + controller.getStatus().getValue()), 0);
        }
        else if (drive != null)
        {
            line("DETAIL_DRIVE", location(drive.getLocationInfo()), 0);
            line("DETAIL_STATUS", RecGuruResource.getString("DRIVE_STATUS_" + drive.getStatus().getValue()), 0);
            VolumeGroupInfo driveGroup = info.getVolumeGroupInfoFor(drive.getCurrentVolumeGroupRef());
            // A drive with no current volume group is shown as unassigned.
            line("DETAIL_VOLUME_GROUP", driveGroup == null ? RecGuruResource.getString("DETAIL_UNASSIGNED") : name(driveGroup), 0);
        }
        else if (group != null)
        {
            line("DETAIL_VOLUME_GROUP", name(group), 0);
            line("DETAIL_RAID_LEVEL", String.valueOf(group.getRaidLevel().getValue()), 0);
            insert(RecGuruResource.getString("DETAIL_FAILED_DRIVES"), BOLD_STYLE, 0, true);
            DriveInfo[] drives = info.getDriveInfosInVolGroup(group.getVolumeGroupRef());
            for (int i = 0; i < drives.length; i++)
            {
                // Every drive whose status is not 1 is listed under the failed drives.
                if (drives[i].getStatus().getValue() != 1)
                    insert(location(drives[i].getLocationInfo()), NORMAL_STYLE, 1, true);
            }
            insert(RecGuruResource.getString("DETAIL_VOLUMES"), BOLD_STYLE, 0, true);
            VolumeInfo[] volumes = info.getVolumeInfosInVolGroup(group.getVolumeGroupRef());
            for (int i = 0; i < volumes.length; i++)
                insert(volumes[i].getUserAssignedLabel(), NORMAL_STYLE, 1, true);
        }
        insert("", NORMAL_STYLE, 0, true);
        insert(RecGuruResource.getString("DETAIL_RECOVERY"), BOLD_STYLE, 0, true);
        String recovery = RecGuruResource.getString("RECOVERY_" + type);
        // A result equal to its own key is treated as a missing text and replaced by the default
        // recovery text.
        if (recovery.equals("RECOVERY_" + type))
            recovery = RecGuruResource.getString("RECOVERY_DEFAULT");
        insert(recovery, NORMAL_STYLE, 1, true);
    }

    /**
     * Takes one piece of text in the given style ("BoldStyle" or "NormalStyle"), after indent
     * indent units, ending the line when newLine is true. Nothing is kept here; a subclass keeps
     * the text in its own form.
     */
    void insert(String text, String style, int indent, boolean newLine)
    {
    }

    /** A bold label and its value on one line. */
    private void line(String labelKey, String value, int indent)
    {
        insert(RecGuruResource.getString(labelKey) + " ", BOLD_STYLE, indent, false);
        insert(value, NORMAL_STYLE, 0, true);
    }

    private static String location(LocationInfo location)
    {
        // A location without tray info shows tray 0, where the profile reports show "?".
        int tray = location.getTrayInfo() == null ? 0 : location.getTrayInfo().getTrayId();
        return MessageFormat.format(RecGuruResource.getString("DETAIL_TRAY_SLOT"),
                                    new Object[] {String.valueOf(tray), String.valueOf(location.getSlot())});
    }

    private static String name(VolumeGroupInfo group)
    {
        // A group without a label shows as an empty name.
        return group.getLabel() == null ? "" : UnicodeTranslator.getString(group.getLabel().getValue());
    }
}
