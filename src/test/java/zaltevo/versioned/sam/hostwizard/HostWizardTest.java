package zaltevo.versioned.sam.hostwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import zaltevo.dmv.internal.CFWDeviceFactory;
import zaltevo.standin.StandInFixture;
import zaltevo.standin.StandInMappings;
import zaltevo.versioned.sam.PreferenceStore;
import zaltevo.versioned.sam.PreferenceStoreProvider;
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
    private static StorageArrayFacade s_Facade;
    private static TestFrame s_Frame;
    private static int s_Count = 0;

    static class TestFrame extends JFrame implements PreferenceStoreProvider
    {
        private PreferenceStore m_Store = store();

        private static PreferenceStore store()
        {
            Hashtable preferences = new Hashtable();
            preferences.put(PreferenceStore.APPLICATION_PREFERENCES_KEY, zaltevo.shared.PreferenceStore.getInstance(null));
            return new PreferenceStore(preferences);
        }

        public PreferenceStore getPreferenceStore()
        {
            return m_Store;
        }
    }

    @BeforeClass
    public static void connect() throws Exception
    {
        StandInFixture.array();
        final List results = new ArrayList();
        CFWDeviceFactory factory = new CFWDeviceFactory();
        factory.addPropertyChangeListener(CFWDeviceFactory.DISC_ARRAY_MANUAL_DISCOVERED,
            event -> results.addAll((Vector) event.getOldValue()));
        factory.discoverDevices(CFWDeviceFactory.CONTROLLER_A, InetAddress.getByName("127.0.0.1"), true);
        s_Facade = (StorageArrayFacade) ((CFWDeviceFactory.ManualDisResponseAttributes) results.get(0)).getStorageArrayFacade();
        SwingUtilities.invokeAndWait(() -> s_Frame = new TestFrame());
    }

    @AfterClass
    public static void closeWindows() throws Exception
    {
        StandInMappings.setStoragePartitionsEnabled(StandInFixture.array(), false);
        SwingUtilities.invokeAndWait(() -> {
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++)
                windows[i].dispose();
        });
    }

    private static String unique(String prefix)
    {
        return prefix + "_" + (++s_Count) + "_" + (System.nanoTime() % 10000);
    }

    private static void run(Runnable command) throws Exception
    {
        SwingUtilities.invokeAndWait(command);
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception
    {
        for (int i = 0; i < 200; i++)
        {
            final boolean[] met = new boolean[1];
            SwingUtilities.invokeAndWait(() -> {
                try
                {
                    met[0] = condition.call().booleanValue();
                }
                catch (Exception e)
                {
                    met[0] = false;
                }
            });
            if (met[0])
                return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private static Window showing(Class type) throws Exception
    {
        final Window[] found = new Window[1];
        waitFor(type.getSimpleName(), () -> {
            Window[] windows = Window.getWindows();
            for (int i = windows.length - 1; i >= 0; i--)
                if (type.isInstance(windows[i]) && windows[i].isShowing())
                {
                    found[0] = windows[i];
                    return true;
                }
            return false;
        });
        return found[0];
    }

    private static JComboBox combo(Container container)
    {
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++)
        {
            if (components[i] instanceof JComboBox)
                return (JComboBox) components[i];
            if (components[i] instanceof Container)
            {
                JComboBox inner = combo((Container) components[i]);
                if (inner != null)
                    return inner;
            }
        }
        return null;
    }

    /** Fills the host port card with the host name and one identifier with its alias. */
    private static void fillPortCard(CreateHostWizard wizard, String host, String identifier, String alias) throws Exception
    {
        run(() -> {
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
        String identifier = "10000000000000" + String.format("%02X", 0x80 + s_Count);
        s_Facade.createCluster(group);

        run(() -> new CreateHostWizard(s_Frame, null, s_Facade, s_Facade.getStorageArrayInfo().getClusterInfoFor(group)).setVisible(true));
        final CreateHostWizard wizard = (CreateHostWizard) showing(CreateHostWizard.class);
        run(() -> wizard.onNextFinish());
        fillPortCard(wizard, host, identifier, "db_port");
        run(() -> wizard.onNextFinish());
        assertEquals("host_type_card", wizard.getCurrentCard());

        final JComboBox types = combo(wizard.m_HostTypeCard);
        final int[] chosenType = new int[1];
        run(() -> {
            for (int i = 1; i < types.getItemCount(); i++)
                if (types.getItemAt(i).toString().equals("Solaris"))
                    types.setSelectedIndex(i);
            chosenType[0] = ((NVSRamStringIndex) types.getSelectedItem()).getIndex();
        });
        run(() -> wizard.onNextFinish());
        assertEquals("preview_card", wizard.getCurrentCard());

        // Save the definition as a script.
        final File script = File.createTempFile("hostwizard", ".scr");
        script.delete();
        run(() -> wizard.saveAsScript());
        final PMJFileChooser chooser = (PMJFileChooser) showing(PMJFileChooser.class);
        run(() -> {
            chooser.getPMJFileChooser().setSelectedFile(script);
            chooser.getPMJFileChooser().approveSelection();
        });
        waitFor("script file", () -> script.length() > 0);
        String text = new String(Files.readAllBytes(script.toPath()), "UTF-8");
        script.delete();
        assertTrue(text, text.contains("create host userLabel=\"" + host + "\" hostGroup=\"" + group + "\";"));
        assertTrue(text, text.contains("create hostPort identifier=\"" + identifier + "\" userLabel=\"db_port\" host=\"" + host
                                       + "\" hostType=" + chosenType[0] + ";"));

        run(() -> wizard.onNextFinish());
        MessageBox recycle = (MessageBox) showing(MessageBox.class);
        run(() -> recycle.dispose());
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
        StandInMappings.setStoragePartitionsEnabled(StandInFixture.array(), false);
        s_Facade.refresh();
        // An identifier that a host port holds already: the array refuses a second port with it.
        String taken = s_Facade.getStorageArrayInfo().getHostPortInfos()[0].getHostPortIdentifier();
        String host = unique("undo");

        run(() -> new CreateHostWizard(s_Frame, null, s_Facade, null).setVisible(true));
        final CreateHostWizard wizard = (CreateHostWizard) showing(CreateHostWizard.class);
        run(() -> wizard.onNextFinish());
        fillPortCard(wizard, host, taken, unique("alias"));
        run(() -> wizard.onNextFinish());
        assertEquals("preview_card", wizard.getCurrentCard());
        run(() -> wizard.onNextFinish());

        // The host is created, its port refused, and the undo task deletes the host again.
        waitFor("host created", () -> wizard.m_CreatedHostInfo != null);
        waitFor("host deleted", () -> {
            s_Facade.refresh();
            return s_Facade.getStorageArrayInfo().getHostInfoFor(host) == null;
        });
        assertNull(s_Facade.getStorageArrayInfo().getHostInfoFor(host));
        run(() -> wizard.dispose());
    }
}
