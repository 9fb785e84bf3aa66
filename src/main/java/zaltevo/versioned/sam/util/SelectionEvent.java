/*
 * Carries one user selection to listeners as an EventObject: an int selection code, an int view
 * code and the selected objects in typed fields. Each constructor fills only the fields for its
 * kind of selection and leaves the others null, except the drive array, which starts empty. The
 * volume constructor reads the volume type and role to decide which field receives the object. A
 * listener reads getSelectionType and getViewType first, then calls the getter that matches. After
 * construction, only the controller and the selected volume type and role can be changed through
 * setters.
 */
package zaltevo.versioned.sam.util;

import zaltevo.versioned.sam.jal.AccessVolumeInfo;
import zaltevo.versioned.sam.jal.ClusterInfo;
import zaltevo.versioned.sam.jal.ControllerInfo;
import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.jal.FreeExtentInfo;
import zaltevo.versioned.sam.jal.GhostVolumeInfo;
import zaltevo.versioned.sam.jal.HostInfo;
import zaltevo.versioned.sam.jal.HostPortInfo;
import zaltevo.versioned.sam.jal.LunMappingInfo;
import zaltevo.versioned.sam.jal.MirrorProxyVolumeInfo;
import zaltevo.versioned.sam.jal.RemoteVolumeInfo;
import zaltevo.versioned.sam.jal.SnapshotVolumeInfo;
import zaltevo.versioned.sam.jal.VolumeGroupInfo;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.sam.jal.VolumeInterface;
import zaltevo.versioned.sam.jal.VolumeRole;
import zaltevo.versioned.sam.jal.VolumeType;

import java.util.EventObject;

public class SelectionEvent extends EventObject
{
   /**
    * Selection codes 1 to 18 name the kind of object selected and are stored in m_SelectionType.
    */
   public static final int SELECTION_VOLUME = 1;
   public static final int SELECTION_VOLUME_GROUP = 2;
   public static final int SELECTION_DRIVE = 3;
   public static final int SELECTION_CONTROLLER = 4;
   public static final int SELECTION_FREE_EXTENT = 5;
   public static final int SELECTION_UNCONFIGURED_ORGANIZER = 6;
   public static final int SELECTION_CONFIG_STORAGE_ARRAY = 7;
   public static final int SELECTION_MAPPING_STORAGE_ARRAY = 8;
   public static final int SELECTION_HOST_GROUP = 9;
   public static final int SELECTION_HOST = 10;
   public static final int SELECTION_DEFAULT_HOST_GROUP = 11;
   public static final int SELECTION_HOST_PORT = 12;
   public static final int SELECTION_MAPPABLE_VOLUMES = 13;
   public static final int SELECTION_DRIVES = 14;
   public static final int SELECTION_HOST_PORT_GROUP = 15;
   public static final int SELECTION_UNCONFIGURED_FC = 16;
   public static final int SELECTION_UNCONFIGURED_SATA = 17;
   public static final int SELECTION_UNCONFIGURED_PATA = 18;

   /**
    * View codes are stored in m_ViewType, apart from the selection code.
    */
   public static final int SELECTION_VIEW_MAPPING = 100;
   public static final int SELECTION_VIEW_CONFIGURATION = 101;
   public static final int SELECTION_NOTHING_SELECTED = 1000;

   private ControllerInfo                m_Controller = null;
   /**
    * Starts empty so getDrives is non-null for events built without drives, but the drives
    * constructor stores its argument as given, which can be null.
    */
   private DriveInfo[]                   m_Drives = new DriveInfo[0];
   private VolumeInfo                    m_Volume = null;
   private VolumeGroupInfo               m_VolumeGroup = null;
   private FreeExtentInfo                m_FreeExtent = null;
   private ClusterInfo                   m_HostGroup = null;
   private HostInfo                      m_Host = null;
   private HostPortInfo                  m_HostPort = null;
   private LunMappingInfo                m_LunMapping = null;
   private GhostVolumeInfo               m_GhostVolume = null;
   private SnapshotVolumeInfo            m_Snapshot = null;
   private AccessVolumeInfo              m_AccessVolume = null;
   private MirrorProxyVolumeInfo         m_MirrorProxyVolumeInfo = null;
   private RemoteVolumeInfo              m_RemoteVolumeInfo = null;

