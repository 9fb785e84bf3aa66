package zaltevo.versioned.shared;

import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The strings and icons of the shared dialogs (busy window, exception report, name checks), read
 * from the resource bundle <code>zaltevo/versioned/shared/SharedStrings.properties</code>.
 */
public class SharedResource
{
    /**
     * Loaded once, when the class is initialized; a missing bundle makes that initialization fail.
     */
    private static final ResourceBundle m_Resource =
        ResourceBundle.getBundle("zaltevo.versioned.shared.SharedStrings");

    private SharedResource()
    {
    }

    public static String getString(String key)
    {
        return m_Resource.getString(key);
    }

    /**
     * The icon whose class-path resource name is the value of the key, looked up relative to the
     * caller class (an absolute name starts with '/'); null when there is no such image.
     */
    public static Icon getIcon(Class caller, String key)
    {
        // An unknown key throws instead of returning null; null comes only when the key exists but
        // its image does not.
        URL url = caller.getResource(m_Resource.getString(key));
        return (url == null) ? null : new ImageIcon(url);
    }
}
