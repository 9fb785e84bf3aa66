package zaltevo.dmv;

import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The strings, mnemonics and icons of the discovery dialogs (Add Arrays, automatic discovery,
 * add by address), of the CFW log and of the screen reader support, read from the resource
 * bundle <code>zaltevo/dmv/SalsaStrings.properties</code>.
 */
public class SalsaResource
{
    /**
     * Loaded once, when the class is first used; a missing bundle makes the class fail to
     * initialize.
     */
    private static final ResourceBundle m_Resource =
        ResourceBundle.getBundle("zaltevo.dmv.SalsaStrings");

    private SalsaResource()
    {
    }

    /**
     * An unknown key throws MissingResourceException.
     */
    public static String getString(String key)
    {
        return m_Resource.getString(key);
    }

    /**
     * The first character of the value, for mnemonics.
     */
    public static char getChar(String key)
    {
        // The value must have at least one character; charAt(0) throws on an empty one.
        return m_Resource.getString(key).charAt(0);
    }

    /**
     * The icon whose class-path resource name is the value of the key, looked up relative to the
     * caller class (an absolute name starts with '/'); null when there is no such image.
     */
    public static Icon getIcon(Class caller, String key)
    {
        // A name without a leading '/' is looked up in the caller's package.
        URL url = caller.getResource(m_Resource.getString(key));
        return (url == null) ? null : new ImageIcon(url);
    }
}
