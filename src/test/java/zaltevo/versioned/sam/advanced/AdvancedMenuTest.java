package zaltevo.versioned.sam.advanced;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static zaltevo.standin.SwingFixture.click;
import static zaltevo.standin.SwingFixture.disposeAllWindows;
import static zaltevo.standin.SwingFixture.find;
import static zaltevo.standin.SwingFixture.findAll;
import static zaltevo.standin.SwingFixture.onEdt;
import static zaltevo.standin.SwingFixture.waitFor;
import static zaltevo.standin.SwingFixture.waitForWindow;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import zaltevo.standin.StandInArray;
import zaltevo.standin.StandInFixture;
import zaltevo.versioned.sam.AMWFrame;
import zaltevo.versioned.sam.SamResource;
import zaltevo.versioned.sam.advanced.gathersupportdata.GatherSupportDataUI;
import zaltevo.versioned.sam.advanced.persistentreservations.PersistentReservationsDialog;
import zaltevo.versioned.sam.advanced.persistentreservations.VolumeTableModel;
import zaltevo.versioned.sam.advanced.statecapture.StateCaptureUI;
import zaltevo.versioned.sam.controllerdownload.ActivateOrClearStagedFWDialog;
import zaltevo.versioned.sam.jal.ManagementObjectReference;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.VolumeInterface;
import zaltevo.versioned.sam.util.ConfirmationDialog;
import zaltevo.versioned.symbol.PRegistration;

/**
 * The Storage Array menu's Advanced items of the array management window, each opening its
 * dialog through the AdvancedMenuHandler, on a stand-in array of this test's own.
 */
public class AdvancedMenuTest
{
    private StandInArray m_Array;
    private StorageArrayFacade m_Facade;
    private AMWFrame m_Frame;

    @Before
    public void openWindow() throws Exception
    {
        // A private array at its own two addresses, so staging firmware and clearing reservations
        // do not change the shared array of the other tests.
        m_Array = StandInFixture.privateArray("127.0.19.1", "127.0.19.2");
        m_Facade = StandInFixture.facade("127.0.19.1");
        m_Frame = onEdt(() -> new AMWFrame(m_Facade));
    }

    @After
    public void closeWindow() throws Exception
    {
        disposeAllWindows();
        // Stopped after the windows close, so no window still talks to a stopped array.
        m_Array.stop();
    }

    /** Clicks the Advanced submenu's item with the text of the key, as a user choosing it. */
    private void choose(String key) throws Exception
    {
        JMenuItem item = item(key);
        // A disabled item's doClick fires nothing. Without this check, a disabled item would only
        // surface as a timeout in waitForWindow.
        assertTrue(key + " is enabled", item.isEnabled());
        onEdt(() -> item.doClick());
    }

    /** The Advanced submenu's item with the text of the key. */
    private JMenuItem item(String key) throws Exception
    {
        return onEdt(() -> {
            // Menu 0 of the bar is taken as the Storage Array menu. Advanced is found by its
            // resource text, not by its position.
            JMenu storageArray = m_Frame.getJMenuBar().getMenu(0);
            JMenu advanced = null;
            for (int i = 0; i < storageArray.getItemCount(); i++)
                if (storageArray.getItem(i) instanceof JMenu
                    && storageArray.getItem(i).getText().equals(SamResource.getString("MENU_ADVANCED")))
                    advanced = (JMenu) storageArray.getItem(i);
            assertNotNull("no Advanced submenu", advanced);
            for (int i = 0; i < advanced.getItemCount(); i++)
                if (advanced.getItem(i).getText().equals(SamResource.getString(key)))
                    return advanced.getItem(i);
            throw new AssertionError("no item " + key);
        });
    }

    private void opens(String key, Class<? extends Window> type) throws Exception
    {
        choose(key);
        Window dialog = waitForWindow(type);
        // The dialog must be owned by the window the menu belongs to.
        assertSame(m_Frame, dialog.getOwner());
        // Disposed before the next item is chosen, so only one of these dialogs is open at a time.
        onEdt(() -> dialog.dispose());
    }

    @Test
    public void eachAdvancedItemOpensItsDialog() throws Exception
    {
        opens("MENU_ITEM_DOWNLOAD_ESM_FIRMWARE", ESMDownloadDialog.class);
        opens("MENU_ITEM_GATHER_SUPPORT_DATA", GatherSupportDataUI.class);
        opens("MENU_ITEM_PERSISTENT_RESERVATIONS", PersistentReservationsDialog.class);
        opens("MENU_ITEM_CAPTURE_STATE", StateCaptureUI.class);
    }

