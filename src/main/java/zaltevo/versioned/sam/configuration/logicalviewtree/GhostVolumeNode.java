package zaltevo.versioned.sam.configuration.logicalviewtree;

import zaltevo.versioned.sam.SamResource;
import zaltevo.versioned.sam.jal.GhostVolumeInfo;
import zaltevo.versioned.sam.jal.ManagementObjectReference;
import zaltevo.versioned.sam.jal.VolumeRole;
import zaltevo.versioned.sam.jal.VolumeType;
import zaltevo.versioned.sam.util.SelectionEvent;

/**
 * This class represents a ghost volume node. 
 *
 */
public class GhostVolumeNode extends AbstractGhostNode {

    /**
     * Constructor. Used by the tree builder.
     *
     * @param label The node label.
     * @param ghostVolumeInfo   The ghostVolumeInfo.
     */
    public GhostVolumeNode(String label, GhostVolumeInfo ghostVolumeInfo) {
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


    public String getToolTipText() {
        // Every ghost volume shows the same global tooltip text.
        return SamResource.getGlobalString("GHOST_VOLUME");
    }

    
    public boolean matchesNode(AbstractLogicalViewTreeNode node) {
        if (node != null && node instanceof GhostVolumeNode) {
            if (this == node) {
                return true;
            }
            GhostVolumeNode ghostNode = (GhostVolumeNode)node;

            // Ghost volume nodes match on their management object reference alone.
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
