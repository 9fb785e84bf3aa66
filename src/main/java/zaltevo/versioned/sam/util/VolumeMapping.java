/*
 * Pairs a volume object with a LUN and classifies it once, at construction, into one of the TYPE_
 * codes; the reference and name getters read them from the wrapped volume.
 */
package zaltevo.versioned.sam.util;

import zaltevo.versioned.sam.jal.JALUtil;
import zaltevo.versioned.sam.jal.VolumeInterface;
import zaltevo.versioned.symbol.AbstractVolRef;

public class VolumeMapping
{
   private VolumeInterface    m_Volume;
   private int                m_LUN;
   private int                m_Type;

   public static final int TYPE_VOLUME = 1;
   public static final int TYPE_SNAPSHOT_VOLUME = 2;
   public static final int TYPE_ACCESS_VOLUME = 3;

   public VolumeMapping(Object volumeObj, int lun)
   {
      // volumeObj must implement VolumeInterface. The isVolumeInfo test comes first, then volume
      // type 1 or 2; any other type leaves m_Type at 0, which matches no TYPE_ constant.
      m_Volume = (VolumeInterface)volumeObj;
      if (JALUtil.isVolumeInfo(m_Volume))
      {
         m_Type = TYPE_VOLUME;
      }
      else if (m_Volume.getVolumeType() == 1) // snapshot
      {
         m_Type = TYPE_SNAPSHOT_VOLUME;
      }
      else if (m_Volume.getVolumeType() == 2) // access volume
      {
         m_Type = TYPE_ACCESS_VOLUME;
      }

      m_LUN = lun;
   }

   /**
    * Returns the same object given to the constructor.
    */
   public Object getVolumeInfo()
   {
      return m_Volume;
   }

   public int getLUN()
   {
      return m_LUN;
   }

   public AbstractVolRef getAbstractVolumeRef()
   {
      return m_Volume.getSymbolReference();
   }

   public String getVolumeName()
   {
      return m_Volume.getDisplayLabel();
   }

   public int getType()
   {
      return m_Type;
   }
}
