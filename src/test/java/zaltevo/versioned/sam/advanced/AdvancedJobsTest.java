package zaltevo.versioned.sam.advanced;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static zaltevo.standin.SwingFixture.click;
import static zaltevo.standin.SwingFixture.disposeAllWindows;
import static zaltevo.standin.SwingFixture.find;
import static zaltevo.standin.SwingFixture.onEdt;
import static zaltevo.standin.SwingFixture.waitFor;
import static zaltevo.standin.SwingFixture.waitForWindow;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import zaltevo.standin.StandInFixture;
import zaltevo.versioned.sam.SamResource;
import zaltevo.versioned.sam.advanced.gathersupportdata.GatherSupportDataForService;
import zaltevo.versioned.sam.advanced.statecapture.StateCapture;
import zaltevo.versioned.sam.advanced.statecapture.StateCaptureRequester;
import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.profile.DriveChannelProfile;
import zaltevo.versioned.sam.util.ConfirmationDialog;
import zaltevo.versioned.sam.util.DrivePackageWrapper;
import zaltevo.versioned.sam.util.FileNotDownloadableException;
import zaltevo.versioned.shared.TextDocumentWrapper;
import zaltevo.versioned.symbol.DriveChannel;

/**
 * The advanced array jobs against the stand-in array: ESM and drive firmware downloads, drive
 * channel details, drive data, support data and state capture, each
 * checked through the array's state or the file written.
 */
public class AdvancedJobsTest
{
    /**
     * One facade for all tests. Firmware revisions and drive versions changed by one test stay
     * changed for the tests after it.
     */
    private static StorageArrayFacade s_Facade;
    private static JFrame s_Frame;

    @BeforeClass
    public static void connect() throws Exception
    {
        StandInFixture.array();
        s_Facade = StandInFixture.facade("127.0.0.1");
        // Built on the event thread; it owns every dialog these tests open.
        onEdt(() -> s_Frame = new JFrame("advanced jobs"));
    }

    @AfterClass
    public static void closeWindows() throws Exception
    {
        disposeAllWindows();
    }

    @Test
    public void esmDownloadDialogShowsTheNewRevisions() throws Exception
    {
        ESMDownloadDialog dialog = onEdt(() -> new ESMDownloadDialog(s_Frame, s_Facade, null));
        JTable table = find(dialog, JTable.class);
        // a file whose name fits the tray's present revision, as the Browse dialog's filter offers
        File image = File.createTempFile("esm" + ((String) table.getValueAt(0, 3)).substring(0, 2), ".esm");
        image.deleteOnExit();
        Files.write(image.toPath(), "9777 ESM firmware image".getBytes(StandardCharsets.US_ASCII));
        onEdt(() -> {
            dialog.setVisible(true);
            // The path is typed in after the dialog shows, instead of going through the Browse
            // dialog.
            dialog.m_FileTextArea.setText(image.getPath());
        });
        click(dialog, Resource.getString("SELECT_ALL_BUTTON_TEXT"));
        click(dialog, Resource.getString("START_BUTTON_TEXT"));
        // Start only asks. The download begins once Yes is clicked on the confirmation.
        click(waitForWindow(ConfirmationDialog.class), SamResource.getGlobalString("YES"));
        // Polled, because the download runs off the test thread. Both the column read for the file
        // name and column 5 must show the image's revision.
        waitFor("the new revisions", () -> "9777".equals(table.getValueAt(0, 3)) && "9777".equals(table.getValueAt(0, 5)));
    }

