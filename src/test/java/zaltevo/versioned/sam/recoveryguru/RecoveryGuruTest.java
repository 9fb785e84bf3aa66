package zaltevo.versioned.sam.recoveryguru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zaltevo.standin.SwingFixture.click;
import static zaltevo.standin.SwingFixture.disposeAllWindows;
import static zaltevo.standin.SwingFixture.find;
import static zaltevo.standin.SwingFixture.findAll;
import static zaltevo.standin.SwingFixture.onEdt;
import static zaltevo.standin.SwingFixture.waitFor;
import static zaltevo.standin.SwingFixture.waitForWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import zaltevo.standin.StandInArray;
import zaltevo.standin.StandInFixture;
import zaltevo.standin.SwingFixture;
import zaltevo.versioned.sam.jal.ControllerInfo;
import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.symbol.FailureTypeEntry;

/**
 * The Recovery Guru against a private stand-in array: the failure list as the array's state
 * changes, and each recovery action run from the guru's window as the array menu opens it.
 */
public class RecoveryGuruTest
{
    private StandInArray m_Array;
    private StorageArrayFacade m_Facade;
    private JFrame m_Frame;

    @Before
    public void start() throws Exception
    {
        // An array of its own, because these tests fail drives and take a controller offline.
        m_Array = StandInFixture.privateArray("127.0.14.1", "127.0.14.2");
        m_Facade = StandInFixture.facade("127.0.14.1");
        // Created on the event thread; the frame is the owner given to the menu handler.
        onEdt(() -> m_Frame = new JFrame("recovery guru"));
    }

    @After
    public void stop() throws Exception
    {
        disposeAllWindows();
        m_Array.stop();
    }

    /** A second failed drive of a group fails the group: the guru lists it first, then both drives. */
    @Test
    public void secondFailedDriveFailsTheGroup() throws Exception
    {
        m_Array.failDriveInVolumeGroup();
        // Refreshes so the facade sees the drive just failed before searching by status.
        m_Facade.refresh();
        DriveInfo failed = driveWithStatus(2);
        DriveInfo[] group = m_Facade.getStorageArrayInfo().getDriveInfosInVolGroup(failed.getCurrentVolumeGroupRef());
        // Fails whichever of the group's first two drives is not at status 2, so two of its drives
        // are then at status 2.
        m_Facade.setDriveToFailed(group[0].getStatus().getValue() == 2 ? group[1] : group[0]);
        final RecoveryGuruEditorPane pane = openGuru();
        // One entry for the group and one for each drive; the order checked puts the group's entry
        // first.
        waitFor("three failures", () -> pane.getFailures().length == 3);
        assertEquals("[17, 23, 23]", types(pane.getFailures()));
        String details = onEdt(() -> details(pane));
        assertTrue(details, details.startsWith("Failed volume"));
    }

    /** A failed drive is listed with its details; the group's entry names its volumes. */
    @Test
    public void guruListsFailedDriveWithDetails() throws Exception
    {
        m_Array.failDriveInVolumeGroup();
        final RecoveryGuruEditorPane pane = openGuru();
        // The pane reads the array itself; the facade is refreshed only for the lookups that
        // follow.
        waitFor("two failures", () -> pane.getFailures().length == 2);
        m_Facade.refresh();
        DriveInfo failed = driveWithStatus(2);
        VolumeInfo[] volumes = m_Facade.getStorageArrayInfo().getVolumeInfosInVolGroup(failed.getCurrentVolumeGroupRef());
        String details = onEdt(() -> details(pane));
        assertTrue(details, details.startsWith("Degraded volume"));
        assertTrue(details, details.contains(volumes[0].getUserAssignedLabel()));

        // Index 1 is the drive's entry, listed after the group's at index 0.
        onEdt(() -> find(pane, javax.swing.JList.class).setSelectedIndex(1));
        details = onEdt(() -> details(pane));
        assertTrue(details, details.startsWith("Failed drive"));
        assertTrue(details, details.contains("tray " + failed.getLocationInfo().getTrayInfo().getTrayId()
                                             + ", slot " + failed.getLocationInfo().getSlot()));
    }

