package zaltevo.versioned.sam.controllerdownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static zaltevo.standin.SwingFixture.button;
import static zaltevo.standin.SwingFixture.disposeAllWindows;
import static zaltevo.standin.SwingFixture.find;
import static zaltevo.standin.SwingFixture.findAll;
import static zaltevo.standin.SwingFixture.onEdt;
import static zaltevo.standin.SwingFixture.waitFor;
import static zaltevo.standin.SwingFixture.waitForWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import zaltevo.standin.StandInArray;
import zaltevo.standin.StandInFixture;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.main.ClearStagedFirmwareTaskSequencer;
import zaltevo.versioned.sam.recoveryprofile.RecoveryProfileMgr;
import zaltevo.versioned.sam.util.CompatibilityChecker;
import zaltevo.versioned.shared.MessageBox;

/**
 * The upgrade program's firmware jobs against a stand-in array of the test's own.
 */
public class FirmwareJobsTest
{
    @Rule
    public TemporaryFolder m_Folder = new TemporaryFolder();

    private StandInArray m_Array;
    private StorageArrayFacade m_Facade;

    @Before
    public void startArray() throws Exception
    {
        m_Array = StandInFixture.privateArray("127.0.24.1", "127.0.24.2");
        m_Facade = StandInFixture.facade("127.0.24.1");
    }

    @After
    public void stopArray() throws Exception
    {
        disposeAllWindows();
        m_Array.stop();
    }

    /** A firmware package of the given version for the given board patterns. */
    private File firmwareFile(String version, String boards) throws Exception
    {
        return packageFile("firmware", version, boards);
    }

