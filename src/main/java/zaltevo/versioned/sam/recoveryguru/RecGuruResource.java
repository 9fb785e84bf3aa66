/*
 * Serves the recovery guru's strings, characters and icons from one resource bundle. The bundle is
 * loaded on the first call to any of the three lookups and kept in a static field, and each lookup
 * then passes the key and that bundle to the shared SamResource helper.
 */
package zaltevo.versioned.sam.recoveryguru;

import zaltevo.versioned.sam.SamResource;

import java.util.ResourceBundle;

import javax.swing.Icon;

public class RecGuruResource extends SamResource
{

	private static ResourceBundle m_Resource;

	public RecGuruResource() {}

	public static String getString(String key)
	{
		if(m_Resource == null)
			m_Resource = getResourceBundle("recoveryguru/RecGuruStrings");
		return SamResource.getString(key, m_Resource);
	}

	public static char getChar(String key)
	{
		if(m_Resource == null)
			m_Resource = getResourceBundle("recoveryguru/RecGuruStrings");
		return SamResource.getChar(key, m_Resource);
	}

	public static Icon getIcon(Class caller, String key)
	{
		if(m_Resource == null)
			m_Resource = getResourceBundle("recoveryguru/RecGuruStrings");
		return SamResource.getIcon(caller, key, m_Resource);
	}
}
