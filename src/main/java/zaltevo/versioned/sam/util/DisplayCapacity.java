package zaltevo.versioned.sam.util;

import java.text.DecimalFormat;

/**
 * A capacity in bytes as it is shown: in the largest unit (MB, GB, TB) that gives at least 1,
 * with three decimals, and the unit. Sorts by the bytes.
 */
public class DisplayCapacity implements Comparable
{
    /** The units the capacity fields offer, and their sizes in bytes, in step. */
    public static final String[] SUPPORTED_CAPACITY_UNITS = {"MB", "GB", "TB"};
    /**
     * Index i of this array is the size in bytes of SUPPORTED_CAPACITY_UNITS[i]; the two arrays
     * must keep the same length and order.
     */
    public static final long[] SUPPORTED_CAPACITY_UNITS_DIVISORS = {1024L * 1024L, 1024L * 1024L * 1024L,
                                                                     1024L * 1024L * 1024L * 1024L};
    public static final String DEFAULT_CAPACITY_UNITS = "GB";

    private final long m_Bytes;
    private final boolean m_WithUnits;

    /**
     * @param bytes the capacity
     * @param withUnits true: the text ends with the unit
     */
    public DisplayCapacity(long bytes, boolean withUnits)
    {
        m_Bytes = bytes;
        m_WithUnits = withUnits;
    }

    /** The bytes in the unit of that index of SUPPORTED_CAPACITY_UNITS, with three decimals. */
    public static String convertToString(double bytes, int unit)
    {
        // The pattern uses the default locale's decimal separator, so 1.5 GiB may show as "1,500".
        return new DecimalFormat("0.000").format(bytes / SUPPORTED_CAPACITY_UNITS_DIVISORS[unit]);
    }

    public String toString()
    {
        int unit = 0;
        // Moves up while the next unit still gives at least 1: 1610612736 bytes reach GB and show
        // "1.500 GB". Anything under 1 GiB stays in MB, including zero and negative values.
        while (unit + 1 < SUPPORTED_CAPACITY_UNITS.length && m_Bytes >= SUPPORTED_CAPACITY_UNITS_DIVISORS[unit + 1])
            unit++;
        String text = convertToString(m_Bytes, unit);
        return m_WithUnits ? text + " " + SUPPORTED_CAPACITY_UNITS[unit] : text;
    }

    public int compareTo(Object other)
    {
        long bytes = ((DisplayCapacity) other).m_Bytes;
        return m_Bytes < bytes ? -1 : m_Bytes == bytes ? 0 : 1;
    }
}
