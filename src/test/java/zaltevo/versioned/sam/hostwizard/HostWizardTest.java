package zaltevo.versioned.sam.hostwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static zaltevo.standin.SwingFixture.disposeAllWindows;
import static zaltevo.standin.SwingFixture.find;
import static zaltevo.standin.SwingFixture.onEdt;
import static zaltevo.standin.SwingFixture.waitFor;
import static zaltevo.standin.SwingFixture.waitForWindow;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JComboBox;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import zaltevo.standin.StandInFixture;
import zaltevo.standin.StandInMappings;
import zaltevo.standin.SwingFixture.PreferenceFrame;
import zaltevo.versioned.sam.jal.HostInfo;
import zaltevo.versioned.sam.jal.HostPortInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.util.NVSRamStringIndex;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.shared.PMJFileChooser;

/**
 * The host wizard run card by card against the stand-in array: a host with a port and a host
 * type in a given host group (partitions enabled by the test), its script saved and read; and the
 * undo of the created host when the array refuses its port.
 */
public class HostWizardTest
{
    /**
     * One array and one frame are shared by every test in the class. Array state persists between
     * tests, so names come from unique().
     */
    private static StorageArrayFacade s_Facade;
    private static PreferenceFrame s_Frame;
    private static int s_Count = 0;

    @BeforeClass
    public static void connect() throws Exception
    {
        StandInFixture.array();
        s_Facade = StandInFixture.facade("127.0.0.1");
        onEdt(() -> s_Frame = new PreferenceFrame());
    }

    @AfterClass
    public static void closeWindows() throws Exception
    {
        // The array is shared with other test classes, so partitions are left off, as those
        // classes expect.
        StandInMappings.setStoragePartitionsEnabled(StandInFixture.array(), false);
        disposeAllWindows();
    }

    private static String unique(String prefix)
    {
        // A counter plus nanoTime mod 10000 keeps names apart across tests and reruns against the
        // same array, e.g. "db_2_4817".
        return prefix + "_" + (++s_Count) + "_" + (System.nanoTime() % 10000);
    }

    /** Fills the host port card with the host name and one identifier with its alias. */
    private static void fillPortCard(CreateHostWizard wizard, String host, String identifier, String alias) throws Exception
    {
        // Swing components are touched only on the event thread. The add button puts the
        // identifier with its alias on the card.
        onEdt(() -> {
            wizard.m_FCHostPortCard.m_HostNameField.setText(host);
            wizard.m_FCHostPortCard.m_IdentifierCombo.getEditor().setItem(identifier);
            wizard.m_FCHostPortCard.m_AliasField.setText(alias);
            wizard.m_FCHostPortCard.m_AddButton.doClick();
        });
    }

