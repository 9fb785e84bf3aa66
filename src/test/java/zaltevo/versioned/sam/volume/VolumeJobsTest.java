package zaltevo.versioned.sam.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static zaltevo.standin.StandInFixture.findVolume;
import static zaltevo.standin.StandInFixture.freeCapacity;
import static zaltevo.standin.StandInFixture.volume;
import static zaltevo.standin.SwingFixture.button;
import static zaltevo.standin.SwingFixture.click;
import static zaltevo.standin.SwingFixture.disposeAllWindows;
import static zaltevo.standin.SwingFixture.find;
import static zaltevo.standin.SwingFixture.findAll;
import static zaltevo.standin.SwingFixture.onEdt;
import static zaltevo.standin.SwingFixture.waitFor;
import static zaltevo.standin.SwingFixture.waitForWindow;

import java.awt.Container;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import zaltevo.standin.StandInArray;
import zaltevo.standin.StandInFixture;
import zaltevo.standin.StandInVolumes;
import zaltevo.versioned.sam.configuration.GlobalVolumeDeleteDialog;
import zaltevo.versioned.sam.configuration.RepositoryVolumeProperties;
import zaltevo.versioned.sam.jal.SnapshotVolumeInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.VolumeCandidateInfo;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.sam.util.SelectionEvent;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.symbol.RAIDLevel;
import zaltevo.versioned.symbol.RepositoryFullPolicy;

/**
 * The volume jobs of the array window against a stand-in array of the test's own: creating a
 * volume (from the volume menu's handler) and its name check, increasing a volume's capacity,
 * the delete list's group names, deleting a volume with its snapshot, and a snapshot repository's settings.
 */
public class VolumeJobsTest
{
    /**
     * 1073741824 bytes. The long type keeps 2 * GB from overflowing an int.
     */
    private static final long GB = 1024L * 1024L * 1024L;

    private StandInArray m_Array;
    private StorageArrayFacade m_Facade;
    private JFrame m_Frame;

    @Before
    public void startArray() throws Exception
    {
        // A private array per test, so volumes created or deleted here stay out of other tests.
        m_Array = StandInFixture.privateArray("127.0.13.1", "127.0.13.2");
        m_Facade = StandInFixture.facade("127.0.13.1");
        onEdt(() -> m_Frame = new JFrame("volumes"));
    }

    @After
    public void stopArray() throws Exception
    {
        disposeAllWindows();
        m_Array.stop();
    }

    @Test
    public void createVolumeFromTheMenuTakesTheGroupsFreeCapacity() throws Exception
    {
        VolumeInfo data = volume(m_Facade, "Data_1");
        long freeBefore = freeCapacity(m_Facade.getStorageArrayInfo());
        // The selection carries Data_1's volume group, and the new volume is checked to land in
        // that group.
        CreateVolumeWizard wizard = openCreateVolumeWizard(new SelectionEvent(m_Frame, data.getVolumeGroupInfo()));
        press(wizard, "Next >");
        onEdt(() -> {
            wizard.m_NameField.setText("New_Volume");
            // The capacity is entered as "2", and the volume is expected to be 2 * GB.
            wizard.m_CapacityField.setText("2");
        });
        press(wizard, "Finish");
        MessageBox complete = waitForWindow(MessageBox.class);
        press(complete, "OK");
        waitFor("the window to close", () -> !wizard.isShowing());

        m_Facade.refresh();
        VolumeInfo created = volume(m_Facade, "New_Volume");
        assertEquals(2 * GB, created.getCapacity());
        assertEquals(data.getVolumeGroupInfo().getReference(), created.getVolumeGroupInfo().getReference());
        // Free capacity drops by exactly the new volume's size.
        assertEquals(freeBefore - 2 * GB, freeCapacity(m_Facade.getStorageArrayInfo()));
    }

    @Test
    public void createVolumeRefusesAnInvalidNameAndCreatesNothing() throws Exception
    {
        int volumes = m_Facade.getStorageArrayInfo().getVolumeInfos().length;
        CreateVolumeWizard wizard = openCreateVolumeWizard(new SelectionEvent(m_Frame, volume(m_Facade, "Data_1").getVolumeGroupInfo()));
        press(wizard, "Next >");
        onEdt(() -> {
            wizard.m_NameField.setText("bad/name");
            wizard.m_CapacityField.setText("2");
        });
        press(wizard, "Finish");
        MessageBox error = waitForWindow(MessageBox.class);
        // findText returns the text only when the box shows it exactly, and null otherwise.
        assertEquals(Resource.getString("CREATE_VOLUME_INVALID_NAME"), findText(error, Resource.getString("CREATE_VOLUME_INVALID_NAME")));
        press(error, "OK");
        assertTrue("the wizard stays open for another name", wizard.isShowing());
        m_Facade.refresh();
        assertEquals(volumes, m_Facade.getStorageArrayInfo().getVolumeInfos().length);
    }

