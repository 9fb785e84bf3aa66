package zaltevo.versioned.sam.configuration.logicalviewtree;

import zaltevo.versioned.sam.jal.GhostVolumeInfo;
import zaltevo.versioned.sam.jal.ManagementObjectReference;
import zaltevo.versioned.sam.jal.VolumeRole;
import zaltevo.versioned.sam.jal.VolumeType;
import zaltevo.versioned.sam.util.SelectionEvent;

/**
 * This class represents a ghost snapshot base volume node.
 *
 */
public class GhostSnapshotBaseNode extends AbstractGhostNode {

    /**
     * Constructor. Used by the tree builder.
     *
     * @param label The node label.
     * @param ghostVolumeInfo    The ghostVolumeInfo.
     */
    public GhostSnapshotBaseNode(String label, GhostVolumeInfo ghostVolumeInfo) {
        super(label, ghostVolumeInfo);
    }


    /**
     * Get the selection event for this object.
     *
     * @return Returns a selection event for this object.
     */
    public SelectionEvent createSelectionEvent(LogicalViewTree tree) {
        // The selection role comes from the ghost volume info, so it follows whatever role that
        // info reports.
        VolumeRole volumeRole = ((GhostVolumeInfo) getUserObject()).getVolumeRole();

        setAssociated(false);
        return new SelectionEvent(tree, new VolumeType(), volumeRole,
                (GhostVolumeInfo) getUserObject(), 101);
    }


    /**
     * {@inheritDoc}.
     */
    public boolean matchesNode(AbstractLogicalViewTreeNode node) {
        if (node != null && node instanceof GhostSnapshotBaseNode) {
            if (this == node) {
                return true;
            }
            GhostSnapshotBaseNode ghostNode = (GhostSnapshotBaseNode)node;

            // Ghost base nodes match by management reference only; labels are not compared.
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
