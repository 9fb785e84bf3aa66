/*
 * Base tree node for unconfigured capacity, holding a PhysicalDriveType as its user object; it
 * gives a shared icon, a fixed popup event type and tooltip, offers that drive type as its only
 * association, and treats two such nodes as the same when their drive type values are equal.
 */
package zaltevo.versioned.sam.configuration.logicalviewtree;

import zaltevo.versioned.symbol.PhysicalDriveType;

import javax.swing.Icon;

/**
 * This class contains functionality that is common for sub-classes.
 * 
 */
public abstract class AbstractUnconfiguredNode extends AbstractLogicalViewTreeNode {


    /**
     * Constructor.
     */
    public AbstractUnconfiguredNode(String label, PhysicalDriveType physicalDriveType) {
        // The drive type becomes the user object that matchesNode later casts back.
        super(label, physicalDriveType);
    }


    /**
     * @return Returns the unconfigured capacity icon.
     */
    public Icon createIcon() {
        return getUnconfiguredCapacityIcon();
    }


    /**
     * @return Returns the most appropriate event type.
     */
    public int getPopupEventType() {

        return 6;
    }


    /**
     * @return Returns the tooltip text.
     */
    public String getToolTipText() {
        return Resource.getString("TREE_NODE_UNCONFIGURED_CAPACITY_TOOLTIP");
    }


    /**
     * {@inheritDoc}
     */
    public Object[] getAssociationObjects() {
        Object[] associations = new Object[1];
        associations[0] = getUserObject();
        return associations;
    }
    
    
    /**
     * {@inheritDoc}.
     */
    public boolean matchesNode(AbstractLogicalViewTreeNode node) {
      if (node != null && node instanceof AbstractUnconfiguredNode) {
          if (this == node) {
              return true;
          }
          
         // Labels are ignored, so any two unconfigured nodes, even of different subclasses, match
         // when both values are equal.
         int userObject = ((PhysicalDriveType)getUserObject()).getValue();
         int nodeUserObject = ((PhysicalDriveType)node.getUserObject()).getValue();
          
          return userObject == nodeUserObject;
      }

      return false;
    }

}
