package zaltevo.versioned.sam.saveconfig;

import zaltevo.versioned.sam.SamResource;

import java.util.ResourceBundle;

import javax.swing.Icon;

/**
 * The class that will retrieve the resources added for the particular
 * bundle that this class is in.
 */
class Resource extends SamResource
{
    /**  The icon resource Bundle for this package. */
    private static ResourceBundle m_Resource;
/*________________________ CONSTRUCTORS / DESTRUCTORS ________________________*/
    
    /**
     * The contstructor.
     */
    protected Resource()
    {
    }

/*______________________________ PUBLIC METHODS ______________________________*/
    
    /**
     * This is simply a wraper method to call the proper super.<<get*>>
     * method for this class.  Since they are not stored locally the
     * superclass has some static method which retrieve them for all subclasses.
     *
     * @param name The key to look up in the resource bundle.
     *
     * @return String the value that is stored in the ".properties" file.
     */
    public static String getString(String name)
    {
        // The bundle is loaded on first use by any of these methods and then reused; the check is
        // not synchronized, so concurrent first calls may each load it.
        if (Resource.m_Resource == null)
        {
            // String lookups use the "saveconfig/SaveConfigStrings" bundle, the same one used for
            // chars and icons.
            Resource.m_Resource = SamResource.getResourceBundle("saveconfig/SaveConfigStrings");
        }
        return (SamResource.getString(name,Resource.m_Resource));
    }
    
    /**
     * This is a wrapper method for the SamResource class.
     * It is simply there for quick substution and ability to do any
     * extra checks (ie bounds etc...).
     *
     * @param name The column name to look up in the resource bundle.
     * 
     * @return char the value that is defines the mnemonic for the matching button. 
     */
    public static char getChar(String name)
    {
        // Same lazy load as getString, so the first of the three calls loads the shared bundle.
        if (Resource.m_Resource == null)
        {
            Resource.m_Resource = SamResource.getResourceBundle("saveconfig/SaveConfigStrings");
        }
        return (SamResource.getChar(name,Resource.m_Resource));
    }

    /**
     * This is a wrapper method for the SamResource class.
     * It is simply there for quick substution and ability to do any
     * extra checks (ie bounds etc...).
     *
     * @param iconClass the Class to use as basis for finding resource bundle
     * @param iconName Name of the icon to retrieve
     *
     * @return Icon object for the given name
     */
    public static Icon getIcon(Class iconClass, String iconName)
    {
        // Icons are looked up through the same string bundle as the other resources.
        if (Resource.m_Resource == null)
        {
            Resource.m_Resource = SamResource.getResourceBundle("saveconfig/SaveConfigStrings");
        }
        return (SamResource.getIcon(iconClass,iconName,Resource.m_Resource));
    }
        
}
