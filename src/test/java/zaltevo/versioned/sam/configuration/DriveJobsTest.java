package zaltevo.versioned.sam.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static zaltevo.standin.SwingFixture.button;
import static zaltevo.standin.SwingFixture.click;
import static zaltevo.standin.SwingFixture.disposeAllWindows;
import static zaltevo.standin.SwingFixture.find;
import static zaltevo.standin.SwingFixture.findAll;
import static zaltevo.standin.SwingFixture.onEdt;
import static zaltevo.standin.SwingFixture.waitFor;
import static zaltevo.standin.SwingFixture.waitForWindow;

import java.util.BitSet;

import javax.help.DefaultHelpBroker;
import javax.help.HelpBroker;
import javax.swing.AbstractButton;
import javax.swing.JFrame;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import zaltevo.standin.StandInFixture;
import zaltevo.versioned.sam.SpinBox;
import zaltevo.versioned.sam.jal.ControllerInfo;
import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.util.ConfirmationDialog;
import zaltevo.versioned.sam.util.SelectionEvent;
import zaltevo.versioned.shared.ConfirmationBox;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.symbol.FibreInterface;

/**
 * The drive menu's commands, hot spare assignment and the preferred loop ID change, each run
 * through the dialogs and the handler as the window runs them, against the stand-in array; and
 * the drive menu's enable rules.
 */
public class DriveJobsTest
{
    /**
     * Shared by all tests. They pick different drives (skip 0, 1, 2), and tests that fail a drive
     * directly set it optimal again in finally.
     */
    private static StorageArrayFacade s_Facade;
    private static JFrame s_Frame;

    @BeforeClass
    public static void connect() throws Exception
    {
        StandInFixture.array();
        s_Facade = StandInFixture.facade("127.0.0.1");
        onEdt(() -> s_Frame = new JFrame("drive jobs"));
    }

    @AfterClass
    public static void closeWindows() throws Exception
    {
        disposeAllWindows();
    }

    // ---- finding drives in the array's current state ----

    private static DriveInfo drive(byte[] token)
    {
        DriveInfo[] drives = s_Facade.getStorageArrayInfo().getDriveInfos();
        for (int i = 0; i < drives.length; i++)
            if (java.util.Arrays.equals(drives[i].getDriveRef().getRefToken(), token))
                return drives[i];
        return null;
    }

    /** An optimal drive that is in no volume group and no hot spare. */
    private static DriveInfo unassignedDrive(int skip)
    {
        // Refreshed first, so changes made by earlier tests are seen.
        s_Facade.refresh();
        DriveInfo[] drives = s_Facade.getStorageArrayInfo().getDriveInfos();
        // Searched from the last drive. skip-- runs only when the other conditions hold, so it
        // counts matching drives only: 0 gives the last match, 1 the one before. Status 1 is read
        // as optimal and 2 as failed throughout.
        for (int i = drives.length - 1; i >= 0; i--)
            if (drives[i].getVolumeGroupInfo() == null && !drives[i].getHotSpare()
                && drives[i].getStatus().getValue() == 1 && skip-- == 0)
                return drives[i];
        throw new AssertionError("the stand-in has no unassigned drive left");
    }

    private static DriveInfo assignedOptimalDrive()
    {
        s_Facade.refresh();
        DriveInfo[] drives = s_Facade.getStorageArrayInfo().getDriveInfos();
        for (int i = drives.length - 1; i >= 0; i--)
            if (drives[i].getVolumeGroupInfo() != null && drives[i].getStatus().getValue() == 1)
                return drives[i];
        throw new AssertionError("the stand-in has no drive in a volume group");
    }

    private static DriveMenuHandler handlerFor(DriveInfo drive)
    {
        DriveMenuHandler handler = new DriveMenuHandler(s_Frame, s_Facade, null);
        // The start methods act on the drive passed in through this selection, saved before they
        // run.
        handler.setCurrentSelectionEvent(new SelectionEvent(s_Frame, new DriveInfo[] {drive}, SelectionEvent.SELECTION_DRIVE));
        handler.saveSelectionEvent();
        return handler;
    }

    // ---- drive menu commands ----

