package zaltevo.versioned.sam.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static zaltevo.standin.StandInFixture.findVolume;
import static zaltevo.standin.StandInFixture.volume;
import static zaltevo.standin.SwingFixture.button;
import static zaltevo.standin.SwingFixture.click;
import static zaltevo.standin.SwingFixture.disposeAllWindows;
import static zaltevo.standin.SwingFixture.onEdt;
import static zaltevo.standin.SwingFixture.waitFor;
import static zaltevo.standin.SwingFixture.waitForWindow;

import java.awt.Container;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import zaltevo.shared.ActionHandlerRedirector;
import zaltevo.standin.StandInArray;
import zaltevo.standin.StandInFixture;
import zaltevo.standin.StandInVolumes;
import zaltevo.versioned.sam.VolumeMenu;
import zaltevo.versioned.sam.jal.MirrorProxyVolumeInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.VolumeCandidateInfo;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.sam.jal.VolumeType;
import zaltevo.versioned.sam.util.ObjectSelectionDialog;
import zaltevo.versioned.sam.util.SelectionEvent;
import zaltevo.versioned.sam.util.SequencerVolumeProgressDialog;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.symbol.RAIDLevel;

/**
 * The remote mirroring jobs of the volume menu against a stand-in array of the test's own:
 * activating mirroring (which makes the mirror repositories), upgrading the mirror repositories,
 * suspending and resuming mirror relationships (one alone, one in the write consistency group),
 * and removing one.
 */
public class MirrorJobsTest
{
    /**
     * Buttons are looked up by their exact text, so these must match the menu items word for word.
     */
    private static final String ACTIVATE = "Activate Remote Volume Mirroring...";
    private static final String UPGRADE = "Upgrade Mirror Repository Volumes...";

    private StandInArray m_Array;
    private StorageArrayFacade m_Facade;
    private JFrame m_Frame;
    private VolumeMenuHandler m_Handler;

    @Before
    public void startArray() throws Exception
    {
        // Each test gets a private array with its own addresses, and stopArray stops it, so
        // activated mirroring never reaches another test.
        m_Array = StandInFixture.privateArray("127.0.20.1", "127.0.20.2");
        m_Facade = StandInFixture.facade("127.0.20.1");
        // Refresh after enabling, so that the facade's info includes the feature.
        StandInVolumes.enablePremiumFeature(m_Array, StandInVolumes.MIRROR_FEATURE);
        m_Facade.refresh();
        onEdt(() -> m_Frame = new JFrame("mirrors"));
        m_Handler = new VolumeMenuHandler(m_Frame, m_Facade, null);
    }

    @After
    public void stopArray() throws Exception
    {
        disposeAllWindows();
        m_Array.stop();
    }

    @Test
    public void activateMirroringFromTheMenuCreatesTheRepositories() throws Exception
    {
        int volumes = m_Facade.getStorageArrayInfo().getVolumeInfos().length;
        onEdt(() -> {
            m_Handler.setCurrentSelectionEvent(new SelectionEvent(m_Frame, volume(m_Facade, "Data_1").getVolumeGroupInfo()));
            // The selection is set and then saved before each handler job is called, here and in
            // open.
            m_Handler.saveSelectionEvent();
            m_Handler.activateMirroring();
        });
        ActivateRVMWizard wizard = waitForWindow(ActivateRVMWizard.class);
        press(wizard, "Next >");
        press(wizard, "Finish");
        press(waitForWindow(MessageBox.class), "OK");
        waitFor("the wizard to close", () -> !wizard.isShowing());

        m_Facade.refresh();
        assertTrue(m_Facade.getStorageArrayInfo().getRemoteMirroringActive());
        // Activation adds exactly two volumes, the two mirror repositories checked next.
        assertEquals(volumes + 2, m_Facade.getStorageArrayInfo().getVolumeInfos().length);
        assertTrue("a mirror repository", volume(m_Facade, "Mirror Repository 1").hasVolumeRole(2));
        assertTrue("a mirror repository", volume(m_Facade, "Mirror Repository 2").hasVolumeRole(2));
    }

