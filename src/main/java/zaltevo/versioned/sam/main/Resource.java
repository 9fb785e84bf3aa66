package zaltevo.versioned.sam.main;

import zaltevo.versioned.sam.SamResource;

import java.text.NumberFormat;
import java.util.ResourceBundle;

import javax.swing.Icon;

/**
 * This class maintains a resource bundle containing strings and icons for the
 * SAM main package. To internationalize the package and to make it easier to
 * change labels and graphics, all text and graphics appearing in the main
 * dialog are accessed through this resource bundle.
 * 
 */
class Resource extends SamResource implements Debug {

	/**
	 * The resource bundle maintaining the strings and icons for the main
	 * application.
	 */
	private static ResourceBundle m_Resource;

	/**
	 * The constructor is protected; all access is through static methods.
	 */
	protected Resource() {
		// Unused
	}

	/**
	 * This retrieves the named icon from the resource bundle.
	 * 
	 * @param caller
	 *            the caller of this method.
	 * @param locator
	 *            the name of the icon to be retrieved.
	 * @return the icon corresponding to the locator string in the properties
	 *         file.
	 */
	public static Icon getIcon(Class caller, String locator) {
		// The bundle loads lazily on first use from any of the three getters. The null check is
		// not synchronized, so concurrent first calls may each load it.
		if (m_Resource == null)
			m_Resource = getResourceBundle("main/MainStrings");
		return getIcon(caller, locator, m_Resource);
	}

	/**
	 * This retrieves the named string from the resource bundle.
	 * 
	 * @param locator
	 *            the name of the string to be retrieved.
	 * @return the string corresponding to the locator string in the properties
	 *         file.
	 */
	public static String getString(String locator) {
		if (m_Resource == null)
			m_Resource = getResourceBundle("main/MainStrings");
		return getString(locator, m_Resource);
	}

	/**
	 * This retrieves the named character from the resource bundle.
	 * 
	 * @param locator
	 *            the name of the character to be retrieved.
	 * @return the character corresponding to the locator string in the
	 *         properties file.
	 */
	public static char getChar(String locator) {
		if (m_Resource == null)
			m_Resource = getResourceBundle("main/MainStrings");
		return getChar(locator, m_Resource);
	}

	/**
	 * This creates a string representing the specified capacity.
	 * 
	 * @param capacity
	 *            the capacity, in bytes.
	 * @return a string representing the capacity in gigabytes.
	 */
	public static String createCapacityString(float capacity) {
		// 1073741824 is 2^30, so gigabytes here are binary. For example, 5368709120 bytes gives 5,
		// and 1610612736 bytes gives 1.5.
		float gigabytes = capacity / 1073741824.0f;
		// The formatter follows the default locale, so grouping and decimal separators vary. It
		// shows up to three fraction digits and at least one integer digit, so 0.25 GB prints as
		// "0.25", not ".25".
		NumberFormat formatter = NumberFormat.getInstance();
		formatter.setMaximumFractionDigits(3);
		formatter.setMinimumFractionDigits(0);
		formatter.setMaximumIntegerDigits(10);
		formatter.setMinimumIntegerDigits(1);
		return formatter.format(gigabytes) + getString("GIGA_BYTES");
	}
}
