package zaltevo.versioned.sam;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.jal.JALReturnCode;

import java.net.URL;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The base of every package's Resource class: reads texts, mnemonics and icons from the resource
 * bundles under zaltevo/versioned/sam/. A bundle is named by its path below that directory
 * ("main/MainStrings" is zaltevo/versioned/sam/main/MainStrings.properties). The global bundle
 * is "SamStrings"; the texts for array return codes are in "ErrorStrings", keyed by the code.
 * An icon key's value is a class path resource name, resolved against the caller's class (an
 * absolute name starts with '/').
 */
public class SamResource
{
    private static final String BUNDLE_PREFIX = "zaltevo.versioned.sam.";

    private static final String GLOBAL_BUNDLE = "SamStrings";

    private static final String ERROR_BUNDLE = "ErrorStrings";

    /** Error bundle key of the text for a return code that has none of its own. */
    private static final String DEFAULT_ERROR_KEY = "DEFAULT";

    /** Error bundle key of the pattern that joins an error text and its return code. */
    private static final String ERROR_WITH_CODE_KEY = "ERROR_WITH_CODE";

    /**
     * Loaded on first use and then kept.
     */
    private static ResourceBundle m_GlobalResource;

    private static ResourceBundle m_ErrorResource;

    protected SamResource()
    {
    }

    /**
     * Loads the bundle at the given path below zaltevo/versioned/sam/, e.g. "main/MainStrings".
     */
    public static ResourceBundle getResourceBundle(String name)
    {
        // getBundle takes a dotted base name, e.g. "main/MainStrings" becomes
        // zaltevo.versioned.sam.main.MainStrings.
        return ResourceBundle.getBundle(BUNDLE_PREFIX + name.replace('/', '.'));
    }

    /**
     * The text for the key; a missing key is traced and yields the key itself.
     */
    public static String getString(String key, ResourceBundle bundle)
    {
        try
        {
            return bundle.getString(key);
        }
        catch (MissingResourceException e)
        {
            Trace.println(79, "SamResource: no resource " + key + " in " + bundle.getBaseBundleName());
            // A missing text shows up as its key rather than throwing.
            return key;
        }
    }

    /**
     * The first character of the key's text (a mnemonic), or '\0' when the text is empty.
     */
    public static char getChar(String key, ResourceBundle bundle)
    {
        String value = getString(key, bundle);
        // An empty text gives '\0', i.e. no mnemonic.
        return value.length() > 0 ? value.charAt(0) : '\0';
    }

    /**
     * The URL of the image that the key names, resolved against the caller class, or null.
     */
    public static URL getIconURL(Class caller, String key, ResourceBundle bundle)
    {
        String path = getString(key, bundle);
        // A relative path resolves against the caller's package, an absolute one against the class
        // path root. A missing key makes the key itself the path.
        URL url = caller.getResource(path);
        if (url == null)
        {
            Trace.println(79, "SamResource: no image " + path + " for " + key);
        }
        return url;
    }

    /**
     * The image that the key names, resolved against the caller class, or null.
     */
    public static Icon getIcon(Class caller, String key, ResourceBundle bundle)
    {
        URL url = getIconURL(caller, key, bundle);
        return url == null ? null : new ImageIcon(url);
    }

    private static ResourceBundle getGlobalBundle()
    {
        if (m_GlobalResource == null)
            m_GlobalResource = getResourceBundle(GLOBAL_BUNDLE);
        return m_GlobalResource;
    }

    /** A text of the global bundle. */
    public static String getString(String key)
    {
        return getString(key, getGlobalBundle());
    }

    /** An icon of the global bundle, resolved against the caller class. */
    public static Icon getIcon(Class caller, String key)
    {
        return getIcon(caller, key, getGlobalBundle());
    }

    /** A text of the global bundle. */
    public static String getGlobalString(String key)
    {
        return getString(key, getGlobalBundle());
    }

    /** A mnemonic of the global bundle. */
    public static char getGlobalChar(String key)
    {
        return getChar(key, getGlobalBundle());
    }

    /** An icon of the global bundle. */
    public static Icon getGlobalIcon(String key)
    {
        // Resolved against the package of SamResource.
        return getIcon(SamResource.class, key, getGlobalBundle());
    }

    /**
     * The URL of an image resource named relative to zaltevo/versioned/sam/ (or absolute), or
     * null.
     */
    public static URL getGlobalIconURLForResource(String path)
    {
        return SamResource.class.getResource(path);
    }

    private static ResourceBundle getErrorBundle()
    {
        if (m_ErrorResource == null)
            m_ErrorResource = getResourceBundle(ERROR_BUNDLE);
        return m_ErrorResource;
    }

    /**
     * The text for a return code; a code without a text of its own gets the generic text, which
     * is the same for every such code.
     */
    public static String getValidationErrorString(JALReturnCode returnCode)
    {
        ResourceBundle bundle = getErrorBundle();
        // Keys are the decimal return code, e.g. code 12 is looked up as "12".
        String key = Integer.toString(returnCode.getValue());
        if (bundle.containsKey(key))
            return bundle.getString(key);
        // The bundle must hold DEFAULT; otherwise getString throws MissingResourceException.
        return bundle.getString(DEFAULT_ERROR_KEY);
    }

    /**
     * The text for a return code, followed by the code itself.
     */
    public static String getErrorString(JALReturnCode returnCode)
    {
        // The code goes in as a string, so MessageFormat does not group its digits (1234 would
        // otherwise show as 1,234).
        return MessageFormat.format(getErrorBundle().getString(ERROR_WITH_CODE_KEY),
            new Object[] { getValidationErrorString(returnCode), Integer.toString(returnCode.getValue()) });
    }
}
