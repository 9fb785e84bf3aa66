package zaltevo.versioned.sam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static zaltevo.standin.SwingFixture.find;
import static zaltevo.standin.SwingFixture.waitForWindow;

import zaltevo.standin.StandInArray;
import zaltevo.standin.StandInFixture;
import zaltevo.standin.StandInVolumes;
import zaltevo.versioned.sam.configuration.logicalviewtree.AbstractLogicalViewTreeNode;
import zaltevo.versioned.sam.configuration.logicalviewtree.SnapshotNode;
import zaltevo.versioned.sam.configuration.logicalviewtree.SnapshotRepositoryNode;
import zaltevo.versioned.sam.configuration.logicalviewtree.VolumeNode;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.VolumeCandidateInfo;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.shared.MessageBoxWithMixedContents;
import zaltevo.versioned.symbol.RAIDLevel;
import zaltevo.versioned.symbol.RepositoryFullPolicy;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The logical view of the array management window on a private stand-in array: a snapshot made
 * while the window is open shows under its base volume, and Find selects a volume by name.
 */
public class LogicalViewTest
{
    /**
     * 1024^3 = 1,073,741,824 bytes; GB / 2 is the 536,870,912-byte repository below.
     */
    private static final long GB = 1024L * 1024L * 1024L;

    private StandInArray m_Array;
    private StorageArrayFacade m_Facade;
    private AMWFrame m_Frame;

    @Before
    public void openWindow() throws Exception
    {
        // A private array, because the snapshot test changes it; it is stopped after each test.
        m_Array = StandInFixture.privateArray("127.0.16.1", "127.0.16.2");
        m_Facade = StandInFixture.facade("127.0.16.1");
        SwingUtilities.invokeAndWait(() -> {
            m_Frame = new AMWFrame(m_Facade);
            m_Frame.pack();
        });
    }

    @After
    public void closeWindow() throws Exception
    {
        // m_Frame is null if the window was never built.
        if (m_Frame != null)
            SwingUtilities.invokeAndWait(() -> m_Frame.dispose());
        m_Array.stop();
    }

    @Test
    public void aSnapshotShowsWithItsRepositoryUnderTheBaseVolume() throws Exception
    {
        VolumeInfo base = m_Facade.getStorageArrayInfo().getVolumeInfos()[0];
        final String baseLabel = base.getUserAssignedLabel();
        final VolumeNode[] before = new VolumeNode[1];
        // Keeps the node from before the change, to check below that it is the same object.
        SwingUtilities.invokeAndWait(() -> before[0] = volumeNode(baseLabel));

        StandInVolumes.enablePremiumFeature(m_Array, 12);
        // The refresh lets the facade see the enabled feature before the snapshot is created.
        m_Facade.refresh();
        VolumeCandidateInfo[] candidates = m_Facade.getFreeExtentVolumeCandidates(new RAIDLevel(-1), m_Facade.getStorageArrayInfo());
        // No refresh or wait follows, so the open window must already hold the new nodes when the
        // invokeAndWait below runs.
        m_Facade.createSnapshot(base, "Snap-16", "Snap-16-R", GB / 2, candidates[0].getFreeExtentRef(), 50,
                                new RepositoryFullPolicy(0));

        final List children = new ArrayList();
        final int[] repositoryNodes = new int[1];
        final VolumeNode[] after = new VolumeNode[1];
        SwingUtilities.invokeAndWait(() -> {
            after[0] = volumeNode(baseLabel);
            for (int i = 0; i < after[0].getChildCount(); i++)
                children.add(after[0].getChildAt(i));
            for (Enumeration e = root().preorderEnumeration(); e.hasMoreElements();)
            {
                // Every node in the tree must be an AbstractLogicalViewTreeNode, or this cast
                // throws.
                AbstractLogicalViewTreeNode node = (AbstractLogicalViewTreeNode) e.nextElement();
                // Counts matches across the whole tree, not just under the base volume.
                if (node.getLabel().equals("Snap-16-R"))
                    repositoryNodes[0]++;
            }
        });
        // The base volume's node stayed in place and gained the snapshot, then its repository.
        assertSame(before[0], after[0]);
        assertEquals(2, children.size());
        assertTrue(children.get(0) instanceof SnapshotNode);
        assertEquals("Snap-16", ((AbstractLogicalViewTreeNode) children.get(0)).getLabel());
        assertTrue(children.get(1) instanceof SnapshotRepositoryNode);
        assertEquals("Snap-16-R", ((AbstractLogicalViewTreeNode) children.get(1)).getLabel());
        // The repository is not shown a second time in its volume group.
        assertEquals(1, repositoryNodes[0]);
    }

    @Test
    public void findByNameSelectsTheVolumesNode() throws Exception
    {
        VolumeInfo[] volumes = m_Facade.getStorageArrayInfo().getVolumeInfos();
        // The last volume, so the selection cannot simply be the first volume's node.
        final String label = volumes[volumes.length - 1].getUserAssignedLabel();

        SwingUtilities.invokeAndWait(() -> menuItem("find").doClick());
        final MessageBoxWithMixedContents box = waitForWindow(MessageBoxWithMixedContents.class);
        SwingUtilities.invokeAndWait(() -> {
            find(box, JTextField.class).setText(label);
            // The default button submits the name, as pressing Enter would.
            box.getRootPane().getDefaultButton().doClick();
        });

        final Object[] selected = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            TreePath path = m_Frame.getLogicalViewTree().getSelectionPath();
            // A missing selection gives null, which fails the instanceof assertion below instead
            // of throwing.
            selected[0] = path == null ? null : path.getLastPathComponent();
        });
        assertTrue(selected[0] instanceof VolumeNode);
        // The volume's node holds its VolumeInfo as the user object.
        assertEquals(label, ((VolumeInfo) ((VolumeNode) selected[0]).getUserObject()).getUserAssignedLabel());
    }

    private AbstractLogicalViewTreeNode root()
    {
        return (AbstractLogicalViewTreeNode) m_Frame.getLogicalViewTree().getModel().getRoot();
    }

    private VolumeNode volumeNode(String label)
    {
        for (Enumeration e = root().preorderEnumeration(); e.hasMoreElements();)
        {
            Object node = e.nextElement();
            // Compares the exact class, so nodes of subclasses of VolumeNode never match.
            if (node.getClass() == VolumeNode.class && ((VolumeNode) node).getLabel().equals(label))
                return (VolumeNode) node;
        }
        throw new AssertionError("no node of volume " + label);
    }

    private JMenuItem menuItem(String command)
    {
        JMenuBar bar = m_Frame.getJMenuBar();
        for (int m = 0; m < bar.getMenuCount(); m++)
        {
            JMenu menu = bar.getMenu(m);
            // getMenu gives null when the entry is not a JMenu; command.equals tolerates items
            // with no action command.
            for (int i = 0; menu != null && i < menu.getItemCount(); i++)
                if (menu.getItem(i) != null && command.equals(menu.getItem(i).getActionCommand()))
                    return menu.getItem(i);
        }
        throw new AssertionError("no menu item " + command);
    }
}
