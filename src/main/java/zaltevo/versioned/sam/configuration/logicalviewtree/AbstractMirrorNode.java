package zaltevo.versioned.sam.configuration.logicalviewtree;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.FindCriteria;
import zaltevo.versioned.sam.SamResource;
import zaltevo.versioned.sam.jal.JALUtil;
import zaltevo.versioned.sam.jal.ManagementObjectReference;
import zaltevo.versioned.sam.jal.MirrorProxyVolumeInfo;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.sam.jal.VolumeInterface;
import zaltevo.versioned.sam.jal.VolumeModification;
import zaltevo.versioned.symbol.RAIDLevel;
import zaltevo.versioned.symbol.VolumeRef;

import java.text.MessageFormat;
import java.util.HashMap;

/**
 * This class contains functionality that is common for the corresponding concrete sub-classes.
 *
 */
public abstract class AbstractMirrorNode extends AbstractLogicalViewTreeNode {
    
    /**
     * Maps each volume reference to its volume interface; refreshed from the storage array on
     * construction and on every setChildNodesInactive call so tree updates see current volumes.
     */
    protected HashMap m_VolumeReferenceHash;

    // A copy is active for the base volume of this mirror
    protected boolean m_IsCopyActive;


    /**
     * Constructor.
     */
    public AbstractMirrorNode(String label, MirrorProxyVolumeInfo info,
                              StorageArrayInfo storageArrayInfo) {
        // The mirror proxy info becomes the user object; every method here casts getUserObject
        // back to MirrorProxyVolumeInfo.
        super(label, info);
        // Store volume content in node so we can update the GUI tree if a volume changes
        m_VolumeReferenceHash = storageArrayInfo.getVolumeReferenceHashMap();
        
        // getVolumeReference returns null when the base is not a volume info, so testForActiveCopy
        // must tolerate a null reference.
        if (testForActiveCopy(storageArrayInfo.getVolumeCopyInfosFor(getVolumeReference()))) {
            m_IsCopyActive = true;
        }
        // The icon is created last because createIcon may depend on m_IsCopyActive, set just
        // above.
        m_CurrentIcon = createIcon();
    }


    /**
     * {@inheritDoc}
     */
    public void setChildNodesInactive(StorageArrayInfo storageArrayInfo,
            VolumeModification[] modifications) {
        
        // A null reference skips the whole base-volume check, leaving foundMatch false so the node
        // is marked active.
        ManagementObjectReference ref = ((VolumeInterface) ((MirrorProxyVolumeInfo) getUserObject())
                .getBaseVolumeInfo()).getReference();
        boolean foundMatch = false;
        
        // Store volume content in node so we can update the GUI tree if a volume changes
        m_VolumeReferenceHash = storageArrayInfo.getVolumeReferenceHashMap();

        if (null != ref) {
            // First check the base volume to see if it needs to be set to inactive.
            VolumeInterface volume;
            // A base volume missing from the refreshed map means it no longer exists in the array,
            // so this node is treated as matched and made inactive.
            if (null == (volume = (VolumeInterface) m_VolumeReferenceHash.get(ref))) {
                setActive(false); // The reference is null so there's no match in the array so this
                                  // child is the matching child!
                foundMatch = true;
            } else {
                for (int index = 0; index < modifications.length; index++) {
                    // Matching is by reference equality of the volume taken from the map, not by
                    // object identity of the modification's volume.
                    if (modifications[index].getVolume().getReference().equals(volume.getReference())) { // We 
                                                                                                                // have 
                                                                                                                // a 
                                                                                                                // match!
                        setActive(false);
                        foundMatch = true;
                        break;
                    }
                }
            }
        }
        if (!foundMatch) {
            setActive(true);
        } else {
            // Only a matched node cascades inactivity to its children; an active node leaves its
            // children untouched.
            for (int i = 0; i < getChildCount(); i++) {
                ((AbstractLogicalViewTreeNode) getChildAt(i)).setChildNodesInactive();
            }
        }
    }


    /**
     * {@inheritDoc}
     */
    public boolean matchesCriteria(FindCriteria findCriteria) {
        // Name, RAID level and volume reference stay null when the base is not a volume info;
        // usable capacity always comes from the proxy itself.
        Object extendedInfo = ((MirrorProxyVolumeInfo) getUserObject()).getBaseVolumeInfo();
        long usableCapacity = ((MirrorProxyVolumeInfo) getUserObject()).getUsableCapacity();
        String name = null;
        RAIDLevel raidLevel = null;
        VolumeRef volumeRef = null;

        if (JALUtil.isVolumeInfo(extendedInfo)) {
            name = ((VolumeInterface) extendedInfo).getDisplayLabel();
            raidLevel = ((VolumeInterface) extendedInfo).getRaidLevel();
            volumeRef = ((VolumeInfo) extendedInfo).getVolumeRef();
        }

        return matchesCriteria(findCriteria, volumeRef, raidLevel, name, usableCapacity);
    }


    /**
     * {@inheritDoc}
     */
    public Object[] getAssociationObjects() {
        MirrorProxyVolumeInfo mirror = (MirrorProxyVolumeInfo) getUserObject();
        Object[] associations = new Object[1];

        // The base volume, not the mirror proxy, is the object associated with this node.
        associations[0] = mirror.getBaseVolumeInfo();
        return associations;
    }


