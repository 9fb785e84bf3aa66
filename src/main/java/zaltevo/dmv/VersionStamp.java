package zaltevo.dmv;

/**
 * Stamp version and build information, for convenience in problem determination.
 */

public class VersionStamp {

    /**
     * Fixed text, returned exactly as written; it is never computed at run time.
     */
    private static String m_BuildTime = "Mon Mar 02 14:43:03 CST 2009";
    private static String m_Version = "10.36.G5.05";

    /**
     * Get a string representing the version.
     */
    public static String getVersion() {
        return m_Version;
    }

    /**
     * Get a string representing the current build.
     */
    public static String getBuildTime() {
        return m_BuildTime;
    }

}
