package zaltevo.versioned.sam.jal;

import java.text.DateFormat;
import java.util.Date;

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
        return seconds > 0;
    }

    /** A date given in seconds since 1970, in the default medium form; "" when there is none. */
    public static String getDateString(long seconds)
    {
        if (!isValidDate(seconds))
            return "";
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(seconds * 1000L));
    }
}
