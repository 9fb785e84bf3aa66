package zaltevo.versioned.sam.configuration;

import zaltevo.versioned.sam.jal.DriveInfo;

import java.text.MessageFormat;

/**
 * One drive slot of a tray's front: a button showing the drive (or an empty slot) that can be
 * selected with the mouse or the space key (see PhysicalTray's listeners).
 */
public class PhysicalDrive extends PhysicalSlot
{
    private DriveInfo m_DriveInfo;
    private int m_Slot;

    /**
     * @param driveInfo the drive in the slot, or null for an empty slot
     * @param slot the slot number, from 1
     */
    public PhysicalDrive(DriveInfo driveInfo, int slot)
    {
        // A drive slot always starts unselected.
        super(Resource.getIcon(PhysicalDrive.class, "ICON_DRIVE"), false);
        m_Slot = slot;
        updateObject(driveInfo);
    }

    /** The drive in the slot, or null. */
    public DriveInfo getDriveInfo()
    {
        return m_DriveInfo;
    }

    public void updateObject(DriveInfo drive)
    {
        m_DriveInfo = drive;
        // A null drive or a null status counts as status 0.
        int status = drive == null || drive.getStatus() == null ? 0 : drive.getStatus().getValue();
        // Order of precedence: empty slot, then status 2 or 3, then hot spare, then available,
        // else assigned. The key is built from the number, so status 3 reads
        // PHYSICAL_DRIVE_STATUS_3.
        String state = drive == null ? Resource.getString("PHYSICAL_EMPTY_SLOT")
                     : status == 2 || status == 3 ? Resource.getString("PHYSICAL_DRIVE_STATUS_" + status)
                     : drive.getHotSpare() ? Resource.getString("PHYSICAL_DRIVE_HOT_SPARE")
                     : drive.getAvailable() ? Resource.getString("PHYSICAL_DRIVE_UNASSIGNED")
                     : Resource.getString("PHYSICAL_DRIVE_ASSIGNED");
        // The format gets the slot number as {0} and the state text as {1}.
        m_IconButton.setText(MessageFormat.format(Resource.getString("PHYSICAL_DRIVE"),
            new Object[] {Integer.toString(m_Slot), state}));
        showState();
    }
}
