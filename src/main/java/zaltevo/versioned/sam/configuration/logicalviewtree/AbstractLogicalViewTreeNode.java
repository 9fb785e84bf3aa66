/*
 * Base for nodes of the logical view tree, built on Swing's DefaultMutableTreeNode. Each node
 * keeps a label, an icon fixed at construction through createIcon, active and associated flags,
 * and a preferred index. compareTo orders siblings by sector offset and falls back to preferred
 * index, and findInsertLocationFor uses it to keep children sorted. The matchesCriteria overloads
 * all funnel into one search routine, and the tooltip helpers turn volume status, action and copy
 * codes into localized text.
 */
package zaltevo.versioned.sam.configuration.logicalviewtree;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.FindCriteria;
import zaltevo.versioned.sam.SamResource;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.VolumeCopyInfo;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.sam.jal.VolumeModification;
import zaltevo.versioned.sam.util.SamUtilities;
import zaltevo.versioned.sam.util.SelectionEvent;
import zaltevo.versioned.symbol.AbstractVolRef;
import zaltevo.versioned.symbol.RAIDLevel;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public abstract class AbstractLogicalViewTreeNode extends DefaultMutableTreeNode implements Comparable
{
  // Constants
  protected final static int UNDETERMINED_SECTOR_OFFSET = -1;


  // Member Variables
  private static Icon m_VolumeLongOperationIcon = null;
  /**
   * These icons are static, so every node of every subclass shares them; each getter loads its
   * icon on first call, and Resource.getIcon resolves it against the runtime class of whichever
   * node asked first.
   */
  private static Icon m_SnapshotDisabledIcon = null;
  private static Icon m_SnapshotOfflineIcon = null;
  private static Icon m_SnapshotOptimalIcon = null;
  private static Icon m_SnapshotFailedIcon = null;
  private static Icon m_GhostVolumeIcon = null;
  private static Icon m_UnconfiguredCapacityIcon = null;
  /**
   * Starts true; setChildNodesInactive clears it for a whole subtree and setActive sets it
   * directly.
   */
  protected boolean m_ActiveNode = true;
  protected boolean m_IsAssociated = false;
  /**
   * Only consulted by compareTo when either node's sector offset is undetermined.
   */
  protected int m_PreferredIndex = 0;
  protected String m_Label;
  /**
   * Computed once at construction; afterwards only update changes it, by copying another node's
   * icon.
   */
  protected Icon m_CurrentIcon;


  // Constructors
  public AbstractLogicalViewTreeNode (String label, Object userObject)
  {
    this.userObject = userObject;

    // Set the label and the current icon.
    m_Label = label;
    // createIcon is a virtual call made before any subclass constructor body or field initializer
    // runs, so overrides must not rely on subclass fields.
    m_CurrentIcon = createIcon();
  }


  public AbstractLogicalViewTreeNode (String label)
  {
    // Gives label-only nodes a non-null user object.
    userObject = new String();

    // Set the label and the current icon.
    m_Label = label;
    m_CurrentIcon = createIcon();
  }


  // Public Methods
  public abstract SelectionEvent createSelectionEvent (LogicalViewTree tree);

  public abstract boolean matchesNode (AbstractLogicalViewTreeNode node);

  protected abstract Icon createIcon ();


  public Icon getIcon ()
  {
    return m_CurrentIcon;
  }


  public int compareTo (Object object)
  {
    // If the Object is a valid node, compare sector offsets to place the node.
    // In the case of VolumeSectorOffset not being defined for either node,
    // order by the preferred index instead.
    if (!(object instanceof AbstractLogicalViewTreeNode)) {
      // Any non-node argument, including null, makes this node sort first.
      return -1;
    }
    AbstractLogicalViewTreeNode node = (AbstractLogicalViewTreeNode)object;

    if (matchesNode(node)) {
      return 0;
    }
    else if ((getSectorOffset() == UNDETERMINED_SECTOR_OFFSET) ||
	(node.getSectorOffset() == UNDETERMINED_SECTOR_OFFSET)) {
      // Equal preferred indexes return -1 rather than 0: with indexes 5 and 3 the result is 1,
      // with 3 and 5 or 4 and 4 it is -1.
      if (getPreferredIndex() > node.getPreferredIndex()) {
	return 1;
      }
      else {
	return -1;
      }
    }
    else {
      // Both offsets known: offsets 100 and 200 give -1, 200 and 100 give 1, equal offsets give 0.
      if (getSectorOffset() > node.getSectorOffset()) {
	return 1;
      }
      else if (getSectorOffset() == node.getSectorOffset()) {
	return 0;
      }
      else {
	return -1;
      }
    }
  }


  /**
   * Returns the index of the first child that compares greater than the node, so it lands after
   * equal siblings; with children at offsets 10, 20, 30 a node at 25 gets index 2, and with no
   * children or no greater child the child count is returned, meaning append.
   */
  public int findInsertLocationFor (AbstractLogicalViewTreeNode node)
  {
    // Cycle through the children of this node to find an appropriate
    // index to place the given node while maintaining order.
    int i;
    for (i = 0; i < getChildCount(); i++) {
      if (((AbstractLogicalViewTreeNode)getChildAt(i)).compareTo(node) > 0) {
	return i;
      }
    }
    return i;
  }


  public String getLabel ()
  {
    return m_Label;
  }


  public int getPopupEventType ()
  {
    return -1;
  }


  public String getToolTipText ()
  {
    return null;
  }


  public boolean isActive ()
  {
    return m_ActiveNode;
  }


  public boolean isAssociated ()
  {
    return m_IsAssociated;
  }


  /**
   * Labels are compared with equals but icons by reference, so two separately loaded but identical
   * icons count as different.
   */
  public boolean isDifferent (AbstractLogicalViewTreeNode node)
  {
    if (getLabel().equals(node.getLabel()) &&
	(getIcon() == node.getIcon())) {
      return false;
    }
    return true;
  }


  public boolean isVolumeGroup ()
  {
    return false;
  }


  public Icon getGhostVolumeIcon ()
  {
    // Create the icons on-demand.
    if (m_GhostVolumeIcon == null) {
      m_GhostVolumeIcon = SamResource.getGlobalIcon("ICON_GHOST_VOLUME");
    }
    return m_GhostVolumeIcon;
  }


  public int getPreferredIndex ()
  {
    return m_PreferredIndex;
  }


  /**
   * The base always reports the undetermined value, so nodes that don't override this are ordered
   * purely by preferred index.
   */
  public long getSectorOffset ()
  {
    return UNDETERMINED_SECTOR_OFFSET;
  }


  public Icon getSnapshotDisabledIcon ()
  {
    // Create the icons on-demand.
    if (m_SnapshotDisabledIcon == null) {
      m_SnapshotDisabledIcon = Resource.getIcon(getClass(),
	  "ICON_SNAPSHOT_DISABLED");
    }
    return m_SnapshotDisabledIcon;
  }


  public Icon getSnapshotFailedIcon ()
  {
    // Create the icons on-demand.
    if (m_SnapshotFailedIcon == null) {
      m_SnapshotFailedIcon = Resource.getIcon(getClass(),
	  "ICON_SNAPSHOT_FAILED");
    }
    return m_SnapshotFailedIcon;
  }


  public Icon getSnapshotOfflineIcon ()
  {
    // Create the icons on-demand.
    if (m_SnapshotOfflineIcon == null) {
      m_SnapshotOfflineIcon = Resource.getIcon(getClass(),
	  "ICON_SNAPSHOT_OFFLINE");
    }
    return m_SnapshotOfflineIcon;
  }


  public Icon getSnapshotOptimalIcon ()
  {
    // Create the icons on-demand.
    if (m_SnapshotOptimalIcon == null) {
      m_SnapshotOptimalIcon = SamResource.getGlobalIcon("ICON_SNAPSHOT_OPTIMAL");
    }
    return m_SnapshotOptimalIcon;
  }


  public Icon getUnconfiguredCapacityIcon ()
  {
    // Create the icons on-demand.
    if (m_UnconfiguredCapacityIcon == null) {
      m_UnconfiguredCapacityIcon = SamResource.getGlobalIcon("ICON_UNCONFIGURED_CAPACITY");
    }
    return m_UnconfiguredCapacityIcon;
  }


  public Icon getVolumeLongOperationIcon ()
  {
    // Create the icon on demand.
    if (m_VolumeLongOperationIcon == null) {
      m_VolumeLongOperationIcon = Resource.getIcon(getClass(),
	  "ICON_VOLUME_LONG_OPERATION");
    }
    return m_VolumeLongOperationIcon;
  }


  public boolean matchesCriteria (FindCriteria criteria)
  {
    return false;
  }


  /**
   * Marks this node and, recursively, its whole subtree inactive.
   */
  public void setChildNodesInactive ()
  {
    m_ActiveNode = false;
    for (int i = 0; i < getChildCount(); i++) {
      ((AbstractLogicalViewTreeNode)getChildAt(i)).setChildNodesInactive();
    }
  }


  /**
   * Same traversal, but the array info and modifications are passed down so subclass overrides can
   * decide node by node; this base version ignores them.
   */
  public void setChildNodesInactive (StorageArrayInfo arrayInfo,
      VolumeModification volumeMods[])
  {
    m_ActiveNode = false;
    for (int i = 0; i < getChildCount(); i++) {
      ((AbstractLogicalViewTreeNode)getChildAt(i)).setChildNodesInactive(
	  arrayInfo, volumeMods);
    }
  }


  public void setActive (boolean active)
  {
    m_ActiveNode = active;
  }


  public void setAssociated (boolean isAssociated)
  {
    m_IsAssociated = isAssociated;
  }


  public void setPreferredIndex (int index)
  {
    m_PreferredIndex = index;
  }


  public Object[] getAssociationObjects ()
  {
    return new Object[0];
  }


  /**
   * Copies the user object, label and icon from the replacement node; the flags, preferred index
   * and children of this node are kept.
   */
  public void update (AbstractLogicalViewTreeNode node)
  {
    userObject = node.userObject;

    // Set the label and the current icon.
    m_Label = node.m_Label;
    m_CurrentIcon = node.m_CurrentIcon;
  }


  public String toString ()
  {
    return m_Label;
  }


  // Protected Methods
  protected boolean matchesCriteria (FindCriteria criteria, String lowercaseVolumeName)
  {
    // Each convenience overload passes null for the references it lacks and -1 as the free extent
    // size, which turns off the capacity test.
    return matchesCriteria(criteria, null, null, lowercaseVolumeName, -1);
  }


  protected boolean matchesCriteria (FindCriteria criteria, AbstractVolRef volRef)
  {
    return matchesCriteria(criteria, volRef, null, null, -1);
  }


  protected boolean matchesCriteria (FindCriteria criteria, String lowercaseVolumeName, long freeExtentSize)
  {
    return matchesCriteria(criteria, null, null, lowercaseVolumeName, freeExtentSize);
  }


  protected boolean matchesCriteria (FindCriteria criteria, RAIDLevel raidLevel, String lowercaseVolumeName)
  {
    return matchesCriteria(criteria, null, raidLevel, lowercaseVolumeName, -1);
  }


  protected boolean matchesCriteria (FindCriteria criteria, RAIDLevel raidLevel, String lowercaseVolumeName, long freeExtentSize)
  {
    return matchesCriteria(criteria, null, raidLevel, lowercaseVolumeName, freeExtentSize);
  }


  /**
   * The volume name must already be lowercase; only the criteria label is lowercased here. With
   * criteria label "Data" and nothing else set, the name "mydata1" matches because it contains
   * "data".
   */
  protected boolean matchesCriteria (FindCriteria criteria, AbstractVolRef volRef, RAIDLevel raidLevel, String lowercaseVolumeName, long freeExtentSize)
  {
    boolean stringMatched = false;
    boolean raidLevelMatched = false;
    boolean capacityMatched = false;
    boolean volumeRefMatched = false;

    // Prime the FindCriteria.
    long capacity = criteria.getVolumeCapacity();
    int capacityOperator = criteria.getCapacityOperator();
    AbstractVolRef criteriaVolRef = criteria.getVolumeRef();
    RAIDLevel criteriaRaidLevel = criteria.getRaidLevel();
    String lowerCaseVolumeLabel = criteria.getUserLabel();

    // Set whether the string was a match.
    if ((lowerCaseVolumeLabel != null) && (lowercaseVolumeName != null) &&
	(lowercaseVolumeName.indexOf(lowerCaseVolumeLabel.toLowerCase()) >= 0)) {
      stringMatched = true;
    }

    // Set whether the RAID level was a match.
    if ((criteriaRaidLevel != null) && (raidLevel != null) &&
	(criteriaRaidLevel.getValue() == raidLevel.getValue())) {
      raidLevelMatched = true;
    }

    // Set whether the VolumeRef was a match.
    if ((criteriaVolRef != null) && (volRef != null)) {
      if (SamUtilities.areByteArraysEqual(criteriaVolRef.getRefToken(),
	    volRef.getRefToken())) {
	volumeRefMatched = true;
      }
    }

    // Check the capacity of the free extents (0: less than, 1: greater than).
    if ((capacity >= 0) && (freeExtentSize >= 0)) {
      switch (capacityOperator) {
	case 0:
	  if (freeExtentSize < capacity) {
	    capacityMatched = true;
	  }
	  break;

	case 1:
	  if (freeExtentSize > capacity) {
	    capacityMatched = true;
	  }
	  break;
      }
    }

    // If a volume label was given, it must match along with at most one of
    // the RAID level or the capacity.
    if (lowerCaseVolumeLabel != null) {
      // A label in the criteria takes precedence and fails whenever a volume reference is also
      // given; a label with both a RAID level and a capacity falls through every branch and fails.
      if (stringMatched && (criteriaVolRef == null)) {
	if ((criteriaRaidLevel == null) && (capacity < 0)) {
	  return true;
	}
	else if ((criteriaRaidLevel != null) && raidLevelMatched &&
	    (capacity < 0)) {
	  return true;
	}
	else if ((criteriaRaidLevel == null) && (capacity >= 0) &&
	    capacityMatched) {
	  return true;
	}
      }
    }
    // If only a RAID level was given, match to appropriate objects.
    else if (criteriaRaidLevel != null) {
      // A RAID level alone matches only when no capacity and no volume reference are in the
      // criteria.
      if (raidLevelMatched && (capacity < 0) && (criteriaVolRef == null)) {
	return true;
      }
    }
    // If only a capacity was given, match to appropriate objects.
    else if (capacity >= 0) {
      if (capacityMatched && (criteriaVolRef == null)) {
	return true;
      }
    }
    // If only a VolumeRef was given, match to appropriate objects.
    else if (criteriaVolRef != null) {
      // A volume reference alone matches when its reference token bytes equal the node's.
      if (volumeRefMatched) {
	return true;
      }
    }

    // Also reached when the criteria hold nothing at all.
    return false;
  }


  protected String getVolumeStatusForToolTips (VolumeInfo volumeInfo, boolean isCopyInProgress)
  {
    String statusString = "";
    // Being offline takes priority over any status value.
    if (volumeInfo.getOffline()) {
      statusString = Resource.getString("STATUS_OFFLINE");
    }
    else {
      switch (volumeInfo.getStatus().getValue()) {
	case 2:
	  statusString = Resource.getString("STATUS_DEGRADED");
	  break;
	case 3:
	  statusString = Resource.getString("STATUS_FAILED");
	  break;
	case 4:
	  statusString = Resource.getString("STATUS_IMPAIRED");
	  break;
	default:
	  // Statuses other than 2, 3 and 4 count as healthy, and then an active copy outranks the
	  // optimal text.
	  if (isCopyInProgress) {
	    statusString = Resource.getString("TOOLTIP_VOLUME_COPY_IN_PROGRESS");
	  }
	  else {
	    statusString = Resource.getString("STATUS_OPTIMAL");
	  }
      }
    }
    return statusString;
  }


  protected String getVolumeActionForToolTips (VolumeInfo volumeInfo)
  {
    String actionString = "";
    // Action 1 yields an empty string; 12 and any other value not listed are traced and fall back
    // to the generic modification text.
    switch (volumeInfo.getAction().getValue()) {
      case 1:
	actionString = "";
	break;
      case 2:
	actionString = Resource.getString("TOOLTIP_VOLUME_COPYBACK");
	break;
      case 3:
	actionString = Resource.getString("TOOLTIP_VOLUME_INITIALIZING");
	break;
      case 4:
	actionString = Resource.getString("TOOLTIP_VOLUME_RECONSTRUCTING");
	break;
      case 5:
	actionString = Resource.getString("TOOLTIP_VOLUME_REMAPPING_DCE");
	break;
      case 6:
	actionString = Resource.getString("TOOLTIP_VOLUME_REMAPPING_DRM");
	break;
      case 7:
	actionString = Resource.getString("TOOLTIP_VOLUME_REMAPPING_DCEDRM");
	break;
      case 8:
	actionString = Resource.getString("TOOLTIP_VOLUME_REMAPPING_DSEG");
	break;
      case 9:
	actionString = Resource.getString("TOOLTIP_VOLUME_REMAPPING_DVE");
	break;
      case 10:
	actionString = Resource.getString("TOOLTIP_VOLUME_REMAPPING_DCEDVE");
	break;
      case 11:
	actionString = Resource.getString("TOOLTIP_VOLUME_REMAPPING_MOVE");
	break;
      case 13:
	actionString = Resource.getString("TOOLTIP_VOLUME_FORMATTING");
	break;
      default:
	if (Trace.isTracing(79)) {
	  Trace.println(79, "Unexpected Volume Action : " +
	      volumeInfo.getAction().getValue());
	}
	actionString = Resource.getString("TOOLTIP_VOLUME_MODIFICATION");
    }
    return actionString;
  }


  /**
   * Returns true at the first copy whose status is 1 or 5; an empty array gives false.
   */
  protected boolean testForActiveCopy (VolumeCopyInfo copyInfo[])
  {
    // Cycle through the copies to see if one has status 1 or 5.
    for (int i = 0; i < copyInfo.length; i++) {
      int copyStatus = copyInfo[i].getStatus().getValue();
      if ((copyStatus == 1) ||
	  (copyStatus == 5)) {
	return true;
      }
    }

    return false;
  }
}
