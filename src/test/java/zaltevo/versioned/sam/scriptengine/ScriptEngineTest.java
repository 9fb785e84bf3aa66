package zaltevo.versioned.sam.scriptengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import zaltevo.standin.StandInArray;
import zaltevo.standin.StandInFixture;
import zaltevo.versioned.sam.jal.DiscoveredController;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.TrayInfo;
import zaltevo.versioned.sam.jal.VolumeGroupInfo;
import zaltevo.versioned.symbol.AccessibleController;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;
import zaltevo.versioned.symbol.SYMbolAPIConstants;
import zaltevo.versioned.symbol.UnicodeTranslator;

/**
 * Scripts run through ScriptEngine against the stand-in array; each test checks the array's
 * state afterwards. The shared stand-in is left as it was found; the volume group test, which
 * deletes a group, has a stand-in of its own at 127.0.5.1 and 127.0.5.2.
 */
public class ScriptEngineTest
{
    /** A facade on controller A of the shared stand-in (built without the password dialog). */
    private static StorageArrayFacade facade() throws Exception
    {
        // Makes sure the shared array is running before connecting to it.
        StandInFixture.array();
        return facade("127.0.0.1");
    }

    private static StorageArrayFacade facade(String controllerA) throws Exception
    {
        java.net.InetAddress address = java.net.InetAddress.getByName(controllerA);
        // This client is used only to learn controller A's identity and array ID, then closed; the
        // facade is built from those.
        SYMbolAPIClientV1 client = new SYMbolAPIClientV1(address, SYMbolAPIConstants.SYMBOL_PORT, true);
        AccessibleController controller = client.discoverControllers().getControllers()[0];
        client.close();
        return new StorageArrayFacade(new DiscoveredController[] {
            new DiscoveredController(controller.getThisController(), controller.getSaId(),
                                     new java.net.InetAddress[] {address})});
    }

    private static String run(StorageArrayFacade facade, String script) throws ScriptException
    {
        StringWriter out = new StringWriter();
        new ScriptEngine(facade, new StringReader(script), out).execute(false);
        // The output is returned only on success; a failure reaches the caller as a
        // ScriptException.
        return out.toString();
    }

    private static VolumeGroupInfo group(StorageArrayInfo info, String label)
    {
        VolumeGroupInfo[] groups = info.getVolumeGroupInfos();
        for (int i = 0; i < groups.length; i++)
            if (UnicodeTranslator.getString(groups[i].getLabel().getValue()).equals(label))
                return groups[i];
        // Null when no group has the label; the delete check relies on this.
        return null;
    }

    @Test
    public void trayScriptSetsTheTrayIdAndLocatesTheTray() throws Exception
    {
        StorageArrayFacade facade = facade();
        run(facade, "set tray serialNumber=\"SX80305678\" id=12;\nstart tray 12 locate;\n");

        facade.refresh();
        TrayInfo[] trays = facade.getStorageArrayInfo().getTrayInfos();
        TrayInfo tray = null;
        for (int i = 0; i < trays.length; i++)
            if (trays[i].getSerialNumber().equals("SX80305678"))
                tray = trays[i];
        assertEquals(12, tray.getTrayId());
        assertTrue(tray.getLocateTray());
        // Restores ID 1 so the shared array is left as found; this is skipped if an assertion
        // above fails.
        run(facade, "set tray serialNumber=\"SX80305678\" id=1;");
    }

    @Test
    public void volumeGroupScriptAddsDrivesAndDeletesTheGroup() throws Exception
    {
        // An array of its own, because group 2 is deleted.
        StandInArray array = StandInFixture.privateArray("127.0.5.1", "127.0.5.2");
        try
        {
            volumeGroupScript(facade("127.0.5.1"));
        }
        finally
        {
            array.stop();
        }
    }

    private static void volumeGroupScript(StorageArrayFacade facade) throws Exception
    {
        int drivesBefore = facade.getStorageArrayInfo().getDriveInfosInVolGroup(
            group(facade.getStorageArrayInfo(), "2").getVolumeGroupRef()).length;
        // addDrives takes tray,slot pairs; the drive tray's ID is read from the array, since
        // another script may have set it.
        String output = run(facade, "show volumeGroup 2;\n"
                                    + "set volumeGroup 2 addDrives=(" + driveTrayId(facade) + ",4 " + driveTrayId(facade) + ",5);\n"
                                    + "set volumeGroup 2 owner=a;\n");
        assertTrue(output, output.contains("Logs"));
        facade.refresh();
        VolumeGroupInfo group = group(facade.getStorageArrayInfo(), "2");
        assertEquals(drivesBefore + 2, facade.getStorageArrayInfo().getDriveInfosInVolGroup(group.getVolumeGroupRef()).length);
        // owner=a: the group's volumes must then be managed by controller A, the first controller.
        assertTrue(Arrays.equals(facade.getStorageArrayInfo().getControllerInfos()[0].getControllerRef().getRefToken(),
            facade.getStorageArrayInfo().getVolumeInfosInVolGroup(group.getVolumeGroupRef())[0].getCurrentManager().getRefToken()));

        run(facade, "delete volumeGroup 2;");
        facade.refresh();
        assertNull(group(facade.getStorageArrayInfo(), "2"));
    }

