/*
 * Displays a snapshot repository volume as a VolumeNode, with repository-specific icons and popup
 * type 8. createIcon picks among offline, full, warning, optimal, degraded, failed and long
 * operation icons. The optimal icon is loaded once when the class loads. The other icons are
 * loaded on first request and then cached in static fields that every instance shares.
 */
package zaltevo.versioned.sam.configuration.logicalviewtree;

import zaltevo.versioned.sam.SamResource;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.VolumeInfo;

import javax.swing.Icon;

public class SnapshotRepositoryNode extends VolumeNode
{
  /**
   * Loaded eagerly from the global icon set, so createIcon can use it directly without a getter.
   */
  private static Icon m_RepositoryOptimalIcon = 
                        SamResource.getGlobalIcon("ICON_REPOSITORY_OPTIMAL");
  /**
   * This field and the four below stay null until their getter is first called.
   */
  private static Icon m_RepositoryOfflineIcon;
  private static Icon m_RepositoryDegradedIcon;
  private static Icon m_RepositoryFailedIcon;
  private static Icon m_RepositoryFullIcon;
  private static Icon m_RepositoryWarningIcon;


   public SnapshotRepositoryNode(String label, VolumeInfo volume, 
                                 StorageArrayInfo saInfo)
   {
       super(label, volume, saInfo);
   }

  public Icon createIcon ()
  {
    VolumeInfo volume = (VolumeInfo) getUserObject();
    
    // a long operation icon is shown only while an action runs on a volume that has not failed
    if ((1 == volume.getAction().getValue()) || 
         volume.getStatus().getValue()==3 )
    {
      // Within this branch an offline volume shows the offline icon whatever its status value.
      if (volume.getOffline())
      {
        return(getRepositoryOfflineIcon());
      }
      
      switch (volume.getStatus().getValue())
      {
        // For status 1 the full check comes first, so when both isFull and
        // isWarningThresholdReached hold, the full icon is shown.
        case 1: 
          if(volume.isFull())
          {
              return(getRepositoryFullIcon());
          }
          else if(volume.isWarningThresholdReached())
          {
              return(getRepositoryWarningIcon());
          }
          else
          {
              return(m_RepositoryOptimalIcon);
          }
        case 2:  return(getRepositoryDegradedIcon());
        case 3:  return(getRepositoryFailedIcon());
        // Any status other than 1, 2 or 3 shows the optimal icon.
        default: return(m_RepositoryOptimalIcon);
      }
    }
    else
    {
      // Reached whenever the action value is not 1 and the status value is not 3.
      return(getVolumeLongOperationIcon());
    }
  }


    /**
     * Provides the type of popup menu.
     * 
     *
     * @return The type of popup menu
     */
    public int getPopupEventType()
    {
        return 8;
    }


  public Icon getRepositoryOfflineIcon ()
  {
    // Looked up through the instance's runtime class on the first call, then reused by all
    // instances.
    if (m_RepositoryOfflineIcon == null)
    {
      m_RepositoryOfflineIcon = Resource.getIcon(getClass(),
                                      "ICON_REPOSITORY_OFFLINE");
    }

    return(m_RepositoryOfflineIcon);
  }



  public Icon getRepositoryDegradedIcon ()
  {
    if (m_RepositoryDegradedIcon == null)
    {
      m_RepositoryDegradedIcon = Resource.getIcon(getClass(),
                                        "ICON_REPOSITORY_DEGRADED");
    }

    return(m_RepositoryDegradedIcon);
  }


  public Icon getRepositoryFailedIcon ()
  {
    if (m_RepositoryFailedIcon == null)
    {
      m_RepositoryFailedIcon = Resource.getIcon(getClass(),
                                   "ICON_REPOSITORY_FAILED");
    }

    return(m_RepositoryFailedIcon);
  }

  public Icon getRepositoryFullIcon()
  {
      if (m_RepositoryFullIcon == null)
      {
          m_RepositoryFullIcon = Resource.getIcon(getClass(),
                                                  "ICON_REPOSITORY_FULL");
      }

      return(m_RepositoryFullIcon);
  }
  
  public Icon getRepositoryWarningIcon()
  {
      if (m_RepositoryWarningIcon == null)
      {
          m_RepositoryWarningIcon = Resource.getIcon(getClass(),
                                                  "ICON_REPOSITORY_WARNING");
      }

      return(m_RepositoryWarningIcon);
  }
}
