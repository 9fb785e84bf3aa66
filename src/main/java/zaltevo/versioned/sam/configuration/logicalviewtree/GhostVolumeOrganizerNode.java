package zaltevo.versioned.sam.configuration.logicalviewtree;

import zaltevo.versioned.sam.util.SelectionEvent;

import javax.swing.Icon;

/**
 * This is class that is responsible for displaying a Ghost volume organize icon.
 * 
 */
public class GhostVolumeOrganizerNode extends AbstractLogicalViewTreeNode {
    private static Icon m_GhostVolumeOrganizerIcon;


    /**
     * Constructor.
     * 
     * @param label The node label.
     */
    public GhostVolumeOrganizerNode(String label) {
        super(label);
    }


    /**
     * @return Returns the ghost volume organizer icon.
     */
    public Icon createIcon() {
        return getGhostVolumeOrganizerIcon();
    }


    /**
     * Get the selection event for this object.
     * 
     * @return Always null; this node has no selection event.
     */
    public SelectionEvent createSelectionEvent(LogicalViewTree tree) {
        return null;
    }


    /**
     * {@inheritDoc}.
     */
    public boolean matchesNode(AbstractLogicalViewTreeNode node) {
        if (node != null && node instanceof GhostVolumeOrganizerNode) {
            // Any two organizer nodes match, so a tree holds at most one logically distinct
            // organizer.
            return true;
        }
        return false;
    }


    /**
     * Get the ghost volume organizer icon, loading it on first use.
     * 
     * @return Returns the ghost volume organizer icon.
     */
    public Icon getGhostVolumeOrganizerIcon() {
        // The icon is loaded on first request and then shared by every organizer node through the
        // static field.
        if (null == m_GhostVolumeOrganizerIcon) {
            m_GhostVolumeOrganizerIcon = Resource.getIcon(getClass(),
                    "ICON_GHOST_VOLUME_GROUP");
        }

        return m_GhostVolumeOrganizerIcon;
    }

}
