/*
 * Base for tree nodes that stand for ghost volumes; every one shows the shared ghost volume icon
 * and reports the same popup event type.
 */
package zaltevo.versioned.sam.configuration.logicalviewtree;

import zaltevo.versioned.sam.jal.GhostVolumeInfo;

import javax.swing.Icon;

public abstract class AbstractGhostNode extends AbstractLogicalViewTreeNode
{
  // Constructors
  public AbstractGhostNode (String label, GhostVolumeInfo ghostInfo)
  {
    super(label, ghostInfo);
  }


  public AbstractGhostNode (String label)
  {
    // Label-only nodes get an empty String as their user object from the base constructor.
    super(label);
  }


  // Public Methods
  public int getPopupEventType ()
  {
    // Replaces the base default of -1 with a fixed type shared by all ghost nodes.
    return 11;
  }


  public Icon createIcon ()
  {
    return getGhostVolumeIcon();
  }
}
