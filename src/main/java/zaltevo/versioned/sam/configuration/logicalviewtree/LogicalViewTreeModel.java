package zaltevo.versioned.sam.configuration.logicalviewtree;

import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.jal.FreeExtentInfo;
import zaltevo.versioned.sam.jal.GhostVolumeInfo;
import zaltevo.versioned.sam.jal.MirrorProxyVolumeInfo;
import zaltevo.versioned.sam.jal.SnapshotVolumeInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.VolumeGroupInfo;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.sam.util.SamUtilities;
import zaltevo.versioned.symbol.PhysicalDriveType;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.VolumeRef;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;

/**
 * The logical view of one array: the array at the root; its volume groups, each with its volumes
 * (a mirrored volume as a primary or local secondary node, a mirror repository as its own node)
 * and free capacity; under each snapshot base volume its snapshots and their repositories, under
 * a mirror primary its remote secondary; the unconfigured capacity (per drive type under one
 * organizer when the drives are of several types); and the volumes whose drives are missing,
 * each as the ghost node of its role. update() brings the tree to a newer StorageArrayInfo,
 * keeping the nodes that still match (matchesNode) in place.
 */
public class LogicalViewTreeModel extends DefaultTreeModel
{
    private StorageArrayFacade m_Facade;

    /** @param facade the array the tree shows; its remote mirror nodes ask it for the remote array's name */
    public LogicalViewTreeModel(StorageArrayFacade facade)
    {
        // The first tree is built from the array's current info. Later trees come from update().
        super(buildTree(facade.getStorageArrayInfo(), facade));
        m_Facade = facade;
    }

    /** Brings the tree to the array's new state. */
    public void update(StorageArrayInfo info)
    {
        AbstractLogicalViewTreeNode root = (AbstractLogicalViewTreeNode) getRoot();
        AbstractLogicalViewTreeNode newRoot = buildTree(info, m_Facade);
        // The root stays the same object and only takes the new root's data, so views holding it
        // keep working.
        root.update(newRoot);
        nodeChanged(root);
        // The root is updated before its children are merged.
        merge(root, newRoot);
    }

    /** Builds the nodes of the array. */
    static AbstractLogicalViewTreeNode buildTree(StorageArrayInfo info, StorageArrayFacade facade)
    {
        AbstractLogicalViewTreeNode root = new StorageArrayRootNode(info.getUserAssignedLabel(), info.getSaData(), info);

        // The repositories placed under their snapshots' base volumes; the others stay in their group.
        List placedRepositories = new ArrayList();
        SnapshotVolumeInfo[] snapshots = info.getSnapshotVolumeInfos();
        for (int i = 0; i < snapshots.length; i++)
        {
            Object base = snapshots[i].getBaseVolumeInfo();
            // A snapshot whose base is neither a volume nor a ghost, or that has no repository,
            // leaves its repository in its group.
            if ((base instanceof VolumeInfo || base instanceof GhostVolumeInfo)
                && snapshots[i].getRepositoryVolumeInfo() != null)
                placedRepositories.add(snapshots[i].getRepositoryVolumeInfo());
        }

        VolumeGroupInfo[] groups = info.getVolumeGroupInfos();
        FreeExtentInfo[] freeExtents = info.getFreeExtentInfos();
        for (int i = 0; i < groups.length; i++)
        {
            // An unlabelled group is named by its sequence number. The second argument is the RAID
            // level's value.
            Object[] args = {groups[i].getLabel() == null ? Integer.toString(groups[i].getSequenceNum())
                                                          : UnicodeTranslator.getString(groups[i].getLabel().getValue()),
                             Integer.toString(groups[i].getRaidLevel().getValue())};
            AbstractLogicalViewTreeNode groupNode = new VolumeGroupNode(
                MessageFormat.format(Resource.getString("TREE_VOLUME_GROUP_LABEL"), args), groups[i], info);
            add(root, groupNode);

            VolumeInfo[] volumes = info.getVolumeInfosInVolGroup(groups[i].getVolumeGroupRef());
            for (int j = 0; j < volumes.length; j++)
            {
                if (!placedRepositories.contains(volumes[j]))
                    add(groupNode, createVolumeNode(volumes[j], info, facade));
            }
            for (int j = 0; j < freeExtents.length; j++)
            {
                // The free extent is matched to the group by identity, so both must come from the
                // same info.
                if (freeExtents[j].getVolumeGroupInfo() == groups[i])
                    add(groupNode, new FreeExtentNode(MessageFormat.format(Resource.getString("TREE_FREE_CAPACITY_LABEL"),
                        new Object[] {Resource.createCapacityString(freeExtents[j].getRawCapacity())}), freeExtents[j]));
            }
        }

        addUnconfiguredCapacity(root, info);

        GhostVolumeInfo[] ghosts = info.getGhostVolumeInfos();
        // The organizer is made only for the first ghost not already placed, so there is no empty
        // organizer.
        AbstractLogicalViewTreeNode organizer = null;
        for (int i = 0; i < ghosts.length; i++)
        {
            if (placedRepositories.contains(ghosts[i]))
                continue;
            if (organizer == null)
            {
                organizer = new GhostVolumeOrganizerNode(Resource.getString("TREE_GHOST_VOLUMES_LABEL"));
                // The index 2000 is above the 1000-based indexes the unconfigured capacity nodes
                // take.
                organizer.setPreferredIndex(2000);
                add(root, organizer);
            }
            add(organizer, createGhostNode(ghosts[i], info));
        }
        return root;
    }

