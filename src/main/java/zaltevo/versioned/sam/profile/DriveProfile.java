package zaltevo.versioned.sam.profile;

import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.jal.TrayInfo;
import zaltevo.versioned.sam.util.SamUtilities;
import zaltevo.versioned.shared.HTMLDocumentWrapper;
import zaltevo.versioned.symbol.UnicodeTranslator;

import java.text.MessageFormat;

/**
 * The drive part of the array's profile: a drive's place, state, role, capacities, interface and
 * identity, one "name: value" line each.
 */
public class DriveProfile extends Profile
{
    public DriveProfile()
    {
        // No facade is passed, so m_Facade stays null and nothing here may use it, e.g.
        // getVolumeGroupProfileFor.
        super(null);
    }

    /** Adds the drive's properties to the document. */
    public void addDrivePropertiesFor(DriveInfo drive, HTMLDocumentWrapper document)
    {
        // A drive without location or tray info shows "?" as its tray. The slot always comes from
        // the physical location.
        TrayInfo tray = drive.getLocationInfo() == null ? null : drive.getLocationInfo().getTrayInfo();
        addLine(document, "DRIVE_TRAY_SLOT", MessageFormat.format(Resource.getString("DRIVE_TRAY_SLOT_VALUE"),
            new Object[] {tray == null ? "?" : String.valueOf(tray.getTrayId()),
                          String.valueOf(drive.getPhysicalLocation().getSlot())}));
        addLine(document, "DRIVE_STATUS", getDriveStatusString(drive));
        addLine(document, "DRIVE_MODE", getDriveModeString(drive));
        if (drive.getVolumeGroupInfo() != null)
            addLine(document, "DRIVE_VOLUME_GROUP",
                    UnicodeTranslator.getString(drive.getVolumeGroupInfo().getLabel().getValue()));
        // This line appears only while the drive spares another drive. It uses the same tray/slot
        // format and "?" rule as the drive's own place.
        if (drive.getSparedForDriveInfo() != null)
            addLine(document, "DRIVE_SPARED_FOR", MessageFormat.format(Resource.getString("DRIVE_TRAY_SLOT_VALUE"),
                new Object[] {drive.getSparedForDriveInfo().getLocationInfo().getTrayInfo() == null ? "?"
                              : String.valueOf(drive.getSparedForDriveInfo().getLocationInfo().getTrayInfo().getTrayId()),
                              String.valueOf(drive.getSparedForDriveInfo().getPhysicalLocation().getSlot())}));
        addLine(document, "DRIVE_RAW_CAPACITY", getCapacityString(drive.getRawCapacity()));
        addLine(document, "DRIVE_USABLE_CAPACITY", getCapacityString(drive.getUsableCapacity()));
        // Type, channel and world wide name are left out when absent, rather than shown as
        // unknown.
        if (drive.getPhyDriveType() != null)
            addLine(document, "DRIVE_TYPE", SamUtilities.driveTypeValueToString(drive.getPhyDriveType().getValue()));
        if (drive.getInterfaceType() != null)
            addLine(document, "DRIVE_CHANNEL", String.valueOf(drive.getInterfaceType().getChannel()));
        if (drive.getWorldWideName() != null)
            addLine(document, "DRIVE_WORLD_WIDE_NAME", SamUtilities.byteToString(drive.getWorldWideName(), true));
        // Null vendor, product, firmware or serial values show as unknown through addLine.
        addLine(document, "DRIVE_VENDOR", drive.getManufacturer());
        addLine(document, "DRIVE_PRODUCT_ID", drive.getProductID());
        addLine(document, "DRIVE_FIRMWARE_VERSION", drive.getSoftwareVersion());
        addLine(document, "DRIVE_SERIAL_NUMBER", drive.getSerialNumber());
    }

    /** Optimal, failed, replaced, bypassed, unresponsive or removed. */
    static String getDriveStatusString(DriveInfo drive)
    {
        // A null status counts as 0, so like any code outside 1 to 6 it reads as unknown. Code 2,
        // for example, reads key "DRIVE_STATUS_2".
        int status = drive.getStatus() == null ? 0 : drive.getStatus().getValue();
        return status >= 1 && status <= 6 ? Resource.getString("DRIVE_STATUS_" + status)
                                          : Resource.getString("UNKNOWN");
    }

    /** Assigned, unassigned, hot spare standby or hot spare in use. */
    static String getDriveModeString(DriveInfo drive)
    {
        // Hot spare is checked first, so a spare is never reported as assigned. A spare that has a
        // spared-for drive is in use.
        if (drive.getHotSpare())
            return Resource.getString(drive.getSparedForDriveInfo() != null ? "DRIVE_MODE_HOT_SPARE_IN_USE"
                                                                            : "DRIVE_MODE_HOT_SPARE_STANDBY");
        return Resource.getString(drive.getVolumeGroupInfo() != null ? "DRIVE_MODE_ASSIGNED" : "DRIVE_MODE_UNASSIGNED");
    }
}
