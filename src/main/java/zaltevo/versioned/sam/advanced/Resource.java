package zaltevo.versioned.sam.advanced;

import zaltevo.versioned.sam.SamResource;

import java.util.ResourceBundle;

/**
 * Loads this package's string bundle on first use and shares it across all callers.
 */
class Resource extends SamResource
{
    private static final String LOCATION = "advanced/AdvancedStrings";

    private static ResourceBundle m_Resource;

    protected Resource()
    {
    }

    /**
     * There is no lock. Two threads making the first call at once may both load the bundle, and
     * the last assignment is kept.
     */
    public static String getString(String key)
    {
        if (m_Resource == null)
            m_Resource = SamResource.getResourceBundle(LOCATION);
        return SamResource.getString(key, m_Resource);
    }

    public static char getChar(String key)
    {
        if (m_Resource == null)
            m_Resource = SamResource.getResourceBundle(LOCATION);
        return SamResource.getChar(key, m_Resource);
    }
}