    @Test
    public void stagedFirmwareIsClearedFromTheMenu() throws Exception
    {
        // Nothing is staged at the start, so Clear is disabled.
        assertFalse(item("MENU_ITEM_CLEAR_STAGED_FIRMWARE").isEnabled());
        // Stages 1000 zero bytes; the listener ignores progress events.
        m_Facade.stagedControllerFirmwareDownload(new ByteArrayInputStream(new byte[1000]), 1000, new byte[] {6, 75, 0, 0},
                                                  null, 0, null, true, event -> {});
        // The window opened after the staging.
        disposeAllWindows();
        m_Frame = onEdt(() -> new AMWFrame(m_Facade));
        assertTrue(item("MENU_ITEM_ACTIVATE_STAGED_FIRMWARE").isEnabled());

        choose("MENU_ITEM_CLEAR_STAGED_FIRMWARE");
        ActivateOrClearStagedFWDialog dialog = waitForWindow(ActivateOrClearStagedFWDialog.class);
        // The confirmation is typed into the text field before OK.
        onEdt(() -> find(dialog, JTextField.class).setText("yes"));
        click(dialog, SamResource.getGlobalString("OK"));
        waitFor("the dialog to close", () -> !dialog.isShowing());
        assertFalse(m_Facade.getStorageArrayInfo().isStagedAreaValid());
        // A fresh facade must see it too, which shows the array itself changed and not only this
        // facade's state.
        assertFalse(StandInFixture.facade("127.0.19.1").getStorageArrayInfo().isStagedAreaValid());
    }

    @Test
    public void reservationsFromTheMenuShowTheArraysRegistrations() throws Exception
    {
        Set expected = new HashSet();
        HashMap volumes = m_Facade.getStorageArrayInfo().getVolumeReferenceHashMap();
        PRegistration[] registrations = m_Facade.getPRegistrations().getPersistentRegistration();
        for (int i = 0; i < registrations.length; i++)
            expected.add(((VolumeInterface) volumes.get(new ManagementObjectReference(registrations[i].getVolumeRef().getRefToken())))
                .getDisplayLabel());
        // Without registrations, both sets would be empty and the compare would prove nothing.
        assertTrue(expected.size() > 0);

        choose("MENU_ITEM_PERSISTENT_RESERVATIONS");
        PersistentReservationsDialog dialog = waitForWindow(PersistentReservationsDialog.class);
        Set shown = onEdt(() -> {
            Set labels = new HashSet();
            List<JTable> tables = findAll(dialog, JTable.class);
            for (int t = 0; t < tables.size(); t++)
                if (tables.get(t).getModel() instanceof VolumeTableModel)
                    for (int row = 0; row < tables.get(t).getRowCount(); row++)
                        labels.add(tables.get(t).getValueAt(row, 0));
            return labels;
        });
        assertEquals(expected, shown);
    }

    @Test
    public void clearingAVolumesReservationInTheDialogLeavesTheOthers() throws Exception
    {
        choose("MENU_ITEM_PERSISTENT_RESERVATIONS");
        PersistentReservationsDialog dialog = waitForWindow(PersistentReservationsDialog.class);
        JTable volumes = onEdt(() -> {
            List<JTable> tables = findAll(dialog, JTable.class);
            for (int t = 0; t < tables.size(); t++)
                if (tables.get(t).getModel() instanceof VolumeTableModel)
                    return tables.get(t);
            return null;
        });
        // Polled, because the table can fill after the dialog shows. The private array starts with
        // two registered volumes.
        waitFor("two registered volumes", () -> volumes.getRowCount() == 2);
        Object cleared = onEdt(() -> {
            volumes.setRowSelectionInterval(0, 0);
            return volumes.getValueAt(0, 0);
        });
        click(dialog, "Clear");
        click(waitForWindow(ConfirmationDialog.class), SamResource.getGlobalString("YES"));
        waitFor("one registered volume", () -> volumes.getRowCount() == 1);
        // The row left is a different volume from the one cleared.
        assertNotSame(cleared, onEdt(() -> volumes.getValueAt(0, 0)));
        // One registration per volume, so one is left on the array.
        assertEquals(1, m_Facade.getPRegistrations().getPersistentRegistration().length);
    }
}
