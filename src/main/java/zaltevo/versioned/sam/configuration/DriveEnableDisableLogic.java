package zaltevo.versioned.sam.configuration;

import zaltevo.shared.AbstractEnableDisableLogic;
import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.util.SelectionEvent;

import java.util.BitSet;

/**
 * Which commands of the drive menu (DriveMenuHandler) apply to the selected drives, one bit per
 * command. The array-wide commands (firmware download, drive channels, diagnostics, unreadable
 * sectors, hot spare coverage) are always enabled; the others follow the drives' states.
 */
public class DriveEnableDisableLogic extends AbstractEnableDisableLogic
{
    public static final int ITEM_LOCATE_DRIVE = 0;
    public static final int ITEM_LOCATE_DRIVE_TRAY = 1;
    public static final int ITEM_HOT_SPARE_COVERAGE = 2;
    public static final int ITEM_PROPERTIES = 3;
    public static final int ITEM_FAIL = 4;
    public static final int ITEM_REVIVE = 5;
    public static final int ITEM_RECONSTRUCT = 6;
    public static final int ITEM_INITIALIZE = 7;
    public static final int ITEM_DOWNLOAD_FIRMWARE = 8;
    public static final int ITEM_DRIVE_CHANNELS = 9;
    public static final int ITEM_DRIVE_DIAGNOSTICS = 10;
    public static final int ITEM_UNREADABLE_SECTORS = 11;

    /** Drive states (DriveStatus). */
    private static final int FAILED = 2;
    private static final int REPLACED = 3;
    private static final int REMOVED = 6;

    /**
     * @param object a SelectionEvent; its drives decide the drive commands (none selected: only
     *               the array-wide commands are enabled)
     */
    public BitSet getBitSet(Object object)
    {
        clear();
        set(ITEM_HOT_SPARE_COVERAGE, true);
        set(ITEM_DOWNLOAD_FIRMWARE, true);
        set(ITEM_DRIVE_CHANNELS, true);
        set(ITEM_DRIVE_DIAGNOSTICS, true);
        set(ITEM_UNREADABLE_SECTORS, true);

        DriveInfo[] drives = object instanceof SelectionEvent ? ((SelectionEvent) object).getDrives() : null;
        if (drives == null || drives.length == 0)
            return m_BitSet;

        boolean canFail = true;
        boolean canRevive = true;
        boolean canReconstruct = true;
        boolean canInitialize = true;
        for (int i = 0; i < drives.length; i++)
        {
            int status = drives[i].getStatus() == null ? 0 : drives[i].getStatus().getValue();
            boolean assigned = drives[i].getVolumeGroupInfo() != null;
            canFail &= status != FAILED && status != REMOVED;
            canRevive &= status == FAILED;
            canReconstruct &= (status == FAILED || status == REPLACED) && assigned;
            canInitialize &= !assigned && !drives[i].getHotSpare();
        }
        set(ITEM_LOCATE_DRIVE, true);
        set(ITEM_LOCATE_DRIVE_TRAY, true);
        set(ITEM_PROPERTIES, drives.length == 1);
        set(ITEM_FAIL, canFail);
        set(ITEM_REVIVE, canRevive);
        set(ITEM_RECONSTRUCT, canReconstruct);
        set(ITEM_INITIALIZE, canInitialize);
        return m_BitSet;
    }
}
