package zaltevo.versioned.sam.profile;

import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.VolumeGroupInfo;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.shared.HTMLDocumentWrapper;
import zaltevo.versioned.symbol.UnicodeTranslator;

import java.text.NumberFormat;

/**
 * The base of the array's profile reports: texts for capacities and "name: value" lines, and the
 * plain-text profile of a volume group (used by the script engine).
 */
public class Profile
{
    /**
     * 1024^3 = 1,073,741,824 bytes, so capacities are binary gigabytes.
     */
    private static final double GB = 1024.0 * 1024.0 * 1024.0;

    protected StorageArrayFacade m_Facade;

    public Profile(StorageArrayFacade facade)
    {
        m_Facade = facade;
    }

    /**
     * The volume group's label, RAID level, state, its drives (tray, slot) and its volumes, one
     * line each.
     */
    public String getVolumeGroupProfileFor(VolumeGroupInfo volumeGroup)
    {
        StringBuffer text = new StringBuffer();
        text.append(line("VG_LABEL", UnicodeTranslator.getString(volumeGroup.getLabel().getValue())));
        text.append(line("VG_RAID_LEVEL", String.valueOf(volumeGroup.getRaidLevel().getValue())));
        text.append(line("VG_STATUS", Resource.getString(volumeGroup.getOffline() ? "VG_OFFLINE" : "VG_ONLINE")));
        // Drives and volumes appear in the order the array info returns them. A drive without tray
        // info shows "?" as its tray.
        DriveInfo[] drives = m_Facade.getStorageArrayInfo().getDriveInfosInVolGroup(volumeGroup.getVolumeGroupRef());
        for (int i = 0; i < drives.length; i++)
            text.append(line("VG_DRIVE", (drives[i].getLocationInfo().getTrayInfo() == null ? "?"
                : String.valueOf(drives[i].getLocationInfo().getTrayInfo().getTrayId()))
                + ", " + drives[i].getPhysicalLocation().getSlot()));
        VolumeInfo[] volumes = m_Facade.getStorageArrayInfo().getVolumeInfosInVolGroup(volumeGroup.getVolumeGroupRef());
        for (int i = 0; i < volumes.length; i++)
            text.append(line("VG_VOLUME", UnicodeTranslator.getString(volumes[i].getLabel().getValue())
                + " (" + getCapacityString(volumes[i].getCapacity()) + ")"));
        return text.toString();
    }

    /** A capacity in bytes as gigabytes, e.g. "68.001 GB". */
    protected static String getCapacityString(long bytes)
    {
        NumberFormat format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(3);
        format.setMinimumFractionDigits(0);
        // The result uses the default locale's separators, at most three decimals and no trailing
        // zeros. 1,610,612,736 bytes gives "1.5 GB" and 2,147,483,648 bytes gives "2 GB".
        return format.format(bytes / GB) + " " + Resource.getString("GB");
    }

    /** Adds "name: value" to the document; a null value is shown as unknown. */
    protected static void addLine(HTMLDocumentWrapper document, String nameKey, String value)
    {
        document.addTextLine(Resource.getString(nameKey) + ": " + (value == null ? Resource.getString("UNKNOWN") : value));
    }

    /**
     * The line ends with a newline. Unlike addLine, a null value is appended as the text "null".
     */
    private static String line(String nameKey, String value)
    {
        return Resource.getString(nameKey) + ": " + value + "\n";
    }
}
