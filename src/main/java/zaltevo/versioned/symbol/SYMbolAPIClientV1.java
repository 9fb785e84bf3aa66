package zaltevo.versioned.symbol;

import java.io.IOException;
import java.net.InetAddress;

import zaltevo.versioned.jrpc.RPCClient;
import zaltevo.versioned.jrpc.RPCError;

/**
 * The client of a controller's RPC program: one method per procedure (SYMbolAPIConstants).
 * The connection is bound to one controller of one array with bindToController; later calls go
 * to that array.
 */
public class SYMbolAPIClientV1 implements SYMbolAPIConstants
{
    private static final Class[] NO_TYPES = new Class[0];
    private static final Object[] NO_ARGUMENTS = new Object[0];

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
        return (DiscoveryResponse) call(PROC_DISCOVER_CONTROLLERS, DiscoveryResponse.class);
    }

    public ReturnCode bindToController(ControllerDescriptor descriptor) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_BIND_TO_CONTROLLER, ReturnCode.class, ControllerDescriptor.class, descriptor);
    }

    public SAData getSAData() throws RPCError, IOException
    {
        return (SAData) call(PROC_GET_SA_DATA, SAData.class);
    }

    /** Calls a procedure without arguments. */
    private Object call(int procedure, Class resultType) throws RPCError, IOException
    {
        return m_Client.call(procedure, NO_TYPES, NO_ARGUMENTS, resultType);
    }

    /** Calls a procedure with one argument. */
    private Object call(int procedure, Class resultType, Class argumentType, Object argument)
        throws RPCError, IOException
    {
        return m_Client.call(procedure, new Class[] {argumentType}, new Object[] {argument}, resultType);
    }

    public void close()
    {
        m_Client.close();
    }
}