    @Test
    public void increaseCapacityGrowsTheVolumeFromTheGroupsFreeCapacity() throws Exception
    {
        VolumeInfo data = volume(m_Facade, "Data_2");
        final VolumeIncreaseCapacityDialog[] dialog = new VolumeIncreaseCapacityDialog[1];
        onEdt(() -> {
            dialog[0] = new VolumeIncreaseCapacityDialog(m_Frame, m_Facade, data, null);
            dialog[0].setVisible(true);
        });
        // The dialog opens with a warning box, which must be dismissed before the field can be
        // used.
        MessageBox warning = waitForWindow(MessageBox.class);
        press(warning, "OK");
        assertTrue(dialog[0].isShowing());
        // An increase of "1" is expected to add GB to the capacity.
        onEdt(() -> dialog[0].m_IncreaseField.setText("1"));
        press(dialog[0], "OK");
        MessageBox confirm = waitForWindow(MessageBox.class, warning);
        press(confirm, "Yes");
        waitFor("the window to close", () -> !dialog[0].isShowing());

        assertEquals(data.getCapacity() + GB, volume(m_Facade, "Data_2").getCapacity());
    }

    @Test
    public void deletingAVolumeDeletesItsSnapshotAndFreesTheRepository() throws Exception
    {
        // Taken before the volume and its snapshot are made, so the end check expects everything
        // back.
        long freeBefore = freeCapacity(m_Facade.getStorageArrayInfo());
        VolumeInfo victim = createVolumeWithSnapshot("Victim", "Victim-1", "Victim-R1");
        final GlobalVolumeDeleteDialog[] dialog = new GlobalVolumeDeleteDialog[1];
        onEdt(() -> {
            dialog[0] = new GlobalVolumeDeleteDialog(m_Frame, m_Facade, victim, null);
            dialog[0].setVisible(true);
        });
        waitFor("the dialog to show", () -> dialog[0].isShowing());
        JList list = find(dialog[0], JList.class);
        // The selection may appear only after the dialog shows; wait up to 5 seconds.
        for (int i = 0; i < 50 && list.getSelectedValuesList().isEmpty(); i++)
            Thread.sleep(100);
        assertEquals("the selected volume is selected", "Victim",
                     ((VolumeInfo) list.getSelectedValuesList().get(0)).getUserAssignedLabel());
        press(dialog[0], "OK");
        press(waitForWindow(zaltevo.versioned.sam.util.ConfirmationDialog.class), "Yes");

        // Deletion finishes in the background; poll for up to 10 seconds, refreshing each time.
        for (int i = 0; i < 100 && findVolume(m_Facade, "Victim") != null; i++)
        {
            Thread.sleep(100);
            m_Facade.refresh();
        }
        StorageArrayInfo info = m_Facade.getStorageArrayInfo();
        assertNull(findVolume(m_Facade, "Victim"));
        assertNull("the repository goes with its snapshot", findVolume(m_Facade, "Victim-R1"));
        assertEquals(0, info.getSnapshotVolumeInfos().length);
        assertEquals(freeBefore, freeCapacity(info));
    }

    @Test
    public void deleteListNamesEachGroupByItsNumber() throws Exception
    {
        final GlobalVolumeDeleteDialog[] dialog = new GlobalVolumeDeleteDialog[1];
        onEdt(() -> {
            dialog[0] = new GlobalVolumeDeleteDialog(m_Frame, m_Facade, volume(m_Facade, "Logs"), null);
            dialog[0].setVisible(true);
        });
        waitFor("the dialog to show", () -> dialog[0].isShowing());
        JList list = find(dialog[0], JList.class);
        // The entry just above the selected volume is read as its group's entry; an index greater
        // than 0 ensures there is one.
        waitFor("Logs to be selected", () -> list.getSelectedIndex() > 0);
        int group = list.getSelectedIndex() - 1;
        // The renderer is called on the EDT, as not selected and without focus.
        assertEquals("Volume group 2", onEdt(() -> ((JLabel) list.getCellRenderer().getListCellRendererComponent(
            list, list.getModel().getElementAt(group), group, false, false)).getText()));
    }

