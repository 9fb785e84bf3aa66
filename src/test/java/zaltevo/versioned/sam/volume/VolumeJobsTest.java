package zaltevo.versioned.sam.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import zaltevo.standin.StandInArray;
import zaltevo.standin.StandInFixture;
import zaltevo.standin.StandInVolumes;
import zaltevo.versioned.sam.configuration.GlobalVolumeDeleteDialog;
import zaltevo.versioned.sam.configuration.RepositoryVolumeProperties;
import zaltevo.versioned.sam.jal.FreeExtentInfo;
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
 * deleting a volume with its snapshot, and a snapshot repository's settings.
 */
public class VolumeJobsTest
{
    private static final long GB = 1024L * 1024L * 1024L;

    private StandInArray m_Array;
    private StorageArrayFacade m_Facade;
    private JFrame m_Frame;

    @Before
    public void startArray() throws Exception
    {
        m_Array = StandInFixture.privateArray("127.0.13.1", "127.0.13.2");
        m_Facade = StandInFixture.facade("127.0.13.1");
        SwingUtilities.invokeAndWait(() -> m_Frame = new JFrame("volumes"));
    }

    @After
    public void stopArray() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++)
                windows[i].dispose();
        });
        m_Array.stop();
    }

    @Test
    public void createVolumeFromTheMenuTakesTheGroupsFreeCapacity() throws Exception
    {
        VolumeInfo data = volume("Data_1");
        long freeBefore = freeCapacity(m_Facade.getStorageArrayInfo());
        CreateVolumeWizard wizard = openCreateVolumeWizard(new SelectionEvent(m_Frame, data.getVolumeGroupInfo()));
        press(wizard, "Next >");
        SwingUtilities.invokeAndWait(() -> {
            wizard.m_NameField.setText("New_Volume");
            wizard.m_CapacityField.setText("2");
        });
        press(wizard, "Finish");
        MessageBox complete = waitForMessageBox(null);
        press(complete, "OK");
        waitUntilClosed(wizard);

        m_Facade.refresh();
        VolumeInfo created = volume("New_Volume");
        assertEquals(2 * GB, created.getCapacity());
        assertEquals(data.getVolumeGroupInfo().getReference(), created.getVolumeGroupInfo().getReference());
        assertEquals(freeBefore - 2 * GB, freeCapacity(m_Facade.getStorageArrayInfo()));
    }

    @Test
    public void createVolumeRefusesAnInvalidNameAndCreatesNothing() throws Exception
    {
        int volumes = m_Facade.getStorageArrayInfo().getVolumeInfos().length;
        CreateVolumeWizard wizard = openCreateVolumeWizard(new SelectionEvent(m_Frame, volume("Data_1").getVolumeGroupInfo()));
        press(wizard, "Next >");
        SwingUtilities.invokeAndWait(() -> {
            wizard.m_NameField.setText("bad/name");
            wizard.m_CapacityField.setText("2");
        });
        press(wizard, "Finish");
        MessageBox error = waitForMessageBox(null);
        assertEquals(Resource.getString("CREATE_VOLUME_INVALID_NAME"), findText(error, Resource.getString("CREATE_VOLUME_INVALID_NAME")));
        press(error, "OK");
        assertTrue("the wizard stays open for another name", wizard.isShowing());
        m_Facade.refresh();
        assertEquals(volumes, m_Facade.getStorageArrayInfo().getVolumeInfos().length);
    }

    @Test
    public void increaseCapacityGrowsTheVolumeFromTheGroupsFreeCapacity() throws Exception
    {
        VolumeInfo data = volume("Data_2");
        final VolumeIncreaseCapacityDialog[] dialog = new VolumeIncreaseCapacityDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            dialog[0] = new VolumeIncreaseCapacityDialog(m_Frame, m_Facade, data, null);
            dialog[0].setVisible(true);
        });
        MessageBox warning = waitForMessageBox(null);
        press(warning, "OK");
        assertTrue(dialog[0].isShowing());
        SwingUtilities.invokeAndWait(() -> dialog[0].m_IncreaseField.setText("1"));
        press(dialog[0], "OK");
        MessageBox confirm = waitForMessageBox(warning);
        press(confirm, "Yes");
        waitUntilClosed(dialog[0]);

        assertEquals(data.getCapacity() + GB, volume("Data_2").getCapacity());
    }

    @Test
    public void deletingAVolumeDeletesItsSnapshotAndFreesTheRepository() throws Exception
    {
        long freeBefore = freeCapacity(m_Facade.getStorageArrayInfo());
        VolumeInfo victim = createVolumeWithSnapshot("Victim", "Victim-1", "Victim-R1");
        final GlobalVolumeDeleteDialog[] dialog = new GlobalVolumeDeleteDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            dialog[0] = new GlobalVolumeDeleteDialog(m_Frame, m_Facade, victim, null);
            dialog[0].setVisible(true);
        });
        for (int i = 0; i < 100 && !dialog[0].isShowing(); i++)
            Thread.sleep(100);
        JList list = (JList) findComponent(dialog[0], JList.class);
        for (int i = 0; i < 50 && list.getSelectedValuesList().isEmpty(); i++)
            Thread.sleep(100);
        assertEquals("the selected volume is selected", "Victim",
                     ((VolumeInfo) list.getSelectedValuesList().get(0)).getUserAssignedLabel());
        press(dialog[0], "OK");
        press(waitForWindow(zaltevo.versioned.sam.util.ConfirmationDialog.class), "Yes");

        for (int i = 0; i < 100 && findVolume("Victim") != null; i++)
        {
            Thread.sleep(100);
            m_Facade.refresh();
        }
        StorageArrayInfo info = m_Facade.getStorageArrayInfo();
        assertNull(findVolume("Victim"));
        assertNull("the repository goes with its snapshot", findVolume("Victim-R1"));
        assertEquals(0, info.getSnapshotVolumeInfos().length);
        assertEquals(freeBefore, freeCapacity(info));
    }

    @Test
    public void repositoryPropertiesSetTheWarningThreshold() throws Exception
    {
        createVolumeWithSnapshot("Based", "Based-1", "Based-R1");
        VolumeInfo repository = volume("Based-R1");
        final RepositoryVolumeProperties[] dialog = new RepositoryVolumeProperties[1];
        SwingUtilities.invokeAndWait(() -> {
            dialog[0] = new RepositoryVolumeProperties(m_Frame, m_Facade, repository, null);
            dialog[0].setVisible(true);
        });
        for (int i = 0; i < 100 && !dialog[0].isShowing(); i++)
            Thread.sleep(100);
        JSpinner threshold = (JSpinner) findComponent(dialog[0], JSpinner.class);
        assertEquals(50, ((Integer) threshold.getValue()).intValue());
        SwingUtilities.invokeAndWait(() -> threshold.setValue(Integer.valueOf(70)));
        press(dialog[0], "OK");
        waitUntilClosed(dialog[0]);

        m_Facade.refresh();
        SnapshotVolumeInfo snapshot = m_Facade.getStorageArrayInfo().getSnapshotVolumeInfoFor(repository.getVolumeRef());
        assertEquals(70, snapshot.getFullWarnThreshold());
    }

    /** Opens the wizard through the volume menu's handler, as the window's menu item does. */
    private CreateVolumeWizard openCreateVolumeWizard(SelectionEvent selection) throws Exception
    {
        VolumeMenuHandler handler = new VolumeMenuHandler(m_Frame, m_Facade, null);
        SwingUtilities.invokeAndWait(() -> {
            handler.setCurrentSelectionEvent(selection);
            handler.saveSelectionEvent();
            handler.createVolume();
        });
        CreateVolumeWizard wizard = (CreateVolumeWizard) waitForWindow(CreateVolumeWizard.class);
        for (int i = 0; i < 100 && wizard.m_SelectFreeSpacePanel.getVolumeCandidate() == null; i++)
            Thread.sleep(100);
        assertNotNull("the group's free capacity is proposed", wizard.m_SelectFreeSpacePanel.getVolumeCandidate());
        return wizard;
    }

    /** A 2 GB volume in the first group's free capacity and a snapshot of it (the feature enabled). */
    private VolumeInfo createVolumeWithSnapshot(String label, String snapshot, String repository)
    {
        StandInVolumes.enablePremiumFeature(m_Array, 12);
        VolumeCandidateInfo[] candidates = m_Facade.getFreeExtentVolumeCandidates(new RAIDLevel(-1), m_Facade.getStorageArrayInfo());
        m_Facade.createVolume(label, 2 * GB, candidates[0], 128);
        VolumeInfo volume = volume(label);
        candidates = m_Facade.getFreeExtentVolumeCandidates(new RAIDLevel(-1), m_Facade.getStorageArrayInfo());
        m_Facade.createSnapshot(volume, snapshot, repository, GB / 2, candidates[0].getFreeExtentRef(), 50,
                                new RepositoryFullPolicy(0));
        return volume(label);
    }

    private VolumeInfo volume(String label)
    {
        VolumeInfo volume = findVolume(label);
        if (volume == null)
            throw new AssertionError("no volume " + label);
        return volume;
    }

    private VolumeInfo findVolume(String label)
    {
        VolumeInfo[] volumes = m_Facade.getStorageArrayInfo().getVolumeInfos();
        for (int i = 0; i < volumes.length; i++)
            if (volumes[i].getUserAssignedLabel().equals(label))
                return volumes[i];
        return null;
    }

    private static long freeCapacity(StorageArrayInfo info)
    {
        long free = 0;
        FreeExtentInfo[] extents = info.getFreeExtentInfos();
        for (int i = 0; i < extents.length; i++)
            free += extents[i].getRawCapacity();
        return free;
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

    /** A showing message box other than the one given. */
    private static MessageBox waitForMessageBox(MessageBox other) throws Exception
    {
        for (int i = 0; i < 100; i++)
        {
            Window[] windows = Window.getWindows();
            for (int w = 0; w < windows.length; w++)
                if (windows[w] instanceof MessageBox && windows[w] != other && windows[w].isShowing())
                    return (MessageBox) windows[w];
            Thread.sleep(100);
        }
        throw new AssertionError("no message box");
    }

    private static void press(Container container, String text) throws Exception
    {
        AbstractButton button = null;
        for (int i = 0; i < 50 && (button == null || !button.isEnabled()); i++)
        {
            button = (AbstractButton) find(container, AbstractButton.class, text);
            if (button == null || !button.isEnabled())
                Thread.sleep(100);
        }
        assertNotNull("button " + text, button);
        final AbstractButton pressed = button;
        SwingUtilities.invokeAndWait(() -> pressed.doClick());
        Thread.sleep(200);
    }

    private static String findText(Container container, String text)
    {
        Component found = find(container, javax.swing.text.JTextComponent.class, text);
        if (found == null)
            found = find(container, javax.swing.JLabel.class, text);
        return found == null ? null : text;
    }

    private static Component findComponent(Container container, Class type)
    {
        return find(container, type, null);
    }

    private static Component find(Container container, Class type, String text)
    {
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++)
        {
            if (type.isInstance(children[i]) && (text == null || text.equals(textOf(children[i]))))
                return children[i];
            if (children[i] instanceof Container)
            {
                Component found = find((Container) children[i], type, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private static String textOf(Component component)
    {
        if (component instanceof AbstractButton)
            return ((AbstractButton) component).getText();
        if (component instanceof javax.swing.JLabel)
            return ((javax.swing.JLabel) component).getText();
        if (component instanceof javax.swing.text.JTextComponent)
            return ((javax.swing.text.JTextComponent) component).getText();
        return null;
    }

    private static void waitUntilClosed(Window window) throws Exception
    {
        for (int i = 0; i < 100 && window.isShowing(); i++)
            Thread.sleep(100);
        assertTrue("closed", !window.isShowing());
    }
}