    /**
     * The node of a volume by its role: a mirror primary (0) with its remote secondary under it, a
     * local mirror secondary (1), a mirror repository (2), or a plain volume; a snapshot base (5)
     * gets its snapshots and their repositories as children.
     */
    private static AbstractLogicalViewTreeNode createVolumeNode(VolumeInfo volume, StorageArrayInfo info,
                                                                StorageArrayFacade facade)
    {
        String label = volume.getUserAssignedLabel();
        MirrorProxyVolumeInfo mirror = info.getMirrorProxyVolumeInfoFor(volume.getVolumeRef());
        AbstractLogicalViewTreeNode node;
        // The mirror roles count only when the array has mirror proxy info for the volume. The
        // first matching role wins, in the order checked.
        if (mirror != null && volume.hasVolumeRole(0))
        {
            node = new MirrorPrimaryNode(label, mirror, info);
            // The remote secondary is added only when the remote volume is known and a facade was
            // given. A null remote label shows as empty.
            if (mirror.getRemoteVolumeInfo() != null && facade != null)
                add(node, new MirrorSecondaryRemoteNode(mirror.getRemoteUserLabel() == null ? "" : mirror.getRemoteUserLabel(),
                                                        mirror, facade));
        }
        else if (mirror != null && volume.hasVolumeRole(1))
            node = new MirrorSecondaryLocalNode(label, mirror, info);
        else if (volume.hasVolumeRole(2))
            node = new MirrorRepositoryNode(label, volume, info);
        else if (volume.hasVolumeRole(6))
            node = new SnapshotRepositoryNode(label, volume, info);
        else
            node = new VolumeNode(label, volume, info);
        // Every volume node gets its snapshots. A volume with none gets no children here.
        addSnapshots(node, volume.getVolumeRef(), false, info);
        return node;
    }

    /**
     * The node of a missing volume by its role: a mirror primary (0), secondary (1) or repository
     * (2), a snapshot base (5, with its snapshots under it), a snapshot repository (6), or a plain
     * missing volume.
     */
    private static AbstractLogicalViewTreeNode createGhostNode(GhostVolumeInfo ghost, StorageArrayInfo info)
    {
        String label = ghost.getDisplayLabel();
        AbstractLogicalViewTreeNode node;
        // The first matching role wins, so a ghost with several roles gets the node of the
        // earliest one checked.
        if (ghost.hasVolumeRole(0))
            node = new GhostMirrorPrimaryNode(label, ghost, info);
        else if (ghost.hasVolumeRole(1))
            node = new GhostMirrorSecondaryNode(label, ghost, info);
        else if (ghost.hasVolumeRole(2))
            node = new GhostMirrorRepositoryNode(label, ghost);
        else if (ghost.hasVolumeRole(5))
            node = new GhostSnapshotBaseNode(label, ghost);
        else if (ghost.hasVolumeRole(6))
            node = new GhostSnapshotRepositoryNode(label, ghost);
        else
            node = new GhostVolumeNode(label, ghost);
        // True marks the base as missing, so its snapshots get SnapshotOfGhostBaseNode.
        addSnapshots(node, ghost.getVolumeRef(), true, info);
        return node;
    }

    /** Adds under a base volume's node each of its snapshots followed by the snapshot's repository. */
    private static void addSnapshots(AbstractLogicalViewTreeNode baseNode, VolumeRef base, boolean ghostBase,
                                     StorageArrayInfo info)
    {
        SnapshotVolumeInfo[] snapshots = info.getSnapshotVolumeInfosInVolume(base);
        for (int i = 0; i < snapshots.length; i++)
        {
            String label = snapshots[i].getDisplayLabel();
            // Each snapshot is followed by its repository as siblings under the base node, not as
            // a child of the snapshot.
            add(baseNode, ghostBase ? new SnapshotOfGhostBaseNode(label, snapshots[i], info)
                                    : new SnapshotNode(label, snapshots[i], info));
            Object repository = snapshots[i].getRepositoryVolumeInfo();
            // A repository that is neither a volume nor a ghost, including null, adds no node.
            if (repository instanceof VolumeInfo)
                add(baseNode, new SnapshotRepositoryNode(((VolumeInfo) repository).getUserAssignedLabel(),
                                                         (VolumeInfo) repository, info));
            else if (repository instanceof GhostVolumeInfo)
                add(baseNode, new GhostSnapshotRepositoryNode(((GhostVolumeInfo) repository).getDisplayLabel(),
                                                              (GhostVolumeInfo) repository));
        }
    }

