package zaltevo.versioned.sam.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static zaltevo.standin.SwingFixture.click;
import static zaltevo.standin.SwingFixture.disposeAllWindows;
import static zaltevo.standin.SwingFixture.onEdt;
import static zaltevo.standin.SwingFixture.waitFor;
import static zaltevo.standin.SwingFixture.waitForWindow;

import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import zaltevo.standin.StandInFixture;
import zaltevo.standin.StandInMappings;
import zaltevo.standin.SwingFixture.PreferenceFrame;
import zaltevo.versioned.sam.jal.HostPortInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.shared.MessageBox;

/**
 * The mapping dialogs, each opened by the mappings menu handler on a selection in the mappings
 * view and committed through its background task against the stand-in array; the host topology
 * is checked after a refresh. Also the partition gate of the host type change, and the mappings
 * the view lists for the selected node.
 */
public class MappingJobsTest
{
    /**
     * Shared by every test. Names come from unique(), and each topology gets its own last byte, so
     * no two tests share a host, group or port.
     */
    private static StorageArrayFacade s_Facade;
    private static PreferenceFrame s_Frame;
    private static MappingsView s_View;
    private static MappingMenuHandler s_Handler;
    private static int s_Count = 0;

    @BeforeClass
    public static void connect() throws Exception
    {
        StandInFixture.array();
        s_Facade = StandInFixture.facade("127.0.0.1");
        // The handler works on the view's selection, so the view sits in a shown frame.
        onEdt(() -> {
            s_Frame = new PreferenceFrame();
            s_View = new MappingsView(s_Facade);
            s_Frame.getContentPane().add(s_View);
            s_Frame.setSize(400, 400);
            s_Frame.setVisible(true);
            s_Handler = new MappingMenuHandler(s_Frame, s_Facade, null, s_View);
        });
    }

    @AfterClass
    public static void closeWindows() throws Exception
    {
        disposeAllWindows();
    }

    // ---- helpers ----

    private static String unique(String prefix)
    {
        return prefix + "_" + (++s_Count) + "_" + (System.nanoTime() % 10000);
    }

    private static void select(String... names) throws Exception
    {
        // The tree's root is the array's label, so every path starts with it.
        final String[] path = new String[names.length + 1];
        path[0] = s_Facade.getStorageArrayInfo().getUserAssignedLabel();
        System.arraycopy(names, 0, path, 1, names.length);
        // New nodes may not be in the tree yet, so retry until selectPath finds the node.
        waitFor("tree node " + names[names.length - 1], () -> s_View.selectPath(path));
    }

    /** A host group with a host and one port, made directly through the facade. */
    private static String[] makeTopology(byte last) throws Exception
    {
        String group = unique("grp");
        String host = unique("host");
        String port = unique("port");
        s_Facade.createCluster(group);
        s_Facade.createHost(host, s_Facade.getStorageArrayInfo().getClusterInfoFor(group));
        // An 8-byte identifier ending in s_Count and the given byte, e.g. 0x10 0 0 0 0 0 3 1, so
        // each topology's port has its own.
        s_Facade.createHostPort(new byte[] {0x10, 0, 0, 0, 0, 0, (byte) s_Count, last}, port,
                                s_Facade.getStorageArrayInfo().getDefaultHostPortTypeIndex(),
                                s_Facade.getStorageArrayInfo().getHostInfoFor(host));
        return new String[] {group, host, port};
    }

    // ---- the jobs ----

    @Test
    public void createsHostGroupsInARowAndRefusesAnInvalidName() throws Exception
    {
        String first = unique("lab");
        String second = unique("lab");
        onEdt(() -> s_Handler.defineHostGroup());
        final CreateClusterDialog dialog = waitForWindow(CreateClusterDialog.class);

        // One dialog adds both groups. The name field empties after each add, which shows the
        // dialog is ready for the next name.
        for (String name : new String[] {first, second})
        {
            onEdt(() -> dialog.m_NameField.setText(name));
            onEdt(() -> dialog.m_AddButton.doClick());
            waitFor("group " + name, () -> s_Facade.getStorageArrayInfo().getClusterInfoFor(name) != null
                                           && dialog.m_NameField.getText().length() == 0);
        }
        assertTrue("the dialog stays open for the next group", dialog.isShowing());

        // The group count before the refused name; the same count after refresh shows nothing was
        // created.
        int groups = s_Facade.getStorageArrayInfo().getClusterInfos().length;
        // The "*" is what makes this name invalid.
        onEdt(() -> dialog.m_NameField.setText("bad*name"));
        onEdt(() -> dialog.m_AddButton.doClick());
        MessageBox refusal = waitForWindow(MessageBox.class);
        assertEquals("Error - Invalid Name", refusal.getTitle());
        onEdt(() -> refusal.dispose());
        s_Facade.refresh();
        assertEquals(groups, s_Facade.getStorageArrayInfo().getClusterInfos().length);
        onEdt(() -> dialog.dispose());
    }

