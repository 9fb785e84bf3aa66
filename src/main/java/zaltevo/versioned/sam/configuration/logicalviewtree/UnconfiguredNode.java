/*
 * Tree node for the unconfigured capacity of one physical drive type; its selection event carries
 * a value chosen from that drive type.
 */
package zaltevo.versioned.sam.configuration.logicalviewtree;

import zaltevo.versioned.sam.util.SelectionEvent;
import zaltevo.versioned.symbol.PhysicalDriveType;

public class UnconfiguredNode extends AbstractUnconfiguredNode
{
  public UnconfiguredNode (String label, PhysicalDriveType type)
  {
    super(label,type);
  }
    
  public SelectionEvent createSelectionEvent (LogicalViewTree tree)
  {
    // Stays 1000 when the drive type value is not 2, 3 or 4. For example, value 3 gives 17 and
    // value 5 gives 1000.
    int selectionValue = 1000;
    PhysicalDriveType driveType = 
      (PhysicalDriveType)getUserObject();
    // Unlike snapshot selections, this selection is marked associated.
    setAssociated(true);
	
    // pick the selection type matching the drive type
    if (driveType.getValue()==2)
    {
      selectionValue = 16;
    }
    else if (driveType.getValue()==3)
    {
      selectionValue = 17;
    }
    else if (driveType.getValue()==4)
    {
      selectionValue = 18;
    }

    return(new SelectionEvent(tree, selectionValue));
  }
  
  public int getPopupEventType ()
  {
      return 6;
  }
}
