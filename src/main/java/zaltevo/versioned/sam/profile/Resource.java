package zaltevo.versioned.sam.profile;

import zaltevo.versioned.sam.SamResource;

import java.util.ResourceBundle;

/**
 * Reads the profile texts from the "profile/ProfileStrings" bundle, loaded on first use.
 */
class Resource extends SamResource
{
    private static ResourceBundle m_Resource;

    protected Resource()
    {
    }

    public static String getString(String key)
    {
        // The bundle is loaded on the first call and kept for all later calls.
        if (m_Resource == null)
            m_Resource = SamResource.getResourceBundle("profile/ProfileStrings");
        return SamResource.getString(key, m_Resource);
    }
}
