package zaltevo.versioned.sam.util;

import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.jal.TrayInfo;
import zaltevo.versioned.shared.SortEnabledTableModel;

/**
 * A table of drives to choose from: tray, slot, drive type and usable capacity, under the
 * headings given.
 */
public class DriveCapacityTableModel extends SortEnabledTableModel
{
    private String[] m_Headings;

    /** @param headings the four columns' headings */
    public DriveCapacityTableModel(String[] headings)
    {
        m_Headings = headings;
    }

    /** The ID of the drive's tray as text, or "?" when the tray is not known. */
    public static String trayText(DriveInfo drive)
    {
        // A missing location and a missing tray both give "?".
        TrayInfo tray = drive.getLocationInfo() == null ? null : drive.getLocationInfo().getTrayInfo();
        return tray == null ? "?" : String.valueOf(tray.getTrayId());
    }

    public int getColumnCount()
    {
        return m_Headings.length;
    }

    public String getColumnName(int column)
    {
        return m_Headings[column];
    }

    protected Object getColumnAt(Object row, int column)
    {
        DriveInfo drive = (DriveInfo) row;
        switch (column)
        {
            case 0:
                return trayText(drive);
            case 1:
                // The slot is returned as an Integer, not as text.
                return Integer.valueOf(drive.getPhysicalLocation().getSlot());
            case 2:
                // A drive with no type passes 0 to driveTypeValueToString.
                return SamUtilities.driveTypeValueToString(drive.getPhyDriveType() == null ? 0 : drive.getPhyDriveType().getValue());
            default:
                // Serves column 3 and any column past it. DisplayCapacity compares by bytes, not
                // by its text.
                return new DisplayCapacity(drive.getUsableCapacity(), true);
        }
    }
}
