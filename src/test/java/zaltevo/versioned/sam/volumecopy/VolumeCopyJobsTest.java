package zaltevo.versioned.sam.volumecopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static zaltevo.standin.StandInFixture.volume;
import static zaltevo.standin.SwingFixture.button;
import static zaltevo.standin.SwingFixture.click;
import static zaltevo.standin.SwingFixture.disposeAllWindows;
import static zaltevo.standin.SwingFixture.find;
import static zaltevo.standin.SwingFixture.findAll;
import static zaltevo.standin.SwingFixture.onEdt;
import static zaltevo.standin.SwingFixture.waitFor;
import static zaltevo.standin.SwingFixture.waitForWindow;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import zaltevo.shared.ActionHandlerRedirector;
import zaltevo.versioned.sam.AMWFrame;
import zaltevo.versioned.sam.configuration.logicalviewtree.LogicalViewTree;
import zaltevo.versioned.sam.configuration.logicalviewtree.VolumeNode;
import zaltevo.standin.StandInArray;
import zaltevo.standin.StandInCopy;
import zaltevo.standin.StandInFixture;
import zaltevo.standin.StandInVolumes;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.VolumeCopyInfo;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.sam.jal.VolumeInterface;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.shared.SortEnabledJTable;
import zaltevo.versioned.symbol.LegacyVolRef;
import zaltevo.versioned.symbol.VolumeCopyPriority;

/**
 * Volume copy against a private stand-in array with the feature enabled by the test: creating a
 * copy through the wizard's finish path, the reservation refusal, each Copy Manager command
 * through its menu items (the ActionHandlerRedirector saves the selection and calls
 * CopyManagerMenuHandler), the copy progress in the Copy Manager, and the menus' enable rules.
 */
public class VolumeCopyJobsTest
{
    /**
     * Rebuilt for every test by start(); copyItemsAreDisabledOnAVolumeWhileTheFeatureIsNotEnabled
     * replaces both fields, so stop() stops the array that test made.
     */
    private StandInArray m_Array;
    private StorageArrayFacade m_Facade;
    private JFrame m_Frame;

    @Before
    public void start() throws Exception
    {
        m_Array = StandInFixture.privateArray("127.0.12.1", "127.0.12.2");
        StandInVolumes.enablePremiumFeature(m_Array, StandInCopy.VOLUME_COPY_FEATURE);
        m_Facade = StandInFixture.facade("127.0.12.1");
        // Swing components are built on the event dispatch thread, as every other step here does.
        onEdt(() -> m_Frame = new JFrame("copies"));
    }

    @After
    public void stop() throws Exception
    {
        // Disposes whatever windows a test left open, such as an unanswered message box, before
        // the array goes away.
        disposeAllWindows();
        m_Array.stop();
    }