    /** A package of the given type (firmware or nvsram), version and board patterns. */
    private File packageFile(String type, String version, String boards) throws Exception
    {
        File file = m_Folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file))
        {
            out.write(("ZALTEVO-PACKAGE 1\ntype=" + type + "\nversion=" + version + "\nboards=" + boards + "\n\n")
                      .getBytes(StandardCharsets.US_ASCII));
            out.write(new byte[200000]);
        }
        return file;
    }

    /** Runs a download thread as the upgrade program does; returns the events it fired. */
    private List run(int task, File firmware)
    {
        final List events = new ArrayList();
        DownloadProgressThread thread = new DownloadProgressThread(m_Facade, task, firmware, null, facade -> null);
        thread.addPropertyChangeListener(event -> events.add(event.getPropertyName()));
        thread.run();
        return events;
    }

    @Test
    public void downloadAndActivateMakesTheNewFirmwareCurrent() throws Exception
    {
        List events = run(DownloadProgressThread.DOWNLOAD_AND_ACTIVATE_PROGRESS, firmwareFile("07.10.05.00", "399[a-zA-Z0-9]"));

        assertTrue(events.toString(), events.contains(DownloadProgressThread.FW_ACTIVATION_COMPLETE));
        m_Facade.refresh();
        assertArrayEquals(new byte[] {0x07, 0x10, 0x05, 0x00}, m_Facade.getStorageArrayInfo().getSaData().getFwVersion());
        assertFalse(m_Facade.getStorageArrayInfo().getStagedFirmware().getStagedFwValid());
    }

    @Test
    public void fileForAnotherControllerModelIsIncompatible() throws Exception
    {
        CompatibilityChecker checker = new CompatibilityChecker(m_Facade);
        assertEquals(0, checker.checkCompatibility(firmwareFile("07.10.05.00", "399[a-zA-Z0-9]"), 1));
        assertNotEquals(0, checker.checkCompatibility(firmwareFile("07.10.05.00", "6091"), 1));
    }

    @Test
    public void clearingStagedFirmwareLeavesNoneStaged() throws Exception
    {
        List events = run(DownloadProgressThread.DOWNLOAD_PROGRESS, firmwareFile("07.10.05.00", "399[a-zA-Z0-9]"));
        assertTrue(events.toString(), events.contains(DownloadProgressThread.FW_DOWNLOAD_COMPLETE));
        assertTrue(m_Facade.getStorageArrayInfo().getStagedFirmware().getStagedFwValid());

        new ClearStagedFirmwareTaskSequencer(new StorageArrayFacade[] {m_Facade}).performOp(m_Facade);

        m_Facade.refresh();
        assertFalse(m_Facade.getStorageArrayInfo().getStagedFirmware().getStagedFwValid());
        assertArrayEquals(new byte[] {0x06, 0x60, 0x22, 0x00}, m_Facade.getStorageArrayInfo().getSaData().getFwVersion());
    }

    @Test
    public void recoveryProfileHoldsTheArraysObjects() throws Exception
    {
        new RecoveryProfileMgr(m_Facade, m_Folder.getRoot().getPath());

        File[] csv = m_Folder.getRoot().listFiles((dir, name) -> name.endsWith(".csv"));
        assertEquals(1, csv.length);
        String text = new String(Files.readAllBytes(csv[0].toPath()), StandardCharsets.UTF_8);
        String controllerSerial = m_Facade.getStorageArrayInfo().getControllerInfos()[0].getSerialNumber();
        String driveSerial = m_Facade.getStorageArrayInfo().getDriveInfos()[0].getSerialNumber();
        assertTrue(text, text.contains(controllerSerial));
        assertTrue(text, text.contains(driveSerial));
    }

    /** The download dialog as the upgrade program opens it for the array. */
    private DownloadMainScreenDialog openDownloadDialog() throws Exception
    {
        return onEdt(() -> {
            DownloadMainScreenDialog dialog = new DownloadMainScreenDialog(null, new StorageArrayFacade[] {m_Facade}, null, facade -> null);
            dialog.setVisible(true);
            return dialog;
        });
    }

    /** Presses a Browse button (0 firmware, 1 NVSRAM) and chooses the file, or cancels when it is null. */
    private static void browse(DownloadMainScreenDialog dialog, int which, File file) throws Exception
    {
        onEdt(() -> {
            List<AbstractButton> browseButtons = new ArrayList<AbstractButton>();
            for (AbstractButton button : findAll(dialog, AbstractButton.class))
                if (Resource.getString("BROWSE_BUTTON_TEXT").equals(button.getText()))
                    browseButtons.add(button);
            browseButtons.get(which).doClick();
        });
        DownloadFileSelectionDialog chooser = waitForWindow(DownloadFileSelectionDialog.class);
        onEdt(() -> {
            JFileChooser files = find(chooser, JFileChooser.class);
            if (file == null)
                files.cancelSelection();
            else
            {
                files.setSelectedFile(file);
                files.approveSelection();
            }
        });
    }

    @Test
    public void firmwareFileStaysChosenWhenASecondBrowseIsCancelled() throws Exception
    {
        DownloadMainScreenDialog dialog = openDownloadDialog();
        onEdt(() -> button(dialog, Resource.getString("CHECKBOX_DOWNLOAD_NVSRAM")).setSelected(false));
        browse(dialog, 0, firmwareFile("07.10.05.00", "399[a-zA-Z0-9]"));
        browse(dialog, 0, null);

        onEdt(() -> button(dialog, Resource.getGlobalString("OKDOT")).doClick());
        waitForWindow(MessageBox.class);
    }

    @Test
    public void firmwareOnlyDownloadLeavesTheNvsramAsItWas() throws Exception
    {
        String nvsramBefore = m_Facade.getStorageArrayInfo().getSaData().getNvsramVersion();
        DownloadMainScreenDialog dialog = openDownloadDialog();
        final List threads = new ArrayList();
        dialog.addPropertyChangeListener(DownloadMainScreenDialog.DOWNLOAD_CONFIRMED,
                                         event -> threads.addAll((List) event.getNewValue()));
        browse(dialog, 0, firmwareFile("07.10.05.00", "399[a-zA-Z0-9]"));
        browse(dialog, 1, packageFile("nvsram", "N399X-660900-001", "399[a-zA-Z0-9]"));
        onEdt(() -> {
            button(dialog, Resource.getString("CHECKBOX_DOWNLOAD_NVSRAM")).doClick();
            button(dialog, Resource.getGlobalString("OKDOT")).doClick();
        });
        MessageBox confirmation = waitForWindow(MessageBox.class);
        onEdt(() -> button(confirmation, UIManager.getString("OptionPane.yesButtonText")).doClick());
        waitFor("the download threads", () -> threads.size() == 1);

        ((DownloadProgressThread) threads.get(0)).run();
        m_Facade.refresh();
        assertArrayEquals(new byte[] {0x07, 0x10, 0x05, 0x00}, m_Facade.getStorageArrayInfo().getSaData().getFwVersion());
        assertEquals(nvsramBefore, m_Facade.getStorageArrayInfo().getSaData().getNvsramVersion());
    }
}
