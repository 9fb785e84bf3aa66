package zaltevo.versioned.sam.mixeddrive;

import zaltevo.versioned.sam.SamResource;

import java.text.NumberFormat;
import java.util.ResourceBundle;

import javax.swing.Icon;

/**
 * Loads strings, mnemonics and icons for this package from the mixed drive bundle, loaded on first
 * use.
 */
class Resource extends SamResource {

	// Class data

	private static ResourceBundle m_Resource;
	private static final String RESOURCE_BUNDLE	= "mixeddrive/MixedDriveStrings";

	// Constructors

	protected Resource() {
	}

	// Class methods


	/**
	 * Returns the global mixed drive string.
	 *
	 */
	public static String getString(String id) {
		// Lazy load with no synchronization; a race can only load the bundle twice, each time the
		// same bundle.
		if (m_Resource == null) m_Resource = SamResource.getResourceBundle(RESOURCE_BUNDLE);
		return SamResource.getString(id, m_Resource);
	}


	/**
	 * Returns the global mixed drive char mnemonic.
	 *
	 */
	public static char getChar(String id) {
		if (m_Resource == null) m_Resource = SamResource.getResourceBundle(RESOURCE_BUNDLE);
		return SamResource.getChar(id, m_Resource);
	}


	/**
	 * Returns the global mixed drive icon.
	 *
	 */
	public static Icon getIcon(Class caller, String name) {
		if (m_Resource == null) m_Resource = SamResource.getResourceBundle(RESOURCE_BUNDLE);
		return SamResource.getIcon(caller, name, m_Resource);
	}


	/**
	 * Returns string representing the incoming capacity in bytes, formatted in GB
	 *
	 */
	public static String createCapacityString(float capacity, String capacityType) {
		// Bytes to GB using binary units: 1073741824 bytes gives 1. Float keeps about 7
		// significant digits, so very large capacities lose precision in the last places.
		float capacityInGB = capacity/(1024.0f*1024.0f*1024.0f);
		NumberFormat format = NumberFormat.getInstance();
		format.setMaximumFractionDigits(3);
		format.setMinimumFractionDigits(0);
		// At most 10 integer digits and 3 fraction digits, in the default locale's format; for
		// example 1.5 GB prints as "1.5" followed directly by the units string.
		format.setMaximumIntegerDigits(10);
		format.setMinimumIntegerDigits(1);
		return (format.format(capacityInGB) + capacityType);
	}
}
