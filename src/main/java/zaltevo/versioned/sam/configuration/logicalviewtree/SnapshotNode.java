/*
 * Represents one snapshot volume in the logical view tree, with a SnapshotVolumeInfo as the node's
 * user object. The constructor asks the array info whether any volume copy of this snapshot is
 * active and stores the answer before it builds the icon. Icon, tooltip, find matching and
 * identity are all read back from that same user object. update refreshes the copy flag from a
 * newly built node, and matchesNode pairs nodes by management reference so a rebuilt tree can be
 * matched against the existing one.
 */
package zaltevo.versioned.sam.configuration.logicalviewtree;

import zaltevo.versioned.sam.FindCriteria;
import zaltevo.versioned.sam.jal.JALUtil;
import zaltevo.versioned.sam.jal.ManagementObjectReference;
import zaltevo.versioned.sam.jal.SnapshotVolumeInfo;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.sam.jal.VolumeRole;
import zaltevo.versioned.sam.jal.VolumeType;
import zaltevo.versioned.sam.util.SelectionEvent;
import zaltevo.versioned.symbol.RAIDLevel;
import zaltevo.versioned.symbol.SnapshotRef;

import java.text.MessageFormat;

import javax.swing.Icon;

public class SnapshotNode extends AbstractLogicalViewTreeNode
{

    /**
     * True when the array reports an active volume copy for this snapshot; it overrides the
     * status-based icon with the long operation icon. It is set only by the constructor and by
     * update.
     */
    protected boolean m_IsCopyActive;


    public SnapshotNode(String label, SnapshotVolumeInfo snapshot,
            StorageArrayInfo saInfo)
    {
        super(label, snapshot);

        // The flag must be settled before the icon is built below, because createIcon reads it.
        m_IsCopyActive = false;
        if (testForActiveCopy(saInfo.getVolumeCopyInfosFor(snapshot
                .getSnapshotRef())))
        {
            m_IsCopyActive = true;
        }

        m_CurrentIcon = createIcon();
    }

    public Icon createIcon()
    {
        // The user object must be a SnapshotVolumeInfo; any other type makes this cast throw
        // ClassCastException.
        SnapshotVolumeInfo snapshotVolume = (SnapshotVolumeInfo) getUserObject();

        if (m_IsCopyActive)
        {
            return (getVolumeLongOperationIcon());
        }
        else
        {
            // Status values 1 to 4 select the optimal, failed, disabled and offline icons. Any
            // other value falls back to the optimal icon, so this method never returns null for an
            // unknown status.
            switch (snapshotVolume.getStatus().getValue())
            {
                case 1:
                    return getSnapshotOptimalIcon();
                case 2:
                    return getSnapshotFailedIcon();
                case 3:
                    return getSnapshotDisabledIcon();
                case 4:
                    return getSnapshotOfflineIcon();
                default:
                    return getSnapshotOptimalIcon();
            }
        }
    }

    public SelectionEvent createSelectionEvent(LogicalViewTree tree)
    {
        // The role is passed on as the snapshot reports it; the ghost-base subclass adds a role on
        // top of this.
        VolumeRole volRole = ((SnapshotVolumeInfo) getUserObject())
                .getVolumeRole();
        VolumeType volumeType = new VolumeType();
        // 1 = snapshot volume type
        volumeType.setType(1);
        // Snapshot selections are marked not associated, whereas the unconfigured nodes mark
        // theirs associated.
        setAssociated(false);

        return (new SelectionEvent(tree, volumeType, volRole,
                (SnapshotVolumeInfo) getUserObject(),
                101));
    }

    public int getPopupEventType()
    {
        return 7;
    }