    /** The menu asks the mirror state service: activation while mirroring is only enabled, the upgrade once it is active. */
    @Test
    public void mirroringItemsFollowTheMirrorState() throws Exception
    {
        AbstractButton[] items = items();
        assertTrue(items[0].isEnabled());
        assertFalse("not active yet", items[1].isEnabled());
        activate();
        // items builds a new VolumeMenu each time, so the enabled states are read again after
        // activation instead of reusing the old buttons.
        items = items();
        assertFalse(items[0].isEnabled());
        assertTrue(items[1].isEnabled());
    }

    @Test
    public void upgradeMirrorRepositoryFromTheMenuMovesTheRepositories() throws Exception
    {
        activate();
        int volumes = m_Facade.getStorageArrayInfo().getVolumeInfos().length;
        int groups = m_Facade.getStorageArrayInfo().getVolumeGroupInfos().length;
        AbstractButton upgrade = items()[1];
        onEdt(() -> upgrade.doClick());
        UpgradeMirrorRepWizard wizard = waitForWindow(UpgradeMirrorRepWizard.class);
        // The wizard fills in the candidate after it opens, so wait before choosing.
        waitFor("the free capacity", () -> wizard.m_VolumeCandidate != null);
        press(wizard, "Unconfigured capacity (create a new volume group):");
        press(wizard, "Next >");
        // Choosing new-group capacity means another candidate has to be read before Next.
        waitFor("the new group's drives", () -> wizard.m_VolumeCandidate != null);
        press(wizard, "Next >");
        press(wizard, "Finish");
        press(waitForWindow(MessageBox.class), "OK");
        waitFor("the wizard to close", () -> !wizard.isShowing());

        m_Facade.refresh();
        // The volume count is unchanged: the old repositories are removed and the same number are
        // made again.
        assertEquals("the present repositories are gone", volumes, m_Facade.getStorageArrayInfo().getVolumeInfos().length);
        // The expected group number is the old group count plus one.
        assertEquals("in the new volume group", groups + 1, volume(m_Facade, "Mirror Repository 1").getVolumeGroupInfo().getSequenceNum());
        assertEquals(groups + 1, volume(m_Facade, "Mirror Repository 2").getVolumeGroupInfo().getSequenceNum());
    }

    @Test
    public void suspendThenResumeChangesTheMirrorsStates() throws Exception
    {
        activate();
        StandInVolumes.addMirrorRelationship(m_Array, "Data_1", false);
        StandInVolumes.addMirrorRelationship(m_Array, "Data_2", true);
        // Refresh so that mirror() can find the relationships just added.
        m_Facade.refresh();

        ObjectSelectionDialog suspend = open(() -> { m_Handler.suspendMirror(); return null; }, "Data_1");
        // Only the mirror from the selection event starts out selected; selectAll then takes every
        // listed row.
        assertEquals("the selected mirror is selected", 1, find(suspend).getSelectedRowCount());
        onEdt(() -> find(suspend).selectAll());
        press(suspend, "Suspend");
        // Suspend is confirmed in a ConfirmationDialog, while resume below is confirmed in a
        // MessageBox.
        press(waitForWindow(zaltevo.versioned.sam.util.ConfirmationDialog.class), "Yes");
        // The job runs after the dialog closes, so poll for the status value instead of asserting
        // it at once.
        awaitStatus("Data_1", 4);
        awaitStatus("Data_2", 4);

        ObjectSelectionDialog resume = open(() -> { m_Handler.resumeMirror(); return null; }, "Data_2");
        assertEquals("both suspended mirrors are listed", 2, find(resume).getRowCount());
        onEdt(() -> find(resume).selectAll());
        press(resume, "Resume");
        press(waitForWindow(MessageBox.class), "Yes");
        awaitStatus("Data_1", 2);
        awaitStatus("Data_2", 2);
    }

    @Test
    public void resumeWindowsAreTitledWithTheJob() throws Exception
    {
        activate();
        StandInVolumes.addMirrorRelationship(m_Array, "Data_1", false);
        m_Facade.refresh();
        // Suspended directly through the facade, so the resume dialog has a mirror to list.
        m_Facade.suspendMirror(mirror("Data_1"));
        m_Facade.refresh();

        ObjectSelectionDialog resume = open(() -> { m_Handler.resumeMirror(); return null; }, "Data_1");
        assertEquals("Resume Mirror Relationship", resume.getTitle());
        press(resume, "Resume");
        press(waitForWindow(MessageBox.class), "Yes");
        assertEquals("Resume Mirror Relationship", waitForWindow(SequencerVolumeProgressDialog.class).getTitle());
    }

