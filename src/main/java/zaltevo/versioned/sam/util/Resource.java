/*
 * Gives this package's code localized strings, icons and characters from the util/UtilStrings
 * bundle. Every getter loads the bundle on first use and keeps it in one shared static field for
 * all later lookups.
 */
package zaltevo.versioned.sam.util;

import zaltevo.versioned.sam.SamResource;

import java.util.ResourceBundle;

import javax.swing.Icon;

class Resource extends SamResource
{
  private static ResourceBundle m_Resource;

  protected Resource() { }

  public static Icon getIcon(Class c, String key)
  {
    if (m_Resource == null)
      m_Resource = SamResource.getResourceBundle("util/UtilStrings");
    return SamResource.getIcon(c, key, m_Resource);
  }

  public static String getString(String key)
  {
    if (m_Resource == null)
      m_Resource = SamResource.getResourceBundle("util/UtilStrings");
    return SamResource.getString(key, m_Resource);
  }

  public static char getChar(String key)
  {
    if (m_Resource == null)
      m_Resource = SamResource.getResourceBundle("util/UtilStrings");
    return SamResource.getChar(key, m_Resource);
  }
}
