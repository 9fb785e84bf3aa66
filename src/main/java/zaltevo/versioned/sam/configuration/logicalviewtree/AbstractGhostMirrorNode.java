/*
 * Tree node for a ghost volume that takes part in a mirror; it looks up the array's mirror proxy
 * info for the ghost volume's reference when it is built. Subclasses supply the numeric role and
 * its display text. That role feeds the selection event, and the proxy's local mirror status picks
 * the tooltip wording. update refreshes the proxy info from a replacement node, and matchesNode
 * identifies nodes by label alone.
 */
package zaltevo.versioned.sam.configuration.logicalviewtree;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.SamResource;
import zaltevo.versioned.sam.jal.GhostVolumeInfo;
import zaltevo.versioned.sam.jal.MirrorProxyVolumeInfo;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.VolumeRole;
import zaltevo.versioned.sam.jal.VolumeType;
import zaltevo.versioned.sam.util.SelectionEvent;

import java.text.MessageFormat;

public abstract class AbstractGhostMirrorNode extends AbstractGhostNode
{
  // Member Variables
  protected MirrorProxyVolumeInfo m_MirrorProxyVolumeInfo = null;


  // Constructors
  protected AbstractGhostMirrorNode (String label, GhostVolumeInfo ghostVolumeInfo, StorageArrayInfo arrayInfo)
  {
    // The base constructor calls createIcon before this constructor body runs, so an override
    // reached from there sees no proxy info; the proxy lookup below then keys on the ghost
    // volume's reference.
    super(label, ghostVolumeInfo);

    // Set the MirrorProxyVolumeInfo
    m_MirrorProxyVolumeInfo =
      arrayInfo.getMirrorProxyVolumeInfoFor(ghostVolumeInfo.getVolumeRef());
  }


  // Public Methods
  public abstract int getRole();
  public abstract String getRoleString();


  /**
   * The argument must be an AbstractGhostMirrorNode: the cast below throws ClassCastException
   * otherwise, after the base label, icon and user object have already been copied.
   */
  public void update (AbstractLogicalViewTreeNode node)
  {
    super.update(node);

    m_MirrorProxyVolumeInfo = ((AbstractGhostMirrorNode)node).m_MirrorProxyVolumeInfo;
  }


  public SelectionEvent createSelectionEvent (LogicalViewTree tree)
  {
    // Create the role.
    VolumeRole role = new VolumeRole();
    // The role always holds two entries, the fixed value 7 plus the subclass role, whatever
    // getRole returns.
    role.addRole(7);
    role.addRole(getRole());

    // Use a default volume type.
    VolumeType volumeType = new VolumeType();

    // Building a selection event has the side effect of clearing the associated flag on this node.
    setAssociated(false);

    // The user object is the GhostVolumeInfo given to the constructor, or whatever a later update
    // copied in, and must still be a GhostVolumeInfo for this cast.
    return new SelectionEvent(tree, volumeType, role,
	(GhostVolumeInfo)getUserObject(), 101);
  }


  /**
   * Returns null when no proxy info was found for the volume or when the mirror status matches
   * none of the cases below.
   */
  public String getToolTipText ()
  {
    String toolTip = null;

    // Get the tooltip associated with the GhostVolumeInfo.
    if (m_MirrorProxyVolumeInfo != null) {
      // Slot 0 holds the role text, slot 1 the ghost description and slot 2 the status text; slot
      // 3 is never filled here.
      String arguments[] = new String[4];
      arguments[0] = getRoleString();
      arguments[1] = SamResource.getGlobalString("GHOST_DESCRIPTION");

      int mirrorStatus = m_MirrorProxyVolumeInfo.getLocalMirrorStatus().getValue();
      // Statuses 0, 7, 8 and 2 use the synchronous pattern, while 1, 5, 4 and 6 use the
      // asynchronous one; any other value, such as 3, only traces and leaves the tooltip null.
      switch (mirrorStatus) {
	case 0:
	case 7:
	case 8:
	  {
	    arguments[2] = Resource.getString("TOOLTIP_MIRROR_STATUS_OPTIMAL");
	    toolTip = MessageFormat.format(Resource.getString("TOOLTIP_MIRROR_VOLUME_ROLE_VOLSTATUS_SYNCSTATUS_ARGUMENTS"),
		arguments);
	  }
	  break;

	case 1:
	case 5:
	  {
	    // Need the Asynchronous string rather than the Synchronous string.
	    arguments[2] = Resource.getString("TOOLTIP_MIRROR_STATUS_UNSYNCHRONIZED");
	    toolTip = MessageFormat.format(Resource.getString("TOOLTIP_MIRROR_VOLUME_ROLE_VOLSTATUS_ASYNCSTATUS_ARGUMENTS"),
		arguments);
	  }
	  break;

	case 2:
	  {
	    arguments[2] = Resource.getString("TOOLTIP_MIRROR_STATUS_SYNCHRONIZING");
	    toolTip = MessageFormat.format(Resource.getString("TOOLTIP_MIRROR_VOLUME_ROLE_VOLSTATUS_SYNCSTATUS_ARGUMENTS"),
		arguments);
	  }
	  break;

	case 4:
	case 6:
	  {
	    arguments[2] = Resource.getString("TOOLTIP_MIRROR_STATUS_SUSPENDED");
	    toolTip = MessageFormat.format(Resource.getString("TOOLTIP_MIRROR_VOLUME_ROLE_VOLSTATUS_ASYNCSTATUS_ARGUMENTS"),
		arguments);
	  }
	  break;

	default:
	  if (Trace.isTracing(79)) {
	    Trace.println(79, 
		"Unexpected MirrorProxyStatus : " + mirrorStatus);
	  }
      }
    }

    return toolTip;
  }


  /**
   * A node matches itself or any other AbstractGhostMirrorNode whose label is equal; the node's
   * role and proxy info play no part.
   */
  public boolean matchesNode (AbstractLogicalViewTreeNode node)
  {
    if ((node == null) || !(node instanceof AbstractGhostMirrorNode)) {
      return false;
    }
    if ((node != this) && !getLabel().equals(node.getLabel())) {
      return false;
    }

    return true;
  }
}
