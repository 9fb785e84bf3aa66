package zaltevo.versioned.sam.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import zaltevo.standin.StandInArray;
import zaltevo.standin.StandInCopy;
import zaltevo.standin.StandInFixture;
import zaltevo.standin.StandInVolumes;
import zaltevo.versioned.sam.configuration.SnapshotProperties;
import zaltevo.versioned.sam.jal.SnapshotVolumeInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.VolumeCandidateInfo;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.sam.jal.VolumeType;
import zaltevo.versioned.sam.util.SelectionEvent;
import zaltevo.versioned.symbol.LegacyVolRef;
import zaltevo.versioned.symbol.RAIDLevel;
import zaltevo.versioned.symbol.RepositoryFullPolicy;
import zaltevo.versioned.symbol.VolumeCopyPriority;

/**
 * A snapshot's properties opened from the volume menu's handler, and the copy pairs of a deleted
 * volume, against a stand-in array of the test's own.
 */
public class SnapshotPropertiesTest
{
    /**
     * 1073741824 bytes. The long type keeps 2 * GB = 2147483648 from overflowing an int.
     */
    private static final long GB = 1024L * 1024L * 1024L;

    private StandInArray m_Array;
    private StorageArrayFacade m_Facade;
    private JFrame m_Frame;

    @Before
    public void startArray() throws Exception
    {
        // A private array per test, so the snapshot made here cannot reach other tests.
        m_Array = StandInFixture.privateArray("127.0.17.1", "127.0.17.2");
        m_Facade = StandInFixture.facade("127.0.17.1");
        SwingUtilities.invokeAndWait(() -> m_Frame = new JFrame("snapshots"));
    }

    @After
    public void stopArray() throws Exception
    {
        // All windows are disposed on the EDT before the array stops.
        SwingUtilities.invokeAndWait(() -> {
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++)
                windows[i].dispose();
        });
        m_Array.stop();
    }

    @Test
    public void snapshotPropertiesFromTheMenuShowTheBaseAndTheRepository() throws Exception
    {
        StandInVolumes.enablePremiumFeature(m_Array, 12);
        VolumeCandidateInfo[] candidates = m_Facade.getFreeExtentVolumeCandidates(new RAIDLevel(-1), m_Facade.getStorageArrayInfo());
        m_Facade.createVolume("Base_Vol", 2 * GB, candidates[0], 128);
        // Read again because the new volume used up part of the free extent.
        candidates = m_Facade.getFreeExtentVolumeCandidates(new RAIDLevel(-1), m_Facade.getStorageArrayInfo());
        // The repository is GB / 2 = 536870912 bytes.
        m_Facade.createSnapshot(volume("Base_Vol"), "Base_Vol-1", "Base_Vol-R1", GB / 2, candidates[0].getFreeExtentRef(), 50,
                                new RepositoryFullPolicy(0));
        m_Facade.refresh();
        // Takes index 0, which assumes this new array holds no other snapshot.
        SnapshotVolumeInfo snapshot = m_Facade.getStorageArrayInfo().getSnapshotVolumeInfos()[0];
        VolumeType snapshotType = new VolumeType();
        snapshotType.setType(1);
        SelectionEvent selection = new SelectionEvent(m_Frame, snapshotType, snapshot.getVolumeRole(), snapshot, 101);

        VolumeMenuHandler handler = new VolumeMenuHandler(m_Frame, m_Facade, null);
        SwingUtilities.invokeAndWait(() -> {
            handler.setCurrentSelectionEvent(selection);
            handler.saveSelectionEvent();
            handler.snapshotProperties();
        });

        SnapshotProperties dialog = (SnapshotProperties) waitForWindow(SnapshotProperties.class);
        JEditorPane pane = (JEditorPane) find(dialog, JEditorPane.class);
        String report = pane.getDocument().getText(0, pane.getDocument().getLength());
        // Each check includes the trailing newline, so a longer name such as Base_Vol-10 would not
        // match.
        assertTrue(report, report.contains("Snapshot volume: Base_Vol-1\n"));
        assertTrue(report, report.contains("Base volume: Base_Vol\n"));
        assertTrue(report, report.contains("Repository volume: Base_Vol-R1\n"));
        // find returns null when there is no tabbed pane anywhere in the dialog.
        assertNull("no copies, so no tabs", find(dialog, JTabbedPane.class));
    }

    @Test
    public void deletingACopysTargetDropsThePairAndKeepsTheSource() throws Exception
    {
        StandInVolumes.enablePremiumFeature(m_Array, StandInCopy.VOLUME_COPY_FEATURE);
        VolumeCandidateInfo[] candidates = m_Facade.getFreeExtentVolumeCandidates(new RAIDLevel(-1), m_Facade.getStorageArrayInfo());
        m_Facade.createVolume("Other", 2 * GB, candidates[0], 128);
        m_Facade.createVolumeCopy(volume("Data_2").getSymbolReference(), (LegacyVolRef) volume("Logs").getSymbolReference(),
                                  false, new VolumeCopyPriority(2));
        assertEquals(1, m_Facade.getStorageArrayInfo().getVolumeCopyInfos().length);

        // Other is in no copy pair, so deleting it must leave the pair in place.
        m_Facade.deleteVolume(volume("Other").getVolumeRef());
        m_Facade.refresh();
        assertEquals("a volume in no pair leaves the pair", 1, m_Facade.getStorageArrayInfo().getVolumeCopyInfos().length);

        // Logs is the copy's target; deleting it drops the pair.
        m_Facade.deleteVolume(volume("Logs").getVolumeRef());
        m_Facade.refresh();
        assertEquals(0, m_Facade.getStorageArrayInfo().getVolumeCopyInfos().length);
        assertNotNull(volume("Data_2"));
    }

    private VolumeInfo volume(String label)
    {
        VolumeInfo[] volumes = m_Facade.getStorageArrayInfo().getVolumeInfos();
        for (int i = 0; i < volumes.length; i++)
            if (volumes[i].getUserAssignedLabel().equals(label))
                return volumes[i];
        // Fails instead of returning null, so a missing volume stops the test here.
        throw new AssertionError("no volume " + label);
    }

    private static Window waitForWindow(Class type) throws Exception
    {
        // 100 tries of 100 ms, about 10 seconds. Only a window that is showing counts.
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

    /**
     * Searches depth first and returns the first match, or null if there is none.
     */
    private static Component find(Container container, Class type)
    {
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++)
        {
            if (type.isInstance(children[i]))
                return children[i];
            if (children[i] instanceof Container)
            {
                Component found = find((Container) children[i], type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
