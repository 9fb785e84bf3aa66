package zaltevo.versioned.sam.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Reads a controller download package: a file that holds one controller firmware image or one
 * NVSRAM image behind a small text header.
 * <p>
 * The format: a header of ASCII lines, each ended by a line feed (a carriage return before it is
 * ignored), then the image bytes, which go to the array as they are:
 * <pre>
 * ZALTEVO-PACKAGE 1
 * type=firmware
 * version=06.70.10.00
 * boards=399[a-zA-Z0-9] 6091
 *
 * &lt;image bytes&gt;
 * </pre>
 * <ul>
 * <li>The first line is exactly {@code ZALTEVO-PACKAGE 1}. A file that does not start with it is
 * not a package: FileNotDownloadableException with code 1.</li>
 * <li>Then {@code key=value} lines up to the first empty line, which ends the header. Keys and
 * values are trimmed. Required keys:
 * <ul>
 * <li>{@code type}: {@code firmware} or {@code nvsram};</li>
 * <li>{@code version}: for firmware four dot-separated pairs of hexadecimal digits, e.g.
 * "06.70.10.00" (the bytes 0x06 0x70 0x10 0x00); for NVSRAM any text, e.g.
 * "N399X-670834-001";</li>
 * <li>{@code boards}: the controller board IDs that the image fits, as regular expressions
 * separated by blanks, each matched against a whole board ID.</li>
 * </ul>
 * Other keys are allowed and only shown to the user.</li>
 * <li>A header that lacks the empty line or a required key, has a line without '=', an unknown
 * type, a malformed firmware version or board pattern, or is longer than 64 KiB: FileNotDownloadableException
 * with code 2.</li>
 * </ul>
 */
public class DownloadablePackageWrapper
{
    /** The first line of every package. */
    public static final String MAGIC_LINE = "ZALTEVO-PACKAGE 1";

    /** The exception code of a file that is not a package. */
    public static final int NOT_A_PACKAGE = 1;

    /** The exception code of a package whose header is malformed. */
    public static final int BAD_HEADER = 2;

    /**
     * Bounds the header, so a file without the empty line is not read to its end.
     */
    private static final int MAX_HEADER_LENGTH = 65536;

    private File     m_File;
    /**
     * The header's bytes, with every line end included; the image starts at this offset in the
     * file.
     */
    private long     m_HeaderLength;
    private String   m_Type;
    private String   m_Version;
    private String[] m_Boards;
    private String[] m_Attributes;

    /**
     * Reads and checks the header of the file.
     * @throws FileNotDownloadableException when the file is not a package (1) or its header is
     *         malformed (2)
     * @throws FileNotFoundException when the file cannot be opened
     * @throws IOException when it cannot be read
     */
    public DownloadablePackageWrapper(File file)
        throws FileNotDownloadableException, FileNotFoundException, IOException
    {
        m_File = file;
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try
        {
            readHeader(in);
        }
        finally
        {
            // Closed even when the header check throws.
            in.close();
        }
    }

    public boolean containsFirmwareImage()
    {
        return "firmware".equals(m_Type);
    }

    public boolean containsNVSRAMImage()
    {
        return "nvsram".equals(m_Type);
    }

    /** The header lines after the first, as the file writes them, for display. */
    public String[] getDisplayableAttributes()
    {
        return m_Attributes;
    }

    /** The version as the header gives it, e.g. "06.70.10.00". */
    public String getVersionAsString()
    {
        return m_Version;
    }

    /**
     * The firmware version as four bytes, e.g. {0x06, 0x70, 0x10, 0x00} for "06.70.10.00"; null
     * for an NVSRAM package, whose version is free text.
     */
    public byte[] getFirmwareVersionAsBytes()
    {
        if (!containsFirmwareImage())
            return null;
        // Parsed again on each call, so each caller gets its own array.
        return parseFirmwareVersion(m_Version);
    }

    /** The board ID patterns (regular expressions) of the controllers that the image fits. */
    public String[] getSupportedBoards()
    {
        return m_Boards;
    }

    /**
     * A new stream over the image, positioned after the header; the caller closes it.
     */
    public InputStream getDownloadableStream()
        throws IOException
    {
        InputStream in = new FileInputStream(m_File);
        long remaining = m_HeaderLength;
        // skip may return less than asked, so it loops. A result of 0 or less ends with an
        // IOException instead of looping forever.
        while (remaining > 0)
        {
            long skipped = in.skip(remaining);
            if (skipped <= 0)
            {
                in.close();
                throw new IOException(m_File.getPath() + " is shorter than its header");
            }
            remaining -= skipped;
        }
        return in;
    }

