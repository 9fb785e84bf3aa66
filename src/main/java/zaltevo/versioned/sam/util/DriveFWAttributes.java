package zaltevo.versioned.sam.util;

/**
 * The firmware identity of a kind of drive: vendor, model (product ID) and firmware revision.
 */
public class DriveFWAttributes
{
    /**
     * Kept exactly as given, null included. There are no setters, so an instance never changes.
     */
    private String m_DriveVendor;
    private String m_DriveModel;
    private String m_FWRevision;

    public DriveFWAttributes(String driveVendor, String driveModel, String fwRevision)
    {
        m_DriveVendor = driveVendor;
        m_DriveModel = driveModel;
        m_FWRevision = fwRevision;
    }

    public String getDriveVendor()
    {
        return m_DriveVendor;
    }

    public String getDriveModel()
    {
        return m_DriveModel;
    }

    public String getFWRevision()
    {
        return m_FWRevision;
    }
}
