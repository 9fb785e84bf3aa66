package zaltevo.versioned.sam.mapping;

import zaltevo.versioned.sam.jal.ClusterInfo;
import zaltevo.versioned.sam.jal.HostInfo;
import zaltevo.versioned.sam.jal.StorageArrayEvent;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.StorageArrayListener;
import zaltevo.versioned.sam.jal.TopologyElement;

import java.awt.BorderLayout;
import java.util.Enumeration;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The mappings view of the array management window: a tree of the array, its Default Group (the
 * host groups and hosts the array controls), the other host groups, the hosts in no group, and
 * each host's host ports. It is built anew, keeping the selection where it can, whenever the
 * facade reads the array.
 */
public class MappingsView extends JPanel implements StorageArrayListener
{
    private StorageArrayFacade m_Facade;
    private JTree m_Tree;
    private DefaultTreeModel m_Model;

    public MappingsView(StorageArrayFacade facade)
    {
        super(new BorderLayout());
        m_Facade = facade;
        m_Model = new DefaultTreeModel(buildTree(facade.getStorageArrayInfo()));
        m_Tree = new JTree(m_Model);
        m_Tree.setCellRenderer(new MappingTreeCellRenderer(facade));
        m_Tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        expandAll();
        add(new JScrollPane(m_Tree), BorderLayout.CENTER);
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
        MappingTreeNode node = (MappingTreeNode) m_Model.getRoot();
        for (int i = 1; i < names.length && node != null; i++)
            node = child(node, names[i]);
        if (node == null)
            return false;
        TreePath path = new TreePath(node.getPath());
        m_Tree.setSelectionPath(path);
        m_Tree.scrollPathToVisible(path);
        return true;
    }

    /** Rebuilds the tree on the event thread after each read of the array. */
    public void notify(StorageArrayEvent event)
    {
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
        String[] selected = null;
        TreePath path = m_Tree.getSelectionPath();
        if (path != null)
        {
            selected = new String[path.getPathCount()];
            for (int i = 0; i < selected.length; i++)
                selected[i] = path.getPathComponent(i).toString();
        }
        m_Model.setRoot(buildTree(m_Facade.getStorageArrayInfo()));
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

    private MappingTreeNode getSelectedNode()
    {
        TreePath path = m_Tree.getSelectionPath();
        return path == null ? null : (MappingTreeNode) path.getLastPathComponent();
    }

    private void expandAll()
    {
        for (int row = 0; row < m_Tree.getRowCount(); row++)
            m_Tree.expandRow(row);
    }

    private static MappingTreeNode child(MappingTreeNode node, String name)
    {
        for (Enumeration children = node.children(); children.hasMoreElements();)
        {
            MappingTreeNode child = (MappingTreeNode) children.nextElement();
            if (child.toString().equals(name))
                return child;
        }
        return null;
    }

    private static MappingTreeNode buildTree(StorageArrayInfo info)
    {
        MappingTreeNode root = node(info.getUserAssignedLabel(), info, MappingTreeNode.NODE_ROOT);

        DefaultMappingsCluster defaultGroup = new DefaultMappingsCluster(info);
        MappingTreeNode defaultNode = node(Resource.getString("TREE_DEFAULT_CLUSTER"), defaultGroup,
                                           MappingTreeNode.NODE_DEFAULT_GROUP);
        root.add(defaultNode);
        for (int i = 0; i < defaultGroup.getChildCount(info); i++)
            defaultNode.add(topologyNode(info, defaultGroup.getChild(info, i)));

        ClusterInfo[] clusters = info.getClusterInfos();
        for (int i = 0; i < clusters.length; i++)
        {
            if (!clusters[i].getIsSAControlled())
                root.add(topologyNode(info, clusters[i]));
        }
        HostInfo[] hosts = info.getHostInfos();
        for (int i = 0; i < hosts.length; i++)
        {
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
            MappingTreeNode node = node(cluster.getClusterLabel(), cluster, MappingTreeNode.NODE_HOST_GROUP);
            for (int i = 0; i < cluster.getChildCount(info); i++)
                node.add(topologyNode(info, cluster.getChild(info, i)));
            return node;
        }
        HostInfo host = (HostInfo) element;
        MappingTreeNode node = node(host.getHostLabel(), host, MappingTreeNode.NODE_HOST);
        for (int i = 0; i < host.getChildCount(info); i++)
        {
            Object port = host.getChild(info, i);
            node.add(node(port.toString(), port, MappingTreeNode.NODE_HOST_PORT));
        }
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
