package zaltevo.versioned.sam.advanced;

import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.VolumeGroupInfo;
import zaltevo.versioned.sam.util.SamUtilities;
import zaltevo.versioned.symbol.UnicodeTranslator;

/**
 * One drive as the drive firmware download shows it: vendor, product ID, tray, slot, volume
 * group (or its mode when it has none), drive type, the firmware proposed for it and the
 * download's progress on it.
 */
public class DriveTableDisplayedInfo
{
    private DriveInfo m_DriveInfo;
    private String m_VolumeGroup;
    private String m_ProposedFW;
    /**
     * Blank until the download reports progress for this drive.
     */
    private String m_Progress = "";

    public DriveTableDisplayedInfo(DriveInfo drive, StorageArrayInfo info, String proposedFW)
    {
        m_DriveInfo = drive;
        // The group is looked up once, here, so a later change of volume group is not reflected.
        // The name is empty when the drive is in no group.
        VolumeGroupInfo group = info.getVolumeGroupInfoFor(drive.getCurrentVolumeGroupRef());
        m_VolumeGroup = group == null ? "" : UnicodeTranslator.getString(group.getLabel().getValue());
        m_ProposedFW = proposedFW;
    }

    public DriveInfo getDriveInfo()
    {
        return m_DriveInfo;
    }

    public String getVendor()
    {
        return m_DriveInfo.getManufacturer();
    }

    public String getProductID()
    {
        return m_DriveInfo.getProductID();
    }

    public Integer getTray()
    {
        // Tray 0 when the drive has no tray info, the same as in the drive data file's headers.
        return Integer.valueOf(m_DriveInfo.getLocationInfo().getTrayInfo() == null ? 0
                               : m_DriveInfo.getLocationInfo().getTrayInfo().getTrayId());
    }

    public Integer getSlot()
    {
        return Integer.valueOf(m_DriveInfo.getPhysicalLocation().getSlot());
    }

    public String getVolumeGroup()
    {
        return m_VolumeGroup;
    }

    /** The drive's role when it is in no volume group: hot spare or unassigned. */
    public String getMode()
    {
        // Any drive that is not a hot spare reads as unassigned.
        return Resource.getString(m_DriveInfo.getHotSpare() ? "PDFD_MODE_HOT_SPARE" : "PDFD_MODE_UNASSIGNED");
    }

    public String getType()
    {
        return SamUtilities.driveTypeValueToString(m_DriveInfo.getPhyDriveType().getValue());
    }

    public String getProposedFW()
    {
        return m_ProposedFW;
    }

    public String getProgress()
    {
        return m_Progress;
    }

    public void setProgress(String progress)
    {
        m_Progress = progress;
    }
}
