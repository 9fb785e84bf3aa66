package zaltevo.versioned.sam.volumecopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import zaltevo.shared.ActionHandlerRedirector;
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
    private StandInArray m_Array;
    private StorageArrayFacade m_Facade;
    private JFrame m_Frame;

    @Before
    public void start() throws Exception
    {
        m_Array = StandInFixture.privateArray("127.0.12.1", "127.0.12.2");
        StandInVolumes.enablePremiumFeature(m_Array, StandInCopy.VOLUME_COPY_FEATURE);
        m_Facade = StandInFixture.facade("127.0.12.1");
        SwingUtilities.invokeAndWait(() -> m_Frame = new JFrame("copies"));
    }

    @After
    public void stop() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++)
                windows[i].dispose();
        });
        m_Array.stop();
    }

    @Test
    public void wizardFinishCreatesTheCopyAtTheChosenPriority() throws Exception
    {
        CreateCopyWizard wizard = openWizard(volume("Data_2"));
        waitFor(() -> wizard.m_IntroCard.getSourceSelection() != null, "the source list is loaded with Data_2 selected");
        assertEquals("Data_2", wizard.m_IntroCard.getSourceSelection().getDisplayLabel());
        SwingUtilities.invokeAndWait(() -> wizard.onNextFinish());

        SortEnabledJTable targets = (SortEnabledJTable) find(wizard, SortEnabledJTable.class, 1);
        waitFor(() -> targets.getRowCount() > 0, "the target list is loaded");
        List labels = new ArrayList();
        for (int i = 0; i < targets.getRowCount(); i++)
            labels.add(targets.getValueAt(i, 0));
        assertTrue(labels.contains("Logs") && labels.contains("Data_1") && !labels.contains("Data_2"));
        SwingUtilities.invokeAndWait(() -> {
            int row = labels.indexOf("Logs");
            targets.setRowSelectionInterval(row, row);
            ((JSlider) find(wizard, JSlider.class, 0)).setValue(3);
            wizard.onNextFinish();
        });
        AbstractButton finish = findButton(wizard, "Finish");
        assertFalse("Finish waits for yes", finish.isEnabled());
        SwingUtilities.invokeAndWait(() -> ((JTextField) find(wizard, JTextField.class, 0)).setText("yes"));
        assertTrue(finish.isEnabled());
        SwingUtilities.invokeAndWait(() -> finish.doClick());

        MessageBox started = waitForMessageBox();
        press(started, "No");
        waitFor(() -> !wizard.isDisplayable(), "the wizard closes");

        VolumeCopyInfo copy = copyOf("Data_2");
        assertNotNull(copy);
        assertEquals("Logs", ((VolumeInterface) copy.getTargetObjectInfo()).getDisplayLabel());
        assertEquals(3, copy.getCopyPriority().getValue());
        assertTrue(copy.getIdleTargetWriteProt());
        assertEquals(1, copy.getStatus().getValue());
        assertTrue(((VolumeInfo) copy.getTargetObjectInfo()).hasVolumeRole(4));
    }

    @Test
    public void sourceWithReservationIsRefusedAndNoCopyIsMade() throws Exception
    {
        CreateCopyWizard wizard = openWizard(volume("Data_1"));
        MessageBox error = waitForMessageBox();
        assertTrue(text(error).contains(Resource.getString("VOLUME_HAS_PERSISTENT_RESERVATION")));
        press(error, "OK");
        waitFor(() -> !wizard.isDisplayable(), "the wizard closes with the error");
        assertEquals(0, m_Facade.getStorageArrayInfo().getVolumeCopyInfos().length);
    }

    @Test
    public void copyCreationIsRefusedWhileTheFeatureIsNotEnabled() throws Exception
    {
        m_Array.stop();
        m_Array = StandInFixture.privateArray("127.0.12.1", "127.0.12.2");
        m_Facade = StandInFixture.facade("127.0.12.1");
        try
        {
            createCopy("Data_2", "Logs", 2);
            throw new AssertionError("the array must refuse");
        }
        catch (zaltevo.versioned.sam.jal.ManagementOperationFailedException e)
        {
            assertEquals(200, e.getJALReturnCode().getValue());
        }
    }

    @Test
    public void stopThenRecopyAtAHigherPriority() throws Exception
    {
        createCopy("Data_2", "Logs", 1);
        CopyManagerPopupMenu menu = copyMenu("Data_2");
        click(menu, "Stop Copy");
        press(waitForMessageBox(), "Yes");
        waitFor(() -> copyOf("Data_2").getStatus().getValue() == 3, "the copy is stopped");

        menu = copyMenu("Data_2");
        click(menu, "Re-Copy...");
        ReCopyJDialog recopy = (ReCopyJDialog) waitForWindow(ReCopyJDialog.class);
        AbstractButton ok = findButton(recopy, "OK");
        assertFalse("OK waits for yes", ok.isEnabled());
        SwingUtilities.invokeAndWait(() -> {
            ((JSlider) find(recopy, JSlider.class, 0)).setValue(4);
            ((JTextField) find(recopy, JTextField.class, 0)).setText("yes");
        });
        SwingUtilities.invokeAndWait(() -> ok.doClick());
        waitFor(() -> copyOf("Data_2").getStatus().getValue() == 1, "the copy runs again");
        assertEquals(4, copyOf("Data_2").getCopyPriority().getValue());
    }

    @Test
    public void changePriorityReadOnlyOffAndRemove() throws Exception
    {
        createCopy("Data_2", "Data_1", 2);
        click(copyMenu("Data_2"), "Copy Priority...");
        ChangeCopyPriorityDialog dialog = (ChangeCopyPriorityDialog) waitForWindow(ChangeCopyPriorityDialog.class);
        assertEquals(2, ((JSlider) find(dialog, JSlider.class, 0)).getValue());
        SwingUtilities.invokeAndWait(() -> ((JSlider) find(dialog, JSlider.class, 0)).setValue(0));
        SwingUtilities.invokeAndWait(() -> findButton(dialog, "OK").doClick());
        waitFor(() -> copyOf("Data_2").getCopyPriority().getValue() == 0, "the priority is lowest");

        runToCompletion(copyOf("Data_2"));
        click(copyMenu("Data_2"), "Disable Read-Only");
        waitFor(() -> !copyOf("Data_2").getIdleTargetWriteProt(), "the target is writable");

        click(copyMenu("Data_2"), "Remove Copy Pairs");
        press(waitForMessageBox(), "Yes");
        waitFor(() -> copyOf("Data_2") == null, "the pair is removed");
        assertFalse(volume("Data_1").hasVolumeRole(4));
    }

    @Test
    public void copyManagerShowsProgressUntilTheCopyCompletes() throws Exception
    {
        createCopy("Logs", "Data_1", 4);
        final CopyManagerJFrame[] manager = new CopyManagerJFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            manager[0] = new CopyManagerJFrame(m_Facade, null);
            manager[0].setVisible(true);
        });
        JTable table = (JTable) find(manager[0], JTable.class, 0);
        assertEquals(1, table.getRowCount());
        waitFor(() -> copyOf("Logs").getStatus().getValue() == 2, "the copy completes as the Copy Manager polls");
        assertTrue(copyOf("Logs").getCopyCompleteTime() > 0);
        waitFor(() -> "Completed".equals(table.getValueAt(0, CopyManagerJTableModel.COLUMN_STATUS)), "the table shows it");
    }

    @Test
    public void menusEnableByCopyState() throws Exception
    {
        createCopy("Data_2", "Logs", 2);
        CopyManagerPopupMenu active = copyMenu("Data_2");
        SwingUtilities.invokeAndWait(() -> active.enableDisableMenuItems());
        assertEnabled(active, new String[] {"Stop Copy", "Copy Priority..."},
                      new String[] {"Re-Copy...", "Remove Copy Pairs", "Enable Read-Only", "Disable Read-Only"});

        runToCompletion(copyOf("Data_2"));
        CopyManagerPopupMenu completed = copyMenu("Data_2");
        SwingUtilities.invokeAndWait(() -> completed.enableDisableMenuItems());
        assertEnabled(completed, new String[] {"Re-Copy...", "Remove Copy Pairs", "Copy Priority...", "Disable Read-Only"},
                      new String[] {"Stop Copy", "Enable Read-Only"});

        BitSet none = new CopyManagerEnableDisableLogic().getBitSet(new SortEnabledJTable(new CopyManagerJTableModel(new VolumeCopyJTableRow[0])));
        assertTrue(none.isEmpty());
    }

    // helpers

    private void createCopy(String source, String target, int priority)
    {
        m_Facade.createVolumeCopy(volume(source).getSymbolReference(), (LegacyVolRef) volume(target).getSymbolReference(),
                                  true, new VolumeCopyPriority(priority));
    }

    private void runToCompletion(VolumeCopyInfo copy) throws Exception
    {
        for (int i = 0; i < 20 && m_Facade.getVolumeCopyProgress(copy).getPercentComplete() < 100; i++)
            ;
        m_Facade.refresh();
        assertEquals(2, copyOf(((VolumeInterface) copy.getSourceObjectInfo()).getDisplayLabel()).getStatus().getValue());
    }

    /** A popup menu over a copy table holding the source's pair, selected. */
    private CopyManagerPopupMenu copyMenu(String source) throws Exception
    {
        final CopyManagerPopupMenu[] menu = new CopyManagerPopupMenu[1];
        SwingUtilities.invokeAndWait(() -> {
            CopyManagerJTableModel model = new CopyManagerJTableModel(
                new VolumeCopyJTableRow[] {new VolumeCopyJTableRow(copyOf(source), null)});
            SortEnabledJTable table = new SortEnabledJTable(model);
            table.setRowSelectionInterval(0, 0);
            menu[0] = new CopyManagerPopupMenu(new ActionHandlerRedirector(), table, m_Frame, m_Facade, null);
        });
        return menu[0];
    }

    private static void click(JMenu menu, String text) throws Exception
    {
        JMenuItem item = item(menu, text);
        assertNotNull(text, item);
        SwingUtilities.invokeAndWait(() -> item.doClick());
    }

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
        SwingUtilities.invokeAndWait(() -> {
            wizard[0] = new CreateCopyWizard(m_Frame, m_Facade, source, null);
            wizard[0].setVisible(true);
        });
        return wizard[0];
    }

    private VolumeInfo volume(String label)
    {
        VolumeInfo[] volumes = m_Facade.getStorageArrayInfo().getVolumeInfos();
        for (int i = 0; i < volumes.length; i++)
            if (volumes[i].getUserAssignedLabel().equals(label))
                return volumes[i];
        throw new AssertionError("no volume " + label);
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

    interface Condition
    {
        boolean holds() throws Exception;
    }

    private static void waitFor(Condition condition, String what) throws Exception
    {
        for (int i = 0; i < 200; i++)
        {
            final boolean[] holds = new boolean[1];
            SwingUtilities.invokeAndWait(() -> {
                try
                {
                    holds[0] = condition.holds();
                }
                catch (Exception e)
                {
                    holds[0] = false;
                }
            });
            if (holds[0])
                return;
            Thread.sleep(100);
        }
        throw new AssertionError("timed out: " + what);
    }

    private static MessageBox waitForMessageBox() throws Exception
    {
        return (MessageBox) waitForWindow(MessageBox.class);
    }

    private static Window waitForWindow(Class type) throws Exception
    {
        for (int i = 0; i < 100; i++)
        {
            Window[] windows = Window.getWindows();
            for (int w = 0; w < windows.length; w++)
                if (type.isInstance(windows[w]) && windows[w].isShowing())
                    return windows[w];
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getName());
    }

    private static void press(Container container, String text) throws Exception
    {
        AbstractButton button = findButton(container, text);
        assertNotNull("button " + text, button);
        SwingUtilities.invokeAndWait(() -> button.doClick());
    }

    private static AbstractButton findButton(Container container, String text)
    {
        List found = new ArrayList();
        collect(container, AbstractButton.class, found);
        for (int i = 0; i < found.size(); i++)
            if (text.equals(((AbstractButton) found.get(i)).getText()))
                return (AbstractButton) found.get(i);
        return null;
    }

    /** The index-th showing-or-not component of the type, in tree order. */
    private static Component find(Container container, Class type, int index)
    {
        List found = new ArrayList();
        collect(container, type, found);
        return (Component) found.get(index);
    }

    private static void collect(Container container, Class type, List found)
    {
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++)
        {
            if (type.isInstance(children[i]))
                found.add(children[i]);
            if (children[i] instanceof Container)
                collect((Container) children[i], type, found);
        }
    }

    private static String text(Container container)
    {
        List areas = new ArrayList();
        collect(container, javax.swing.text.JTextComponent.class, areas);
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < areas.size(); i++)
            text.append(((javax.swing.text.JTextComponent) areas.get(i)).getText());
        return text.toString();
    }
}
