/*
 * Static lookups of strings, characters and icons for the controller download classes, all
 * resolved through SamResource against one bundle that is loaded on the first call and then
 * reused.
 */
package zaltevo.versioned.sam.controllerdownload;

import zaltevo.versioned.sam.SamResource;

import java.util.ResourceBundle;

import javax.swing.Icon;

class Resource extends SamResource
{
    /**
     * Stays null until the first getter runs, and each getter repeats that check, so whichever is
     * called first loads the bundle for all three.
     */
    private static ResourceBundle m_Resource = null;

    protected Resource()
    {
        super();
    }

    public static String getString(String key)
    {
        if (m_Resource == null)
        {
            m_Resource = SamResource.getResourceBundle("controllerdownload/CDMStrings");
        }
        return SamResource.getString(key,m_Resource);
    }

    public static char getChar(String key)
    {
        if (m_Resource == null)
        {
            m_Resource = SamResource.getResourceBundle("controllerdownload/CDMStrings");
        }
        return SamResource.getChar(key,m_Resource);
    }

    public static Icon getIcon(Class resourceClass, String key)
    {
        if (m_Resource == null)
        {
            m_Resource = SamResource.getResourceBundle("controllerdownload/CDMStrings");
        }
        return SamResource.getIcon(resourceClass,key,m_Resource);
    }
}