    @Test
    public void removeMirrorMakesTheVolumeStandardAgain() throws Exception
    {
        activate();
        StandInVolumes.addMirrorRelationship(m_Array, "Data_1", true);
        m_Facade.refresh();
        assertTrue(volume(m_Facade, "Data_1").hasVolumeRole(0));

        ObjectSelectionDialog remove = open(() -> { m_Handler.removeMirror(); return null; }, "Data_1");
        press(remove, "Remove");
        press(waitForWindow(MessageBox.class), "Yes");
        // Polls for up to 10 seconds, refreshing on each pass, until the mirror is gone.
        for (int i = 0; i < 100 && mirror("Data_1") != null; i++)
        {
            Thread.sleep(100);
            m_Facade.refresh();
        }
        assertNull(mirror("Data_1"));
        assertEquals(0, m_Facade.getStorageArrayInfo().getMirrorProxyVolumeInfos().length);
        assertFalse("a standard volume again", volume(m_Facade, "Data_1").hasVolumeRole(0));
        // Checks both that the volume has lost role 0 and that it still has its basic roles.
        assertTrue(volume(m_Facade, "Data_1").getVolumeRole().hasBasicRoles());
    }

    /** The Volume menu's Activate and Upgrade items, enabled for the array's state now. */
    private AbstractButton[] items() throws Exception
    {
        // A new menu each time, so item states reflect the array now.
        VolumeMenu menu = onEdt(() -> new VolumeMenu(new ActionHandlerRedirector(), m_Handler));
        return new AbstractButton[] {button(menu.getPopupMenu(), ACTIVATE), button(menu.getPopupMenu(), UPGRADE)};
    }

    /** Makes the mirror repositories and activates mirroring through the facade. */
    private void activate()
    {
        // Takes the first candidate, so the array must have at least one free extent.
        VolumeCandidateInfo[] candidates = m_Facade.getFreeExtentVolumeCandidates(new RAIDLevel(-1), m_Facade.getStorageArrayInfo());
        m_Facade.createMetadataVolume(candidates[0]);
        // The repositories are made before mirroring is activated.
        m_Facade.activateMirroring();
    }

    /** Opens a mirror dialog through the handler with the volume's mirror selected, as the tree's mirror node selects it. */
    private ObjectSelectionDialog open(Callable command, String label) throws Exception
    {
        // Looked up before the EDT call; null if the volume has no mirror relationship.
        MirrorProxyVolumeInfo mirror = mirror(label);
        onEdt(() -> {
            m_Handler.setCurrentSelectionEvent(new SelectionEvent(m_Frame, new VolumeType(), volume(m_Facade, label).getVolumeRole(), mirror, 101));
            m_Handler.saveSelectionEvent();
            command.call();
            return null;
        });
        return waitForWindow(ObjectSelectionDialog.class);
    }

    private MirrorProxyVolumeInfo mirror(String label)
    {
        VolumeInfo volume = findVolume(m_Facade, label);
        return volume == null ? null : m_Facade.getStorageArrayInfo().getMirrorProxyVolumeInfoFor(volume.getVolumeRef());
    }

    /** Refreshes until the volume's mirror has the status (giving it 10 seconds), then checks it. */
    private void awaitStatus(String label, int status) throws Exception
    {
        // mirror(label) must stay non-null while this polls; it fails at once if the relationship
        // is gone.
        for (int i = 0; i < 100 && mirror(label).getLocalMirrorStatus().getValue() != status; i++)
        {
            Thread.sleep(100);
            m_Facade.refresh();
        }
        assertEquals(label, status, mirror(label).getLocalMirrorStatus().getValue());
    }

    private static JTable find(Container container)
    {
        return zaltevo.standin.SwingFixture.find(container, JTable.class);
    }

    /** Clicks the button once it is there and enabled (giving it up to 5 seconds), then lets the click's work start. */
    private static void press(Container container, String text) throws Exception
    {
        AbstractButton button = button(container, text);
        // After 50 tries it clicks anyway, whether or not the button showed up or became enabled.
        for (int i = 0; i < 50 && (button == null || !button.isEnabled()); i++)
        {
            Thread.sleep(100);
            button = button(container, text);
        }
        click(container, text);
        // A fixed 200 ms pause for the work the click starts.
        Thread.sleep(200);
    }
}