    /**
     * Test to see if this node matches the given criteria.
     *
     * @param criteria
     *            the criteria to test against
     * @return true if the criteria matches
     */
    public boolean matchesCriteria(FindCriteria criteria)
    {
        // The label is lowercased here, so the inherited matcher always receives the name in lower
        // case.
        String snapshotName = ((SnapshotVolumeInfo) getUserObject())
                .getDisplayLabel().toLowerCase();

        SnapshotRef snapshotRef = ((SnapshotVolumeInfo) getUserObject())
                .getSnapshotRef();

        // When the base is not a VolumeInfo according to JALUtil, capacity stays -1 and the RAID
        // level stays null, so the criteria see these defaults instead of a failed cast.
        long capacity = -1;
        RAIDLevel baseVolumeRaidLevel = null;
        Object base = ((SnapshotVolumeInfo) getUserObject()).getBaseVolumeInfo();
        if (JALUtil.isVolumeInfo(base))
        {
            capacity = ((VolumeInfo) base).getCapacity();
            baseVolumeRaidLevel = ((VolumeInfo) base).getRaidLevel();
        }

        return matchesCriteria(criteria, snapshotRef, baseVolumeRaidLevel,
                snapshotName, capacity);
    }

    /**
     * Provides the tool tip for this object.
     *
     *
     * @return The tool tip (must be one line)
     */
    public String getToolTipText()
    {
        // For a status outside 1 to 4 no case assigns this, so the tooltip is null, unlike
        // createIcon, which falls back to the optimal icon.
        String retVal = null;

        // Argument 0 is the snapshot volume label and argument 1 the status text; each case fills
        // both into the same two-argument pattern.
        Object[] messageArguments = new Object[2];
        messageArguments[0] = Resource.getString("SNAPSHOT_VOLUME");

        switch (((SnapshotVolumeInfo) getUserObject()).getStatus().getValue())
        {
            case 1:
                messageArguments[1] = Resource.getString("STATUS_OPTIMAL");
                retVal = MessageFormat
                        .format(Resource
                                .getString("TOOLTIP_VOLUME_TWO_ARGUMENTS"),
                                messageArguments);
                break;
            case 2:
                messageArguments[1] = Resource.getString("STATUS_FAILED");
                retVal = MessageFormat
                        .format(Resource
                                .getString("TOOLTIP_VOLUME_TWO_ARGUMENTS"),
                                messageArguments);
                break;
            case 3:
                messageArguments[1] = Resource.getString("STATUS_DISABLED");
                retVal = MessageFormat
                        .format(Resource
                                .getString("TOOLTIP_VOLUME_TWO_ARGUMENTS"),
                                messageArguments);
                break;
            case 4:
                messageArguments[1] = Resource.getString("STATUS_OFFLINE");
                retVal = MessageFormat
                        .format(Resource
                                .getString("TOOLTIP_VOLUME_TWO_ARGUMENTS"),
                                messageArguments);
                break;
            default:
                break;
        }

        return retVal;
    }

    /**
     * Updates the node with new information. This keeps this node in the same
     * place in the tree.
     *
     * @param newNode
     *            the new node to replace this node with
     */
    public void update(AbstractLogicalViewTreeNode newNode)
    {
        super.update(newNode);
        // newNode must be a SnapshotNode or this cast throws; the flag was computed when that node
        // was constructed, so copying it carries over the latest copy state.
        m_IsCopyActive = ((SnapshotNode) newNode).m_IsCopyActive;
    }

    public boolean matchesNode(AbstractLogicalViewTreeNode other)
    {
        // The instanceof test alone already rejects null; either condition returns false.
        if (other == null || !(other instanceof SnapshotNode))
        {
            return false;
        }

        if (this == other)
        {
            return true;
        }

        SnapshotNode otherNode = (SnapshotNode) other;

        // Two distinct node objects match when their snapshot references are equal.
        if (this.getReference().equals(otherNode.getReference()))
        {
            return true;
        }

        return false;
    }

    /**
     * Gets the reference for this object.
     *
     * @return the reference.
     */
    public ManagementObjectReference getReference()
    {
        return ((SnapshotVolumeInfo) getUserObject()).getReference();
    }
}