   /**
    * Every constructor overwrites this, so -1 is not seen through getSelectionType.
    */
   private int                           m_SelectionType = -1;
   /**
    * Kept by constructors that do not set a view, such as the (source, selectionType) one.
    */
   private int                           m_ViewType = SELECTION_VIEW_CONFIGURATION;

   private VolumeType                    m_SelectedVolumeType = null;
   private VolumeRole                    m_SelectedVolumeRole = null;

   /**
    * The caller chooses the selection code, for example SELECTION_DRIVE or SELECTION_DRIVES, and
    * the array is kept by reference, not copied.
    */
   public SelectionEvent(Object source, DriveInfo[] drives, int selectionType)
   {
      super(source);

      m_Drives = drives;
      m_SelectionType = selectionType;
      m_ViewType = SELECTION_VIEW_CONFIGURATION;
   }

   public SelectionEvent(Object source, ControllerInfo controller)
   {
      super(source);

      m_Controller = controller;
      m_SelectionType = SELECTION_CONTROLLER;
      m_ViewType = SELECTION_VIEW_CONFIGURATION;
   }

   /**
    * Carries no selected object, only the two codes.
    */
   public SelectionEvent(Object source, int type, int viewType)
   {
      super(source);
      m_SelectionType = type;
      m_ViewType = viewType;
   }

   /**
    * Unlike the (source, host) constructor, the caller picks both codes here instead of
    * SELECTION_HOST and the mapping view.
    */
   public SelectionEvent(Object source, HostInfo hostInfo, int type, int viewType)
   {
      super(source);
      m_SelectionType = type;
      m_ViewType = viewType;
      m_Host = hostInfo;
   }

   /**
    * volType and volRole must be non-null and volumeObj must be of the class the branch casts to,
    * or a NullPointerException or ClassCastException is thrown. The mapping role is tested before
    * the type, so it wins for every type. Type 1 or 2 then decides without looking at the role.
    * For other types, the role checks run in order: ghost, then mirror proxy, then remote, else a
    * plain volume.
    */
   public SelectionEvent(Object source, VolumeType volType, VolumeRole volRole, Object volumeObj, int viewType)
   {
      super(source);

      m_SelectionType = SELECTION_VOLUME;
      m_ViewType = viewType;

      m_SelectedVolumeType = volType;
      m_SelectedVolumeRole = volRole;

      // role 11: mapping
      if (volRole.hasRole(11))
      {
         m_LunMapping = (LunMappingInfo)volumeObj;
      }
      else 
      {
         // The default branch is written first, but it only runs for types other than 1 and 2.
         switch (volType.getType())
         {
            default:
            {
               // role 7: ghost, roles 0/1: mirror proxy, role 9: remote volume
               if (volRole.hasRole(7))
               {
                  m_GhostVolume = (GhostVolumeInfo)volumeObj;
               }
               else if (volRole.hasRole(0) || volRole.hasRole(1))
               {
                  m_MirrorProxyVolumeInfo = (MirrorProxyVolumeInfo)volumeObj;
                  // The proxy's base volume is stored as well, so getMirrorProxyVolumeInfo and
                  // either getGhostVolume or getVolume are both non-null afterwards.
                  VolumeInterface volInfo = (VolumeInterface)m_MirrorProxyVolumeInfo.getBaseVolumeInfo();
                  if (volInfo.hasVolumeRole(7))
                  {
                     m_GhostVolume = (GhostVolumeInfo)volInfo;
                  }
                  else
                  {
                     m_Volume = (VolumeInfo)volInfo;
                  }
               }
               else if (volRole.hasRole(9))
               {
                  m_RemoteVolumeInfo = (RemoteVolumeInfo)volumeObj;
               }
               else
               {
                  m_Volume = (VolumeInfo)volumeObj;
               }

               break;
            }
            case 1: // snapshot
            {
               m_Snapshot = (SnapshotVolumeInfo)volumeObj;
               break;
            }
            case 2: // access volume
            {
               m_AccessVolume = (AccessVolumeInfo)volumeObj;
               break;
            }
         }
      }
   }

