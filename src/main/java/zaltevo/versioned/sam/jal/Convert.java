package zaltevo.versioned.sam.jal;

/**
 * Conversions between the array's byte values and the texts shown to the user.
 */
public class Convert
{
    /**
     * Upper-case digits, so every hex text this class makes is upper case.
     */
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private Convert()
    {
    }

    /**
     * A version of four bytes (major, minor, release, build) as text: two hexadecimal digits per
     * byte, joined by dots, e.g. {0x06, 0x60, 0x22, 0x00} gives "06.60.22.00". Null gives "".
     */
    public static String toVersionString(byte[] version)
    {
        if (version == null)
            return "";
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < version.length; i++)
        {
            if (i > 0)
                buffer.append('.');
            appendHex(buffer, version[i]);
        }
        return buffer.toString();
    }

    /** The bytes as hexadecimal digits, two per byte, with no separators. Null gives "". */
    public static String toHexNoSpaces(byte[] bytes)
    {
        if (bytes == null)
            return "";
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++)
            appendHex(buffer, bytes[i]);
        return buffer.toString();
    }

    /**
     * Hexadecimal text (two digits per byte, no separators) as bytes.
     * @param length the number of bytes the text must give
     * @throws NumberFormatException when the text is not 2 * length hexadecimal digits
     */
    public static byte[] toBin(String hex, int length)
    {
        // Both null and a wrong length are refused before any parsing; a length of 0 with "" gives
        // an empty array.
        if (hex == null || hex.length() != 2 * length)
            throw new NumberFormatException("expected " + (2 * length) + " hexadecimal digits: " + hex);
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++)
        {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0)
                throw new NumberFormatException("not hexadecimal: " + hex);
            // "0A" gives high 0 and low 10, so 0x0A; the byte cast turns "FF" (255) into -1.
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    private static void appendHex(StringBuffer buffer, byte value)
    {
        // The mask drops the sign bits of negative bytes: -1 (0xFF) >> 4 is still -1, masked to
        // 15, so "F".
        buffer.append(HEX[(value >> 4) & 0xF]).append(HEX[value & 0xF]);
    }
}
