package zaltevo.versioned.sam.configuration.logicalviewtree;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.FindCriteria;
import zaltevo.versioned.sam.jal.ManagementObjectReference;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.VolumeGroupInfo;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.sam.util.SelectionEvent;
import zaltevo.versioned.symbol.VolumeStatus;

import javax.swing.Icon;

public class VolumeGroupNode extends AbstractLogicalViewTreeNode
{

  /**
   * Volumes of this group, fetched once from the array; also returned as the association objects.
   */
  private VolumeInfo[] m_VolumeInfos;
  private static Icon m_VolumeGroupOptimalIcon;
  private static Icon m_VolumeGroupDegradedIcon;
  private static Icon m_VolumeGroupFailedIcon;
  private static Icon m_VolumeGroupOfflineIcon;

  /**
   * @param label
   * @param volGroup
   * @param saInfo
   */
  public VolumeGroupNode(String label, VolumeGroupInfo volGroup, 
                         StorageArrayInfo saInfo)
  {
    super(label, volGroup);

    // The group state must be derived before the icon is created, since createIcon reads it.
    m_VolumeInfos = saInfo.getVolumeInfosInVolGroup(
                                             volGroup.getVolumeGroupRef());
    calculateVolumeGroupState();
    m_CurrentIcon = createIcon();
  }

  public Icon createIcon()
  {
    VolumeGroupInfo volGroup = (VolumeGroupInfo)getUserObject();

    // Offline outranks the computed group state.
    if (volGroup.getOffline())
    {
      return(getVolumeGroupOfflineIcon());
    }

    // group state: 0 = optimal, 1 = degraded, 2 = failed
    switch (volGroup.getVolumeGroupState())
    {
      case 0:
        return getVolumeGroupOptimalIcon();
      case 1:
        return getVolumeGroupDegradedIcon();
      case 2: 
        return getVolumeGroupFailedIcon();
      // Unknown states are traced and shown as optimal rather than failing.
      default:
        if (Trace.isTracing(79))
        {
          Trace.println(79,"Unexpected Volume Group State : "
                               +volGroup.getVolumeGroupState());
        }
        return getVolumeGroupOptimalIcon();
    }
  }
        
  public SelectionEvent createSelectionEvent (LogicalViewTree tree)
  {
    setAssociated(true);
    // Volume group selection lights up its associated volumes.
    return(new SelectionEvent(tree, (VolumeGroupInfo)getUserObject()));
  }

  public int getPopupEventType ()
  {
      return 4;
  }

  public boolean isVolumeGroup ()
  {
    return(true);
  }

  public int getSequenceNumber ()
  {
    return(((VolumeGroupInfo)getUserObject()).getSequenceNum());
  }

  /**
   * Test to see if this node matches the given criteria.
   *
   * @param criteria the criteria to test against
   * @return true if the criteria matches
   */
  public boolean matchesCriteria (FindCriteria criteria)
  {
    // Search matches on the sequence number as text, e.g. sequence 12 is searched as "12".
    return(matchesCriteria(criteria,
                           new Integer(getSequenceNumber()).toString().toLowerCase()));
  }


  /**
   * Provides the objects to which this object is associated with. For example,
   * a physical disk is associated with the volume that is on it. 
   *
   * @return The objects to which this object is associated. Else this method 
   *      should return null.
   */
  public Object[] getAssociationObjects()
  {
      
      // Returns the array held by this node, not a copy, so callers share it.
      return m_VolumeInfos;
  }

  /**
   * Provides the tool tip for this object.
   *
   *
   * @return The tool tip (must be one line)
   */
  public String getToolTipText()
  {
    String retVal = null;

    VolumeGroupInfo volGroup = (VolumeGroupInfo)getUserObject();

    if (volGroup.getOffline())
    {
      retVal = Resource.getString("OFFLINE");
    }
    else
    {
        switch (volGroup.getVolumeGroupState())
        {
          case 0:
            retVal = Resource.getString("ONLINE");
		    break;
          case 1:
            retVal = Resource.getString("DEGRADED");		  
            break;
          case 2: 
            retVal = Resource.getString("FAILED");
            break;
		  // Any state other than 0, 1 or 2 shows as unknown rather than optimal, unlike the icon.
		  default:
            retVal = Resource.getString("UNKNOWN");
            break;
        }
    }

    return(retVal);
  }