    /**
     * The capacity of the drives in no volume group: one node when they are all of one type, else
     * an organizer over one node per drive type.
     */
    private static void addUnconfiguredCapacity(AbstractLogicalViewTreeNode root, StorageArrayInfo info)
    {
        DriveInfo[] drives = info.getDriveInfos();
        List types = new ArrayList();
        List capacities = new ArrayList();
        long total = 0;
        for (int i = 0; i < drives.length; i++)
        {
            // Drives that are not available, hot spares, and drives of no known type are not
            // counted.
            if (!drives[i].getAvailable() || drives[i].getHotSpare() || drives[i].getPhyDriveType() == null)
                continue;
            Integer type = Integer.valueOf(drives[i].getPhyDriveType().getValue());
            // types and capacities are parallel lists. Drives of types 1, 2, 1 with 100, 50, 30
            // give types [1, 2], capacities [130, 50] and total 180.
            int index = types.indexOf(type);
            if (index < 0)
            {
                types.add(type);
                capacities.add(Long.valueOf(0));
                index = types.size() - 1;
            }
            capacities.set(index, Long.valueOf(((Long) capacities.get(index)).longValue() + drives[i].getUsableCapacity()));
            total += drives[i].getUsableCapacity();
        }
        // No eligible drive means no unconfigured capacity node at all.
        if (types.isEmpty())
            return;

        AbstractLogicalViewTreeNode parent = root;
        // The organizer exists only for several drive types, and its label shows the total.
        if (types.size() > 1)
        {
            parent = new UnconfiguredOrganizerNode(MessageFormat.format(Resource.getString("TREE_UNCONFIGURED_CAPACITY_LABEL"),
                new Object[] {Resource.createCapacityString(total)}), new PhysicalDriveType(0));
            parent.setPreferredIndex(1000);
            add(root, parent);
        }
        for (int t = 0; t < types.size(); t++)
        {
            int type = ((Integer) types.get(t)).intValue();
            String capacity = Resource.createCapacityString(((Long) capacities.get(t)).longValue());
            String label = types.size() > 1
                ? MessageFormat.format(Resource.getString("TREE_UNCONFIGURED_DRIVE_TYPE_LABEL"),
                                       new Object[] {SamUtilities.driveTypeValueToString(type), capacity})
                : MessageFormat.format(Resource.getString("TREE_UNCONFIGURED_CAPACITY_LABEL"), new Object[] {capacity});
            UnconfiguredNode node = new UnconfiguredNode(label, new PhysicalDriveType(type));
            // Indexes from 1000 upward keep the types in the order they were first met.
            node.setPreferredIndex(1000 + t);
            add(parent, node);
        }
    }

    private static void add(AbstractLogicalViewTreeNode parent, AbstractLogicalViewTreeNode child)
    {
        // Each child goes where the parent's findInsertLocationFor places it.
        parent.insert(child, parent.findInsertLocationFor(child));
    }

    /**
     * Makes the children of node those of newNode: a child that matches a new one is updated in
     * place, the others are removed, and the new ones that match none are inserted in order.
     */
    private void merge(AbstractLogicalViewTreeNode node, AbstractLogicalViewTreeNode newNode)
    {
        // children() returns copies, so removing nodes below does not disturb these loops.
        List newChildren = children(newNode);
        List oldChildren = children(node);
        for (int i = 0; i < oldChildren.size(); i++)
        {
            AbstractLogicalViewTreeNode old = (AbstractLogicalViewTreeNode) oldChildren.get(i);
            // An old child with no match of the same class is dropped first, with the model
            // notified.
            if (find(newChildren, old) == null)
                removeNodeFromParent(old);
        }
        for (int i = 0; i < newChildren.size(); i++)
        {
            AbstractLogicalViewTreeNode child = (AbstractLogicalViewTreeNode) newChildren.get(i);
            // The node's children are read anew each time, since inserts change them.
            AbstractLogicalViewTreeNode old = find(children(node), child);
            if (old != null)
            {
                old.update(child);
                nodeChanged(old);
                merge(old, child);
            }
            else
            {
                // The child is detached from the new tree before it moves into the live one.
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
            // A match needs the same class and matchesNode, and the first match found is used.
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
