package zaltevo.versioned.sam.configuration.logicalviewtree;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.SamResource;
import zaltevo.versioned.sam.util.WorkaroundImageIcon;

import java.net.URL;
import java.text.NumberFormat;
import java.util.ResourceBundle;

import javax.swing.Icon;

/**
 * Access to the resources used in the logicalviewtree package. Wraps the
 * methods of SamResource with this package's resource bundle and image
 * directory.
 */
class Resource
extends SamResource
{
	/**
	 * Every lookup in this package goes through this bundle, which is loaded on first use by
	 * whichever getter runs first. The null check is unsynchronized.
	 */
	private static String RESOURCE_FILE = "configuration/logicalviewtree/LogicalViewStrings";
	private static String IMAGE_DIR = "configuration/images/";
	private static java.util.ResourceBundle m_Resource = null;
	
	/**
	 * 1024*1024*1024 is 1073741824, which still fits in an int.
	 */
	private static final int CONVERT_TO_GIGABYTES = 1024*1024*1024;
	
	private Resource()
	{
	}
	
	public static Icon getIcon(Class originClass, String key)
	{
		WorkaroundImageIcon icon = null;

		if ( m_Resource ==  null )
		{
            m_Resource = SamResource.getResourceBundle(RESOURCE_FILE);
		}

		String iconPath = SamResource.getString(key, m_Resource);

		// An empty path for the key yields a null icon without tracing, while a path whose URL
		// cannot be resolved is traced on channel 8. The method returns null in both cases.
		if (iconPath.length() > 0)
		{
			URL url = SamResource.getGlobalIconURLForResource(IMAGE_DIR+iconPath);
			if (null == url)
			{
				Trace.println(8, "Call to getIcon() returned a null URL for"+ key);
			}
			else
				icon = new WorkaroundImageIcon(url);
		}
		return icon;
	}


	public static String getString(String key)
	{
  		if ( m_Resource ==  null )
  		{
            m_Resource = SamResource.getResourceBundle(RESOURCE_FILE);
  		}

    	return SamResource.getString(key, m_Resource);
	}

	public static char getChar(String key)
	{
  		if ( m_Resource ==  null )
  		{
            m_Resource = SamResource.getResourceBundle(RESOURCE_FILE);
  		}

    	return SamResource.getChar(key, m_Resource);
	}
    /**
     * Converts the capacity number to a string in gigabytes with up to three
     * decimal places.
     * 
     * @param capacity This is the number to be converted to string
     * @return String String representation of the number
     */
	public static String createCapacityString(float capacity) 
	{ 
	    // Float division, so precision is about seven significant digits. For example, 1610612736
	    // bytes becomes "1.5" followed by the GIGA_BYTES suffix.
	    float gb = capacity / ((float)CONVERT_TO_GIGABYTES); // get capacity in
	                                                         // terms of Giga
	                                                         // Bytes
	    java.text.NumberFormat nf = 
            java.text.NumberFormat.getInstance();
	    // The output has up to three decimals and drops trailing zeros, so 2 GB prints as "2".
	    // Grouping separators follow the default locale.
	    nf.setMaximumFractionDigits(3);
	    nf.setMinimumFractionDigits(0);
	    // Integer digits beyond ten are truncated from the high end by NumberFormat.
	    nf.setMaximumIntegerDigits(10);
		nf.setMinimumIntegerDigits(1);
		StringBuffer sb = new StringBuffer();
		sb.append(nf.format(gb));
		sb.append(Resource.getString("GIGA_BYTES"));
		return sb.toString();
	}
}