    @Test
    public void failThenReviveADriveThroughTheDriveMenu() throws Exception
    {
        DriveInfo target = unassignedDrive(0);
        byte[] token = target.getDriveRef().getRefToken();

        // On the event thread, because the command opens its confirmation dialog.
        onEdt(() -> handlerFor(target).startFailDrive());
        click(waitForWindow(ConfirmationDialog.class), "Yes");
        waitFor("drive failed", () -> drive(token).getStatus().getValue() == 2);

        // Read again, so the handler sees the drive in its failed state.
        DriveInfo failed = drive(token);
        onEdt(() -> handlerFor(failed).startReviveDrive());
        click(waitForWindow(ConfirmationDialog.class), "Yes");
        waitFor("drive optimal", () -> drive(token).getStatus().getValue() == 1);
    }

    @Test
    public void declinedFailLeavesTheDriveOptimal() throws Exception
    {
        // Skip 1 keeps this off the drive the fail-and-revive test uses.
        DriveInfo target = unassignedDrive(1);
        byte[] token = target.getDriveRef().getRefToken();

        onEdt(() -> handlerFor(target).startFailDrive());
        click(waitForWindow(ConfirmationDialog.class), "No");
        // Gives a fail that went through despite No time to reach the array before its state is
        // read.
        Thread.sleep(500);
        s_Facade.refresh();
        assertEquals(1, drive(token).getStatus().getValue());
    }

    @Test
    public void reconstructRebuildsAFailedDriveOfAVolumeGroup() throws Exception
    {
        DriveInfo target = assignedOptimalDrive();
        byte[] token = target.getDriveRef().getRefToken();
        // Failed directly on the array; only the reconstruct goes through the menu.
        s_Facade.setDriveToFailed(target);
        assertEquals(2, drive(token).getStatus().getValue());

        DriveInfo failed = drive(token);
        onEdt(() -> handlerFor(failed).startReconstructDrive());
        // Reconstruct confirms with a ConfirmationBox, not a ConfirmationDialog.
        click(waitForWindow(ConfirmationBox.class), "Yes");
        waitFor("drive optimal", () -> drive(token).getStatus().getValue() == 1);
    }

    @Test
    public void initializeMakesAFailedUnassignedDriveUsableAgain() throws Exception
    {
        DriveInfo target = unassignedDrive(2);
        byte[] token = target.getDriveRef().getRefToken();
        s_Facade.setDriveToFailed(target);

        DriveInfo failed = drive(token);
        onEdt(() -> handlerFor(failed).startInitializeDrive());
        click(waitForWindow(ConfirmationDialog.class), "Yes");
        // Initialize must also make the drive available, not only optimal.
        waitFor("drive optimal and available", () -> drive(token).getStatus().getValue() == 1 && drive(token).getAvailable());
    }

    @Test
    public void assignsTheDrivesPickedInTheViewAndNoOther() throws Exception
    {
        // Two distinct unassigned drives, picked as the view would pass them.
        DriveInfo[] picked = {unassignedDrive(0), unassignedDrive(1)};
        HelpBroker helpBroker = new DefaultHelpBroker();
        DriveMenuHandler handler = new DriveMenuHandler(s_Frame, s_Facade, helpBroker);
        handler.setCurrentSelectionEvent(new SelectionEvent(s_Frame, picked, SelectionEvent.SELECTION_DRIVES));
        handler.saveSelectionEvent();

        onEdt(() -> handler.showHotSpareCoverage());
        HotSpareCoverageDialog coverage = waitForWindow(HotSpareCoverageDialog.class);
        int sparesBefore = coverage.m_TableModel.getRowCount();
        click(coverage, "Assign...");
        AssignHotSpareDialog assign = waitForWindow(AssignHotSpareDialog.class);
        // More than two rows means drives other than the picked ones are listed too.
        waitFor("drives listed", () -> assign.m_DriveTableModel.getRowCount() > 2);
        // Only the two picked drives come preselected.
        assertEquals(2, (int) onEdt(() -> assign.m_HotSpareDrivesTable.getSelectedRowCount()));
        click(assign, "OK");

        waitFor("picked drives assigned", () -> drive(picked[0].getDriveRef().getRefToken()).getHotSpare()
                                                 && drive(picked[1].getDriveRef().getRefToken()).getHotSpare());
        waitFor("assign dialog closed", () -> !assign.isShowing());
        // The coverage table gains exactly the two new spares.
        waitFor("spares listed", () -> coverage.m_TableModel.getRowCount() == sparesBefore + 2);
        onEdt(() -> coverage.dispose());
    }