    /** Controller B goes offline from the guru (after a yes), is listed, and comes back online. */
    @Test
    public void controllerOfflineAndOnline() throws Exception
    {
        final RecoveryGuruEditorPane pane = openGuru();
        // The controller list fills in after the window shows; two items, A and B.
        waitFor("both controllers listed", () -> find(pane, JComboBox.class).getItemCount() == 2);
        assertEquals(RecGuruResource.getString("NO_FAILURES"), onEdt(() -> details(pane)));
        // Index 1 is controller B; index 0 is A, the one checked below as the last online
        // controller.
        onEdt(() -> find(pane, JComboBox.class).setSelectedIndex(1));
        click(pane, RecGuruResource.getString("PLACE_OFFLINE_BUTTON"));
        MessageBox box = waitForWindow(MessageBox.class);
        // The box's first button is the yes that confirms the offline request.
        onEdt(() -> find(box, JButton.class).doClick());
        waitFor("one failure", () -> pane.getFailures().length == 1);

        assertEquals("[28]", types(pane.getFailures()));
        ControllerInfo b = m_Facade.getStorageArrayInfo().getControllerInfos()[1];
        assertEquals(2, b.getStatus().getValue());
        VolumeInfo[] volumes = m_Facade.getStorageArrayInfo().getVolumeInfos();
        // With B offline, every volume must be managed by controller A.
        for (int i = 0; i < volumes.length; i++)
            assertTrue(Arrays.equals(m_Facade.getStorageArrayInfo().getControllerInfos()[0].getControllerRef().getRefToken(),
                                     volumes[i].getCurrentManager().getRefToken()));
        // The last online controller cannot be placed offline.
        onEdt(() -> find(pane, JComboBox.class).setSelectedIndex(0));
        assertFalse(onEdt(() -> button(pane, "PLACE_OFFLINE_BUTTON").isEnabled()));
        onEdt(() -> find(pane, JComboBox.class).setSelectedIndex(1));

        click(pane, RecGuruResource.getString("PLACE_ONLINE_BUTTON"));
        waitFor("no failures", () -> pane.getFailures().length == 0);
        // Back online, B's status reads 1 again, as it did before.
        assertEquals(1, m_Facade.getStorageArrayInfo().getControllerInfos()[1].getStatus().getValue());
    }

    /** The chosen CRU's ready-to-remove indicator is turned on, then off. */
    @Test
    public void readyToRemoveOnAndOff() throws Exception
    {
        final RecoveryGuruEditorPane pane = openGuru();
        // The button enables only once the CRUs are read.
        waitFor("ready-to-remove on enabled", () -> button(pane, "RTR_ON_BUTTON").isEnabled());
        click(pane, RecGuruResource.getString("RTR_ON_BUTTON"));
        waitFor("ready-to-remove off enabled", () -> button(pane, "RTR_OFF_BUTTON").isEnabled());
        // The checks read CRU 0, so they rely on the first CRU being the chosen one.
        assertTrue(m_Facade.getStorageArrayInfo().getSupportCRUInfos()[0].getReadyToRemove());
        click(pane, RecGuruResource.getString("RTR_OFF_BUTTON"));
        waitFor("ready-to-remove on enabled", () -> button(pane, "RTR_ON_BUTTON").isEnabled());
        assertFalse(m_Facade.getStorageArrayInfo().getSupportCRUInfos()[0].getReadyToRemove());
    }

    /** The CRU choice shows each CRU's whole text, its ready-to-remove state included, beside its actions. */
    @Test
    public void cruChoiceShowsItsWholeText() throws Exception
    {
        final RecoveryGuruEditorPane pane = openGuru();
        // The second combo box holds the CRUs; five are expected.
        JComboBox crus = findAll(pane, JComboBox.class).get(1);
        waitFor("the CRUs listed", () -> crus.getItemCount() == 5);
        // A width below the preferred one would cut the text.
        assertTrue("the whole text", onEdt(() -> crus.getWidth() >= crus.getUI().getPreferredSize(crus).width));
        AbstractButton off = button(pane, "RTR_OFF_BUTTON");
        // The off button must end within its parent's height.
        assertTrue("the actions stay in view", onEdt(() -> off.getY() + off.getHeight() <= off.getParent().getHeight()));
    }

    // ---- helpers ----

    /** Opens the guru as the array menu does and returns its pane. */
    private RecoveryGuruEditorPane openGuru() throws Exception
    {
        onEdt(() -> new RecoveryGuruMenuHandler(m_Frame, m_Facade).showRecoveryGuru());
        return waitForWindow(RecoveryGuruDialog.class).m_Pane;
    }

    private DriveInfo driveWithStatus(int status)
    {
        DriveInfo[] drives = m_Facade.getStorageArrayInfo().getDriveInfos();
        for (int i = 0; i < drives.length; i++)
            if (drives[i].getStatus().getValue() == status)
                return drives[i];
        // Null when no drive has the status; callers then fail on their first use of it.
        return null;
    }

    private static String types(FailureTypeEntry[] failures)
    {
        // The types as a list's string compare order and repeats in one assertion, e.g. "[17, 23,
        // 23]".
        List types = new ArrayList();
        for (int i = 0; i < failures.length; i++)
            types.add(Integer.valueOf(failures[i].getRecFailureType().getValue()));
        return types.toString();
    }

    private static String details(RecoveryGuruEditorPane pane) throws Exception
    {
        JTextPane text = find(pane, JTextPane.class);
        // Trimmed, so the startsWith checks are not thrown off by leading or trailing whitespace.
        return text.getDocument().getText(0, text.getDocument().getLength()).trim();
    }

    /** The guru's button with the text of the resource key. */
    private static AbstractButton button(RecoveryGuruEditorPane pane, String key)
    {
        // Tests pass the resource key; the text is looked up here.
        return SwingFixture.button(pane, RecGuruResource.getString(key));
    }
}
