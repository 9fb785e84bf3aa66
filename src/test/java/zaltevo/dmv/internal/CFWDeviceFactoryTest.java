package zaltevo.dmv.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static zaltevo.standin.SwingFixture.click;
import static zaltevo.standin.SwingFixture.disposeAllWindows;
import static zaltevo.standin.SwingFixture.find;
import static zaltevo.standin.SwingFixture.findAll;
import static zaltevo.standin.SwingFixture.onEdt;
import static zaltevo.standin.SwingFixture.waitFor;
import static zaltevo.standin.SwingFixture.waitForWindow;

import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Test;

import zaltevo.dmv.AddDeviceUI;
import zaltevo.dmv.CFWAddDeviceDialog;
import zaltevo.dmv.SalsaResource;
import zaltevo.standin.StandInArray;
import zaltevo.standin.StandInFixture;
import zaltevo.versioned.sam.SamResource;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.util.PasswordEnter;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.shared.TextAreaNoFocus;
import zaltevo.versioned.symbol.UnicodeTranslator;

public class CFWDeviceFactoryTest
{
    /**
     * Runs a manual discovery of controller A at the address and returns what the factory
     * reported. The list is read as soon as discoverDevices returns, so the listener must have
     * fired by then.
     */
    private static List manualDiscovery(InetAddress address) throws Exception
    {
        final List results = new ArrayList();
        CFWDeviceFactory factory = new CFWDeviceFactory();
        // The discovered devices arrive as the event's old value, a Vector, not as its new value.
        factory.addPropertyChangeListener(CFWDeviceFactory.DISC_ARRAY_MANUAL_DISCOVERED,
            event -> results.addAll((Vector) event.getOldValue()));
        factory.discoverDevices(CFWDeviceFactory.CONTROLLER_A, address, true);
        return results;
    }

    @Test
    public void manualDiscoveryOfControllerAYieldsTheStandInArray() throws Exception
    {
        // Starts the shared array on first use; its controller A answers at 127.0.0.1.
        StandInFixture.array();
        List results = manualDiscovery(InetAddress.getByName("127.0.0.1"));

        assertEquals(1, results.size());
        CFWDeviceFactory.ManualDisResponseAttributes found =
            (CFWDeviceFactory.ManualDisResponseAttributes) results.get(0);
        assertTrue(found.getIsDiscoverySuccessful());
        assertEquals(2, found.getControllerNumberForThisDevice());
        StorageArrayFacade facade = (StorageArrayFacade) found.getStorageArrayFacade();
        assertNotNull(facade);
        assertEquals(StandInArray.LABEL, UnicodeTranslator.getString(
            facade.getStorageArrayInfo().getSaData().getStorageArrayLabel().getValue()));
    }

    @Test
    public void discoveryWhereNothingListensReportsFailure() throws Exception
    {
        // No array is started at this address, yet discovery still reports exactly one result,
        // marked unsuccessful.
        List results = manualDiscovery(InetAddress.getByName("127.0.0.9"));

        assertEquals(1, results.size());
        assertFalse(((CFWDeviceFactory.ManualDisResponseAttributes) results.get(0)).getIsDiscoverySuccessful());
    }

    @After
    public void closeWindows() throws Exception
    {
        // Closes every window, including ones a failed test left open, so a later waitForWindow
        // cannot pick up a stale one.
        disposeAllWindows();
    }

    /** The text the Add Arrays dialog's Manual window shows when Add finds the field empty. */
    private static String emptyFieldMessage(AddDeviceUI window) throws Exception
    {
        // Clicks Add with the field still empty; the test's call order keeps it empty.
        click(window, SalsaResource.getString("ADD_DEVICE_ADD_BUTTON"));
        MessageBox box = waitForWindow(MessageBox.class);
        String text = onEdt(() -> find(box, TextAreaNoFocus.class).getText());
        // The box's button carries the look and feel's OK text, not a resource string. Closing the
        // box lets the window take the next click.
        click(box, UIManager.getString("OptionPane.okButtonText"));
        return text;
    }

    @Test
    public void addArraysWithAnEmptyFieldAsksForTheAddress() throws Exception
    {
        CFWAddDeviceDialog dialog = onEdt(() -> new CFWAddDeviceDialog(new JFrame(), 0));
        onEdt(() -> dialog.setVisible(true));
        click(dialog, SalsaResource.getString("MANUAL"));
        click(dialog, SalsaResource.getString("BUTTON_OK"));
        // Choosing Manual and then OK opens the Manual window.
        AddDeviceUI window = waitForWindow(AddDeviceUI.class);
        assertEquals(SalsaResource.getString("ADD_DEVICE_ERROR_NOT_AN_ARRAY"), emptyFieldMessage(window));
        // The same empty field gives a different error once in-band is chosen.
        click(window, SalsaResource.getString("ADD_DEVICE_IN_BAND"));
        assertEquals(SalsaResource.getString("ADD_DEVICE_ERROR_NOT_AN_AGENT"), emptyFieldMessage(window));
    }

    /** True when the password prompt's instructions are the text of the key. */
    private static boolean says(PasswordEnter prompt, String key)
    {
        // The prompt shows the instructions with the array's label filled in, so the expected text
        // is formatted the same way. This reads components, so it is only called on the event
        // thread.
        String text = MessageFormat.format(SamResource.getString(key, SamResource.getResourceBundle("util/UtilStrings")), StandInArray.LABEL);
        List<JLabel> labels = findAll(prompt, JLabel.class);
        for (int i = 0; i < labels.size(); i++)
            if (text.equals(labels.get(i).getText()))
                return true;
        return false;
    }

    private static void answer(PasswordEnter prompt, String password) throws Exception
    {
        onEdt(() -> find(prompt, JPasswordField.class).setText(password));
        click(prompt, SamResource.getGlobalString("OK"));
    }

    @Test
    public void thePasswordPromptSaysWrongOnlyAfterTheArrayRefusedOne() throws Exception
    {
        // An array of its own with a password, at addresses no other test uses, so the shared
        // array stays without one.
        StandInArray array = new StandInArray("secret");
        array.setAddresses(new String[] {"127.0.25.1", "127.0.25.2"});
        array.start();
        try
        {
            StorageArrayFacade facade = StandInFixture.facade("127.0.25.1");
            // Identification blocks until the prompt is answered, so it runs on its own thread.
            // The FutureTask carries its failure back through get.
            FutureTask<Object> locate = new FutureTask<Object>(() -> {
                facade.startSAIdentification();
                return null;
            });
            new Thread(locate).start();
            PasswordEnter prompt = waitForWindow(PasswordEnter.class);
            assertTrue(onEdt(() -> says(prompt, "PASSWORD_ENTER_INSTRUCTIONS")));
            answer(prompt, "wrong");
            // The same prompt window comes back with the failed instructions after the array
            // refuses the password. The test waits because that reply takes a round trip.
            waitFor("the prompt again", () -> prompt.isShowing() && says(prompt, "PASSWORD_ENTER_FAILED_INSTRUCTIONS"));
            answer(prompt, "secret");
            // Rethrows any failure of identification; fails after 10 seconds if it never finishes.
            locate.get(10, TimeUnit.SECONDS);
        }
        finally
        {
            // Stops the array even when the test fails, so its addresses are free for the rest of
            // the run.
            array.stop();
        }
    }
}
