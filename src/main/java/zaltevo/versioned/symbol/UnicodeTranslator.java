package zaltevo.versioned.symbol;

import java.nio.charset.StandardCharsets;

/**
 * Converts between strings and the UTF-16 (big-endian) bytes in which the array keeps names.
 */
public class UnicodeTranslator
{
    private UnicodeTranslator()
    {
    }

    /** The string of UTF-16 bytes; trailing NUL characters are dropped. */
    public static String getString(byte[] bytes)
    {
        // Null gives the empty string instead of an exception.
        if (bytes == null)
            return "";
        String string = new String(bytes, StandardCharsets.UTF_16BE);
        int end = string.length();
        // Only trailing NULs are removed, so bytes 00 41 00 00 give "A". An odd last byte decodes
        // to U+FFFD and is kept.
        while (end > 0 && string.charAt(end - 1) == '\0')
            end--;
        return string.substring(0, end);
    }

    public static byte[] getBytes(String string)
    {
        // Writes no byte-order mark and no trailing NUL. A null string throws
        // NullPointerException.
        return string.getBytes(StandardCharsets.UTF_16BE);
    }
}
