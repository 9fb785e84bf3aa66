package zaltevo.versioned.sam.util;

/**
 * A file chosen for download is not a package that can be downloaded. The code says why; its
 * meaning belongs to the wrapper that throws it (for DownloadablePackageWrapper, 1 means the file
 * is not a package at all).
 */
public class FileNotDownloadableException extends Exception
{
    private final int m_ExceptionCode;

    /**
     * @param exceptionCode why the file cannot be downloaded
     * @param fileName      the name of the file, for the message
     */
    public FileNotDownloadableException(int exceptionCode, String fileName)
    {
        // The code also appears in the message, e.g. "pkg.bin cannot be downloaded (code 2)" for
        // BAD_HEADER.
        super(fileName + " cannot be downloaded (code " + exceptionCode + ")");
        m_ExceptionCode = exceptionCode;
    }

    public int getExceptionCode()
    {
        return m_ExceptionCode;
    }
}
