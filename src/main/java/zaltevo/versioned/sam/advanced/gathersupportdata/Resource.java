package zaltevo.versioned.sam.advanced.gathersupportdata;

import zaltevo.versioned.sam.SamResource;

import java.util.ResourceBundle;

import javax.swing.Icon;

public class Resource extends SamResource
{
  // resource bundle used to retrieve strings from resources.
  private static ResourceBundle m_Resource;

  // relative path to shared resources.
  private static final String LOCATION = "advanced/gathersupportdata/GatherSupportDataStrings";

  /**
   * Protected so the class is reached only through its static methods, though subclasses may still
   * build instances.
   */
  protected Resource()
  {
  }

  /**
   * Return an icon given a class representing the resources' package and a
   * relative file name.
   */
  public static Icon getIcon(Class clazz, String strImageFilename)
  {
    // The bundle is loaded lazily on first use; the check is not synchronised, so two threads
    // calling at once could each load it, which does no harm.
    if (m_Resource == null)
    {
        m_Resource = getResourceBundle(LOCATION);
    }
    return SamResource.getIcon(clazz, strImageFilename, m_Resource);
  }

  /**
   * Return a string given a resource key.
   */
  public static String getString(String key)
  {
    if (m_Resource == null)
    {
        m_Resource = getResourceBundle(LOCATION);
    }
    return SamResource.getString(key,m_Resource);
  }

  /**
   * Return a character give a resource key.
   */
  public static char getChar(String key)
  {
    if (m_Resource == null)
    {
        m_Resource = getResourceBundle(LOCATION);
    }
    return SamResource.getChar(key,m_Resource);
  }
}
