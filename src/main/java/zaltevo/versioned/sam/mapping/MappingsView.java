package zaltevo.versioned.sam.mapping;

import zaltevo.versioned.sam.jal.ClusterInfo;
import zaltevo.versioned.sam.jal.HostInfo;
import zaltevo.versioned.sam.jal.LunMappingInfo;
import zaltevo.versioned.sam.jal.ManagementObjectReference;
import zaltevo.versioned.sam.jal.SnapshotVolumeInfo;
import zaltevo.versioned.sam.jal.StorageArrayEvent;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.StorageArrayListener;
import zaltevo.versioned.sam.jal.TopologyElement;
import zaltevo.versioned.sam.jal.VolumeInterface;

import java.awt.BorderLayout;
import java.util.Enumeration;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The mappings view of the array management window: a tree of the array, its Default Group (the
 * host groups and hosts the array controls), the other host groups, the hosts in no group, and
 * each host's host ports; beside it the LUN mappings (volume name and LUN) of the selected host
 * group, host or Default Group. It is built anew, keeping the selection where it can, whenever the
 * facade reads the array.
 */
public class MappingsView extends JPanel implements StorageArrayListener
{
    private StorageArrayFacade m_Facade;
    private JTree m_Tree;
    private DefaultTreeModel m_Model;
    /** The array read that the tree was built from. */
    private StorageArrayInfo m_Info;
    /** The selected node's mappings: volume name and LUN. */
    JTable m_MappingTable;
    private DefaultTableModel m_MappingModel;