    // ---- preferred loop ID ----

    private static ControllerInfo controller(int index)
    {
        return s_Facade.getStorageArrayInfo().getControllerInfos()[index];
    }

    private static FibreInterface port(int controller, int port)
    {
        return s_Facade.getControllerHostInterfaces(controller(controller))[port].getFibre();
    }

    @Test
    public void changePreferredLoopIdOfAHostPort() throws Exception
    {
        int before = port(0, 0).getHardAddress();
        // Any value other than the present one: 5, or 6 if it is already 5.
        int wanted = before == 5 ? 6 : 5;
        ControllerHostInterfacesDialog[] dialog = new ControllerHostInterfacesDialog[1];
        onEdt(() -> dialog[0] = new ControllerHostInterfacesDialog(s_Frame, s_Facade, controller(0), null));
        waitForWindow(ControllerHostInterfacesDialog.class);

        onEdt(() -> dialog[0].changePreferredId(0));
        ChangeLoopIdDialog change = waitForWindow(ChangeLoopIdDialog.class);
        onEdt(() -> find(change, SpinBox.class).setPosition(wanted));
        click(change, "OK");
        // The change is acknowledged in a message box before the dialog closes.
        click(waitForWindow(MessageBox.class), "OK");

        waitFor("loop ID dialog closed", () -> !change.isShowing());
        assertEquals(wanted, port(0, 0).getHardAddress());
        // The change must show in both the hard address and the loop ID.
        assertEquals(wanted, port(0, 0).getLoopID());
        assertEquals(wanted, change.getValue());
        // The current ID column must read as the wanted value followed by "/".
        waitFor("loop ID shown", () -> dialog[0].m_HostTableModel.getValueAt(0, FibreHostInterfaceDialog.CURRENT_ID_COLUMN)
                                                 .toString().startsWith(wanted + "/"));
        onEdt(() -> dialog[0].dispose());
    }

    @Test
    public void nPortOnlyWarnsFirstAndADeclinedWarningChangesNothingUntilTheNextOk() throws Exception
    {
        int before = port(1, 1).getHardAddress();
        // Any value other than the present one: 9, or 8 if it is already 9.
        int wanted = before == 9 ? 8 : 9;
        ChangeLoopIdDialog[] change = new ChangeLoopIdDialog[1];
        onEdt(() -> {
            change[0] = new ChangeLoopIdDialog(s_Frame, s_Facade, controller(1), port(1, 1).getInterfaceRef(), before, null);
            change[0].setVisible(true);
        });
        waitForWindow(ChangeLoopIdDialog.class);
        onEdt(() -> {
            AbstractButton nPort = button(change[0], "N-port only (126)");
            nPort.doClick();
        });
        click(change[0], "OK");
        MessageBox warning = waitForWindow(MessageBox.class);
        assertTrue(warning.isShowing());
        // Nothing is written while the N-port warning is still open.
        assertEquals(before, port(1, 1).getHardAddress());
        click(warning, "No");
        // Gives a change sent despite No time to show before the check.
        Thread.sleep(500);
        assertEquals(before, port(1, 1).getHardAddress());

        onEdt(() -> {
            button(change[0], "Normal (0-125)").doClick();
            find(change[0], SpinBox.class).setPosition(wanted);
        });
        click(change[0], "OK");
        click(waitForWindow(MessageBox.class, warning), "OK");
        waitFor("loop ID dialog closed", () -> !change[0].isShowing());
        assertEquals(wanted, port(1, 1).getHardAddress());
    }

    // ---- physical view ----

