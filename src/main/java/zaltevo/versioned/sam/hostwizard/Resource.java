package zaltevo.versioned.sam.hostwizard;

import zaltevo.versioned.sam.SamResource;

import java.util.ResourceBundle;

import javax.swing.Icon;

/**
 * Reads strings and icons of the host wizard from the "hostwizard/HostWizardStrings" bundle,
 * which is loaded on first use.
 */
class Resource extends SamResource
{
    /**
     * Loaded by whichever getter is called first; every getter repeats the same null check.
     */
    private static ResourceBundle m_Resource;

    /**
     * Used through its static methods only.
     */
    protected Resource()
    {
    }

    public static Icon getIcon(Class c, String key)
    {
        if (m_Resource == null)
            m_Resource = SamResource.getResourceBundle("hostwizard/HostWizardStrings");
        return SamResource.getIcon(c, key, m_Resource);
    }

    public static String getString(String key)
    {
        if (m_Resource == null)
            m_Resource = SamResource.getResourceBundle("hostwizard/HostWizardStrings");
        return SamResource.getString(key, m_Resource);
    }

    public static char getChar(String key)
    {
        if (m_Resource == null)
            m_Resource = SamResource.getResourceBundle("hostwizard/HostWizardStrings");
        return SamResource.getChar(key, m_Resource);
    }
}
