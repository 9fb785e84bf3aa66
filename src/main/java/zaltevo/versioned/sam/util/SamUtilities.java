package zaltevo.versioned.sam.util;

import zaltevo.versioned.sam.SamResource;
import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.TrayInfo;
import zaltevo.versioned.symbol.StagedFirmware;

import java.awt.Rectangle;
import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.SwingConstants;

/**
 * Small static helpers that turn the array's raw values (bytes, type codes) into text, and a few
 * window and file name helpers shared by the dialogs.
 */
public class SamUtilities
{
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * The arbitrated loop physical address (AL_PA) of each Fibre Channel loop ID 0..126, as the
     * FC-AL standard assigns them (loop ID 126 is the fabric port, AL_PA 0).
     */
    private static final int[] AL_PA = {
        0xEF, 0xE8, 0xE4, 0xE2, 0xE1, 0xE0, 0xDC, 0xDA, 0xD9, 0xD6, 0xD5, 0xD4, 0xD3, 0xD2, 0xD1, 0xCE,
        0xCD, 0xCC, 0xCB, 0xCA, 0xC9, 0xC7, 0xC6, 0xC5, 0xC3, 0xBC, 0xBA, 0xB9, 0xB6, 0xB5, 0xB4, 0xB3,
        0xB2, 0xB1, 0xAE, 0xAD, 0xAC, 0xAB, 0xAA, 0xA9, 0xA7, 0xA6, 0xA5, 0xA3, 0x9F, 0x9E, 0x9D, 0x9B,
        0x98, 0x97, 0x90, 0x8F, 0x88, 0x84, 0x82, 0x81, 0x80, 0x7C, 0x7A, 0x79, 0x76, 0x75, 0x74, 0x73,
        0x72, 0x71, 0x6E, 0x6D, 0x6C, 0x6B, 0x6A, 0x69, 0x67, 0x66, 0x65, 0x63, 0x5C, 0x5A, 0x59, 0x56,
        0x55, 0x54, 0x53, 0x52, 0x51, 0x4E, 0x4D, 0x4C, 0x4B, 0x4A, 0x49, 0x47, 0x46, 0x45, 0x43, 0x3C,
        0x3A, 0x39, 0x36, 0x35, 0x34, 0x33, 0x32, 0x31, 0x2E, 0x2D, 0x2C, 0x2B, 0x2A, 0x29, 0x27, 0x26,
        0x25, 0x23, 0x1F, 0x1E, 0x1D, 0x1B, 0x18, 0x17, 0x10, 0x0F, 0x08, 0x04, 0x02, 0x01, 0x00 };

    private SamUtilities()
    {
    }

