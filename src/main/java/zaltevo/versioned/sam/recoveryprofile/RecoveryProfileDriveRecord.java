package zaltevo.versioned.sam.recoveryprofile;

import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.jal.LocationInfo;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.TrayInfo;
import zaltevo.versioned.sam.util.SamUtilities;
import zaltevo.versioned.symbol.Location;

/**
 * This class defines a Drive record for the recovery profile.
 */

class RecoveryProfileDriveRecord extends RecoveryProfileRecordBase
{

	/**
	 * Constructor of the RecoveryProfileDriveRecord class.
	 * @param DriveInfo driveInfo
	 * @param StorageArrayInfo saInfo
	 */
	RecoveryProfileDriveRecord(DriveInfo driveInfo,StorageArrayInfo saInfo)
	{
		/**
		 * Save off fields to make them easier to access
		 */
		Location     location   = driveInfo.getPhysicalLocation();
		// Record line format:
		// Drive,wwn,"tray,slot",serial,volumeGroupWwn,status,hotSpare,"tray,slot of spared drive".
		m_SerialNumber 			= driveInfo.getSerialNumber();
		byte[] rawData			= driveInfo.getWorldWideName();
		m_WWN 					= SamUtilities.byteToString(rawData, false);
		DriveInfo spareForDrive = null;

		/**
		 * Get the drive location string in the format of tray,slot.
		 */
		String driveLoc = "\"\"";
		TrayInfo tray = saInfo.getTrayInfoFor(location.getTrayRef());
		if (tray != null)
		{
			driveLoc = "\"" + tray.getTrayId() + "," + location.getSlot() + "\"";
		}

		/**
		 * Get the location string of the drive being spared for.
		 * The location string is in the format of tray,slot.
		 */
		String sparedForDriveLoc = "\"\"";
		spareForDrive = saInfo.getDriveInfoFor(driveInfo.getSparedForDriveRef());
		if (spareForDrive != null)
		{
			LocationInfo sparedForLocationInfo = spareForDrive.getLocationInfo();
			TrayInfo trayInfo = sparedForLocationInfo.getTrayInfo();
			if (trayInfo != null)
			{
				sparedForDriveLoc = "\"" + trayInfo.getTrayId() + "," + sparedForLocationInfo.getSlot() + "\"";
			}
		}

		/**
		 * Get the world wide name of the volume group associated with the drive
		 */
		rawData = saInfo.getVolumeGroupInfoFor(driveInfo.getCurrentVolumeGroupRef()).getWorldWideName();
		String vgName = SamUtilities.byteToString(rawData, false);

		m_StringBad = DRIVE_INDICATOR + "," + m_WWN + "," + driveLoc + "," + "Missing" + EOL;
		m_StringGood = DRIVE_INDICATOR + "," + m_WWN + "," + driveLoc + "," + m_SerialNumber + "," + vgName + "," + driveInfo.getStatus().getValue() + "," + driveInfo.getHotSpare() + "," + sparedForDriveLoc + EOL;
	}

	/**
	 * Returns the drive's serial number.
	 * @return String representing serial number.
	 */
	String getSerialNumber()
	{
		return m_SerialNumber;
	}

	/**
	 * Returns the drive's world wide name.
	 * @return String representing world wide name.
	 */
	String getWwn()
	{
		return m_WWN;
	}

	public boolean equals(Object obj)
	{
		if (super.equals(obj))
		{
			String thisCsv = buildCSVString();
			// The cast is only reached after the base equals succeeds. Equality means the CSV
			// strings match.
			String otherCsv = ((RecoveryProfileDriveRecord) obj).buildCSVString();
			return thisCsv.equals(otherCsv);
		}
		else
		{
			return false;
		}
	}

	/**
	 * Constants
	 */
	private static final String DRIVE_INDICATOR = "Drive";

	/**
	 * Members
	 */
	private String m_SerialNumber;
	private String m_WWN;

}
