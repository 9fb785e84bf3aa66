package zaltevo.versioned.sam.configuration.logicalviewtree;

import zaltevo.versioned.sam.FindCriteria;
import zaltevo.versioned.sam.jal.GhostVolumeInfo;
import zaltevo.versioned.sam.jal.ManagementObjectReference;
import zaltevo.versioned.sam.jal.VolumeRole;
import zaltevo.versioned.sam.jal.VolumeType;
import zaltevo.versioned.sam.util.SelectionEvent;

/**
 * This class represents a ghost snapshot repository volume node.
 *
 */
public class GhostSnapshotRepositoryNode extends AbstractGhostNode {

    /**
     * Constructor. Used by the tree builder.
     *
     * @param label The node label.
     * @param ghostVolumeInfo    The ghostVolumeInfo.
     */
    public GhostSnapshotRepositoryNode(String label, GhostVolumeInfo ghostVolumeInfo) {
        super(label, ghostVolumeInfo);
    }


    /**
     * Get the selection event for this object.
     *
     * @return Returns a selection event for this object.
     */
    public SelectionEvent createSelectionEvent(LogicalViewTree tree) {
        VolumeRole volumeRole = ((GhostVolumeInfo) getUserObject()).getVolumeRole();

        setAssociated(false);
        return new SelectionEvent(tree, new VolumeType(), volumeRole,
                (GhostVolumeInfo) getUserObject(), 101);
    }
    
    
    /**
     * @return Returns the most appropriate event type.
     */
    public int getPopupEventType() {
        // Event type 10 is specific to ghost snapshot repositories.
        return 10;
    }

    
    public boolean matchesCriteria(FindCriteria findCriteria) {
        // Only the volume reference of the ghost volume is checked against the find criteria.
        return matchesCriteria(findCriteria, ((GhostVolumeInfo)getUserObject()).getVolumeRef());
    }
    
    
    /**
     * {@inheritDoc}.
     */
    public boolean matchesNode(AbstractLogicalViewTreeNode node) {
        if (node != null && node instanceof GhostSnapshotRepositoryNode) {
            if (this == node) {
                return true;
            }
            GhostSnapshotRepositoryNode ghostNode = (GhostSnapshotRepositoryNode)node;

            // Repository nodes match on the management object reference, not on the label.
            if ((getReference().equals(ghostNode.getReference()))) {
                return true;
            } 
        }
        return false;
    }

    
    public ManagementObjectReference getReference() {
        return ((GhostVolumeInfo)getUserObject()).getReference();
    }

}
