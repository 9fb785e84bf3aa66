/*
 * Tree node for the mapping view that adds an integer type code, a model info object, and active
 * and partition flags to a DefaultMutableTreeNode. The type code controls how
 * equals(MappingTreeNode) compares two nodes and which branch the renderer and MappingUtil take.
 * update refreshes an existing node in place from a newly built node of the same type and empties
 * the mapped-volume list. addMappedVolume fills that list and getLunMappings copies it out.
 */
package zaltevo.versioned.sam.mapping;

import zaltevo.versioned.sam.jal.AccessVolumeInfo;
import zaltevo.versioned.sam.jal.ClusterInfo;
import zaltevo.versioned.sam.jal.HostInfo;
import zaltevo.versioned.sam.jal.HostPortInfo;
import zaltevo.versioned.sam.jal.LunMappingInfo;
import zaltevo.versioned.sam.jal.SnapshotVolumeInfo;
import zaltevo.versioned.sam.jal.VolumeInfo;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * MappingTreeNode defines node types used within the Mapping TreeModel.
 */
@SuppressWarnings({"unchecked","rawtypes"})
  class MappingTreeNode extends DefaultMutableTreeNode {
  // The codes are not contiguous: 8 and 10 to 19 have no constant.
  public static final int NODE_ROOT = 0;
  public static final int NODE_HOST_GROUP = 1;
  public static final int NODE_HOST = 2;
  public static final int NODE_HOST_PORT = 3;
  public static final int NODE_DEFAULT_GROUP = 4;
  public static final int NODE_MAPPABLE_VOLUMES = 5;
  public static final int NODE_SHARED_VOLUMES = 6;
  public static final int NODE_GHOST_VOLUME = 7;
  public static final int NODE_HOST_PORT_GROUP = 9;
  public static final int NODE_MAPPABLE_VOLUME = 20;
  public static final int NODE_MAPPABLE_SNAPSHOT = 21;
  public static final int NODE_MAPPABLE_ACCESS_VOLUME = 22;

  // Stays 0, which is NODE_ROOT, until setType is called.
  protected int m_NodeType;

  // Its class must match the type for the casts in equals, for example ClusterInfo for
  // NODE_HOST_GROUP and LunMappingInfo for NODE_GHOST_VOLUME.
  protected Object m_InfoObject = null;
  protected boolean m_ActiveNode = true;

  protected boolean m_PartitionNode = false;

  protected Vector m_MappedVolumes = new Vector();
  // Set only for NODE_HOST_PORT_GROUP nodes; MappingUtil.hasRestrictedHostPorts reads it for that
  // type.
  private HostInfo m_HostOnHostPortGroup;

  /**
   * Creates a MappingTreeNode object.
   * @param userObject  the user object shown for this node.
   */
  public MappingTreeNode(Object userObject) {
    super();
    this.parent = null;
    this.allowsChildren = true;
    this.userObject = userObject;
  }

  public void setType(int nodeType) {
    m_NodeType = nodeType;
  }

  public int getType() {
    return m_NodeType;
  }

  public void setActive(boolean active) {
    m_ActiveNode = active;
  }

  public boolean isActive() {
    return m_ActiveNode;
  }

  // This overloads Object.equals rather than overriding it, so it runs only when the argument's
  // static type is MappingTreeNode.
  public boolean equals(MappingTreeNode node) {
    boolean result = false;

    if (m_NodeType != node.getType()) {
      return false;
    }

    // Model-backed types are equal when the getReference() values of their info objects are equal.
    // An info object of the wrong class makes the cast throw ClassCastException.
    switch (node.getType()) {
		case MappingTreeNode.NODE_HOST_GROUP:
		    result = ((ClusterInfo) m_InfoObject).getReference().equals(((ClusterInfo) node.
			    getInfoObject()).getReference());
		    break;
		case MappingTreeNode.NODE_HOST:
		    result = ((HostInfo) m_InfoObject).getReference().equals(((HostInfo) node.
			    getInfoObject()).getReference());
		    break;
		case MappingTreeNode.NODE_HOST_PORT:
		    result = ((HostPortInfo) m_InfoObject).getReference().equals(((HostPortInfo)
			    node.getInfoObject()).getReference());
		    break;
		case MappingTreeNode.NODE_MAPPABLE_VOLUME:
		    result = ((VolumeInfo) m_InfoObject).getReference().equals((
			    (VolumeInfo) node.getInfoObject()).getReference());
		    break;
		case MappingTreeNode.NODE_MAPPABLE_SNAPSHOT:
		    result = ((SnapshotVolumeInfo) m_InfoObject).getReference().equals(
			    ((SnapshotVolumeInfo) node.getInfoObject()).getReference());
		    break;
		case MappingTreeNode.NODE_MAPPABLE_ACCESS_VOLUME:
		    result = ((AccessVolumeInfo) m_InfoObject).getReference().equals(
			    ((AccessVolumeInfo) node.getInfoObject()).getReference());
		    break;
		case MappingTreeNode.NODE_GHOST_VOLUME:
		    result = ((LunMappingInfo) m_InfoObject).getReference().equals(
			    ((LunMappingInfo) node.getInfoObject()).getReference());
		    break;
		// Only one node of each of these folder types is expected, so matching type alone counts
		// as equal.
		case MappingTreeNode.NODE_DEFAULT_GROUP:
		case MappingTreeNode.NODE_MAPPABLE_VOLUMES:
		case MappingTreeNode.NODE_SHARED_VOLUMES:
		    // Consider these nodes equal
		    result = true;
		    break;
		// Root and host port group nodes fall here and compare the text of their user objects.
		default:
		    result = userObject.toString().equals(node.getUserObject().toString());
		    break;
    }
    return result;
  }

  public void addMappedVolume(LunMappingInfo ghost) {
    m_MappedVolumes.addElement(ghost);
  }

  public LunMappingInfo[] getLunMappings() {
    // The array is sized exactly to the list, so changing it leaves the list unchanged.
    LunMappingInfo[] lunMappings = new LunMappingInfo[m_MappedVolumes.size()];
    m_MappedVolumes.copyInto(lunMappings);
    return lunMappings;
  }

  public void update(MappingTreeNode node) {

    // A node of a different type is ignored and leaves this node as it was.
    if (m_NodeType != node.getType()) {
      return;
    }
    if (m_NodeType == MappingTreeNode.NODE_HOST_PORT_GROUP) {
      m_HostOnHostPortGroup = node.getHostOnHostPortGroup();
    }

    // The type stays the same; only the info object and user object are taken from the other node.
    m_InfoObject = node.getInfoObject();
    this.userObject = node.userObject;

    // The list is emptied so that the mappings can be added again after the refresh.
    m_MappedVolumes.removeAllElements();
  }

  public void setInfoObject(Object info) { m_InfoObject = info; }
  
  public Object getInfoObject() {
    return m_InfoObject;
  }

  /**
   * Used for highlighting sliced volumes in the Mappings View.
   * @param partitionNode whether this node is shown as a partition node.
   */
  public void setPartitionNode(boolean partitionNode) {
        m_PartitionNode = partitionNode;
    }

  /**
   * Used for highlighting sliced volumes in the Mappings View.
   * @return true if this node is marked as a partition node.
   */
  public boolean isPartitionNode() {
    return m_PartitionNode;
  }
  
  public HostInfo getHostOnHostPortGroup() {
    return m_HostOnHostPortGroup;
  }

  public void setHostOnHostPortGroup(HostInfo host) {
    m_HostOnHostPortGroup = host;
  }
  
  // Returns false only when both user objects are non-null and have the same text. A null on
  // either side counts as different, so comparing "Host1" with "Host1" gives false, while
  // comparing null with "Host1" gives true.
  public boolean isDifferent(MappingTreeNode node) {
    if( (userObject != null) && (node.userObject != null) ){
      if( userObject.toString().equals(node.userObject.toString()) ){
        return false;
      }
    }
    return true;
  }
}
