package zaltevo.versioned.sam.configuration.logicalviewtree;

import zaltevo.versioned.sam.SamResource;
import zaltevo.versioned.sam.jal.GhostVolumeInfo;
import zaltevo.versioned.sam.jal.StorageArrayInfo;

/**
 * This class represents a secondary GhostMirror node.
 *
 */
public class GhostMirrorSecondaryNode extends AbstractGhostMirrorNode {

    /**
     * Constructor. Used by the tree builder.
     *
     * @param label The node label.
     * @param ghostVolumeInfo   The ghostVolumeInfo.
     * @param storageArrayInfo  The storage array information.
     */
    public GhostMirrorSecondaryNode(String label, GhostVolumeInfo ghostVolumeInfo, StorageArrayInfo storageArrayInfo) {
        super(label, ghostVolumeInfo, storageArrayInfo);
    }


    /**
     * @return Returns the role in the mirror relationship.
     */
    public int getRole() {
        // Role value 1 is the secondary role, matching the secondary case in AbstractMirrorNode's
        // tooltip.
        return 1;
    }
    
    
    /**
     * @return The text for this role.
     */
    public String getRoleString() {
        return SamResource.getGlobalString("MIRROR_SECONDARY_ROLE");
    }

}
