package zaltevo.versioned.sam.jal;

import java.text.DateFormat;
import java.util.Date;

import zaltevo.versioned.symbol.PremiumFeature;

/**
 * Small helpers over the array's objects.
 */
public class JALUtil
{
    private JALUtil()
    {
    }

    /** True for a standard volume; false for snapshots, ghosts and the rest. */
    public static boolean isVolumeInfo(Object volume)
    {
        return volume instanceof VolumeInfo;
    }

    /** True when the array gave a date: a time in seconds since 1970 above 0. */
    public static boolean isValidDate(long seconds)
    {
        // 0 or a negative value means the array gave no date.
        return seconds > 0;
    }

    /** A date given in seconds since 1970, in the default medium form; "" when there is none. */
    public static String getDateString(long seconds)
    {
        if (!isValidDate(seconds))
            return "";
        // Date takes milliseconds. For example, 86400 seconds becomes 86,400,000 ms, one day after
        // 1970, formatted in the default locale and time zone.
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(seconds * 1000L));
    }

    /**
     * The array's storage partition features (capabilities 2 and 7 to 11), each allowing the
     * array's most partitions.
     * @param sorted true: the leading feature first (PartitionFeatureSorter)
     */
    public static PremiumFeature[] getPartitionFeatures(StorageArrayInfo info, boolean sorted)
    {
        PremiumFeatureInfo[] features = info.getPremiumFeatureInfos();
        java.util.ArrayList partitionFeatures = new java.util.ArrayList();
        for (int i = 0; i < features.length; i++)
        {
            int capability = features[i].getCapability().getValue();
            // Every partition feature gets the array's maximum partition count, not a count of its
            // own.
            if (capability == 2 || (capability >= 7 && capability <= 11))
                partitionFeatures.add(new PartitionFeature(features[i],
                    info.getFeatureParameters().getMaxPartitionCount(), info));
        }
        // Without sorting, the features keep the order in which the array lists them.
        if (sorted)
            java.util.Collections.sort(partitionFeatures, new PartitionFeatureSorter());
        return (PremiumFeature[]) partitionFeatures.toArray(new PremiumFeature[partitionFeatures.size()]);
    }

    /**
     * True when the volume group, with the drives added, would still have no two drives in one
     * tray.
     */
    public static boolean calculateTrayLossProtection(VolumeGroupInfo group, StorageArrayInfo info, DriveInfo[] added)
    {
        // Trays are keyed by ManagementObjectReference, which compares token bytes. Raw byte
        // arrays in a HashSet would compare by identity and never collide.
        java.util.HashSet trays = new java.util.HashSet();
        DriveInfo[] members = info.getDriveInfosInVolGroup(group.getVolumeGroupRef());
        // A null added array counts as no drives. A drive that is both in the group and among the
        // added ones counts twice, so it gives false.
        DriveInfo[] all = new DriveInfo[members.length + (added == null ? 0 : added.length)];
        System.arraycopy(members, 0, all, 0, members.length);
        if (added != null)
            System.arraycopy(added, 0, all, members.length, added.length);
        for (int i = 0; i < all.length; i++)
        {
            // The first repeated tray stops the check. Example: members in trays A and B, added
            // drive in C gives true; an added drive in A gives false. An empty group with nothing
            // added gives true. Every drive needs a location with a tray ref.
            if (!trays.add(new ManagementObjectReference(all[i].getPhysicalLocation().getTrayRef().getRefToken())))
                return false;
        }
        return true;
    }
}
