package zaltevo.versioned.sam.recoveryprofile;

import zaltevo.versioned.sam.jal.ControllerInfo;

/**
 * This class defines a Controller record for the recovery profile.
 */

class RecoveryProfileControllerRecord extends RecoveryProfileRecordBase
{

	/**
	 * Constructor of the RecoveryProfileControllerRecord class.
	 * @param ControllerInfo ctrlInfo
	 */
	RecoveryProfileControllerRecord(ControllerInfo ctrlInfo)
	{
		/**
		 * Save off fields to make them easier to access
		 */
		m_SerialNumber = ctrlInfo.getSerialNumber();
		m_Firmware	   = ctrlInfo.getAppVersion();

		// Record line format: CtlFirmware,serial,firmware. The bad variant puts "Missing" where
		// the firmware would go.
		m_StringGood = CTL_INDICATOR + "," + m_SerialNumber + "," + m_Firmware + EOL;
		m_StringBad  = CTL_INDICATOR + "," + m_SerialNumber + "," + "Missing" + EOL;
	}

	public boolean equals(Object obj)
	{
		// The cast is only reached when the base equals accepts obj, so equality depends on that
		// check; the CSV strings are then compared.
		if (super.equals(obj))
		{
			String thisCsv = buildCSVString();
			String otherCsv = ((RecoveryProfileControllerRecord)obj).buildCSVString();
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
	private static final String CTL_INDICATOR = "CtlFirmware";

	/**
	 * Members
	 */
	private String m_SerialNumber;
	private String m_Firmware;
}