    public MappingsView(StorageArrayFacade facade)
    {
        super(new BorderLayout());
        m_Facade = facade;
        // Must be set before buildTree and before the table is first filled, since volume names
        // are looked up in it.
        m_Info = facade.getStorageArrayInfo();
        m_Model = new DefaultTreeModel(buildTree(m_Info));
        m_Tree = new JTree(m_Model);
        m_Tree.setCellRenderer(new MappingTreeCellRenderer(facade));
        m_Tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Every selection change, including the one a rebuild makes, refills the mapping table.
        m_Tree.addTreeSelectionListener(event -> showMappings());
        expandAll();
        m_MappingModel = new DefaultTableModel(new Object[] {Resource.getString("MAPPINGS_COLUMN_VOLUME"),
                                                             Resource.getString("MAPPINGS_COLUMN_LUN")}, 0);
        m_MappingTable = new JTable(m_MappingModel);
        // A null default editor makes every cell read-only.
        m_MappingTable.setDefaultEditor(Object.class, null);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(m_Tree),
                                          new JScrollPane(m_MappingTable));
        split.setDividerLocation(260);
        add(split, BorderLayout.CENTER);
        // From here on every array change rebuilds the view; the view never unregisters itself
        // here.
        facade.addStorageArrayListener(this);
    }

    /** The tree; the dialogs that move objects select in it. */
    public JTree getTree()
    {
        return m_Tree;
    }

    /** The info object of the selected node (a ClusterInfo, HostInfo, HostPortInfo ...), or null. */
    public Object getSelectedObject()
    {
        MappingTreeNode node = getSelectedNode();
        return node == null ? null : node.getInfoObject();
    }

    /** The type of the selected node (MappingTreeNode.NODE_...), or -1 with nothing selected. */
    public int getSelectedType()
    {
        MappingTreeNode node = getSelectedNode();
        return node == null ? -1 : node.getType();
    }

    /** Selects the node whose path of names is the given one; false when there is none. */
    public boolean selectPath(String[] names)
    {
        // names[0] is the root's name and is never compared, so the root matches even after the
        // array is renamed. Matching starts with names[1] among the root's children.
        MappingTreeNode node = (MappingTreeNode) m_Model.getRoot();
        for (int i = 1; i < names.length && node != null; i++)
            node = child(node, names[i]);
        if (node == null)
            return false;
        // The path is taken from the node's place in the current model, so it stays valid until
        // the next rebuild.
        TreePath path = new TreePath(node.getPath());
        m_Tree.setSelectionPath(path);
        m_Tree.scrollPathToVisible(path);
        return true;
    }

    /** Rebuilds the tree on the event thread after each read of the array. */
    public void notify(StorageArrayEvent event)
    {
        // Deferred to the event thread, because the tree and table are Swing objects.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                rebuild();
            }
        });
    }

    void rebuild()
    {
        // The selection is kept as the node names, not as nodes, because the rebuild makes every
        // node anew.
        String[] selected = null;
        TreePath path = m_Tree.getSelectionPath();
        if (path != null)
        {
            selected = new String[path.getPathCount()];
            for (int i = 0; i < selected.length; i++)
                selected[i] = path.getPathComponent(i).toString();
        }
        m_Info = m_Facade.getStorageArrayInfo();
        // The old nodes, and any path that points at them, are discarded here.
        m_Model.setRoot(buildTree(m_Info));
        // Reopened so the new tree shows fully expanded, as it does after construction.
        expandAll();
        if (selected != null && !selectPath(selected))
        {
            // The object is gone: select its nearest remaining parent.
            for (int length = selected.length - 1; length > 0; length--)
            {
                String[] parent = new String[length];
                System.arraycopy(selected, 0, parent, 0, length);
                if (selectPath(parent))
                    break;
            }
        }
    }

    /** Lists the selected node's mappings in the table. */
    private void showMappings()
    {
        // Cleared first, so with no selection the table stays empty.
        m_MappingModel.setRowCount(0);
        MappingTreeNode node = getSelectedNode();
        LunMappingInfo[] mappings = node == null ? new LunMappingInfo[0] : node.getLunMappings();
        for (int i = 0; i < mappings.length; i++)
            m_MappingModel.addRow(new Object[] {volumeName(mappings[i]), Integer.valueOf(mappings[i].getLun())});
    }

    private String volumeName(LunMappingInfo mapping)
    {
        // An access volume mapping is named by resource text, not looked up.
        if (mapping.getAccessVolumeInfo() != null)
            return Resource.getString("MAPPINGS_ACCESS_VOLUME");
        ManagementObjectReference ref = new ManagementObjectReference(mapping.getVolumeRef().getRefToken());
        // Standard volumes are found by reference in the hash map. Snapshots are searched in the
        // array read only when the map has no entry.
        VolumeInterface volume = (VolumeInterface) m_Info.getVolumeReferenceHashMap().get(ref);
        SnapshotVolumeInfo[] snapshots = m_Info.getSnapshotVolumeInfos();
        for (int i = 0; volume == null && i < snapshots.length; i++)
        {
            if (snapshots[i].getReference().equals(ref))
                volume = snapshots[i];
        }
        return volume.getDisplayLabel();
    }

    private MappingTreeNode getSelectedNode()
    {
        TreePath path = m_Tree.getSelectionPath();
        return path == null ? null : (MappingTreeNode) path.getLastPathComponent();
    }

    private void expandAll()
    {
        // getRowCount grows as rows are expanded, so the same loop also opens the rows each
        // expansion reveals.
        for (int row = 0; row < m_Tree.getRowCount(); row++)
            m_Tree.expandRow(row);
    }

    private static MappingTreeNode child(MappingTreeNode node, String name)
    {
        for (Enumeration children = node.children(); children.hasMoreElements();)
        {
            MappingTreeNode child = (MappingTreeNode) children.nextElement();
            // The first child with the name wins, so of two siblings with the same name only the
            // first can be selected by path.
            if (child.toString().equals(name))
                return child;
        }
        return null;
    }

    private static MappingTreeNode buildTree(StorageArrayInfo info)
    {
        MappingTreeNode root = node(info.getUserAssignedLabel(), info, MappingTreeNode.NODE_ROOT);

        DefaultMappingsCluster defaultGroup = new DefaultMappingsCluster(info);
        MappingTreeNode defaultNode = mapped(node(Resource.getString("TREE_DEFAULT_CLUSTER"), defaultGroup,
                                                  MappingTreeNode.NODE_DEFAULT_GROUP), info, defaultGroup);
        root.add(defaultNode);
        // The Default Group's children come from DefaultMappingsCluster, the host groups and hosts
        // the array controls.
        for (int i = 0; i < defaultGroup.getChildCount(info); i++)
            defaultNode.add(topologyNode(info, defaultGroup.getChild(info, i)));

        ClusterInfo[] clusters = info.getClusterInfos();
        for (int i = 0; i < clusters.length; i++)
        {
            // Host groups the array controls are placed under the Default Group, not at the top
            // level.
            if (!clusters[i].getIsSAControlled())
                root.add(topologyNode(info, clusters[i]));
        }
        HostInfo[] hosts = info.getHostInfos();
        for (int i = 0; i < hosts.length; i++)
        {
            // Hosts in a group appear under that group, and controlled hosts under the Default
            // Group. Only the remaining hosts go at the top level.
            if (!hosts[i].getIsSAControlled() && hosts[i].getClusterInfo() == null)
                root.add(topologyNode(info, hosts[i]));
        }
        return root;
    }

    /** The node of a host group with its hosts, or of a host with its ports. */
    private static MappingTreeNode topologyNode(StorageArrayInfo info, TopologyElement element)
    {
        if (element instanceof ClusterInfo)
        {
            ClusterInfo cluster = (ClusterInfo) element;
            MappingTreeNode node = mapped(node(cluster.getClusterLabel(), cluster, MappingTreeNode.NODE_HOST_GROUP),
                                          info, cluster);
            for (int i = 0; i < cluster.getChildCount(info); i++)
                node.add(topologyNode(info, cluster.getChild(info, i)));
            return node;
        }
        // Any element that is not a host group is treated as a host.
        HostInfo host = (HostInfo) element;
        MappingTreeNode node = mapped(node(host.getHostLabel(), host, MappingTreeNode.NODE_HOST), info, host);
        for (int i = 0; i < host.getChildCount(info); i++)
        {
            Object port = host.getChild(info, i);
            // A port node is named by the port's toString, which is also the text selectPath
            // matches after a rebuild.
            node.add(node(port.toString(), port, MappingTreeNode.NODE_HOST_PORT));
        }
        return node;
    }

    /** The node with the mappings of its host group, host or Default Group added. */
    private static MappingTreeNode mapped(MappingTreeNode node, StorageArrayInfo info, TopologyElement element)
    {
        // Each node keeps its own mappings, so showMappings reads them from the node without going
        // back to the array.
        LunMappingInfo[] mappings = element.getMappings(info);
        for (int i = 0; i < mappings.length; i++)
            node.addMappedVolume(mappings[i]);
        return node;
    }

    private static MappingTreeNode node(String name, Object info, int type)
    {
        MappingTreeNode node = new MappingTreeNode(name);
        node.setInfoObject(info);
        node.setType(type);
        return node;
    }
}
