package zaltevo.versioned.sam.configuration.logicalviewtree;

import zaltevo.versioned.sam.jal.GhostVolumeInfo;
import zaltevo.versioned.sam.jal.VolumeRole;
import zaltevo.versioned.sam.jal.VolumeType;
import zaltevo.versioned.sam.util.SelectionEvent;

import java.text.MessageFormat;

/**
 * This class represents a ghost mirror repository node. The tooltip status of the repository
 * is always shown as missing.
 *
 */
public class GhostMirrorRepositoryNode extends AbstractGhostNode {

    /**
     * Constructor. Used by the tree builder.
     *
     * @param label The node label.
     * @param ghostVolumeInfo    The ghostVolumeInfo.
     */
    public GhostMirrorRepositoryNode(String label, GhostVolumeInfo ghostVolumeInfo) {
        super(label, ghostVolumeInfo);
    }


    /**
     * Get the selection event for this object.
     *
     * @return Returns a selection event for this object.
     */
    public SelectionEvent createSelectionEvent(LogicalViewTree tree) {
        VolumeRole volumeRole = new VolumeRole();
        // The role set for a ghost mirror repository is fixed here rather than read from the ghost
        // volume info as in the other ghost nodes.
        volumeRole.addRole(7);
        volumeRole.addRole(2);

        // Ghost nodes clear the associated flag on selection.
        setAssociated(false);
        return new SelectionEvent(tree, new VolumeType(), volumeRole,
                (GhostVolumeInfo) getUserObject(), 101);
    }
    
    /**
     * @return Returns text to display.
     */
    public String getToolTipText() {
        // The ghost volume for now is only the repository volume
        String repositoryStatus = Resource.getString("TOOLTIP_MIRROR_REPOSITORY_STATUS_ARGUMENT");
        String[] args = new String[1];
        // The status is always set to missing since there is no information about the
        // repository other than the volumeRef.
        args[0] = Resource.getString("STATUS_MISSING");

        // The single argument is always the missing status, so every ghost repository tooltip
        // reads the same.
        return MessageFormat.format(repositoryStatus, args);
    }

    
    /**
     * {@inheritDoc}.
     */
    public boolean matchesNode(AbstractLogicalViewTreeNode node) {
        if (node != null && node instanceof GhostMirrorRepositoryNode) {
            if (this == node) {
                return true;
            } else if (getLabel().equals(node.getLabel())) {
                return true;
            }
        }

        return false;
    }

}