   /**
    * The view code stays at its configuration default.
    */
   public SelectionEvent(Object source, int selectionType)
   {
      super(source);

      m_SelectionType = selectionType;
   }

   public SelectionEvent(Object source, VolumeGroupInfo volumeGroup)
   {
      super(source);

      m_SelectionType = SELECTION_VOLUME_GROUP;
      m_VolumeGroup = volumeGroup;
      m_ViewType = SELECTION_VIEW_CONFIGURATION;
   }

   public SelectionEvent(Object source, FreeExtentInfo freeExtent)
   {
      super(source);

      m_SelectionType = SELECTION_FREE_EXTENT;
      m_FreeExtent = freeExtent;
      m_ViewType = SELECTION_VIEW_CONFIGURATION;
   }

   /**
    * Host-group, host and host-port selections are tagged with the mapping view, while controller,
    * volume-group and free-extent selections use the configuration view.
    */
   public SelectionEvent(Object source, ClusterInfo hostGroup)
   {
      super(source);

      m_SelectionType = SELECTION_HOST_GROUP;
      m_HostGroup = hostGroup;
      m_ViewType = SELECTION_VIEW_MAPPING;
   }

   public SelectionEvent(Object source, HostInfo host)
   {
      super(source);

      m_SelectionType = SELECTION_HOST;
      m_Host = host;
      m_ViewType = SELECTION_VIEW_MAPPING;
   }

   public SelectionEvent(Object source, HostPortInfo hostPort)
   {
      super(source);

      m_SelectionType = SELECTION_HOST_PORT;
      m_HostPort = hostPort;
      m_ViewType = SELECTION_VIEW_MAPPING;
   }

   /**
    * Only setter for a selected object; the other objects are fixed once constructed.
    */
   public void setController(ControllerInfo controller)
   {
      m_Controller = controller;
   }

   public ControllerInfo getController()
   {
      return m_Controller;
   }

   /**
    * Returns the stored array itself, so changes through it are visible to every holder of this
    * event.
    */
   public DriveInfo[] getDrives()
   {
      return m_Drives;
   }

   public VolumeInfo getVolume()
   {
      return m_Volume;
   }

   public VolumeGroupInfo getVolumeGroup()
   {
      return m_VolumeGroup;
   }

   public FreeExtentInfo getFreeExtent()
   {
      return m_FreeExtent;
   }

   public ClusterInfo getHostGroup()
   {
      return m_HostGroup;
   }

   public HostInfo getHost()
   {
      return m_Host;
   }

   public HostPortInfo getHostPort()
   {
      return m_HostPort;
   }

   public LunMappingInfo getMapping()
   {
      return m_LunMapping;
   }


   public GhostVolumeInfo getGhostVolume()
   {
      return m_GhostVolume;
   }


   public SnapshotVolumeInfo getSnapshot()
   {
      return m_Snapshot;
   }
   
   public MirrorProxyVolumeInfo getMirrorProxyVolumeInfo()
   {
      return m_MirrorProxyVolumeInfo;
   }

   public RemoteVolumeInfo getRemoteVolumeInfo()
   {
      return m_RemoteVolumeInfo;
   }

   public AccessVolumeInfo getAccessVolume()
   {
      return m_AccessVolume;
   }

   public int getSelectionType()
   {
      return m_SelectionType;
   }

   public int getViewType()
   {
      return m_ViewType;
   }

   /**
    * Null unless the volume constructor or setSelectedVolumeRole set it.
    */
   public VolumeRole getSelectedVolumeRole()
   {
      return m_SelectedVolumeRole;
   }

   public VolumeType getSelectedVolumeType()
   {
      return m_SelectedVolumeType;
   }

   public void setSelectedVolumeRole(VolumeRole volRole)
   {
      m_SelectedVolumeRole = volRole;
   }

   public void setSelectedVolumeType(VolumeType volType)
   {
      m_SelectedVolumeType = volType;
   }
}
