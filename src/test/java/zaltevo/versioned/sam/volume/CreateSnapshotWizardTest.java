package zaltevo.versioned.sam.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static zaltevo.standin.StandInFixture.freeCapacity;
import static zaltevo.standin.StandInFixture.volume;
import static zaltevo.standin.SwingFixture.click;
import static zaltevo.standin.SwingFixture.disposeAllWindows;
import static zaltevo.standin.SwingFixture.onEdt;
import static zaltevo.standin.SwingFixture.waitFor;
import static zaltevo.standin.SwingFixture.waitForWindow;

import java.awt.Container;

import javax.swing.JFrame;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import zaltevo.standin.StandInFixture;
import zaltevo.standin.StandInVolumes;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.sam.jal.SnapshotVolumeInfo;
import zaltevo.versioned.shared.MessageBox;

/**
 * Creating a snapshot with its repository through CreateSnapshotWizard against the stand-in
 * array (snapshots enabled by the test), and the wizard's name check.
 */
public class CreateSnapshotWizardTest
{
    /**
     * Shared by every test in the class, so the array's state carries over from one test to the
     * next. The snapshot test deletes what it made so that free capacity is back to where it
     * started.
     */
    private static StorageArrayFacade s_Facade;
    private static JFrame s_Frame;

    @BeforeClass
    public static void connect() throws Exception
    {
        // The feature is enabled before the facade is made. The other tests here enable features
        // after connecting and then call refresh.
        StandInVolumes.enablePremiumFeature(StandInFixture.array(), 12);
        s_Facade = StandInFixture.facade("127.0.0.1");
        onEdt(() -> s_Frame = new JFrame("snapshots"));
    }

    @AfterClass
    public static void closeWindows() throws Exception
    {
        disposeAllWindows();
    }

    @Test
    public void invalidSnapshotNameIsRefusedAndNothingIsCreated() throws Exception
    {
        CreateSnapshotWizard wizard = openWizard(volume(s_Facade, "Data_2"));
        // The count is taken before the wizard runs and compared after a refresh.
        int snapshots = s_Facade.getStorageArrayInfo().getSnapshotVolumeInfos().length;
        onEdt(() -> {
            wizard.m_SnapshotVolumeNameJTextField.setText("bad/name");
            wizard.onFinish();
        });
        MessageBox error = waitForWindow(MessageBox.class);
        // Checked while the error box is still open, before it is dismissed.
        assertFalse(wizard.namesValid());
        press(error, "OK");
        onEdt(() -> wizard.dispose());
        // Refresh so the count comes from the array and not from the facade's earlier read.
        s_Facade.refresh();
        assertEquals(snapshots, s_Facade.getStorageArrayInfo().getSnapshotVolumeInfos().length);
    }

    @Test
    public void snapshotAndRepositoryAreCreatedFromFreeCapacity() throws Exception
    {
        VolumeInfo base = volume(s_Facade, "Data_1");
        long freeBefore = freeCapacity(s_Facade.getStorageArrayInfo());
        CreateSnapshotWizard wizard = openWizard(base);
        onEdt(() -> {
            wizard.m_SnapshotVolumeNameJTextField.setText("Data_1 snap A");
            wizard.m_RepositoryNameJTextField.setText("Data_1 repo A");
            wizard.onFinish();
        });
        MessageBox confirm = waitForWindow(MessageBox.class);
        press(confirm, "OK");
        MessageBox complete = waitForWindow(MessageBox.class, confirm);
        press(complete, "OK");
        waitFor("the wizard to close", () -> !wizard.isShowing());

        s_Facade.refresh();
        StorageArrayInfo info = s_Facade.getStorageArrayInfo();
        SnapshotVolumeInfo snapshot = snapshot(info, "Data_1 snap A");
        assertNotNull(snapshot);
        assertEquals(base.getReference(), ((VolumeInfo) snapshot.getBaseVolumeInfo()).getReference());
        VolumeInfo repository = (VolumeInfo) snapshot.getRepositoryVolumeInfo();
        assertEquals("Data_1 repo A", repository.getUserAssignedLabel());
        // The expected size divides first and multiplies second, so the result is truncated: a
        // capacity of 250 at 20 percent gives 250 / 100 * 20 = 40, not 50.
        assertEquals(base.getCapacity() / 100 * CreateSnapshotWizard.DEFAULT_REPOSITORY_PERCENT, repository.getCapacity());
        assertTrue(repository.hasVolumeRole(6));
        // Free capacity drops by exactly the repository's size.
        assertEquals(freeBefore - repository.getCapacity(), freeCapacity(info));

        // This cleanup is needed because the array is shared with the other test.
        s_Facade.deleteSnapshot(snapshot.getSnapshotRef());
        s_Facade.refresh();
        assertNull(snapshot(s_Facade.getStorageArrayInfo(), "Data_1 snap A"));
        // Deleting the snapshot also gives the repository's capacity back.
        assertEquals(freeBefore, freeCapacity(s_Facade.getStorageArrayInfo()));
    }

    private static CreateSnapshotWizard openWizard(VolumeInfo base) throws Exception
    {
        // A one-element array, because the lambda cannot assign a local variable.
        final CreateSnapshotWizard[] wizard = new CreateSnapshotWizard[1];
        onEdt(() -> {
            wizard[0] = new CreateSnapshotWizard(s_Frame, s_Facade, base, null);
            wizard[0].setVisible(true);
        });
        waitFor("the wizard to show once the free extents are read", () -> wizard[0].isShowing());
        return wizard[0];
    }

    /**
     * Returns null when no snapshot has the label; the check after the delete relies on that.
     */
    private static SnapshotVolumeInfo snapshot(StorageArrayInfo info, String label)
    {
        SnapshotVolumeInfo[] snapshots = info.getSnapshotVolumeInfos();
        for (int i = 0; i < snapshots.length; i++)
            if (snapshots[i].getDisplayLabel().equals(label))
                return snapshots[i];
        return null;
    }

    /** Clicks the button, then gives its window up to 5 seconds to close. */
    private static void press(Container container, String text) throws Exception
    {
        click(container, text);
        // Gives up after 50 tries of 100 ms without failing, even if the window is still showing.
        for (int i = 0; i < 50 && container.isShowing(); i++)
            Thread.sleep(100);
    }
}