    @Test
    public void definesHostInGivenGroupWithTypeAndSavesItsScript() throws Exception
    {
        StandInMappings.setStoragePartitionsEnabled(StandInFixture.array(), true);
        s_Facade.refresh();
        String group = unique("lab");
        String host = unique("db");
        // 14 digits plus two hex digits give a 16-digit identifier; with s_Count at 2 this is
        // "1000000000000082".
        String identifier = "10000000000000" + String.format("%02X", 0x80 + s_Count);
        s_Facade.createCluster(group);

        onEdt(() -> new CreateHostWizard(s_Frame, null, s_Facade, s_Facade.getStorageArrayInfo().getClusterInfoFor(group)).setVisible(true));
        final CreateHostWizard wizard = waitForWindow(CreateHostWizard.class);
        // Two Next presses, with the port card filled in between, reach the host type card.
        onEdt(() -> wizard.onNextFinish());
        fillPortCard(wizard, host, identifier, "db_port");
        onEdt(() -> wizard.onNextFinish());
        assertEquals("host_type_card", wizard.getCurrentCard());

        final JComboBox types = find(wizard.m_HostTypeCard, JComboBox.class);
        final int[] chosenType = new int[1];
        onEdt(() -> {
            // Index 0 is skipped. If no entry reads "Solaris", the selection stays as it was.
            for (int i = 1; i < types.getItemCount(); i++)
                if (types.getItemAt(i).toString().equals("Solaris"))
                    types.setSelectedIndex(i);
            // The script records the type's index, not its label, so the index is what gets
            // compared below.
            chosenType[0] = ((NVSRamStringIndex) types.getSelectedItem()).getIndex();
        });
        onEdt(() -> wizard.onNextFinish());
        assertEquals("preview_card", wizard.getCurrentCard());

        // Save the definition as a script.
        final File script = File.createTempFile("hostwizard", ".scr");
        // Only the temp file's name is kept; the chooser writes the file itself.
        script.delete();
        onEdt(() -> wizard.saveAsScript());
        final PMJFileChooser chooser = waitForWindow(PMJFileChooser.class);
        onEdt(() -> {
            chooser.getPMJFileChooser().setSelectedFile(script);
            chooser.getPMJFileChooser().approveSelection();
        });
        // The script is written off this thread, so poll until it has content.
        waitFor("script file", () -> script.length() > 0);
        String text = new String(Files.readAllBytes(script.toPath()), "UTF-8");
        script.delete();
        assertTrue(text, text.contains("create host userLabel=\"" + host + "\" hostGroup=\"" + group + "\";"));
        assertTrue(text, text.contains("create hostPort identifier=\"" + identifier + "\" userLabel=\"db_port\" host=\"" + host
                                       + "\" hostType=" + chosenType[0] + ";"));

        // Finish commits the host. The message box that follows must be closed before the wizard
        // closes.
        onEdt(() -> wizard.onNextFinish());
        MessageBox recycle = waitForWindow(MessageBox.class);
        onEdt(() -> recycle.dispose());
        waitFor("wizard closed", () -> !wizard.isShowing());

        s_Facade.refresh();
        HostInfo created = s_Facade.getStorageArrayInfo().getHostInfoFor(host);
        assertNotNull(created);
        assertEquals(group, created.getClusterInfo().getClusterLabel());
        HostPortInfo port = s_Facade.getStorageArrayInfo().getHostPortInfoFor("db_port");
        assertEquals(identifier, port.getHostPortIdentifier());
        assertEquals(chosenType[0], port.getHostPortTypeIndex());
        assertEquals(host, port.getHostInfo().getHostLabel());
    }

    @Test
    public void undoesTheHostWhenThePortIsRefused() throws Exception
    {
        // With partitions off and no group passed in, the host is created without a group.
        StandInMappings.setStoragePartitionsEnabled(StandInFixture.array(), false);
        s_Facade.refresh();
        // An identifier that a host port holds already: the array refuses a second port with it.
        String taken = s_Facade.getStorageArrayInfo().getHostPortInfos()[0].getHostPortIdentifier();
        String host = unique("undo");

        onEdt(() -> new CreateHostWizard(s_Frame, null, s_Facade, null).setVisible(true));
        final CreateHostWizard wizard = waitForWindow(CreateHostWizard.class);
        onEdt(() -> wizard.onNextFinish());
        fillPortCard(wizard, host, taken, unique("alias"));
        onEdt(() -> wizard.onNextFinish());
        assertEquals("preview_card", wizard.getCurrentCard());
        onEdt(() -> wizard.onNextFinish());

        // The host is created, its port refused, and the undo task deletes the host again.
        waitFor("host created", () -> wizard.m_CreatedHostInfo != null);
        // The facade's info changes only on refresh, so each poll refreshes first.
        waitFor("host deleted", () -> {
            s_Facade.refresh();
            return s_Facade.getStorageArrayInfo().getHostInfoFor(host) == null;
        });
        assertNull(s_Facade.getStorageArrayInfo().getHostInfoFor(host));
        onEdt(() -> wizard.dispose());
    }
}
