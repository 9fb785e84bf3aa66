package zaltevo.versioned.sam.rlsdata;

import zaltevo.versioned.sam.SamResource;

import java.util.ResourceBundle;

import javax.swing.Icon;

/**
 * The class that will retrieve the resources added for the particular
 * bundle that this class is in.
 */
class Resource extends SamResource
{
    /**
     * The icon resource Bundle for this package.
     */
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
        // The bundle is loaded on first use and kept; the null check is not synchronized, so two
        // threads may both load it, and the later assignment wins.
        if (Resource.m_Resource == null)
        {
            // Icons, strings and mnemonics all come from this one "rlsdata/rlsStrings" bundle.
            Resource.m_Resource = SamResource.getResourceBundle("rlsdata/rlsStrings");
        }
        return (SamResource.getIcon(iconClass,iconName,Resource.m_Resource));
    }
    
    /**
     * This is simply a wraper method to call the proper super.<<get*>>
     * method for this class.  Since they are not stored locally the
     * superclass has some static method which retrieve them for all subclasses.
     *
     * @param name The key to look up in the resource bundle.
     *
     * @return String the value that is stored in the "rlsdata/rlsStrings" bundle.
     */
    public static String getString(String name)
    {
        // Same lazy load as getIcon, so whichever method is called first loads the bundle.
        if (Resource.m_Resource == null)
        {
            Resource.m_Resource = SamResource.getResourceBundle("rlsdata/rlsStrings");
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
        // Same lazy load as the other methods; the mnemonic is read from the shared bundle.
        if (Resource.m_Resource == null)
        {
            Resource.m_Resource = SamResource.getResourceBundle("rlsdata/rlsStrings");
        }
        return (SamResource.getChar(name,Resource.m_Resource));
    }
    
}
