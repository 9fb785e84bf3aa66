package zaltevo.standin;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import zaltevo.dmv.internal.CFWDeviceFactory;
import zaltevo.versioned.sam.jal.StorageArrayFacade;

/**
 * Starts the stand-in array once for all tests of one run, or a private one at other addresses,
 * and discovers it the way the programs do.
 */
public class StandInFixture
{
    private static StandInArray s_Array;

    public static synchronized StandInArray array() throws Exception
    {
        if (s_Array == null)
        {
            s_Array = new StandInArray(null);
            s_Array.start();
        }
        return s_Array;
    }

    /** A stand-in array of the test's own, serving controllers A and B at the given addresses. */
    public static StandInArray privateArray(String controllerA, String controllerB) throws Exception
    {
        StandInArray array = new StandInArray(null);
        array.setAddresses(new String[] {controllerA, controllerB});
        array.start();
        return array;
    }

    /** The facade of the array at controller A's address, from the discovery's manual mode. */
    public static StorageArrayFacade facade(String controllerA) throws Exception
    {
        final List results = new ArrayList();
        CFWDeviceFactory factory = new CFWDeviceFactory();
        factory.addPropertyChangeListener(CFWDeviceFactory.DISC_ARRAY_MANUAL_DISCOVERED,
            event -> results.addAll((Vector) event.getOldValue()));
        factory.discoverDevices(CFWDeviceFactory.CONTROLLER_A, InetAddress.getByName(controllerA), true);
        return (StorageArrayFacade) ((CFWDeviceFactory.ManualDisResponseAttributes) results.get(0)).getStorageArrayFacade();
    }
}
