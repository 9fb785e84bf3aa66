package zaltevo.versioned.sam.volumecopy;

import zaltevo.versioned.sam.SamResource;

import java.util.ResourceBundle;

/**
 * Gives access to the volume copy package's strings and mnemonics. The bundle loads lazily on
 * first use and is then cached in m_Resource.
 */
class Resource extends SamResource
{
    private final static String VOLUMECOPY_RESOURCE_BUNDLE = "volumecopy/VolumeCopyStrings";
    private static ResourceBundle m_Resource;

    protected Resource()
    {
    }

    public static String getString(String resourceID)
    {
        // The bundle is fetched on the first call of either method and cached in m_Resource, which
        // getString and getChar share.
        if (m_Resource == null) m_Resource = SamResource.getResourceBundle(VOLUMECOPY_RESOURCE_BUNDLE);
        return (SamResource.getString(resourceID, m_Resource));
    }

    public static char getChar(String resourceID)
    {
        // Same lazy load as getString, so whichever method is called first fills the cache.
        if (m_Resource == null) m_Resource = SamResource.getResourceBundle(VOLUMECOPY_RESOURCE_BUNDLE);
        return (SamResource.getChar(resourceID, m_Resource));
    }
}
