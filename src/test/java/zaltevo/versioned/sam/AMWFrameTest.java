package zaltevo.versioned.sam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zaltevo.standin.SwingFixture.click;
import static zaltevo.standin.SwingFixture.find;
import static zaltevo.standin.SwingFixture.onEdt;
import static zaltevo.standin.SwingFixture.waitFor;
import static zaltevo.standin.SwingFixture.waitForWindow;

import zaltevo.standin.StandInFixture;
import zaltevo.versioned.sam.configuration.DriveMenu;
import zaltevo.versioned.sam.configuration.GenericTray;
import zaltevo.versioned.sam.configuration.PhysicalDrive;
import zaltevo.versioned.sam.configuration.PhysicalObject;
import zaltevo.versioned.sam.configuration.SelectTray;
import zaltevo.versioned.sam.configuration.TrayOrderDialog;
import zaltevo.versioned.sam.configuration.logicalviewtree.VolumeGroupNode;
import zaltevo.versioned.sam.configuration.logicalviewtree.VolumeNode;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.util.DefaultHostTypeDialog;
import zaltevo.versioned.sam.util.HostTypeLabelTranslator;
import zaltevo.versioned.symbol.TrayPosition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The array management window built on the stand-in array: its logical view, the tray order
 * change, the Locate Tray list, the default host type, and the drive menu's enabling.
 */
public class AMWFrameTest
{
    private StorageArrayFacade m_Facade;
    private AMWFrame m_Frame;

    @Before
    public void openWindow() throws Exception
    {
        // These tests use the shared array, so a test that changes it puts the old value back.
        StandInFixture.array();
        m_Facade = AMWFrame.discover("127.0.0.1", "127.0.0.2");
        SwingUtilities.invokeAndWait(() -> {
            m_Frame = new AMWFrame(m_Facade);
            // The frame is built and packed on the event thread but never made visible.
            m_Frame.pack();
        });
    }

    @After
    public void closeWindow() throws Exception
    {
        // Disposing the frame also disposes the windows it owns.
        SwingUtilities.invokeAndWait(() -> m_Frame.dispose());
    }

