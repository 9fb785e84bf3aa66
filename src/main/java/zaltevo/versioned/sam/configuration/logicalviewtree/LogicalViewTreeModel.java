package zaltevo.versioned.sam.configuration.logicalviewtree;

import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.jal.FreeExtentInfo;
import zaltevo.versioned.sam.jal.GhostVolumeInfo;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.VolumeGroupInfo;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.symbol.PhysicalDriveType;
import zaltevo.versioned.symbol.UnicodeTranslator;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;

/**
 * The logical view of one array: the array at the root, its volume groups (each with its volumes
 * and free capacity), the unconfigured capacity per drive type, and the volumes whose drives are
 * missing. update() brings the tree to a newer StorageArrayInfo, keeping the nodes that still
 * match (matchesNode) in place.
 */
public class LogicalViewTreeModel extends DefaultTreeModel
{
    public LogicalViewTreeModel(StorageArrayInfo info)
    {
        super(buildTree(info));
    }

    /** Brings the tree to the array's new state. */
    public void update(StorageArrayInfo info)
    {
        AbstractLogicalViewTreeNode root = (AbstractLogicalViewTreeNode) getRoot();
        AbstractLogicalViewTreeNode newRoot = buildTree(info);
        root.update(newRoot);
        nodeChanged(root);
        merge(root, newRoot);
    }

    /** Builds the nodes of the array. */
    static AbstractLogicalViewTreeNode buildTree(StorageArrayInfo info)
    {
        AbstractLogicalViewTreeNode root = new StorageArrayRootNode(info.getUserAssignedLabel(), info.getSaData(), info);

        VolumeGroupInfo[] groups = info.getVolumeGroupInfos();
        FreeExtentInfo[] freeExtents = info.getFreeExtentInfos();
        for (int i = 0; i < groups.length; i++)
        {
            Object[] args = {groups[i].getLabel() == null ? Integer.toString(groups[i].getSequenceNum())
                                                          : UnicodeTranslator.getString(groups[i].getLabel().getValue()),
                             Integer.toString(groups[i].getRaidLevel().getValue())};
            AbstractLogicalViewTreeNode groupNode = new VolumeGroupNode(
                MessageFormat.format(Resource.getString("TREE_VOLUME_GROUP_LABEL"), args), groups[i], info);
            add(root, groupNode);

            VolumeInfo[] volumes = info.getVolumeInfosInVolGroup(groups[i].getVolumeGroupRef());
            for (int j = 0; j < volumes.length; j++)
                add(groupNode, new VolumeNode(volumes[j].getUserAssignedLabel(), volumes[j], info));
            for (int j = 0; j < freeExtents.length; j++)
            {
                if (freeExtents[j].getVolumeGroupInfo() == groups[i])
                    add(groupNode, new FreeExtentNode(MessageFormat.format(Resource.getString("TREE_FREE_CAPACITY_LABEL"),
                        new Object[] {Resource.createCapacityString(freeExtents[j].getRawCapacity())}), freeExtents[j]));
            }
        }

        // Unconfigured capacity: the unassigned drives of each drive type.
        DriveInfo[] drives = info.getDriveInfos();
        List types = new ArrayList();
        for (int i = 0; i < drives.length; i++)
        {
            if (drives[i].getAvailable() && !drives[i].getHotSpare() && drives[i].getPhyDriveType() != null
                && !types.contains(Integer.valueOf(drives[i].getPhyDriveType().getValue())))
                types.add(Integer.valueOf(drives[i].getPhyDriveType().getValue()));
        }
        for (int t = 0; t < types.size(); t++)
        {
            int type = ((Integer) types.get(t)).intValue();
            long capacity = 0;
            for (int i = 0; i < drives.length; i++)
            {
                if (drives[i].getAvailable() && !drives[i].getHotSpare() && drives[i].getPhyDriveType() != null
                    && drives[i].getPhyDriveType().getValue() == type)
                    capacity += drives[i].getUsableCapacity();
            }
            UnconfiguredNode node = new UnconfiguredNode(MessageFormat.format(
                Resource.getString("TREE_UNCONFIGURED_CAPACITY_LABEL"),
                new Object[] {Resource.createCapacityString(capacity)}), new PhysicalDriveType(type));
            node.setPreferredIndex(1000 + t);
            add(root, node);
        }

        GhostVolumeInfo[] ghosts = info.getGhostVolumeInfos();
        if (ghosts.length > 0)
        {
            AbstractLogicalViewTreeNode organizer = new GhostVolumeOrganizerNode(Resource.getString("TREE_GHOST_VOLUMES_LABEL"));
            organizer.setPreferredIndex(2000);
            add(root, organizer);
            for (int i = 0; i < ghosts.length; i++)
                add(organizer, new GhostVolumeNode(ghosts[i].getDisplayLabel(), ghosts[i]));
        }
        return root;
    }

    private static void add(AbstractLogicalViewTreeNode parent, AbstractLogicalViewTreeNode child)
    {
        parent.insert(child, parent.findInsertLocationFor(child));
    }

    /**
     * Makes the children of node those of newNode: a child that matches a new one is updated in
     * place, the others are removed, and the new ones that match none are inserted in order.
     */
    private void merge(AbstractLogicalViewTreeNode node, AbstractLogicalViewTreeNode newNode)
    {
        List newChildren = children(newNode);
        List oldChildren = children(node);
        for (int i = 0; i < oldChildren.size(); i++)
        {
            AbstractLogicalViewTreeNode old = (AbstractLogicalViewTreeNode) oldChildren.get(i);
            if (find(newChildren, old) == null)
                removeNodeFromParent(old);
        }
        for (int i = 0; i < newChildren.size(); i++)
        {
            AbstractLogicalViewTreeNode child = (AbstractLogicalViewTreeNode) newChildren.get(i);
            AbstractLogicalViewTreeNode old = find(children(node), child);
            if (old != null)
            {
                old.update(child);
                nodeChanged(old);
                merge(old, child);
            }
            else
            {
                newNode.remove(child);
                insertNodeInto(child, node, node.findInsertLocationFor(child));
            }
        }
    }

    private static AbstractLogicalViewTreeNode find(List nodes, AbstractLogicalViewTreeNode node)
    {
        for (int i = 0; i < nodes.size(); i++)
        {
            AbstractLogicalViewTreeNode candidate = (AbstractLogicalViewTreeNode) nodes.get(i);
            if (candidate.getClass() == node.getClass() && candidate.matchesNode(node))
                return candidate;
        }
        return null;
    }

    private static List children(AbstractLogicalViewTreeNode node)
    {
        List children = new ArrayList();
        for (Enumeration e = node.children(); e.hasMoreElements();)
            children.add(e.nextElement());
        return children;
    }
}
