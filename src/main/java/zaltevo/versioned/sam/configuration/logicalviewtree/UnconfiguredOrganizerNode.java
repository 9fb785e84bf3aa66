/*
 * Grouping node for unconfigured capacity, built from a drive type like UnconfiguredNode but
 * always raising selection value 6 and marking itself associated.
 */
package zaltevo.versioned.sam.configuration.logicalviewtree;

import zaltevo.versioned.sam.util.SelectionEvent;
import zaltevo.versioned.symbol.PhysicalDriveType;

public class UnconfiguredOrganizerNode extends AbstractUnconfiguredNode
{
  public UnconfiguredOrganizerNode (String label, PhysicalDriveType type)
  {
    super(label,type);
  }

  public SelectionEvent createSelectionEvent (LogicalViewTree tree)
  {
    setAssociated(true);

    return(new SelectionEvent(tree, 6));
  }
    
  public int getPopupEventType ()
  {
      // -1 is returned as the popup type, whereas the other nodes shown here return non-negative
      // values.
      return -1;
  }
}
