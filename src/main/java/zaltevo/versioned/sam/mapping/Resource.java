package zaltevo.versioned.sam.mapping;

import zaltevo.versioned.sam.SamResource;

import java.text.NumberFormat;
import java.util.ResourceBundle;

import javax.swing.Icon;

/**
 * Resource lookups for the mapping package, loading the mapping string bundle the first time any
 * getter is called.
 */
class Resource extends SamResource
{
	protected Resource()
	{
		//Nothing is instantiated
	}

	/*******************************************************************************
	 * @param classParm	Class from which the resource is read
	 * @param modelName	Name of the resource to read
	 *******************************************************************************
	 */
	public static Icon getIcon(Class classParm, String modelName)
	{
		// Lazy load with no locking; two threads racing here would at most both load the same
		// bundle.
		if(m_Resource == null)
		{
			//Get the resource bundle from the super class
			m_Resource = SamResource.getResourceBundle("mapping/MappingStrings");
		}

		return SamResource.getIcon(classParm, modelName, m_Resource);
	}

	/*******************************************************************************
	 * @param name	Name of string to read
	 *******************************************************************************
	 */
	public static String getString(String name)
	{
		if(m_Resource == null)
		{
			//Get the resource bundle from the super class
			m_Resource = SamResource.getResourceBundle("mapping/MappingStrings");
		}

		return SamResource.getString(name, m_Resource);
	}

	/*******************************************************************************
	 * @param name		   Name of character to read
	 *
	 *******************************************************************************
	 */
	public static char getChar(String name)
	{
		if(m_Resource == null)
		{
			//Get the resource bundle from the super class
			m_Resource = SamResource.getResourceBundle("mapping/MappingStrings");
		}

		return SamResource.getChar(name, m_Resource);
	}

	/**
	 * Formats a byte count as gigabytes with up to three decimals, for example 1610612736 bytes
	 * becomes "1.5" followed by the GIGA_BYTES suffix.
	 */
	public static String createCapacityString(float bytes)
	{
		String DeviceBytesString;
		float Gigabytes;

		//Divide the device bytes by the size of a gig
		Gigabytes = bytes / 1073741824L;

		//Create the message
		NumberFormat formatter = NumberFormat.getInstance();
		formatter.setMaximumFractionDigits(3);
		formatter.setMinimumFractionDigits(0);
		// At most ten integer digits are shown; NumberFormat drops the higher digits of larger
		// values.
		formatter.setMaximumIntegerDigits(10);
		formatter.setMinimumIntegerDigits(1);

		//Create the final string
		DeviceBytesString = (formatter.format(Gigabytes)) + getString("GIGA_BYTES");

		//Return the information
		return DeviceBytesString;
	}

	//Resource definitions
	private static ResourceBundle m_Resource;
}
