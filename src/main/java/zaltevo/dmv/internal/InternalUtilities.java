package zaltevo.dmv.internal;

import java.util.Arrays;

/**
 * Small helpers of the discovery code.
 */
public class InternalUtilities
{
    private InternalUtilities()
    {
    }

    /**
     * True when both arrays hold the same bytes in the same order, or both are null.
     */
    public static boolean areByteArraysEqual(byte[] first, byte[] second)
    {
        // Null and an empty array are not equal.
        return Arrays.equals(first, second);
    }
}
