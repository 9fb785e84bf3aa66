package zaltevo.versioned.sam.configuration.logicalviewtree;

import zaltevo.versioned.sam.SamResource;
import zaltevo.versioned.sam.jal.GhostVolumeInfo;
import zaltevo.versioned.sam.jal.StorageArrayInfo;

/**
 * This class represents a primary GhostMirror node. 
 *
 */
public class GhostMirrorPrimaryNode extends AbstractGhostMirrorNode {

    /**
     * Constructor. Used by the tree builder.
     *
     * @param label The node label.
     * @param ghostVolumeInfo   The ghostVolumeInfo.
     * @param storageArrayInfo  The storage array information.
     */
    public GhostMirrorPrimaryNode(String label, GhostVolumeInfo ghostVolumeInfo, StorageArrayInfo storageArrayInfo) {
        super(label, ghostVolumeInfo, storageArrayInfo);
    }

    /**
     * @return The role in the mirror relationship.
     */
    public int getRole() {
        // Role value 0 is the primary role, matching the primary case in AbstractMirrorNode's
        // tooltip.
        return 0;
    }
    
    
    /**
     * @return The text for this role.
     */
    public String getRoleString() {
        return SamResource.getGlobalString("MIRROR_PRIMARY_ROLE");
    }

}
