package zaltevo.versioned.jrpc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

import zaltevo.versioned.symbol.AccessibleController;
import zaltevo.versioned.symbol.ControllerRef;
import zaltevo.versioned.symbol.DiscoveryResponse;

public class XDRCodecTest
{
    private static ControllerRef ref(int token)
    {
        ControllerRef ref = new ControllerRef();
        ref.setRefToken(new byte[] {1, 2, (byte) token});
        return ref;
    }

    @Test
    public void roundTripsNestedTypeWithArraysAndNull() throws Exception
    {
        DiscoveryResponse sent = new DiscoveryResponse(new AccessibleController[] {
            new AccessibleController(ref(1), new ControllerRef[] {ref(1), ref(2)}, null)});

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        XDRCodec.encode(sent, new DataOutputStream(bytes));
        assertEquals(0, bytes.size() % 4);
        DiscoveryResponse received = (DiscoveryResponse) XDRCodec.decode(DiscoveryResponse.class,
            new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));

        AccessibleController controller = received.getControllers()[0];
        assertArrayEquals(new byte[] {1, 2, 1}, controller.getThisController().getRefToken());
        assertArrayEquals(new byte[] {1, 2, 2}, controller.getAllControllers()[1].getRefToken());
        assertNull(controller.getSaId());
    }
}