    @Test
    public void createsHostInSelectedGroup() throws Exception
    {
        String group = unique("grp");
        s_Facade.createCluster(group);
        select(group);
        String host = unique("host");
        onEdt(() -> s_Handler.defineHost());
        final CreateHostDialog dialog = waitForWindow(CreateHostDialog.class);
        onEdt(() -> dialog.m_NameField.setText(host));
        onEdt(() -> dialog.m_AddButton.doClick());
        waitFor("host " + host, () -> s_Facade.getStorageArrayInfo().getHostInfoFor(host) != null);
        assertEquals(group, s_Facade.getStorageArrayInfo().getHostInfoFor(host).getClusterInfo().getClusterLabel());
        onEdt(() -> dialog.dispose());
    }

    @Test
    public void renamesHost() throws Exception
    {
        String[] topology = makeTopology((byte) 1);
        select(topology[0], topology[1]);
        String newName = unique("renamed");
        onEdt(() -> s_Handler.rename());
        final RenameDialog dialog = waitForWindow(RenameDialog.class);
        onEdt(() -> dialog.m_NameField.setText(newName));
        onEdt(() -> dialog.m_OkButton.doClick());
        waitFor("rename", () -> s_Facade.getStorageArrayInfo().getHostInfoFor(newName) != null);
        assertNull(s_Facade.getStorageArrayInfo().getHostInfoFor(topology[1]));
        waitFor("dialog closed", () -> !dialog.isShowing());
    }

    @Test
    public void movesHostToNoGroup() throws Exception
    {
        String[] topology = makeTopology((byte) 2);
        select(topology[0], topology[1]);
        onEdt(() -> s_Handler.moveHost());
        final MoveHostDialog dialog = waitForWindow(MoveHostDialog.class);
        // Index 0 of the group combo stands for no group, as the wait below checks.
        onEdt(() -> dialog.m_ClusterCombo.setSelectedIndex(0));
        click(dialog, "OK");
        // OK brings up a confirmation that must be answered Yes before the move is made.
        Window confirm = waitForWindow(zaltevo.versioned.sam.util.AMWConfirmationBox.class);
        click(confirm, "Yes");
        waitFor("host in no group", () -> s_Facade.getStorageArrayInfo().getHostInfoFor(topology[1]).getClusterInfo() == null);
    }

    @Test
    public void movesHostPortToAnotherHost() throws Exception
    {
        String[] topology = makeTopology((byte) 3);
        String target = unique("target");
        // The target host belongs to no group.
        s_Facade.createHost(target, null);
        select(topology[0], topology[1], topology[2]);
        onEdt(() -> s_Handler.moveHostPort());
        final MoveHostPortDialog dialog = waitForWindow(MoveHostPortDialog.class);
        onEdt(() -> {
            for (int i = 0; i < dialog.m_HostCombo.getItemCount(); i++)
                if (dialog.m_HostCombo.getItemAt(i).toString().equals(target))
                    dialog.m_HostCombo.setSelectedIndex(i);
        });
        click(dialog, "OK");
        waitFor("port moved", () -> s_Facade.getStorageArrayInfo().getHostPortInfoFor(topology[2]).getHostInfo().getHostLabel().equals(target));
    }

