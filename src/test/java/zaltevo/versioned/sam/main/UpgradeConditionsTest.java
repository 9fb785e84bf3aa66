package zaltevo.versioned.sam.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static zaltevo.standin.SwingFixture.waitFor;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import zaltevo.standin.StandInArray;
import zaltevo.standin.StandInFixture;
import zaltevo.versioned.sam.jal.StorageArrayFacade;

/**
 * The upgrade checks, run as the upgrade program's refresh runs them: a CheckConditionsThread
 * reporting to the array's table row.
 */
public class UpgradeConditionsTest
{
    /**
     * Each test starts its own array on its own 127.0.2x addresses, and it is stopped after the
     * test.
     */
    private StandInArray m_Array;

    @After
    public void stopArray()
    {
        m_Array.stop();
    }

    /** Checks the array served at the addresses; returns its row. */
    private ArrayTableRow check(String controllerA, String controllerB) throws Exception
    {
        // Each check uses a new table model, so no earlier row affects it.
        ArrayTableRow row = ArrayTableRow.createArrayTableRow(StandInFixture.facade(controllerA), new ArrayTableModel());
        CheckConditionsThread thread = new CheckConditionsThread(row.getStorageArrayFacade());
        thread.addPropertyChangeListener(row);
        // run() is called on this thread, so the row has every event when check returns.
        thread.run();
        return row;
    }

    private static List reasons(ArrayTableRow row)
    {
        List names = new ArrayList();
        // The details are the events the thread fired; their names are the CHECK_ constants.
        for (Object detail : row.getCFWUpgradeStatus().getStatusDetailsList())
            names.add(((PropertyChangeEvent) detail).getPropertyName());
        return names;
    }

    @Test
    public void upgradeableArrayReachesUpgradeableOptimal() throws Exception
    {
        m_Array = StandInFixture.privateArray("127.0.20.1", "127.0.20.2");
        assertEquals(8, check("127.0.20.1", "127.0.20.2").getCFWUpgradeStatus().getStatus());
    }

    @Test
    public void failedDriveMakesTheArrayNotUpgradeable() throws Exception
    {
        m_Array = StandInFixture.privateArray("127.0.21.1", "127.0.21.2");
        m_Array.failDriveInVolumeGroup();
        ArrayTableRow row = check("127.0.21.1", "127.0.21.2");
        assertEquals(0, row.getCFWUpgradeStatus().getStatus());
        assertTrue(reasons(row).contains(CheckConditionsThread.CHECK_DRIVE_FAILED));
    }

    @Test
    public void manyCriticalEventsMakeTheArrayNotUpgradeable() throws Exception
    {
        m_Array = StandInFixture.privateArray("127.0.22.1", "127.0.22.2");
        // Five critical events, all with the same code.
        m_Array.logCriticalEvents(5, 0x2801);
        ArrayTableRow row = check("127.0.22.1", "127.0.22.2");
        assertEquals(0, row.getCFWUpgradeStatus().getStatus());
        assertTrue(reasons(row).contains(CheckConditionsThread.CHECK_MEL_THRESHOLDS_EXCEEDED));
    }

    /** A stand-in started with another label is another array: adding it gives a row of its own. */
    @Test
    public void arrayWithAnotherLabelGetsARowOfItsOwn() throws Exception
    {
        m_Array = StandInFixture.privateArray("127.0.26.1", "127.0.26.2");
        // A second array with its own label on the next two addresses in this test's range.
        StandInArray second = new StandInArray(null, "Second");
        second.setAddresses(new String[] {"127.0.26.3", "127.0.26.4"});
        second.start();
        try
        {
            ArrayTableModel model = new ArrayTableModel();
            model.addRow(ArrayTableRow.createArrayTableRow(StandInFixture.facade("127.0.26.1"), model));
            // A row for the second array is still created although the model already holds the
            // first array's row.
            ArrayTableRow row = ArrayTableRow.createArrayTableRow(StandInFixture.facade("127.0.26.3"), model);
            assertNotNull(row);
            assertEquals("Second", row.getArrayName());
        }
        finally
        {
            second.stop();
        }
    }

    /**
     * A LUN used twice fails the mappings database verification, and an offline controller the
     * synchronization check (on in the tests' default.cfg).
     */
    @Test
    public void corruptMappingsAndOfflineControllerMakeTheArrayNotUpgradeable() throws Exception
    {
        m_Array = StandInFixture.privateArray("127.0.27.1", "127.0.27.2");
        m_Array.duplicateLun();
        StorageArrayFacade facade = StandInFixture.facade("127.0.27.1");
        // This marks the second controller failed before the check runs; the array must report two
        // controllers.
        facade.setControllerToFailed(facade.getStorageArrayInfo().getControllerInfos()[1]);
        ArrayTableRow row = check("127.0.27.1", "127.0.27.2");
        assertEquals(0, row.getCFWUpgradeStatus().getStatus());
        assertTrue(reasons(row).toString(), reasons(row).contains(CheckConditionsThread.CHECK_CORRUPT_SPM_DATABASE));
        assertTrue(reasons(row).toString(), reasons(row).contains(CheckConditionsThread.CHECK_CONTROLLER_UNSYNCHRONIZED));
    }

    @Test
    public void firmwareAtTheUpperBoundIsAlreadyUpgraded() throws Exception
    {
        m_Array = StandInFixture.privateArray("127.0.23.1", "127.0.23.2");
        m_Array.setFirmwareVersion(new byte[] {0x07, 0x10, 0x00, 0x00});
        assertEquals(3, check("127.0.23.1", "127.0.23.2").getCFWUpgradeStatus().getStatus());
    }

    /**
     * An array found while the event thread is still busy, just before automatic discovery ends,
     * is checked too: its row is added before the end is handled.
     */
    @Test
    public void arrayFoundJustBeforeDiscoveryEndsIsChecked() throws Exception
    {
        m_Array = StandInFixture.privateArray("127.0.28.1", "127.0.28.2");
        StorageArrayFacade facade = StandInFixture.facade("127.0.28.1");
        ArrayTableModel model = new ArrayTableModel();
        DiscoveryPropertyChangeListener listener = new DiscoveryPropertyChangeListener(model, null);
        CountDownLatch busy = new CountDownLatch(1);
        // The event thread is held on the latch, so both events below queue behind it and are
        // handled in order once it is released.
        SwingUtilities.invokeLater(() -> {
            try
            {
                busy.await();
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
        });
        listener.propertyChange(new PropertyChangeEvent(this, "DISC_ARRAY_DISCOVERED", null, facade));
        listener.propertyChange(new PropertyChangeEvent(this, "DISC_AUTO_DISCOVERY_END", null, null));
        busy.countDown();
        // The check runs in the background after the event thread is freed. Exactly one row must
        // appear, and it must reach 8.
        waitFor("the array's check", () -> model.getRowCount() == 1
            && ((ArrayTableRow) model.getObjectAtRow(0)).getCFWUpgradeStatus().getStatus() == 8);
    }
}
