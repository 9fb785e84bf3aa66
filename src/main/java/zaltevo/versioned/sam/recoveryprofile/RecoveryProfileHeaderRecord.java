package zaltevo.versioned.sam.recoveryprofile;

import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.util.SamUtilities;

/**
 * This class defines a Storage Array header record for the recovery profile.
 */

class RecoveryProfileHeaderRecord extends RecoveryProfileRecordBase
{

	/**
	 * Constructor of the RecoveryProfileHeaderRecord class.
	 * @param StorageArrayInfo saInfo - storage array information
	 */
	RecoveryProfileHeaderRecord(StorageArrayInfo saInfo)
	{
	/**
	* Save off fields to make them easier to access
	*/
		byte[]       rawData = saInfo.getSaData().getSaId().getWorldWideName();
		// Record line format: Header,wwn,label,fileVersion, with the version fixed at 1.
		m_WWN 			 	 = SamUtilities.byteToString(rawData, false);
		m_UserAssignedLabel  = saInfo.getUserAssignedLabel();
		// The version is written into every header line, so readers can tell the file format
		// apart.
		m_FileVersion        = 1;

		m_StringGood = HEADER_REC_INDICATOR + "," + m_WWN + "," + m_UserAssignedLabel + "," + m_FileVersion + EOL;
		m_StringBad  = HEADER_REC_INDICATOR + "," + m_WWN + "," + "Missing" + EOL;
	}

	/**
	 * Returns the storage array's user assigned label.
	 * @return String representing user assigned label
	 */
	String getUserAssignedLabel()
	{
		return m_UserAssignedLabel;
	}

	/**
	 * Returns the storage array's world wide name.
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
			// The cast is only reached after the base equals succeeds. The records are compared by
			// their CSV strings.
			String otherCsv = ((RecoveryProfileHeaderRecord)obj).buildCSVString();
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
	private static final String HEADER_REC_INDICATOR = "Header";

	/**
	 * Members
	 */
	private String m_WWN;
	private String m_UserAssignedLabel;
	private int    m_FileVersion;
}
