/*
 * Gives the drive channel package lazy access to one resource bundle. Each of getIcon, getString
 * and getChar loads the bundle on first use, then hands the key and bundle to the matching
 * SamResource method.
 */
package zaltevo.versioned.sam.advanced.drivechannel;

import zaltevo.versioned.sam.SamResource;

import java.util.ResourceBundle;

import javax.swing.Icon;

class Resource extends SamResource
{

    protected Resource()
    {
    }

    public static Icon getIcon(Class caller, String key)
    {
        // The same null check appears in all three accessors, so whichever is called first loads
        // the bundle.
        if(m_Resource == null)
            m_Resource = SamResource.getResourceBundle("advanced/drivechannel/DriveChannelStrings");
        return SamResource.getIcon(caller, key, m_Resource);
    }

    public static String getString(String key)
    {
        if(m_Resource == null)
            m_Resource = SamResource.getResourceBundle("advanced/drivechannel/DriveChannelStrings");
        return SamResource.getString(key, m_Resource);
    }

    public static char getChar(String key)
    {
        if(m_Resource == null)
            m_Resource = SamResource.getResourceBundle("advanced/drivechannel/DriveChannelStrings");
        return SamResource.getChar(key, m_Resource);
    }

    /**
     * Shared by all three accessors and kept once loaded.
     */
    private static ResourceBundle m_Resource;
    private static final String LOCATION = "advanced/drivechannel/DriveChannelStrings";
}