  public boolean matchesNode (AbstractLogicalViewTreeNode other)
  {
    if (other == null || !(other instanceof VolumeGroupNode))
    {
      return(false);
    }
    
    if (this == other) return(true);
    
    VolumeGroupNode otherNode = (VolumeGroupNode)other;

    if (this.getReference().equals(otherNode.getReference()))
    {
      return(true);
    }

    return(false);
  }

    /**
     * Gets the reference for this object.
     *
     * @return the reference.
     */
    public ManagementObjectReference getReference()
    {
        return(((VolumeGroupInfo)getUserObject()).getReference());
    }

    /**
     * compares this node against the given node object. 
     * This comparator checks to see if the node is an instance
     * of VolumeGroupNode then compares sequence numbers. If the
     * node is not a volume group, then the super class is
     * called.
     *
     *
     * @param object the node object to compare to
     * @return 0 if they are the same, before it is < 0, after
     * if it is > 0.
     */
    public int compareTo(Object object)
    {
      // Non-group nodes defer to the base ordering, so groups are ordered by sequence number only
      // among themselves.
      if(!(object instanceof VolumeGroupNode))
      {
        return super.compareTo(object);
      }
      VolumeGroupNode node = (VolumeGroupNode)object;
      // Distinct groups with equal sequence numbers both compare as -1, so the ordering is not
      // symmetric for them.
      if(matchesNode(node))
        return 0;
      if(getSequenceNumber() > node.getSequenceNumber())
        return 1;
      else
        return -1;
    }

  /**
   * Updates the node with new information. This keeps this node in the same place
   * in the tree.
   *
   * @param newNode the new node to replace this node with
   */
  public void update(AbstractLogicalViewTreeNode newNode)
  {
    super.update(newNode);

    // State is recomputed from the new volume list because it lives on the shared info object.
    m_VolumeInfos = ((VolumeGroupNode)newNode).m_VolumeInfos;
    calculateVolumeGroupState();
  }

    /**
     * Calculates the volume group state based on the
     * states of the volumes in the group.
     */
  private void calculateVolumeGroupState()
  {
    // Writes the state onto the info object itself, so every holder of that object sees the
    // change.
    VolumeGroupInfo volGroup = (VolumeGroupInfo)userObject;

    volGroup.setVolumeGroupState(0);

    for (int volNum=0; 
         volNum < m_VolumeInfos.length && 
         volGroup.getVolumeGroupState()!=2;
         volNum++)
    {
      VolumeStatus volStatus = m_VolumeInfos[volNum].getStatus();
      // Compares a group state (0 to 2) with a volume status (1 to 3); a degraded volume still
      // leaves an already degraded group at 1, since no case lowers it.
      if (volGroup.getVolumeGroupState() < volStatus.getValue())
      {
        // volume status 2 = degraded, 3 = failed
        switch (volStatus.getValue())
        {
          case 2:  
            volGroup.setVolumeGroupState(1);
            break;
          case 3:    
            volGroup.setVolumeGroupState(2);
            break;
        }
      }
    }
  }

  private Icon getVolumeGroupOptimalIcon()
  {
    if (m_VolumeGroupOptimalIcon==null)
    {
      m_VolumeGroupOptimalIcon = Resource.getIcon(getClass(), 
                                    "ICON_VOLUME_GROUP_OPTIMAL");
    }
    
    return(m_VolumeGroupOptimalIcon);
  }

  private Icon getVolumeGroupDegradedIcon()
  {
    if (m_VolumeGroupDegradedIcon==null)
    {
      m_VolumeGroupDegradedIcon = Resource.getIcon(getClass(), 
                                    "ICON_VOLUME_GROUP_DEGRADED");
    }
    
    return(m_VolumeGroupDegradedIcon);
  }

  private Icon getVolumeGroupFailedIcon()
  {
    if (m_VolumeGroupFailedIcon==null)
    {
      m_VolumeGroupFailedIcon = Resource.getIcon(getClass(), 
                                    "ICON_VOLUME_GROUP_FAILED");
    }
    
    return(m_VolumeGroupFailedIcon);
  }
  
  private Icon getVolumeGroupOfflineIcon()
  {
    if (m_VolumeGroupOfflineIcon==null)
    {
      m_VolumeGroupOfflineIcon = Resource.getIcon(getClass(), 
                                    "ICON_VOLUME_GROUP_OFFLINE_LVIEW");
    }
    
    return(m_VolumeGroupOfflineIcon);
  }

}
