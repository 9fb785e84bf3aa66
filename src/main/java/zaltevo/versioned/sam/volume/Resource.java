/*
 * Loads the volume package's string bundle on first use and passes string, character and icon
 * lookups to SamResource together with that bundle.
 */
package zaltevo.versioned.sam.volume;

import zaltevo.versioned.sam.SamResource;

import java.util.ResourceBundle;

import javax.swing.Icon;

class Resource extends SamResource
{
    private final static String VOLUME_RESOURCE_BUNDLE = new String("volume/VolumeStrings");     
    /**
     * Stays null until the first getter call loads it; each of the three getters repeats the same
     * load check.
     */
    private static ResourceBundle m_Resource;
    
    /**
     * Protected so callers go through the static getters.
     */
    protected Resource()
    {
    }
    
    
    public static String getString(String resourceID)
    {
        if (m_Resource == null) m_Resource = SamResource.getResourceBundle(VOLUME_RESOURCE_BUNDLE);
        
        return (SamResource.getString(resourceID, m_Resource));
    }
    
    
    public static char getChar(String resourceID)
    {
        if (m_Resource == null) m_Resource = SamResource.getResourceBundle(VOLUME_RESOURCE_BUNDLE);
        
        return (SamResource.getChar(resourceID, m_Resource));
    }
    
    
    public static Icon getIcon(Class cls, String name)
    { 
        if (m_Resource == null) m_Resource = SamResource.getResourceBundle(VOLUME_RESOURCE_BUNDLE);
        
        return (SamResource.getIcon(cls, name, m_Resource));
    } 
    
}
