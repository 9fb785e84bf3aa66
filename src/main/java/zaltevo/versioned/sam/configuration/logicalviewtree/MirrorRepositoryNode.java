package zaltevo.versioned.sam.configuration.logicalviewtree;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.FindCriteria;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.VolumeInfo;

import java.text.MessageFormat;

import javax.swing.Icon;

/** This class is used to represent mirror repository volumes and gets all of its information from the volume that is passed into the constructor. */
public class MirrorRepositoryNode extends VolumeNode
{
    /** MirrorRepositoryNode Constructor */
    public MirrorRepositoryNode(String nodeLabel, VolumeInfo volumeInfo, StorageArrayInfo arrayInfo)
    {
        // The volume info passed here becomes the user object that every method below casts back
        // to VolumeInfo.
        super(nodeLabel, volumeInfo, arrayInfo);
    }

    /** createIcon method implementation. */
    public Icon createIcon()
    {
        // get the user object
        VolumeInfo volumeInfo = (VolumeInfo) getUserObject();

        // look for specific cases
        if (volumeInfo.getOffline())
        {
            // Offline wins over status, so a failed offline repository still shows the offline
            // icon.
            return getMirrorRepositoryOfflineIcon();
        }
        else
        {
            switch (volumeInfo.getStatus().getValue())
            {
                // optimal
                case 1:
                {
                    return getMirrorRepositoryOptimalIcon();
                }
                // degraded
                case 2:
                {
                    return getMirrorRepositoryDegradedIcon();
                }
                // failed
                case 3:
                {
                    return getMirrorRepositoryFailedIcon();
                }
            }
        }

        // Reached only for an online volume whose status is not 1, 2 or 3. Unlike the primary
        // node, this method never returns null.
        if (Trace.isTracing(79))
        {
            // configure the message
            String message = "Unexpected Mirror Repository Status value : " + volumeInfo.getStatus().getValue();

            Trace.println(79, message);
        }

        // the default icon
        return getMirrorRepositoryOptimalIcon();
    }

    /** getPopupEventType method implementation. */
    public int getPopupEventType()
    {
        // Fixed popup event type for every repository node.
        return 17;
    }

    /** matchesCriteria abstract method implementation.  Check if this node matches search criteria. */
    public boolean matchesCriteria(FindCriteria criteria)
    {
        // get the volume's capacity in bytes
        long capacityInBytes = ((VolumeInfo) getUserObject()).getCapacity();

        // return any matches
        return matchesCriteria(criteria, ((VolumeInfo) getUserObject()).getRaidLevel(), ((VolumeInfo) getUserObject()).getUserAssignedLabel().toLowerCase(), capacityInBytes);
    }

    /** getToolTipText method implementation. */
    public String getToolTipText()
    {
        // get the volume info
        VolumeInfo volume = (VolumeInfo) getUserObject();

        // construct message to indicate status
        String message = Resource.getString("TOOLTIP_MIRROR_REPOSITORY_STATUS_ARGUMENT");
        String[] arguments = new String[1];
        arguments[0] = volume.getStatusString();
        // The status string fills the {0} placeholder of the resource pattern; MessageFormat
        // applies its quoting rules to that pattern.
        return MessageFormat.format(message, arguments);
    }

    /** matchesNode method implementation. */
    public boolean matchesNode(AbstractLogicalViewTreeNode node)
    {
        // whether the passed in node is a mirror repository node
        boolean correctClass = false;

        // check for null
        if (null != node)
        {
            // verify the mirror node type
            if (node instanceof MirrorRepositoryNode)
            {
                // The instanceof test also accepts subclasses of this node type.
                correctClass = true;
            }
        }

        // check this node's criteria
        if (correctClass)
        {
            // check simple case
            if (this == node)
            {
                return true;
            }
            // matching label case
            else if (getLabel().equals(node.getLabel()))
            {
                // Two distinct repository nodes match when their labels are equal, so nodes with
                // duplicate labels are treated as the same node.
                return true;
            }
        }

        return false;
    }

    /** Convenience accessor method. */
    public Icon getMirrorRepositoryOptimalIcon()
    {
        if (null == m_MirrorRepositoryOptimalIcon)
        {
            m_MirrorRepositoryOptimalIcon = Resource.getIcon(getClass(), "ICON_MIRROR_REPOSITORY_VOLUME_OPTIMAL");
        }

        return m_MirrorRepositoryOptimalIcon;
    }

    /** Convenience accessor method. */
    public Icon getMirrorRepositoryDegradedIcon()
    {
        if (null == m_MirrorRepositoryDegradedIcon)
        {
            m_MirrorRepositoryDegradedIcon = Resource.getIcon(getClass(), "ICON_MIRROR_REPOSITORY_VOLUME_DEGRADED");
        }

        return m_MirrorRepositoryDegradedIcon;
    }

    /** Convenience accessor method. */
    public Icon getMirrorRepositoryFailedIcon()
    {
        if (null == m_MirrorRepositoryFailedIcon)
        {
            m_MirrorRepositoryFailedIcon = Resource.getIcon(getClass(), "ICON_MIRROR_REPOSITORY_VOLUME_FAILED");
        }

        return m_MirrorRepositoryFailedIcon;
    }

    /** Convenience accessor method. */
    public Icon getMirrorRepositoryOfflineIcon()
    {
        if (null == m_MirrorRepositoryOfflineIcon)
        {
            m_MirrorRepositoryOfflineIcon = Resource.getIcon(getClass(), "ICON_MIRROR_REPOSITORY_VOLUME_OFFLINE");
        }

        return m_MirrorRepositoryOfflineIcon;
    }

    /** MirrorRepositoryNode Resources */
    private static Icon m_MirrorRepositoryOptimalIcon;
    private static Icon m_MirrorRepositoryDegradedIcon;
    private static Icon m_MirrorRepositoryFailedIcon;
    private static Icon m_MirrorRepositoryOfflineIcon;
}
