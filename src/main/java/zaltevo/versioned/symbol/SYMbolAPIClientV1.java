package zaltevo.versioned.symbol;

import java.io.IOException;
import java.net.InetAddress;

import zaltevo.versioned.jrpc.RPCClient;
import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRvoid;

/**
 * The client of a controller's RPC program: one method per procedure (SYMbolAPIConstants).
 * The connection is bound to one controller of one array with bindToController; later calls go
 * to that array.
 */
public class SYMbolAPIClientV1 implements SYMbolAPIConstants
{
    private static final XDRvoid VOID = new XDRvoid();

    private final RPCClient m_Client;

    /**
     * Connects to the controller at the address.
     * @param tcp the transport: calls always travel over TCP, which this flag asks for
     */
    public SYMbolAPIClientV1(InetAddress address, int port, boolean tcp) throws IOException, RPCError
    {
        m_Client = new RPCClient(address, SYMBOL_PROGRAM, SYMBOL_VERSION, port);
    }

    public DiscoveryResponse discoverControllers() throws RPCError, IOException
    {
        return (DiscoveryResponse) m_Client.call(PROC_DISCOVER_CONTROLLERS, VOID, DiscoveryResponse.class);
    }

    public ReturnCode bindToController(ControllerDescriptor descriptor) throws RPCError, IOException
    {
        return (ReturnCode) m_Client.call(PROC_BIND_TO_CONTROLLER, descriptor, ReturnCode.class);
    }

    public SAData getSAData() throws RPCError, IOException
    {
        return (SAData) m_Client.call(PROC_GET_SA_DATA, VOID, SAData.class);
    }

    public void close()
    {
        m_Client.close();
    }
}
