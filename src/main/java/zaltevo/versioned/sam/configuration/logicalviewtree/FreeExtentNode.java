package zaltevo.versioned.sam.configuration.logicalviewtree;

import zaltevo.versioned.sam.FindCriteria;
import zaltevo.versioned.sam.SamResource;
import zaltevo.versioned.sam.jal.FreeExtentInfo;
import zaltevo.versioned.sam.jal.ManagementObjectReference;
import zaltevo.versioned.sam.util.SelectionEvent;

import javax.swing.Icon;

/**
 * This is class that is responsible for displaying a extent that can be used to create volumes. Can only be viewed, not manipulated.
 *
 */
public class FreeExtentNode extends AbstractLogicalViewTreeNode {
    
    /**
     * One icon instance is loaded once and shared by all free extent nodes.
     */
    private static Icon m_FreeExtent = SamResource.getGlobalIcon("ICON_FREE_CAPACITY");

    /**
     * Constructor.
     * 
     * @param label The node label.
     * @param extInfo The free extent info.
     */
    public FreeExtentNode(String label, FreeExtentInfo extInfo) {
        super(label, extInfo);
    }


    /**
     * @return Returns the free capacity icon.
     */
    public Icon createIcon() {
        return m_FreeExtent;
    }


    /**
     * Get the selection event for this object.
     *
     * @param tree JTree containing selected node.
     * @return Returns a selection event for this object.
     */
    public SelectionEvent createSelectionEvent(LogicalViewTree tree) {
        // Selecting a free extent marks it associated, unlike ghost nodes, which clear the flag.
        setAssociated(true);
        return new SelectionEvent(tree, (FreeExtentInfo) getUserObject());
    }


    /**
     * @return Returns the most appropriate event type.
     */
    public int getPopupEventType() {
        return 5;
    }


    /**
     * @return Returns whether the raw capacity of this extent satisfies the capacity criteria.
     */
    public boolean matchesCriteria(FindCriteria findCriteria) {
        long nodeRequestedRAIDCapacity = ((FreeExtentInfo)getUserObject()).getRawCapacity();

        long requestedFindCriteriaRAIDCapacity = findCriteria.getFreeExtentCapacity();
           
        // A negative criterion or extent capacity means no match. Example: with operator 1 and a
        // criterion of 100, an extent of 150 matches and one of 100 does not, since both
        // comparisons are strict.
        if (requestedFindCriteriaRAIDCapacity >= 0 && nodeRequestedRAIDCapacity >= 0) {
            switch(findCriteria.getCapacityOperator()) {
            case 0:
                return nodeRequestedRAIDCapacity < requestedFindCriteriaRAIDCapacity;
            case 1:
                return nodeRequestedRAIDCapacity > requestedFindCriteriaRAIDCapacity;
            // Operators other than 0 (less than) and 1 (greater than) never match.
            default:
                return false;
            }
        }
        
        return false;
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
     * @return Returns the tooltip text.
     */
    public String getToolTipText() {
        return Resource.getString("TREE_NODE_FREE_CAPACITY_TOOLTIP");
    }
    
    
    /**
     * {@inheritDoc}.
     */
    public boolean matchesNode(AbstractLogicalViewTreeNode node) {

        if (node != null && node instanceof FreeExtentNode) {
            if (this == node) {
                return true;
            }
            FreeExtentNode freeExtentNode = (FreeExtentNode)node;

            // Free extents match only when both the reference and the sector offset are equal,
            // since one reference can own several extents at different offsets.
            if ((getReference().equals(freeExtentNode.getReference())) && 
                (getSectorOffset() ==  freeExtentNode.getSectorOffset())) {
                return true;
            } 
        }
        return false;
    }

    
    public long getSectorOffset() {
        return ((FreeExtentInfo)getUserObject()).getSectorOffset();
    }
    
    
    public ManagementObjectReference getReference() {
        return ((FreeExtentInfo)getUserObject()).getReference();
    }

}