    @Test
    public void hostTypeChangeIsRefusedWithoutPartitionsAndMadeWithThem() throws Exception
    {
        String[] topology = makeTopology((byte) 4);
        int defaultType = s_Facade.getStorageArrayInfo().getDefaultHostPortTypeIndex();
        // A type other than the default: 2 when the default is 0, otherwise 0. The array must
        // report at least three types.
        int otherType = defaultType == 0 ? 2 : 0;
        // The combo lists translated labels, so the type is chosen by its translated label.
        String otherLabel = zaltevo.versioned.sam.util.HostTypeLabelTranslator.getTranslatedLabel(
            s_Facade.getStorageArrayInfo().getHostPortType()[otherType].getValue());

        // With partitions off, the change is refused with "Operation Not Allowed" and the port
        // keeps its type.
        StandInMappings.setStoragePartitionsEnabled(StandInFixture.array(), false);
        s_Facade.refresh();
        select(topology[0], topology[1], topology[2]);
        onEdt(() -> s_Handler.changeHostType());
        final ChangeHostPortTypeDialog refused = waitForWindow(ChangeHostPortTypeDialog.class);
        onEdt(() -> refused.m_HostTypeCombo.setSelectedItem(otherLabel));
        click(refused, "OK");
        MessageBox box = waitForWindow(MessageBox.class);
        assertEquals("Error - Operation Not Allowed", box.getTitle());
        onEdt(() -> { box.dispose(); refused.dispose(); });
        s_Facade.refresh();
        assertEquals(defaultType, s_Facade.getStorageArrayInfo().getHostPortInfoFor(topology[2]).getHostPortTypeIndex());

        StandInMappings.setStoragePartitionsEnabled(StandInFixture.array(), true);
        // The finally block turns partitions off again even if this part fails, as the other tests
        // expect.
        try
        {
            s_Facade.refresh();
            select(topology[0], topology[1], topology[2]);
            onEdt(() -> s_Handler.changeHostType());
            final ChangeHostPortTypeDialog dialog = waitForWindow(ChangeHostPortTypeDialog.class);
            onEdt(() -> dialog.m_HostTypeCombo.setSelectedItem(otherLabel));
            click(dialog, "OK");
            waitFor("type changed", () -> s_Facade.getStorageArrayInfo().getHostPortInfoFor(topology[2]).getHostPortTypeIndex() == otherType);
        }
        finally
        {
            StandInMappings.setStoragePartitionsEnabled(StandInFixture.array(), false);
            s_Facade.refresh();
        }
    }

    /** Replace Host Port opened from the menu on the topology's port, once its identifiers are read. */
    private static ReplaceHostPortDialog openReplaceHostPortDialog(String[] topology) throws Exception
    {
        select(topology[0], topology[1], topology[2]);
        onEdt(() -> s_Handler.replaceHostPort());
        final ReplaceHostPortDialog dialog = waitForWindow(ReplaceHostPortDialog.class);
        // The combo holds the prompt, then the identifiers the array reports unnamed.
        waitFor("unnamed identifiers", () -> dialog.m_PortIDCombo.getItemCount() > 1);
        return dialog;
    }

    @Test
    public void replacesHostPortWithAnUnnamedIdentifier() throws Exception
    {
        String[] topology = makeTopology((byte) 5);
        final ReplaceHostPortDialog dialog = openReplaceHostPortDialog(topology);
        final String[] chosen = new String[1];
        onEdt(() -> {
            JComboBox combo = dialog.m_PortIDCombo;
            // The first unnamed identifier the array reports.
            chosen[0] = (String) combo.getItemAt(1);
            combo.setSelectedItem(chosen[0]);
        });
        click(dialog, "OK");
        waitFor("port replaced", () -> s_Facade.getStorageArrayInfo().getHostPortInfoFor(topology[2]).getHostPortIdentifier().equals(chosen[0]));
        HostPortInfo port = s_Facade.getStorageArrayInfo().getHostPortInfoFor(topology[2]);
        assertNotNull(port);
        // Once used, the identifier is no longer listed as unnamed.
        zaltevo.versioned.symbol.HostPortName[] unnamed = s_Facade.getUnnamedHostPortIDs();
        for (int i = 0; i < unnamed.length; i++)
            assertFalse("the identifier is taken now",
                zaltevo.versioned.sam.jal.Convert.toHexNoSpaces(unnamed[i].getValue()).equals(chosen[0]));
    }

    /** An identifier typed into the combo and sent with Enter is the one the port gets. */
    @Test
    public void replacesHostPortWithATypedIdentifierOnEnter() throws Exception
    {
        String[] topology = makeTopology((byte) 6);
        final ReplaceHostPortDialog dialog = openReplaceHostPortDialog(topology);
        // An identifier from the unnamed list, so the array accepts the typed value.
        final String typed = onEdt(() -> (String) dialog.m_PortIDCombo.getItemAt(1));
        onEdt(() -> {
            JTextField editor = (JTextField) dialog.m_PortIDCombo.getEditor().getEditorComponent();
            editor.setText(typed);
            // Enter goes straight to the combo's editor, and no OK is clicked, so this exercises
            // the Enter path alone.
            editor.dispatchEvent(new KeyEvent(editor, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                                              KeyEvent.VK_ENTER, '\n'));
        });
        waitFor("port replaced", () -> typed.equals(
            s_Facade.getStorageArrayInfo().getHostPortInfoFor(topology[2]).getHostPortIdentifier()));
    }

    @Test
    public void listsTheSelectedNodesMappings() throws Exception
    {
        DefaultTableModel table = (DefaultTableModel) s_View.m_MappingTable.getModel();
        select("HostGroup_1");
        assertEquals("[[Data_1, 0], [Data_2, 1]]", onEdt(() -> table.getDataVector().toString()));
        select("Default Group");
        assertEquals("[[Access Volume, 31]]", onEdt(() -> table.getDataVector().toString()));
    }
}