    /** A drive package as DrivePackageWrapper reads it: header, compatible revisions, image. */
    private static File drivePackage(String signature, String vendor, String model, String revision, String[] compatible)
        throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Each text field has a fixed width: copyOf pads it with zero bytes or cuts it. The
        // 26-character signature fills 32 bytes. Ints are 4 bytes, big-endian.
        out.write(Arrays.copyOf(signature.getBytes(StandardCharsets.US_ASCII), 32));
        out.writeInt(1);
        out.writeInt(152);
        out.writeInt(0);
        out.writeInt(0);
        out.write(Arrays.copyOf(vendor.getBytes(StandardCharsets.US_ASCII), 16));
        out.write(Arrays.copyOf(model.getBytes(StandardCharsets.US_ASCII), 40));
        out.write(Arrays.copyOf(revision.getBytes(StandardCharsets.US_ASCII), 8));
        out.writeInt(0);
        out.write(new byte[32]);
        // The count comes before the revisions, each 8 bytes wide. One entry makes 4 + 8 bytes
        // here.
        out.writeInt(compatible.length);
        for (int i = 0; i < compatible.length; i++)
            out.write(Arrays.copyOf(compatible[i].getBytes(StandardCharsets.US_ASCII), 8));
        // 1024 zero bytes stand as the image after the header.
        out.write(new byte[1024]);
        File file = File.createTempFile("drivepkg", ".dlp");
        file.deleteOnExit();
        Files.write(file.toPath(), bytes.toByteArray());
        return file;
    }

    @Test
    public void driveFirmwareDownloadReachesTheSelectedDrivesOnly() throws Exception
    {
        File file = drivePackage("Drive_Download_File_Header", "SEAGATE", "ST373455FC", "0042", new String[] {"All"});
        final ParallelDriveDownloadWizard[] wizard = new ParallelDriveDownloadWizard[1];
        final boolean[] taken = new boolean[1];
        onEdt(() -> {
            wizard[0] = new ParallelDriveDownloadWizard(s_Frame, s_Facade, null);
            // On the event thread, because a refused package shows a message box.
            taken[0] = wizard[0].selectPackage(file);
        });
        assertTrue(taken[0]);
        DriveTableDisplayedInfo[] fitting = wizard[0].m_Drives;
        // Two drives get the package, and a third fitting drive must be left to show it was not
        // touched.
        assertTrue(fitting.length >= 3);
        DriveTableDisplayedInfo[] chosen = new DriveTableDisplayedInfo[] {fitting[0], fitting[1]};
        // The asserts below do not wait, so download has to finish before it returns.
        wizard[0].download(chosen);
        for (int i = 0; i < chosen.length; i++)
            assertEquals(drive(chosen[i]).getSoftwareVersion(), "0042");
        assertFalse("0042".equals(drive(fitting[2]).getSoftwareVersion()));
        assertTrue(wizard[0].m_Log.contains("Successful: 2"));
    }

    private static DriveInfo drive(DriveTableDisplayedInfo info)
    {
        // Drives are matched by their ref token's content. A refreshed state holds new DriveInfo
        // objects.
        DriveInfo[] drives = s_Facade.getStorageArrayInfo().getDriveInfos();
        for (int i = 0; i < drives.length; i++)
            if (Arrays.equals(drives[i].getDriveRef().getRefToken(), info.getDriveInfo().getDriveRef().getRefToken()))
                return drives[i];
        throw new AssertionError("drive gone");
    }

    @Test
    public void drivePackageHeaderCheckRefusesAMalformedFile() throws Exception
    {
        File wrongSignature = drivePackage("Not_A_Drive_Package", "SEAGATE", "ST373455FC", "0043", new String[] {"All"});
        try
        {
            new DrivePackageWrapper(wrongSignature);
            fail("a file without the package signature was taken");
        }
        catch (FileNotDownloadableException e)
        {
            // Code 0 is what the missing signature gives.
            assertEquals(0, e.getExceptionCode());
        }
        final ParallelDriveDownloadWizard[] wizard = new ParallelDriveDownloadWizard[1];
        onEdt(() -> wizard[0] = new ParallelDriveDownloadWizard(s_Frame, s_Facade, null));
        // The refusal shows a message box that does not block (ParentModalDialog).
        final boolean[] taken = new boolean[1];
        onEdt(() -> taken[0] = wizard[0].selectPackage(wrongSignature));
        assertFalse(taken[0]);
        // A refused file leaves no package selected.
        assertEquals(null, wizard[0].m_Package);
    }

    @Test
    public void driveChannelDetailsListEveryChannelWithBothControllersLinks() throws Exception
    {
        DriveChannel[] channels = s_Facade.getDriveChannels();
        assertEquals(2, channels.length);
        TextDocumentWrapper text = new TextDocumentWrapper();
        new DriveChannelProfile(s_Facade).addDriveChannelDetails(text, channels);
        String details = text.getContents().toString();
        assertTrue(details, details.contains("Drive channel 1"));
        assertTrue(details, details.contains("Drive channel 2"));
        assertTrue(details, details.contains("Link status: Up"));
        // The expected rate text comes from the same utility, so this test does not fix its
        // wording.
        assertTrue(details, details.contains("Maximum data rate: " + zaltevo.versioned.sam.util.SamUtilities.getInterfaceSpeedString(2)));
    }

    @Test
    public void collectDriveDataWritesASectionPerDrive() throws Exception
    {
        File file = File.createTempFile("drivedata", ".txt");
        file.deleteOnExit();
        final CollectDriveDataDialog[] dialog = new CollectDriveDataDialog[1];
        onEdt(() -> dialog[0] = new CollectDriveDataDialog(s_Frame, s_Facade, null));
        // Called directly on the test thread, so the file is complete when it returns.
        dialog[0].writeDriveData(file);
        String data = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The -1 limit keeps trailing empty pieces. Pieces minus one is then the marker count even
        // when the text ends with a marker: "Drive at tray" twice gives 3 pieces, so 2.
        int sections = data.split("Drive at tray", -1).length - 1;
        assertEquals(s_Facade.getStorageArrayInfo().getDriveInfos().length, sections);
        assertTrue(data.contains("Unreadable sectors: 1"));
    }

    @Test
    public void supportDataZipHoldsTheArraysData() throws Exception
    {
        File file = File.createTempFile("support", ".zip");
        file.deleteOnExit();
        GatherSupportDataForService gather = new GatherSupportDataForService(s_Facade, file);
        // run() works on the calling thread. The return code is read only after it ends.
        gather.run();
        assertEquals(0, gather.getReturnCode());
        List names = new ArrayList();
        String profile = null;
        ZipInputStream zip = new ZipInputStream(new FileInputStream(file));
        for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry())
        {
            names.add(entry.getName());
            if (entry.getName().equals("storageArrayProfile.txt"))
                profile = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
        }
        zip.close();
        // A list compare, so the entries must also come in this order.
        assertEquals(Arrays.asList("storageArrayProfile.txt", "majorEventLog.txt", "stateCaptureData.txt", "objectBundle.dat"), names);
        assertTrue(profile.contains("Storage array: " + s_Facade.getStorageArrayInfo().getUserAssignedLabel()));
    }

    @Test
    public void supportDataToAnUnwritableFileReportsAnOpenError() throws Exception
    {
        // The parent directory does not exist, so the zip cannot be opened and the code is 1.
        GatherSupportDataForService gather = new GatherSupportDataForService(s_Facade, new File("/nonexistent-dir/support.zip"));
        gather.run();
        assertEquals(1, gather.getReturnCode());
    }

    @Test
    public void stateCaptureWritesEachCommandsOutputForBothControllers() throws Exception
    {
        File file = File.createTempFile("statecapture", ".txt");
        file.deleteOnExit();
        // The writer is handed over open, with a header already in it. The test never flushes or
        // closes it, so the file holds the output only if StateCapture does.
        FileWriter writer = new FileWriter(file);
        writer.write("header\n");
        final List progress = new ArrayList();
        final boolean[] cancelled = new boolean[1];
        new StateCapture(new StateCaptureRequester()
        {
            public void updateProgress(int percentage, String msg)
            {
                // Every percentage is kept; the last one must be 100.
                progress.add(Integer.valueOf(percentage));
            }

            public void cancel()
            {
                cancelled[0] = true;
            }
        }, s_Facade, writer).run();
        // A run that completes never calls cancel.
        assertFalse(cancelled[0]);
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.startsWith("header\n"));
        assertTrue(text, text.contains("==== spmShow on controller B ===="));
        assertTrue(text, text.contains("SPM Database Verification: PASSED"));
    }
}