    @Test
    public void theSlotOfAFailedDriveReadsFailed() throws Exception
    {
        DriveInfo assigned = assignedOptimalDrive();
        byte[] token = assigned.getDriveRef().getRefToken();
        s_Facade.setDriveToFailed(assigned);
        try
        {
            String text = onEdt(() -> {
                // A tray built now reads the failed state. The slot is found by the drive's ref
                // token.
                for (PhysicalDrive slot : findAll(new PhysicalTray(s_Frame, s_Facade), PhysicalDrive.class))
                    if (slot.getDriveInfo() != null && java.util.Arrays.equals(slot.getDriveInfo().getDriveRef().getRefToken(), token))
                        return slot.m_IconButton.getText();
                return null;
            });
            // The slot's text is its slot number followed by ": failed".
            assertEquals(assigned.getLocationInfo().getSlot() + ": failed", text);
        }
        finally
        {
            // Set optimal again in finally, so later tests can still find this drive as an
            // assigned optimal drive.
            s_Facade.setDriveToOptimal(drive(token));
        }
    }

    // ---- enable rules ----

    @Test
    public void enableRulesForFailedSpareAndUnassignedDrives() throws Exception
    {
        DriveEnableDisableLogic logic = new DriveEnableDisableLogic();
        DriveInfo unassigned = unassignedDrive(0);
        DriveInfo spare = null;
        DriveInfo[] drives = s_Facade.getStorageArrayInfo().getDriveInfos();
        for (int i = 0; i < drives.length; i++)
            if (drives[i].getHotSpare())
                spare = drives[i];
        assertNotNull(spare);

        // A single unassigned optimal drive may be failed or initialized, but not revived or
        // reconstructed.
        BitSet bits = logic.getBitSet(new SelectionEvent(s_Frame, new DriveInfo[] {unassigned}, SelectionEvent.SELECTION_DRIVE));
        assertTrue(bits.get(DriveEnableDisableLogic.ITEM_FAIL));
        assertFalse(bits.get(DriveEnableDisableLogic.ITEM_REVIVE));
        assertFalse(bits.get(DriveEnableDisableLogic.ITEM_RECONSTRUCT));
        assertTrue(bits.get(DriveEnableDisableLogic.ITEM_INITIALIZE));

        bits = logic.getBitSet(new SelectionEvent(s_Frame, new DriveInfo[] {spare}, SelectionEvent.SELECTION_DRIVE));
        assertTrue(bits.get(DriveEnableDisableLogic.ITEM_FAIL));
        assertFalse(bits.get(DriveEnableDisableLogic.ITEM_REVIVE));
        assertFalse(bits.get(DriveEnableDisableLogic.ITEM_INITIALIZE));

        DriveInfo assigned = assignedOptimalDrive();
        byte[] token = assigned.getDriveRef().getRefToken();
        s_Facade.setDriveToFailed(assigned);
        try
        {
            DriveInfo failed = drive(token);
            // Failed and spare drives selected together turn off fail, revive and properties.
            bits = logic.getBitSet(new SelectionEvent(s_Frame, new DriveInfo[] {failed, spare}, SelectionEvent.SELECTION_DRIVES));
            assertFalse(bits.get(DriveEnableDisableLogic.ITEM_FAIL));
            assertFalse(bits.get(DriveEnableDisableLogic.ITEM_REVIVE));
            assertFalse(bits.get(DriveEnableDisableLogic.ITEM_PROPERTIES));

            // A failed drive alone may be revived or reconstructed and its properties shown, but
            // not failed or initialized.
            bits = logic.getBitSet(new SelectionEvent(s_Frame, new DriveInfo[] {failed}, SelectionEvent.SELECTION_DRIVE));
            assertFalse(bits.get(DriveEnableDisableLogic.ITEM_FAIL));
            assertTrue(bits.get(DriveEnableDisableLogic.ITEM_REVIVE));
            assertTrue(bits.get(DriveEnableDisableLogic.ITEM_RECONSTRUCT));
            assertFalse(bits.get(DriveEnableDisableLogic.ITEM_INITIALIZE));
            assertTrue(bits.get(DriveEnableDisableLogic.ITEM_PROPERTIES));
        }
        finally
        {
            s_Facade.setDriveToOptimal(drive(token));
        }
    }
}
