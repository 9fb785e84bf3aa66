package zaltevo.versioned.sam.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import zaltevo.dmv.internal.CFWDeviceFactory;
import zaltevo.standin.StandInFixture;
import zaltevo.standin.StandInVolumes;
import zaltevo.versioned.sam.jal.FreeExtentInfo;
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
    private static StorageArrayFacade s_Facade;
    private static JFrame s_Frame;

    @BeforeClass
    public static void connect() throws Exception
    {
        StandInVolumes.enablePremiumFeature(StandInFixture.array(), 12);
        final List results = new ArrayList();
        CFWDeviceFactory factory = new CFWDeviceFactory();
        factory.addPropertyChangeListener(CFWDeviceFactory.DISC_ARRAY_MANUAL_DISCOVERED,
            event -> results.addAll((Vector) event.getOldValue()));
        factory.discoverDevices(CFWDeviceFactory.CONTROLLER_A, InetAddress.getByName("127.0.0.1"), true);
        s_Facade = (StorageArrayFacade) ((CFWDeviceFactory.ManualDisResponseAttributes) results.get(0)).getStorageArrayFacade();
        SwingUtilities.invokeAndWait(() -> s_Frame = new JFrame("snapshots"));
    }

    @AfterClass
    public static void closeWindows() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++)
                windows[i].dispose();
        });
    }

    @Test
    public void invalidSnapshotNameIsRefusedAndNothingIsCreated() throws Exception
    {
        CreateSnapshotWizard wizard = openWizard(volume("Data_2"));
        int snapshots = s_Facade.getStorageArrayInfo().getSnapshotVolumeInfos().length;
        SwingUtilities.invokeAndWait(() -> {
            wizard.m_SnapshotVolumeNameJTextField.setText("bad/name");
            wizard.onFinish();
        });
        MessageBox error = waitForMessageBox(wizard, null);
        assertFalse(wizard.namesValid());
        press(error, "OK");
        SwingUtilities.invokeAndWait(() -> wizard.dispose());
        s_Facade.refresh();
        assertEquals(snapshots, s_Facade.getStorageArrayInfo().getSnapshotVolumeInfos().length);
    }

    @Test
    public void snapshotAndRepositoryAreCreatedFromFreeCapacity() throws Exception
    {
        VolumeInfo base = volume("Data_1");
        long freeBefore = freeCapacity(s_Facade.getStorageArrayInfo());
        CreateSnapshotWizard wizard = openWizard(base);
        SwingUtilities.invokeAndWait(() -> {
            wizard.m_SnapshotVolumeNameJTextField.setText("Data_1 snap A");
            wizard.m_RepositoryNameJTextField.setText("Data_1 repo A");
            wizard.onFinish();
        });
        MessageBox confirm = waitForMessageBox(wizard, null);
        press(confirm, "OK");
        MessageBox complete = waitForMessageBox(wizard, confirm);
        press(complete, "OK");
        waitUntilClosed(wizard);

        s_Facade.refresh();
        StorageArrayInfo info = s_Facade.getStorageArrayInfo();
        SnapshotVolumeInfo snapshot = snapshot(info, "Data_1 snap A");
        assertNotNull(snapshot);
        assertEquals(base.getReference(), ((VolumeInfo) snapshot.getBaseVolumeInfo()).getReference());
        VolumeInfo repository = (VolumeInfo) snapshot.getRepositoryVolumeInfo();
        assertEquals("Data_1 repo A", repository.getUserAssignedLabel());
        assertEquals(base.getCapacity() / 100 * CreateSnapshotWizard.DEFAULT_REPOSITORY_PERCENT, repository.getCapacity());
        assertTrue(repository.hasVolumeRole(6));
        assertEquals(freeBefore - repository.getCapacity(), freeCapacity(info));

        s_Facade.deleteSnapshot(snapshot.getSnapshotRef());
        s_Facade.refresh();
        assertNull(snapshot(s_Facade.getStorageArrayInfo(), "Data_1 snap A"));
        assertEquals(freeBefore, freeCapacity(s_Facade.getStorageArrayInfo()));
    }

    private static CreateSnapshotWizard openWizard(VolumeInfo base) throws Exception
    {
        final CreateSnapshotWizard[] wizard = new CreateSnapshotWizard[1];
        SwingUtilities.invokeAndWait(() -> {
            wizard[0] = new CreateSnapshotWizard(s_Frame, s_Facade, base, null);
            wizard[0].setVisible(true);
        });
        for (int i = 0; i < 100 && !wizard[0].isShowing(); i++)
            Thread.sleep(100);
        assertTrue("the wizard shows once the free extents are read", wizard[0].isShowing());
        return wizard[0];
    }

    private static VolumeInfo volume(String label)
    {
        VolumeInfo[] volumes = s_Facade.getStorageArrayInfo().getVolumeInfos();
        for (int i = 0; i < volumes.length; i++)
            if (volumes[i].getUserAssignedLabel().equals(label))
                return volumes[i];
        throw new AssertionError("no volume " + label);
    }

    private static SnapshotVolumeInfo snapshot(StorageArrayInfo info, String label)
    {
        SnapshotVolumeInfo[] snapshots = info.getSnapshotVolumeInfos();
        for (int i = 0; i < snapshots.length; i++)
            if (snapshots[i].getDisplayLabel().equals(label))
                return snapshots[i];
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

    /** The message box showing over the wizard (or its owner) other than the one given. */
    private static MessageBox waitForMessageBox(Window wizard, MessageBox other) throws Exception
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
        AbstractButton button = find(container, text);
        assertNotNull("button " + text, button);
        SwingUtilities.invokeAndWait(() -> button.doClick());
        for (int i = 0; i < 50 && container.isShowing(); i++)
            Thread.sleep(100);
    }

    private static AbstractButton find(Container container, String text)
    {
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++)
        {
            if (children[i] instanceof AbstractButton && text.equals(((AbstractButton) children[i]).getText()))
                return (AbstractButton) children[i];
            if (children[i] instanceof Container)
            {
                AbstractButton found = find((Container) children[i], text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private static void waitUntilClosed(Window window) throws Exception
    {
        for (int i = 0; i < 100 && window.isShowing(); i++)
            Thread.sleep(100);
        assertFalse("the wizard closes", window.isShowing());
    }
}