    /** The number of image bytes. */
    public int getDownloadableStreamLength()
    {
        // Taken from the file's current length, less the header.
        return (int) (m_File.length() - m_HeaderLength);
    }

    private void readHeader(InputStream in)
        throws FileNotDownloadableException, IOException
    {
        // Allows the magic line plus a carriage return and one more byte. A longer line comes back
        // null or different and fails the check, so a large non-package file is not read whole.
        String first = readLine(in, MAGIC_LINE.length() + 2);
        if (!MAGIC_LINE.equals(first))
            throw new FileNotDownloadableException(NOT_A_PACKAGE, m_File.getName());

        HashMap values = new HashMap();
        Vector attributes = new Vector();
        while (true)
        {
            // The line may use whatever is left of the 64 KiB. Once none is left, only the empty
            // line that ends the header still passes.
            String line = readLine(in, MAX_HEADER_LENGTH - (int) m_HeaderLength);
            if (line == null)
                throw new FileNotDownloadableException(BAD_HEADER, m_File.getName());
            if (line.length() == 0)
                break;
            int equals = line.indexOf('=');
            if (equals < 0)
                throw new FileNotDownloadableException(BAD_HEADER, m_File.getName());
            // A repeated key keeps its last value, while attributes keep every line.
            values.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
            attributes.add(line);
        }

        m_Type = (String) values.get("type");
        m_Version = (String) values.get("version");
        String boards = (String) values.get("boards");
        if (!"firmware".equals(m_Type) && !"nvsram".equals(m_Type))
            throw new FileNotDownloadableException(BAD_HEADER, m_File.getName());
        // Empty values count as missing.
        if (m_Version == null || m_Version.length() == 0 || boards == null || boards.length() == 0)
            throw new FileNotDownloadableException(BAD_HEADER, m_File.getName());
        if (containsFirmwareImage() && parseFirmwareVersion(m_Version) == null)
            throw new FileNotDownloadableException(BAD_HEADER, m_File.getName());
        // The value is trimmed, so the split gives no empty first pattern.
        m_Boards = boards.split("\\s+");
        try
        {
            // Compiled only to reject bad syntax; the patterns are kept as text.
            for (int i = 0; i < m_Boards.length; i++)
                Pattern.compile(m_Boards[i]);
        }
        catch (PatternSyntaxException e)
        {
            throw new FileNotDownloadableException(BAD_HEADER, m_File.getName());
        }
        m_Attributes = (String[]) attributes.toArray(new String[attributes.size()]);
    }

    /**
     * Reads one line without its line end and adds its bytes to the header length.
     * @return the line; null at the end of the file or when the line is longer than maxLength
     */
    private String readLine(InputStream in, int maxLength)
        throws IOException
    {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int read;
        while ((read = in.read()) != '\n')
        {
            // End of file inside a line, even after some bytes, counts as no line. At most
            // maxLength bytes fit before the line feed.
            if (read < 0 || line.size() >= maxLength)
                return null;
            line.write(read);
        }
        // The line feed and any carriage return are counted, because the image offset needs every
        // byte.
        m_HeaderLength += line.size() + 1;
        byte[] bytes = line.toByteArray();
        int length = bytes.length;
        if (length > 0 && bytes[length - 1] == '\r')
            length--;
        // ISO-8859-1 maps each byte to one char, so any byte sequence decodes without error.
        return new String(bytes, 0, length, StandardCharsets.ISO_8859_1);
    }

    /** "06.70.10.00" as {0x06, 0x70, 0x10, 0x00}; null when it is not of that form. */
    private static byte[] parseFirmwareVersion(String version)
    {
        String[] parts = version.split("\\.");
        if (parts.length != 4)
            return null;
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++)
        {
            if (parts[i].length() != 2)
                return null;
            // Character.digit gives -1 for a character that is not hex. "06" becomes 0x06 and "7A"
            // becomes 0x7A.
            int high = Character.digit(parts[i].charAt(0), 16);
            int low = Character.digit(parts[i].charAt(1), 16);
            if (high < 0 || low < 0)
                return null;
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
