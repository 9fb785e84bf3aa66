package zaltevo.versioned.sam.scriptengine;

import zaltevo.versioned.sam.SamResource;

import java.util.ResourceBundle;

/**
 * Reads strings from the "scriptengine/ScriptEngineStrings" bundle, which is loaded lazily on
 * first use.
 */
class Resource extends SamResource
{
  private static ResourceBundle m_Resource;

  protected Resource() { }

  public static String getString(String key)
  {
    // The bundle is read on the first call, and the same one serves every later call.
    if (m_Resource == null)
      m_Resource = SamResource.getResourceBundle("scriptengine/ScriptEngineStrings");
    return SamResource.getString(key, m_Resource);
  }
}