    @Test
    public void wizardFinishCreatesTheCopyAtTheChosenPriority() throws Exception
    {
        CreateCopyWizard wizard = openWizard(volume(m_Facade, "Data_2"));
        // The source list fills after the wizard is shown, so the selection is polled rather than
        // read at once.
        waitFor("the source list is loaded with Data_2 selected", () -> wizard.m_IntroCard.getSourceSelection() != null);
        assertEquals("Data_2", wizard.m_IntroCard.getSourceSelection().getDisplayLabel());
        onEdt(() -> wizard.onNextFinish());

        // Index 1 is the second table in the wizard, taken as the target list; another table
        // placed before it would shift this.
        SortEnabledJTable targets = findAll(wizard, SortEnabledJTable.class).get(1);
        waitFor("the target list is loaded", () -> targets.getRowCount() > 0);
        List labels = new ArrayList();
        for (int i = 0; i < targets.getRowCount(); i++)
            labels.add(targets.getValueAt(i, 0));
        // The source volume itself must never be offered as a target.
        assertTrue(labels.contains("Logs") && labels.contains("Data_1") && !labels.contains("Data_2"));
        onEdt(() -> {
            // The labels were read in view order, so this index is also the view row to select.
            int row = labels.indexOf("Logs");
            targets.setRowSelectionInterval(row, row);
            find(wizard, JSlider.class).setValue(3);
            wizard.onNextFinish();
        });
        AbstractButton finish = button(wizard, "Finish");
        // Finish stays disabled until the confirmation field holds "yes".
        assertFalse("Finish waits for yes", finish.isEnabled());
        onEdt(() -> find(wizard, JTextField.class).setText("yes"));
        assertTrue(finish.isEnabled());
        onEdt(() -> finish.doClick());

        MessageBox started = waitForWindow(MessageBox.class);
        click(started, "No");
        waitFor("the wizard closes", () -> !wizard.isDisplayable());

        VolumeCopyInfo copy = copyOf("Data_2");
        assertNotNull(copy);
        assertEquals("Logs", ((VolumeInterface) copy.getTargetObjectInfo()).getDisplayLabel());
        assertEquals(3, copy.getCopyPriority().getValue());
        // The test never touches a read-only choice, so this checks the wizard's default.
        assertTrue(copy.getIdleTargetWriteProt());
        assertEquals(1, copy.getStatus().getValue());
        // The target gains role 4; changePriorityReadOnlyOffAndRemove checks that removing the
        // pair drops it.
        assertTrue(((VolumeInfo) copy.getTargetObjectInfo()).hasVolumeRole(4));
    }

    @Test
    public void sourceWithReservationIsRefusedAndNoCopyIsMade() throws Exception
    {
        CreateCopyWizard wizard = openWizard(volume(m_Facade, "Data_1"));
        // The refusal comes while the wizard opens, before any card is used.
        MessageBox error = waitForWindow(MessageBox.class);
        assertTrue(text(error).contains(Resource.getString("VOLUME_HAS_PERSISTENT_RESERVATION")));
        click(error, "OK");
        waitFor("the wizard closes with the error", () -> !wizard.isDisplayable());
        // Zero holds only because each test starts with a fresh array that has no pairs.
        assertEquals(0, m_Facade.getStorageArrayInfo().getVolumeCopyInfos().length);
    }

    @Test
    public void copyItemsAreDisabledOnAVolumeWhileTheFeatureIsNotEnabled() throws Exception
    {
        // Stops the array from start() and builds one on which the feature was never enabled.
        m_Array.stop();
        m_Array = StandInFixture.privateArray("127.0.12.1", "127.0.12.2");
        m_Facade = StandInFixture.facade("127.0.12.1");
        AMWFrame frame = onEdt(() -> new AMWFrame(m_Facade));
        LogicalViewTree tree = find(frame.getContentPane(), LogicalViewTree.class);
        onEdt(() -> {
            // Selects only the first volume node found; the menu items are judged with a volume
            // selected.
            for (int row = 0; row < tree.getRowCount(); row++)
                if (tree.getPathForRow(row).getLastPathComponent() instanceof VolumeNode)
                {
                    tree.setSelectionRow(row);
                    break;
                }
        });
        JMenu menu = find(frame.getJMenuBar(), VolumeCopyMenu.class);
        assertFalse(item(menu, "Create Copy...").isEnabled());
        assertFalse(item(menu, "Copy Manager...").isEnabled());
    }

    @Test
    public void stopThenRecopyAtAHigherPriority() throws Exception
    {
        // Priority 1 here, so the re-copy at 4 is a raise.
        createCopy("Data_2", "Logs", 1);
        CopyManagerPopupMenu menu = copyMenu("Data_2");
        clickItem(menu, "Stop Copy");
        click(waitForWindow(MessageBox.class), "Yes");
        waitFor("the copy is stopped", () -> copyOf("Data_2").getStatus().getValue() == 3);

        // copyMenu copies the pair's current state into its row, so a new menu is needed after
        // each change of state.
        menu = copyMenu("Data_2");
        clickItem(menu, "Re-Copy...");
        ReCopyJDialog recopy = waitForWindow(ReCopyJDialog.class);
        AbstractButton ok = button(recopy, "OK");
        // OK stays disabled until the confirmation field holds "yes".
        assertFalse("OK waits for yes", ok.isEnabled());
        onEdt(() -> {
            find(recopy, JSlider.class).setValue(4);
            find(recopy, JTextField.class).setText("yes");
        });
        // Clicked in a later task, after the slider and text are set.
        onEdt(() -> ok.doClick());
        waitFor("the copy runs again", () -> copyOf("Data_2").getStatus().getValue() == 1);
        assertEquals(4, copyOf("Data_2").getCopyPriority().getValue());
    }