    /**
     * The bytes as upper-case hexadecimal text, two digits per byte, e.g. {0x60, 0x0A} gives
     * "600A"; with separate true the bytes are separated by spaces ("60 0A"). Null gives "".
     */
    public static String byteToString(byte[] bytes, boolean separate)
    {
        if (bytes == null)
            return "";
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++)
        {
            if (separate && i > 0)
                buffer.append(' ');
            // A negative byte sign-extends under >> 4, so the mask keeps only the high nibble. For
            // example, 0xA5 (-91) gives index 10, 'A', then 5.
            buffer.append(HEX_DIGITS[(bytes[i] >> 4) & 0x0F]);
            buffer.append(HEX_DIGITS[bytes[i] & 0x0F]);
        }
        return buffer.toString();
    }

    /**
     * The bytes as text, one character per byte (ISO 8859-1), padding included. Null gives "".
     */
    public static String getString(byte[] bytes)
    {
        if (bytes == null)
            return "";
        // ISO 8859-1 maps every byte to the char of the same value, so no byte is replaced or
        // dropped, whatever the platform's default charset.
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    /**
     * The bytes up to the first zero byte as text, without leading and trailing blanks, e.g. an
     * NVSRAM version padded with zeros. Null gives "".
     */
    public static String trimByteArray(byte[] bytes)
    {
        if (bytes == null)
            return "";
        int length = 0;
        // Stops at the first zero byte, or uses the whole array if there is none. An empty array,
        // or one starting with zero, gives "".
        while (length < bytes.length && bytes[length] != 0)
            length++;
        // trim also removes the blank padding around the value, so an all-blank version counts as
        // empty.
        return new String(bytes, 0, length, StandardCharsets.ISO_8859_1).trim();
    }

    /**
     * The bytes as a big-endian unsigned number, e.g. {0, 0, 1, 2} gives 258. Only the last four
     * bytes count.
     */
    public static int getIntForBytes(byte[] bytes)
    {
        int value = 0;
        for (int i = 0; i < bytes.length; i++)
            value = (value << 8) | (bytes[i] & 0xFF);
        return value;
    }

    /** True when both are null or hold the same bytes. */
    public static boolean areByteArraysEqual(byte[] first, byte[] second)
    {
        // Two nulls are equal; a null and an empty array are not.
        return Arrays.equals(first, second);
    }

    /**
     * True when the array holds a valid staged firmware image that came with an NVSRAM image
     * (its NVSRAM version is not empty).
     */
    public static boolean stagedNVSRAMValid(StorageArrayInfo arrayInfo)
    {
        // arrayInfo must not be null. A null staged firmware means nothing is staged, which gives
        // false.
        StagedFirmware staged = arrayInfo.getStagedFirmware();
        return staged != null && staged.getStagedFwValid()
            && trimByteArray(staged.getNvsramVersion()).length() > 0;
    }

    /**
     * The name of a premium feature by its capability: 2 and 7 to 11 storage partitions,
     * 12 snapshot, 13 remote mirroring, 14 volume copy, 16 mixed drive types, 17 gold key.
     */
    public static String getCapabilityDisplayString(int capability)
    {
        switch (capability)
        {
            // Several capability codes share one name. Any code not listed gives the unknown name.
            case 2:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                return Resource.getString("FEATURE_STORAGE_PARTITIONS");
            case 12:
                return Resource.getString("FEATURE_SNAPSHOT");
            case 13:
                return Resource.getString("FEATURE_REMOTE_MIRRORING");
            case 14:
                return Resource.getString("FEATURE_VOLUME_COPY");
            case 16:
                return Resource.getString("FEATURE_MIXED_DRIVE_TYPES");
            case 17:
                return Resource.getString("FEATURE_GOLD_KEY");
            default:
                return Resource.getString("FEATURE_UNKNOWN");
        }
    }

    /** The name of a volume copy priority: 0 lowest, 1 low, 2 medium, 3 high, 4 highest. */
    public static String priorityValueToString(int priority)
    {
        switch (priority)
        {
            case 0:
                return Resource.getString("COPY_PRIORITY_LOWEST");
            case 1:
                return Resource.getString("COPY_PRIORITY_LOW");
            case 2:
                return Resource.getString("COPY_PRIORITY_MEDIUM");
            case 3:
                return Resource.getString("COPY_PRIORITY_HIGH");
            case 4:
                return Resource.getString("COPY_PRIORITY_HIGHEST");
            default:
                return Resource.getString("COPY_PRIORITY_UNKNOWN");
        }
    }

    /** The priority's name as the Copy Manager's table shows it (the same names). */
    public static String getVolumeCopyPriority(int priority)
    {
        // Delegates so that the Copy Manager and the other dialogs can never show different names
        // for one priority.
        return priorityValueToString(priority);
    }

    /**
     * The state of a volume copy as the Copy Manager shows it: 1 in progress, 2 completed,
     * 3 stopped, 4 failed, 5 pending.
     */
    public static String getVolumeCopyManagerCopyStatus(int status)
    {
        switch (status)
        {
            case 1:
                return Resource.getString("COPY_STATUS_IN_PROGRESS");
            case 2:
                return Resource.getString("COPY_STATUS_COMPLETED");
            case 3:
                return Resource.getString("COPY_STATUS_STOPPED");
            case 4:
                return Resource.getString("COPY_STATUS_FAILED");
            case 5:
                return Resource.getString("COPY_STATUS_PENDING");
            default:
                return Resource.getString("COPY_STATUS_UNKNOWN");
        }
    }

    /**
     * The name of a physical drive type: 1 SCSI, 2 Fibre Channel, 3 serial ATA, 4 parallel ATA;
     * any other value is unknown.
     */
    public static String driveTypeValueToString(int driveType)
    {
        switch (driveType)
        {
            case 1:
                return Resource.getString("DRIVE_TYPE_SCSI");
            case 2:
                return Resource.getString("DRIVE_TYPE_FIBRE");
            case 3:
                return Resource.getString("DRIVE_TYPE_SATA");
            case 4:
                return Resource.getString("DRIVE_TYPE_PATA");
            default:
                return Resource.getString("DRIVE_TYPE_UNKNOWN");
        }
    }

    /**
     * The text of an interface speed given in Gbit/s: 1, 2, 4 or 10; any other value is unknown.
     */
    public static String getInterfaceSpeedString(int speed)
    {
        // The value is a speed in Gbit/s, not an index, so 3 or 8 gives the unknown text.
        switch (speed)
        {
            case 1:
                return SamResource.getString("INTERFACESPEED_SPEED_1GIG");
            case 2:
                return SamResource.getString("INTERFACESPEED_SPEED_2GIG");
            case 4:
                return SamResource.getString("INTERFACESPEED_SPEED_4GIG");
            case 10:
                return SamResource.getString("INTERFACESPEED_SPEED_10GIG");
            default:
                return SamResource.getString("INTERFACESPEED_SPEED_UNKNOWN");
        }
    }

    /**
     * How the Fibre Channel interface's speed is chosen: auto-negotiated (1) or fixed (2);
     * anything else is unknown.
     */
    public static String getInterfaceControlString(zaltevo.versioned.symbol.FibreInterface fibre)
    {
        // fibre must not be null.
        switch (fibre.getSpeedControl())
        {
            case 1:
                return Resource.getString("INTERFACE_CONTROL_AUTO");
            case 2:
                return Resource.getString("INTERFACE_CONTROL_FIXED");
            default:
                return Resource.getString("INTERFACE_CONTROL_UNKNOWN");
        }
    }

    /**
     * The AL_PA of a Fibre Channel loop ID (0..126).
     * @throws ArrayIndexOutOfBoundsException for any other loop ID
     */
    public static int getAL_PL(int loopId)
    {
        return AL_PA[loopId];
    }

    /**
     * A duration in seconds as hours, minutes and seconds, "H:MM:SS", e.g. 3725 gives "1:02:05".
     */
    public static String timeDurationToString(long seconds)
    {
        // Hours do not wrap at 24: 90000 gives "25:00:00". Minutes and seconds are padded to two
        // digits.
        long hours = seconds / 3600;
        long minutes = (seconds / 60) % 60;
        long rest = seconds % 60;
        return hours + ":" + (minutes < 10 ? "0" : "") + minutes + ":" + (rest < 10 ? "0" : "") + rest;
    }

    /**
     * The path with the extension appended unless it already ends with it (compared ignoring
     * case). The extension is given with or without its leading dot.
     */
    public static String addExtensionIfNotPresent(String path, String extension)
    {
        // "txt" and ".txt" both give the suffix ".txt", so the path is never given a doubled or
        // missing dot.
        String suffix = extension.startsWith(".") ? extension : "." + extension;
        // "REPORT.TXT" with extension "txt" is returned unchanged.
        if (path.toLowerCase().endsWith(suffix.toLowerCase()))
            return path;
        return path + suffix;
    }

    /**
     * Moves the window next to the reference window, on the side named by a SwingConstants
     * position (TOP, LEFT, BOTTOM, RIGHT; anything else centres it over the reference), and keeps
     * it on the screen.
     */
    public static void placeWindowRelativeToWindow(Window reference, Window window, int position)
    {
        Rectangle ref = reference.getBounds();
        int width = window.getWidth();
        int height = window.getHeight();
        int x;
        int y;
        switch (position)
        {
            case SwingConstants.TOP:
                // If the window is wider than the reference, the offset is negative and the window
                // reaches past both of its sides.
                x = ref.x + (ref.width - width) / 2;
                y = ref.y - height;
                break;
            case SwingConstants.LEFT:
                x = ref.x - width;
                y = ref.y + (ref.height - height) / 2;
                break;
            case SwingConstants.BOTTOM:
                x = ref.x + (ref.width - width) / 2;
                y = ref.y + ref.height;
                break;
            case SwingConstants.RIGHT:
                x = ref.x + ref.width;
                y = ref.y + (ref.height - height) / 2;
                break;
            default:
                x = ref.x + (ref.width - width) / 2;
                y = ref.y + (ref.height - height) / 2;
                break;
        }
        // Clamps to the screen that holds the reference window. min keeps the right and bottom
        // edges on screen, then max keeps the left and top edges, so a window larger than the
        // screen is pinned at the screen's top-left. For example, screen x 0..1024, width 300, x
        // 900 gives 724.
        Rectangle screen = reference.getGraphicsConfiguration().getBounds();
        x = Math.max(screen.x, Math.min(x, screen.x + screen.width - width));
        y = Math.max(screen.y, Math.min(y, screen.y + screen.height - height));
        window.setLocation(x, y);
    }

    /**
     * The number of unconfigured drives (available, no hot spare, optimal, in no volume group) of
     * each physical drive type: Integer type to Integer count.
     */
    public static HashMap buildDriveCountHashMap(DriveInfo[] drives)
    {
        HashMap counts = new HashMap();
        // A null array gives an empty map.
        for (int i = 0; drives != null && i < drives.length; i++)
        {
            if (!isUnconfigured(drives[i]))
                continue;
            // A drive with no physical type is counted under key 0.
            Integer type = Integer.valueOf(drives[i].getPhyDriveType() == null ? 0 : drives[i].getPhyDriveType().getValue());
            Integer count = (Integer) counts.get(type);
            // A type seen for the first time starts at 1.
            counts.put(type, Integer.valueOf(count == null ? 1 : count.intValue() + 1));
        }
        return counts;
    }

    /**
     * True when the unconfigured drives of some type hold at least the minimum capacity (and, with
     * RAID 0 excluded, there are at least two of them, as a new group of another level needs).
     */
    public static boolean isUnconfiguredCapacityPresent(StorageArrayFacade facade, HashMap driveCounts,
                                                        double minimumCapacity, boolean excludeRaidZero)
    {
        // Capacity comes from the facade's current drive list. The map only chooses which types
        // are tested and supplies their counts.
        DriveInfo[] drives = facade.getStorageArrayInfo().getDriveInfos();
        for (Iterator types = driveCounts.keySet().iterator(); types.hasNext();)
        {
            Integer type = (Integer) types.next();
            long bytes = getUnconfiguredBytes(drives, type.intValue());
            // bytes > 0 keeps a type whose drives report no capacity from qualifying, even when
            // minimumCapacity is 0. RAID 0 excluded needs at least two drives of the type.
            if (bytes > 0 && bytes >= minimumCapacity
                && (!excludeRaidZero || ((Integer) driveCounts.get(type)).intValue() > 1))
                return true;
        }
        return false;
    }

    /** The usable capacity of the unconfigured drives of the physical drive type, in bytes. */
    public static long getUnconfiguredBytes(DriveInfo[] drives, int driveType)
    {
        // Summed in a long, since several drives together can exceed the int range in bytes.
        long bytes = 0;
        for (int i = 0; drives != null && i < drives.length; i++)
        {
            if (isUnconfigured(drives[i]) && drives[i].getPhyDriveType() != null
                && drives[i].getPhyDriveType().getValue() == driveType)
                bytes += drives[i].getUsableCapacity();
        }
        return bytes;
    }

    /** The drives' places as text, "(tray, slot)" each, separated by commas. */
    public static String buildDrivesString(DriveInfo[] drives)
    {
        StringBuffer text = new StringBuffer();
        for (int i = 0; drives != null && i < drives.length; i++)
        {
            // Separators go between entries only, e.g. "(0, 1), (0, 2)". No drives give "".
            if (i > 0)
                text.append(", ");
            // A missing location or tray shows "?" instead of failing the whole string.
            TrayInfo tray = drives[i].getLocationInfo() == null ? null : drives[i].getLocationInfo().getTrayInfo();
            text.append("(").append(tray == null ? "?" : String.valueOf(tray.getTrayId())).append(", ")
                .append(drives[i].getPhysicalLocation() == null ? "?" : String.valueOf(drives[i].getPhysicalLocation().getSlot()))
                .append(")");
        }
        return text.toString();
    }

    private static boolean isUnconfigured(DriveInfo drive)
    {
        // Only an available, non-hot-spare drive with status 1 qualifies. A drive with no status
        // never does.
        if (!drive.getAvailable() || drive.getHotSpare() || drive.getStatus() == null || drive.getStatus().getValue() != 1)
            return false;
        // A non-zero byte anywhere in the group reference means the drive is in a group. No
        // reference, or only zero bytes, leaves it unconfigured.
        byte[] group = drive.getCurrentVolumeGroupRef() == null ? null : drive.getCurrentVolumeGroupRef().getRefToken();
        for (int i = 0; group != null && i < group.length; i++)
            if (group[i] != 0)
                return false;
        return true;
    }
}
