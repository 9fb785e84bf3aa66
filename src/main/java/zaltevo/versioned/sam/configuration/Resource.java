/*
 * Serves strings, mnemonic characters, icons and formatted capacity text from the configuration
 * resource bundle. Every static accessor loads the bundle on its first use and then reuses the
 * shared copy.
 */
package zaltevo.versioned.sam.configuration;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.SamResource;
import zaltevo.versioned.sam.util.WorkaroundImageIcon;

import java.net.URL;
import java.text.NumberFormat;
import java.util.ResourceBundle;

import javax.swing.Icon;

class Resource extends SamResource
{
	// Name of the configuration resource bundle. 
	private static String RESOURCE_FILE = "configuration/ConfigStrings"; 
	private static String IMAGE_DIR = "images/";
	static private ResourceBundle m_Resource = null; // Leave null until needed and then load.
	
	protected Resource()
	{
		super();
	}
	
	public static Icon getIcon(Class theClass, String iconName)
	{
		WorkaroundImageIcon ic = null;

       	if (m_Resource == null) m_Resource = SamResource.getResourceBundle(RESOURCE_FILE);
       	String imagePath = SamResource.getString(iconName, m_Resource);

       	// An empty image path means the key has no icon, so null is returned.
       	if (imagePath.length() > 0)
       	{
			URL url = theClass.getResource(IMAGE_DIR+imagePath);
			// A missing image file is logged at trace level 8 and null is returned.
			if (null == url)
				Trace.println(8, "Call to getIcon() returned a null URL for" + iconName);
			else
	       		ic = new WorkaroundImageIcon(url);
       	}
		return ic;
	}

	/*
	 *  Retrieve a ResourceString
	 */
	public static String getString(String id)
	{
		if (m_Resource == null) m_Resource = SamResource.getResourceBundle(RESOURCE_FILE);
		return SamResource.getString(id, m_Resource);
	}

	public static char getChar(String id)
	{
		if (m_Resource == null) m_Resource = SamResource.getResourceBundle(RESOURCE_FILE);
		return SamResource.getChar(id, m_Resource);
	}
	
	public static String createCapacityString(float capacity)
	{
		// The byte count is scaled to gigabytes, for example 1610612736 / 1073741824 = 1.5, which
		// is formatted as "1.5" with the locale's separator, followed by the unit suffix.
		float fcapacity = capacity/(1024.0f*1024.0f*1024.0f);
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(3);
		nf.setMinimumFractionDigits(0);
		nf.setMaximumIntegerDigits(10); // up to 10 integer digits
		nf.setMinimumIntegerDigits(1);  // even 0 should be displayed as 0
		return nf.format(fcapacity)+Resource.getString("GIGA_BYTES");
	}
}
