/*
 * Gives static access to localized strings, characters and icons from the jal/InfoStrings bundle
 * by delegating to SamResource. The bundle is loaded lazily by whichever accessor runs first, then
 * shared by all three. Icons are additionally cached in a map keyed by resource key.
 */
package zaltevo.versioned.sam.jal;

import zaltevo.versioned.sam.SamResource;

import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.Icon;

//
// This class allows access to the InfoStrings internationalized resource bundle.
//
class Resource extends SamResource
{
    //
    // Data members
    //
    static private final String RESOURCE_NAME   = "jal/InfoStrings";

    static private ResourceBundle   m_Resource  = null;
    static private HashMap          m_IconMap   = new HashMap();

    //
    // Protected methods
    //
    protected Resource()
    {
    }

    //
    // Public methods
    //
    static public Icon getIcon(Class i_Class, String i_Key)
    {
        // The cache is keyed by i_Key alone, so the Class passed in only affects the first
        // successful lookup for a key. A stored null reads as a miss and is loaded again.
        Icon l_Icon = (Icon)Resource.m_IconMap.get(i_Key);

        if (l_Icon != null)
        {
            return l_Icon;
        }
        else
        {
            if (Resource.m_Resource == null)
            {
                Resource.m_Resource = SamResource.getResourceBundle(RESOURCE_NAME);
            }

            l_Icon = SamResource.getIcon(i_Class, i_Key, Resource.m_Resource);

            Resource.m_IconMap.put(i_Key, l_Icon);

            return l_Icon;
        }
    }

    static public String getString(String i_Key)
    {
        if (Resource.m_Resource == null)
        {
            Resource.m_Resource = SamResource.getResourceBundle(RESOURCE_NAME);
        }

        return SamResource.getString(i_Key, Resource.m_Resource);
    }

    static public char getChar(String i_Key)
    {
        if (Resource.m_Resource == null)
        {
            Resource.m_Resource = SamResource.getResourceBundle(RESOURCE_NAME);
        }

        return SamResource.getChar(i_Key, Resource.m_Resource);
    }
}