    @Test
    public void theLogicalViewHasOneNodePerVolumeGroupAndVolume()
    {
        StorageArrayInfo info = m_Facade.getStorageArrayInfo();
        int groups = 0;
        int volumes = 0;
        // Counts every node of the two classes in preorder, wherever it sits in the tree.
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) m_Frame.getLogicalViewTree().getModel().getRoot();
        for (Enumeration e = root.preorderEnumeration(); e.hasMoreElements();)
        {
            Object node = e.nextElement();
            if (node instanceof VolumeGroupNode)
                groups++;
            else if (node instanceof VolumeNode)
                volumes++;
        }
        // Guards against both counts matching trivially at zero.
        assertTrue(info.getVolumeGroupInfos().length > 0);
        assertEquals(info.getVolumeGroupInfos().length, groups);
        assertEquals(info.getVolumeInfos().length, volumes);
    }

    @Test
    public void aTrayOrderChangeInTheDialogReachesTheArray() throws Exception
    {
        // The order before the change. It is used both for the expectation and to put the array
        // back.
        TrayPosition[] positions = m_Facade.getStorageArrayInfo().getTrayPositionList().getTrayPosition();
        chooseStorageArrayItem(StorageArrayMenuHandler.CHANGE_TRAY_ORDER);
        TrayOrderDialog dialog = waitForWindow(TrayOrderDialog.class);
        // The buttons are found by their literal texts. The asserts below expect the first two
        // trays to swap.
        click(dialog, "Down");
        click(dialog, "OK");
        // Waits until the dialog is disposed before reading the array.
        waitFor("the dialog closes", () -> !dialog.isDisplayable());

        // A second facade reads what the array now holds.
        TrayPosition[] read = AMWFrame.discover("127.0.0.1", null).getStorageArrayInfo().getTrayPositionList().getTrayPosition();
        assertEquals(positions[1].getTrayId(), read[0].getTrayId());
        assertEquals(positions[0].getTrayId(), read[1].getTrayId());
        // Puts the shared array's tray order back for later tests.
        m_Facade.setSATrayPositions(positions);
    }

    /** Clicks the Storage Array menu's item with the command, as a user choosing it. */
    private void chooseStorageArrayItem(String command) throws Exception
    {
        // Menu 0 is taken as the Storage Array menu. getItem gives null for entries that are not
        // menu items, such as separators.
        onEdt(() -> {
            JMenu menu = m_Frame.getJMenuBar().getMenu(0);
            for (int i = 0; i < menu.getItemCount(); i++)
                if (menu.getItem(i) != null && menu.getItem(i).getActionCommand().equals(command))
                    menu.getItem(i).doClick();
        });
    }

    @Test
    public void locateTrayListsTheTraysByName() throws Exception
    {
        chooseStorageArrayItem(StorageArrayMenuHandler.LOCATE_TRAY);
        SelectTray dialog = waitForWindow(SelectTray.class);
        List<String> names = onEdt(() -> {
            JList list = find(dialog, JList.class);
            List<String> shown = new ArrayList<String>();
            for (int i = 0; i < list.getModel().getSize(); i++)
                shown.add(((JLabel) list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(i), i, false, false)).getText());
            return shown;
        });
        assertEquals(Arrays.asList("Drive Tray 1", "Controller-Drive Tray"), names);
    }

    @Test
    public void theDefaultHostTypeIsChangedFromTheStorageArrayMenu() throws Exception
    {
        int before = m_Facade.getStorageArrayInfo().getDefaultHostPortTypeIndex();
        chooseStorageArrayItem(StorageArrayMenuHandler.CHANGE_DEFAULT_HOST_TYPE);
        DefaultHostTypeDialog dialog = waitForWindow(DefaultHostTypeDialog.class);
        String chosen = onEdt(() -> {
            JComboBox combo = find(dialog, JComboBox.class);
            // Picks an index other than the current one, so the list needs at least two host
            // types.
            combo.setSelectedIndex(combo.getSelectedIndex() == 0 ? 1 : 0);
            return combo.getSelectedItem().toString();
        });
        try
        {
            click(dialog, SamResource.getGlobalString("OK"));
            // Waits for m_Facade to read an index different from the one before the change.
            waitFor("the new default host type", () -> m_Facade.getStorageArrayInfo().getDefaultHostPortTypeIndex() != before);
            StorageArrayInfo info = AMWFrame.discover("127.0.0.1", null).getStorageArrayInfo();
            // Reads the array again and compares its default host type's translated label with the
            // text chosen in the combo box.
            assertEquals(chosen, HostTypeLabelTranslator.getTranslatedLabel(info.getHostPortType()[info.getDefaultHostPortTypeIndex()].getValue()));
        }
        finally
        {
            // Puts the old default back even when an assertion fails.
            m_Facade.setHostPortType(null, before);
        }
    }

    @Test
    public void selectingADriveEnablesTheDriveItems() throws Exception
    {
        final JMenuItem[] locate = new JMenuItem[1];
        final JMenuItem[] download = new JMenuItem[1];
        SwingUtilities.invokeAndWait(() -> {
            DriveMenu menu = m_Frame.getDriveMenu();
            for (int i = 0; i < menu.getItemCount(); i++)
            {
                JMenuItem item = menu.getItem(i);
                if (item != null && item.getActionCommand().equals("locateDrive"))
                    locate[0] = item;
                if (item != null && item.getActionCommand().equals("downloadDriveFirmware"))
                    download[0] = item;
            }
        });
        // With nothing selected, Locate is off but the firmware download is on.
        assertFalse(locate[0].isEnabled());
        assertTrue(download[0].isEnabled());

        SwingUtilities.invokeAndWait(() -> {
            GenericTray tray = m_Frame.getPhysicalTray().getTrays()[0];
            PhysicalObject[] objects = tray.getPhysicalObjects();
            for (int i = 0; i < objects.length; i++)
            {
                // Picks the first drive object that has drive info, skipping those without it.
                if (objects[i] instanceof PhysicalDrive && ((PhysicalDrive) objects[i]).getDriveInfo() != null)
                {
                    m_Frame.getPhysicalTray().select(objects[i], false);
                    break;
                }
            }
        });
        // The test checks the items right after invokeAndWait, so the selection must have updated
        // them by then.
        assertTrue(locate[0].isEnabled());
        assertTrue(download[0].isEnabled());

        // Selecting a row in the logical view takes the selection away from the drive.
        SwingUtilities.invokeAndWait(() -> m_Frame.getLogicalViewTree().setSelectionRow(0));
        assertFalse(locate[0].isEnabled());
    }
}
