package zaltevo.dmv.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

import zaltevo.standin.StandInArray;
import zaltevo.standin.StandInFixture;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.symbol.UnicodeTranslator;

public class CFWDeviceFactoryTest
{
    private static List manualDiscovery(InetAddress address) throws Exception
    {
        final List results = new ArrayList();
        CFWDeviceFactory factory = new CFWDeviceFactory();
        factory.addPropertyChangeListener(CFWDeviceFactory.DISC_ARRAY_MANUAL_DISCOVERED,
            event -> results.addAll((Vector) event.getOldValue()));
        factory.discoverDevices(CFWDeviceFactory.CONTROLLER_A, address, true);
        return results;
    }

    @Test
    public void manualDiscoveryOfControllerAYieldsTheStandInArray() throws Exception
    {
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
        List results = manualDiscovery(InetAddress.getByName("127.0.0.9"));

        assertEquals(1, results.size());
        assertFalse(((CFWDeviceFactory.ManualDisResponseAttributes) results.get(0)).getIsDiscoverySuccessful());
    }
}
