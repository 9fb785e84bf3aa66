package zaltevo.dmv.internal;

/**
 * Writes a byte array as hexadecimal text, two upper-case digits per byte with no separators
 * (for example {0x60, 0x0a} gives "600A"), as used for world wide names and controller refs.
 */
public class BytesToHexString
{
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private BytesToHexString()
    {
    }

    /**
     * @return the hexadecimal text; empty for a null or empty array
     */
    public static String getHexString(byte[] bytes)
    {
        if (bytes == null)
        {
            return "";
        }
        StringBuffer buffer = new StringBuffer(bytes.length * 2);
        for (int index = 0; index < bytes.length; index++)
        {
            // The mask drops the sign bits that >> copies from a negative byte: 0xA5 is -91, -91
            // >> 4 is -6, and -6 & 0x0F is 10, so the digit is 'A'.
            buffer.append(DIGITS[(bytes[index] >> 4) & 0x0F]);
            buffer.append(DIGITS[bytes[index] & 0x0F]);
        }
        return buffer.toString();
    }
}