    @Test
    public void saveCommandsOfTheUpgradeProgramWriteTheArrayData() throws Exception
    {
        StorageArrayFacade facade = facade();
        File dir = Files.createTempDirectory("script").toFile();
        File config = new File(dir, "a.cfg");
        File events = new File(dir, "a.log");
        File rls = new File(dir, "a.csv");
        run(facade, "save storageArray configuration file=\"" + config + "\" allConfig;\n"
                    + "save allEvents file=\"" + events + "\";\n"
                    + "save storageArray RLSCounts file=\"" + rls + "\";\n");

        String configText = new String(Files.readAllBytes(config.toPath()));
        assertTrue(configText, configText.contains("set volumeGroup 1 raidLevel=5;"));
        String eventText = new String(Files.readAllBytes(events.toPath()));
        assertTrue(eventText, eventText.contains(facade.getEventLog()[0].getDescription()));
        String rlsText = new String(Files.readAllBytes(rls.toPath()));
        // column names, two channel rows, two controllers, the drives, two ESMs
        assertEquals(1 + 2 + 2 + facade.getStorageArrayInfo().getDriveInfos().length + 2, rlsText.split("\n").length);
        assertTrue(rlsText, rlsText.contains("\"Drive channel 2\""));
        assertTrue(rlsText, rlsText.contains("\"Drive [1, 1]\",\"Controller A, port 2\""));
        // Drive [1, 2]'s row: four quoted columns, then a count starting with a nonzero digit.
        assertTrue(rlsText, rlsText.matches("(?s).*\"Drive \\[1, 2\\]\"(,\"[^\"]*\"){4},\"[1-9].*"));
    }

    @Test
    public void supportDataCommandWritesTheZipOfGatherSupportData() throws Exception
    {
        File zip = new File(Files.createTempDirectory("script").toFile(), "support.zip");
        run(facade(), "save storageArray supportData file=\"" + zip + "\";");
        java.util.zip.ZipFile entries = new java.util.zip.ZipFile(zip);
        // Exactly four entries, the major event log among them.
        assertEquals(4, entries.size());
        assertTrue(entries.getEntry("majorEventLog.txt") != null);
        entries.close();
    }

    @Test
    public void downloadToAllTraysRunsThroughATrayWithoutESMs() throws Exception
    {
        File image = File.createTempFile("esm", ".bin");
        Files.write(image.toPath(), "0970ESM".getBytes());
        StorageArrayFacade facade = facade();
        // 0 means every command succeeded, so a tray without ESMs must be passed over rather than
        // reported.
        assertEquals(0, new ScriptEngine(facade, new StringReader("download allTrays firmware file=\"" + image + "\";"),
                                         new StringWriter()).execute(false));
        facade.refresh();
        assertEquals("0970", facade.getBundle().getEsm()[0].getSoftwareVersion());
    }

    @Test
    public void aScriptFileThatCannotBeOpenedEndsWithLevelSixBeforeDiscovery() throws Exception
    {
        assertEquals(6, ScriptRunner.run(new String[] {"192.0.2.1", "no-such-script.txt"}));
    }

    @Test
    public void aMisspeltCommandIsASyntaxErrorWithItsLineAndColumn() throws Exception
    {
        StorageArrayFacade facade = facade();
        try
        {
            run(facade, "show volumeGroup 1;\n  shwo volumeGroup 1;\n");
            fail("no syntax error");
        }
        catch (ScriptException e)
        {
            // Columns count from 1; the two leading spaces put the misspelt word at column 3.
            assertEquals(2, e.getLine());
            assertEquals(3, e.getColumn());
        }

        StringWriter out = new StringWriter();
        ScriptEngine engine = new ScriptEngine(facade, new StringReader("shwo;\nset volumeGroup 1 online=FALSE;\n"), out);
        engine.setStopOnError(false);
        assertEquals(4, engine.execute(false));
        facade.refresh();
        assertTrue(group(facade.getStorageArrayInfo(), "1").getOffline());
        // Puts group 1 back online so the shared array is left as found.
        run(facade, "set volumeGroup 1 online=TRUE;");
    }

    @Test
    public void badCharactersAndUnclosedTextsAreReportedAndTheScriptGoesOn() throws Exception
    {
        StringWriter out = new StringWriter();
        ScriptEngine engine = new ScriptEngine(facade(), new StringReader(
            "/ show volumeGroup 1;\nsave allEvents file=\"x;\nshow volumeGroup 2;\ndownload tray 0 firmware file=\"f\";\n"
            + "set volumeGroup 9 online=TRUE;\n"), out);
        engine.setStopOnError(false);
        assertEquals(4, engine.execute(false));
        String text = out.toString();
        assertTrue(text, text.contains("Error (level 4) at line 1, column 1: "));
        assertTrue(text, text.contains("Error (level 4) at line 2, column 21: "));
        assertTrue(text, text.contains("Logs"));
        assertTrue(text, text.contains("Error (level 4) at line 4, column 15: "));
        assertTrue(text, text.contains("at line 5: Volume group 9 does not exist. Volume groups"));

        try
        {
            run(facade(), "/ show volumeGroup 1;");
            fail("no syntax error");
        }
        catch (ScriptException e)
        {
            // With stop-on-error on, the first bad character ends the run with the same level, 4.
            assertEquals(4, e.getType());
        }
    }

    /** The ID of the drive tray (the tray without controllers) now. */
    private static int driveTrayId(StorageArrayFacade facade)
    {
        TrayInfo[] trays = facade.getStorageArrayInfo().getTrayInfos();
        for (int i = 0; i < trays.length; i++)
            if (trays[i].getNumControllerSlots() == 0)
                return trays[i].getTrayId();
        // -1 when every tray has controller slots.
        return -1;
    }
}