    /**
     * @return Returns the tooltip text for this mirror node.
     */
    public String getToolTipText() {
        MirrorProxyVolumeInfo mirror = (MirrorProxyVolumeInfo) getUserObject();
        String toolTipText = null;

        // Role values 0, 1 and 2 map to primary, secondary and invalid; any other value leaves an
        // empty role string.
        int mirrorRole = mirror.getLocalRole().getValue();
        int mirrorStatusOfBase = mirror.getLocalMirrorStatus().getValue();
        String[] args = new String[4];

        // Primary, Secondary, or Invalid.
        switch (mirrorRole) {
        case 0:
            args[0] = SamResource.getGlobalString("MIRROR_PRIMARY_ROLE");
            break;

        case 1:
            args[0] = SamResource.getGlobalString("MIRROR_SECONDARY_ROLE");
            break;

        case 2:
            args[0] = SamResource.getGlobalString("MIRROR_INVALID_ROLE");
            break;
        
        default:
            args[0] = "";
            
            break;
        }

        // For the base members of the mirror relation. This is different from an other volume.

        if (!JALUtil.isVolumeInfo(mirror.getBaseVolumeInfo())) {
            return toolTipText;
        }
        VolumeInfo baseVolume = (VolumeInfo) mirror.getBaseVolumeInfo();

        // A volume action in progress takes priority over the mirror status
        if (1 != baseVolume.getAction().getValue()) {
            // When the base volume has an action in progress its action text replaces the mirror
            // status in the tooltip.
            args[1] = getVolumeStatusForToolTips(baseVolume, m_IsCopyActive);
            args[2] = getVolumeActionForToolTips(baseVolume);
            toolTipText = MessageFormat.format(
                    Resource.getString("TOOLTIP_VOLUME_THREE_ARGUMENTS"), args);
        } else {
            args[1] = getVolumeStatusForToolTips(baseVolume, m_IsCopyActive);
            switch (mirrorStatusOfBase) {

            // Statuses 0, 7 and 8 all read as optimal and use the synchronous-status format.
            case 0:
            case 7:
            case 8:
                args[2] = Resource.getString("TOOLTIP_MIRROR_STATUS_OPTIMAL");
                toolTipText = MessageFormat.format(Resource
                        .getString("TOOLTIP_MIRROR_VOLUME_ROLE_VOLSTATUS_SYNCSTATUS_ARGUMENTS"), args);
                break;

            // Statuses 1 and 5 use the asynchronous-status format, as do 4 and 6 below; 2 uses the
            // synchronous one.
            case 1:
            case 5:
                args[2] = Resource.getString("TOOLTIP_MIRROR_STATUS_UNSYNCHRONIZED");
                toolTipText = MessageFormat.format(
                        Resource.getString("TOOLTIP_MIRROR_VOLUME_ROLE_VOLSTATUS_ASYNCSTATUS_ARGUMENTS"), args);
                break;

            case 2:
                args[2] = Resource.getString("TOOLTIP_MIRROR_STATUS_SYNCHRONIZING");
                toolTipText = MessageFormat.format(Resource
                        .getString("TOOLTIP_MIRROR_VOLUME_ROLE_VOLSTATUS_SYNCSTATUS_ARGUMENTS"), args);
                break;

            case 4:
            case 6:
                args[2] = Resource.getString("TOOLTIP_MIRROR_STATUS_SUSPENDED");
                toolTipText = MessageFormat.format(
                        Resource.getString("TOOLTIP_MIRROR_VOLUME_ROLE_VOLSTATUS_ASYNCSTATUS_ARGUMENTS"), args);
                break;

            default:
                // An unknown status leaves toolTipText null, so no tooltip is shown for this node.
                if (Trace.isTracing(79)) {
                    Trace.println(79, "Unexpected MirrorProxyStatus : " + mirrorStatusOfBase);
                }
                break;
            }
        }

        return toolTipText;
    }

    /**
     * {@inheritDoc}
     */
    public void update(AbstractLogicalViewTreeNode node) {
        super.update(node);

        AbstractMirrorNode mirrorNode = (AbstractMirrorNode) node;
        // Copies the refreshed volume map and copy state from the newer node so this existing tree
        // node reflects current array data.
        m_VolumeReferenceHash = mirrorNode.m_VolumeReferenceHash;

        m_IsCopyActive = mirrorNode.m_IsCopyActive;
    }


    /**
     * {@inheritDoc}.
     */
    public boolean matchesNode(AbstractLogicalViewTreeNode node) {
        if (node != null && node instanceof AbstractMirrorNode) {
            if (this == node) {
                return true;
            } else if (getLabel().equals(node.getLabel())) {
                return true;
            }
        }

        return false;
    }


    /**
     * This method is useful for sorting mirrors nodes.
     *
     * @return Returns the sector offset of the base volume of this node, or -1 if the base is
     * not a volume.
     */
    public long getSectorOffset() {

        Object baseVolume = ((MirrorProxyVolumeInfo) getUserObject()).getBaseVolumeInfo();

        // -1 marks a base that is not a volume, so such nodes sort before any real offset.
        long sectorOffset = -1;

        if (JALUtil.isVolumeInfo(baseVolume)) {
            sectorOffset = ((VolumeInfo) baseVolume).getSectorOffset();
        }
        return sectorOffset;
    }
    
    
    /**
     * @return Returns volume reference or null.
     */
    protected VolumeRef getVolumeReference() {
        Object userObject = ((MirrorProxyVolumeInfo) getUserObject()).getBaseVolumeInfo();
        VolumeRef volumeRef = null;
        
        if (JALUtil.isVolumeInfo(userObject)) {
            volumeRef = ((VolumeInfo) userObject).getVolumeRef();
        }
        
        return volumeRef;
    }

}