    @Test
    public void changePriorityReadOnlyOffAndRemove() throws Exception
    {
        createCopy("Data_2", "Data_1", 2);
        clickItem(copyMenu("Data_2"), "Copy Priority...");
        ChangeCopyPriorityDialog dialog = waitForWindow(ChangeCopyPriorityDialog.class);
        // The dialog opens at the pair's current priority, 2 from createCopy.
        assertEquals(2, find(dialog, JSlider.class).getValue());
        onEdt(() -> find(dialog, JSlider.class).setValue(0));
        click(dialog, "OK");
        waitFor("the priority is lowest", () -> copyOf("Data_2").getCopyPriority().getValue() == 0);

        // Disable Read-Only is enabled only once the copy has completed, as menusEnableByCopyState
        // shows.
        runToCompletion(copyOf("Data_2"));
        clickItem(copyMenu("Data_2"), "Disable Read-Only");
        waitFor("the target is writable", () -> !copyOf("Data_2").getIdleTargetWriteProt());

        clickItem(copyMenu("Data_2"), "Remove Copy Pairs");
        click(waitForWindow(MessageBox.class), "Yes");
        waitFor("the pair is removed", () -> copyOf("Data_2") == null);
        assertFalse(volume(m_Facade, "Data_1").hasVolumeRole(4));
    }

    @Test
    public void copyManagerShowsProgressUntilTheCopyCompletes() throws Exception
    {
        createCopy("Logs", "Data_1", 4);
        // One-element holder, because the lambda cannot assign a local variable.
        final CopyManagerJFrame[] manager = new CopyManagerJFrame[1];
        onEdt(() -> {
            manager[0] = new CopyManagerJFrame(m_Facade, null);
            manager[0].setVisible(true);
        });
        JTable table = find(manager[0], JTable.class);
        // The pair made just above is the only one on the array.
        assertEquals(1, table.getRowCount());
        // runToCompletion is not called here, so the copy must complete through the Copy Manager's
        // own polling.
        waitFor("the copy completes as the Copy Manager polls", 20, () -> copyOf("Logs").getStatus().getValue() == 2);
        assertTrue(copyOf("Logs").getCopyCompleteTime() > 0);
        // The table can lag behind the facade, so it is waited for separately.
        waitFor("the table shows it", () -> "Completed".equals(table.getValueAt(0, CopyManagerJTableModel.COLUMN_STATUS)));
    }

    @Test
    public void menusEnableByCopyState() throws Exception
    {
        createCopy("Data_2", "Logs", 2);
        CopyManagerPopupMenu active = copyMenu("Data_2");
        // The menu is never shown, so its enable state comes only from this call.
        onEdt(() -> active.enableDisableMenuItems());
        assertEnabled(active, new String[] {"Stop Copy", "Copy Priority..."},
                      new String[] {"Re-Copy...", "Remove Copy Pairs", "Enable Read-Only", "Disable Read-Only"});

        runToCompletion(copyOf("Data_2"));
        CopyManagerPopupMenu completed = copyMenu("Data_2");
        onEdt(() -> completed.enableDisableMenuItems());
        assertEnabled(completed, new String[] {"Re-Copy...", "Remove Copy Pairs", "Copy Priority...", "Disable Read-Only"},
                      new String[] {"Stop Copy", "Enable Read-Only"});

        // A table with no rows has no selection, so no item may be enabled.
        BitSet none = new CopyManagerEnableDisableLogic().getBitSet(new SortEnabledJTable(new CopyManagerJTableModel(new VolumeCopyJTableRow[0])));
        assertTrue(none.isEmpty());
    }