    @Test
    public void repositoryPropertiesSetTheWarningThreshold() throws Exception
    {
        createVolumeWithSnapshot("Based", "Based-1", "Based-R1");
        VolumeInfo repository = volume(m_Facade, "Based-R1");
        final RepositoryVolumeProperties[] dialog = new RepositoryVolumeProperties[1];
        onEdt(() -> {
            dialog[0] = new RepositoryVolumeProperties(m_Frame, m_Facade, repository, null);
            dialog[0].setVisible(true);
        });
        waitFor("the dialog to show", () -> dialog[0].isShowing());
        JSpinner threshold = find(dialog[0], JSpinner.class);
        // 50 is the threshold passed to createSnapshot in createVolumeWithSnapshot.
        assertEquals(50, ((Integer) threshold.getValue()).intValue());
        onEdt(() -> threshold.setValue(Integer.valueOf(70)));
        press(dialog[0], "OK");
        waitFor("the window to close", () -> !dialog[0].isShowing());

        m_Facade.refresh();
        // The snapshot is looked up by its repository's reference.
        SnapshotVolumeInfo snapshot = m_Facade.getStorageArrayInfo().getSnapshotVolumeInfoFor(repository.getVolumeRef());
        assertEquals(70, snapshot.getFullWarnThreshold());
    }

    /** Opens the wizard through the volume menu's handler, as the window's menu item does. */
    private CreateVolumeWizard openCreateVolumeWizard(SelectionEvent selection) throws Exception
    {
        VolumeMenuHandler handler = new VolumeMenuHandler(m_Frame, m_Facade, null);
        onEdt(() -> {
            handler.setCurrentSelectionEvent(selection);
            handler.saveSelectionEvent();
            handler.createVolume();
        });
        CreateVolumeWizard wizard = waitForWindow(CreateVolumeWizard.class);
        waitFor("the group's free capacity to be proposed", () -> wizard.m_SelectFreeSpacePanel.getVolumeCandidate() != null);
        return wizard;
    }

    /** A 2 GB volume in the first group's free capacity and a snapshot of it (the feature enabled). */
    private VolumeInfo createVolumeWithSnapshot(String label, String snapshot, String repository)
    {
        // Enabled again in each test because each one starts a new array.
        StandInVolumes.enablePremiumFeature(m_Array, 12);
        VolumeCandidateInfo[] candidates = m_Facade.getFreeExtentVolumeCandidates(new RAIDLevel(-1), m_Facade.getStorageArrayInfo());
        m_Facade.createVolume(label, 2 * GB, candidates[0], 128);
        VolumeInfo volume = volume(m_Facade, label);
        // Read again because the new volume used up part of the free capacity.
        candidates = m_Facade.getFreeExtentVolumeCandidates(new RAIDLevel(-1), m_Facade.getStorageArrayInfo());
        m_Facade.createSnapshot(volume, snapshot, repository, GB / 2, candidates[0].getFreeExtentRef(), 50,
                                new RepositoryFullPolicy(0));
        // Read again so the returned info comes after the snapshot was made.
        return volume(m_Facade, label);
    }

    /** Clicks the button once it is there and enabled (giving it up to 5 seconds), then lets the click's work start. */
    private static void press(Container container, String text) throws Exception
    {
        AbstractButton button = button(container, text);
        for (int i = 0; i < 50 && (button == null || !button.isEnabled()); i++)
        {
            Thread.sleep(100);
            button = button(container, text);
        }
        click(container, text);
        Thread.sleep(200);
    }

    /** The text if a text component or label below the container shows exactly it, or null. */
    private static String findText(Container container, String text)
    {
        // Text components are searched before labels; only an exact, whole-text match counts.
        List<JTextComponent> fields = findAll(container, JTextComponent.class);
        for (int i = 0; i < fields.size(); i++)
            if (text.equals(fields.get(i).getText()))
                return text;
        List<JLabel> labels = findAll(container, JLabel.class);
        for (int i = 0; i < labels.size(); i++)
            if (text.equals(labels.get(i).getText()))
                return text;
        return null;
    }
}
