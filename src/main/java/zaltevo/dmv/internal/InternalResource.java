package zaltevo.dmv.internal;

import java.util.ResourceBundle;

/**
 * The log texts of the discovery code, read from the resource bundle
 * <code>zaltevo/dmv/internal/InternalStrings.properties</code>.
 */
public class InternalResource
{
    /**
     * Loaded once on first use; getString throws MissingResourceException for an unknown key.
     */
    private static final ResourceBundle m_Resource =
        ResourceBundle.getBundle("zaltevo.dmv.internal.InternalStrings");

    private InternalResource()
    {
    }

    public static String getString(String key)
    {
        return m_Resource.getString(key);
    }
}
