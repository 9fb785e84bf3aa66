/*
 * Looks up event text and characters by key from the util/EventStrings resource bundle, passing
 * each lookup to SamResource.
 */
package zaltevo.versioned.sam.util;

import zaltevo.versioned.sam.SamResource;

import java.util.ResourceBundle;

/****************************************************************************
 * util.EventResource
 */
public class EventResource
   extends SamResource
{

   protected EventResource()
   {
   }

   /**
    * Loaded by whichever getter runs first, then shared by both getters.
    */
   static private ResourceBundle m_Resource = null;

   public static String getString(String key)
   {
      if (  m_Resource == null   )
         m_Resource = SamResource.getResourceBundle("util/EventStrings");

      return(SamResource.getString(key, m_Resource));
   }

   public static char getChar(String key)
   {
      if (  m_Resource == null   )
         m_Resource = SamResource.getResourceBundle("util/EventStrings");

      return(SamResource.getChar(key, m_Resource));
   }

}