    // helpers

    private void createCopy(String source, String target, int priority)
    {
        m_Facade.createVolumeCopy(volume(m_Facade, source).getSymbolReference(),
                                  (LegacyVolRef) volume(m_Facade, target).getSymbolReference(), true,
                                  new VolumeCopyPriority(priority));
    }

    private void runToCompletion(VolumeCopyInfo copy) throws Exception
    {
        // The loop has no body and stops after 20 reads even if progress never reaches 100; the
        // assertion below then fails.
        for (int i = 0; i < 20 && m_Facade.getVolumeCopyProgress(copy).getPercentComplete() < 100; i++)
            ;
        // copyOf reads the facade's last refresh, so without this it would still see the old
        // status.
        m_Facade.refresh();
        assertEquals(2, copyOf(((VolumeInterface) copy.getSourceObjectInfo()).getDisplayLabel()).getStatus().getValue());
    }

    /** A popup menu over a copy table holding the source's pair, selected. */
    private CopyManagerPopupMenu copyMenu(String source) throws Exception
    {
        final CopyManagerPopupMenu[] menu = new CopyManagerPopupMenu[1];
        onEdt(() -> {
            CopyManagerJTableModel model = new CopyManagerJTableModel(
                new VolumeCopyJTableRow[] {new VolumeCopyJTableRow(copyOf(source), null)});
            SortEnabledJTable table = new SortEnabledJTable(model);
            // Row 0 is selected because the menu's commands act on the table's selection.
            table.setRowSelectionInterval(0, 0);
            menu[0] = new CopyManagerPopupMenu(new ActionHandlerRedirector(), table, m_Frame, m_Facade, null);
        });
        return menu[0];
    }

    private static void clickItem(JMenu menu, String text) throws Exception
    {
        JMenuItem item = item(menu, text);
        assertNotNull(text, item);
        onEdt(() -> item.doClick());
    }

    /**
     * Searches submenus depth first and returns the first item with that text, or null;
     * assertEnabled assumes the item exists.
     */
    private static JMenuItem item(JMenu menu, String text)
    {
        Component[] items = menu.getMenuComponents();
        for (int i = 0; i < items.length; i++)
        {
            if (items[i] instanceof JMenu)
            {
                JMenuItem found = item((JMenu) items[i], text);
                if (found != null)
                    return found;
            }
            else if (items[i] instanceof JMenuItem && text.equals(((JMenuItem) items[i]).getText()))
                return (JMenuItem) items[i];
        }
        return null;
    }

    private static void assertEnabled(JMenu menu, String[] enabled, String[] disabled)
    {
        for (int i = 0; i < enabled.length; i++)
            assertTrue(enabled[i], item(menu, enabled[i]).isEnabled());
        for (int i = 0; i < disabled.length; i++)
            assertFalse(disabled[i], item(menu, disabled[i]).isEnabled());
    }

    private CreateCopyWizard openWizard(VolumeInfo source) throws Exception
    {
        final CreateCopyWizard[] wizard = new CreateCopyWizard[1];
        // The wizard is made visible in the same task that builds it.
        onEdt(() -> {
            wizard[0] = new CreateCopyWizard(m_Frame, m_Facade, source, null);
            wizard[0].setVisible(true);
        });
        return wizard[0];
    }

    /** The pair whose source is that volume, as the facade's last refresh read it, or null. */
    private VolumeCopyInfo copyOf(String source)
    {
        VolumeCopyInfo[] copies = m_Facade.getStorageArrayInfo().getVolumeCopyInfos();
        for (int i = 0; i < copies.length; i++)
            if (((VolumeInterface) copies[i].getSourceObjectInfo()).getDisplayLabel().equals(source))
                return copies[i];
        return null;
    }

    private static String text(Container container)
    {
        List<JTextComponent> areas = findAll(container, JTextComponent.class);
        StringBuffer text = new StringBuffer();
        // Texts are joined without separators, so a search could match across two components.
        for (int i = 0; i < areas.size(); i++)
            text.append(areas.get(i).getText());
        return text.toString();
    }
}
