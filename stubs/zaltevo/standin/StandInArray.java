/*
 * Stand-in for a storage array (a device, not rebuilt): one array with two controllers,
 * A at 127.0.0.1 and B at 127.0.0.2, served on port 2463 through StandInServer. Its starting
 * state is built at start; every procedure reads or changes that in-memory state.
 *
 * Start: java -cp target/classes zaltevo.standin.StandInArray [--password PASSWORD]
 */
package zaltevo.standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Arrays;

import zaltevo.versioned.jrpc.XDRCodec;
import zaltevo.versioned.symbol.AccessibleController;
import zaltevo.versioned.symbol.ControllerDescriptor;
import zaltevo.versioned.symbol.ControllerRef;
import zaltevo.versioned.symbol.DiscoveryResponse;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SAData;
import zaltevo.versioned.symbol.SAIdentifier;
import zaltevo.versioned.symbol.SYMbolAPIConstants;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.UserAssignedLabel;

public class StandInArray implements StandInServer.Dispatcher, SYMbolAPIConstants
{
    /** The array's return codes. */
    static final int RC_OK = 1;
    static final int RC_ERROR = 2;
    static final int RC_PASSWORD_FAILURE = 30;

    /** The label the array starts with. */
    public static final String LABEL = "StandIn_Array";

    /** The addresses of controllers A and B. */
    static final String[] ADDRESSES = {"127.0.0.1", "127.0.0.2"};

    private final StandInServer m_Server = new StandInServer(this);
    private final String m_Password;
    private final SAIdentifier m_SaId = new SAIdentifier();
    private final ControllerRef[] m_Controllers = new ControllerRef[2];
    private final SAData m_SAData = new SAData();

    /** The state of one connection. */
    private static class Session
    {
        final int m_LocalController;
        int m_BoundController = -1;

        Session(int localController)
        {
            m_LocalController = localController;
        }
    }

    /**
     * Builds the starting state.
     * @param password the array password, or null for none
     */
    public StandInArray(String password)
    {
        m_Password = password;
        m_SaId.setWorldWideName(new byte[] {0x60, 0x0a, 0x0b, (byte) 0x80, 0x00, 0x1f, 0x2e, 0x3d,
                                            0x00, 0x00, 0x00, 0x00, 0x49, 0x6e, 0x53, 0x74});
        for (int i = 0; i < m_Controllers.length; i++)
        {
            m_Controllers[i] = new ControllerRef();
            m_Controllers[i].setRefToken(new byte[] {0x07, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                                                     0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) (i + 1)});
        }
        m_SAData.setSaId(m_SaId);
        m_SAData.setStorageArrayLabel(new UserAssignedLabel(UnicodeTranslator.getBytes(LABEL)));
        m_SAData.setFwVersion(new byte[] {0x06, 0x60, 0x22, 0x00});
        m_SAData.setFwPrefix("06.60");
        m_SAData.setNvsramVersion("N399X-660843-001");
    }

    /** Serves controllers A and B. */
    public void start() throws IOException
    {
        InetAddress[] addresses = new InetAddress[ADDRESSES.length];
        for (int i = 0; i < addresses.length; i++)
            addresses[i] = InetAddress.getByName(ADDRESSES[i]);
        m_Server.start(addresses, SYMBOL_PORT);
    }

    public void stop()
    {
        m_Server.stop();
    }

    public Object newSession(InetAddress local)
    {
        return new Session(Arrays.asList(ADDRESSES).indexOf(local.getHostAddress()));
    }

    public synchronized StandInServer.Result dispatch(Object sessionObject, int procedure, DataInputStream in)
        throws IOException
    {
        Session session = (Session) sessionObject;
        switch (procedure)
        {
            case PROC_DISCOVER_CONTROLLERS:
                return result(DiscoveryResponse.class, discoverControllers(session));
            case PROC_BIND_TO_CONTROLLER:
                return result(ReturnCode.class, bindToController(session, (ControllerDescriptor) read(ControllerDescriptor.class, in)));
            case PROC_GET_SA_DATA:
                return result(SAData.class, m_SAData);
            default:
                return null;
        }
    }

    private static Object read(Class type, DataInputStream in) throws IOException
    {
        return XDRCodec.readValue(type, in);
    }

    private static StandInServer.Result result(Class type, Object value)
    {
        return new StandInServer.Result(type, value);
    }

    /** A controller's address answers for that controller alone. */
    private DiscoveryResponse discoverControllers(Session session)
    {
        if (session.m_LocalController < 0)
            return new DiscoveryResponse(new AccessibleController[0]);
        return new DiscoveryResponse(new AccessibleController[] {
            new AccessibleController(m_Controllers[session.m_LocalController], m_Controllers, m_SaId)});
    }

    private ReturnCode bindToController(Session session, ControllerDescriptor descriptor)
    {
        if (descriptor.getSaId() == null
            || !Arrays.equals(descriptor.getSaId().getWorldWideName(), m_SaId.getWorldWideName()))
            return new ReturnCode(RC_ERROR);
        for (int i = 0; i < m_Controllers.length; i++)
        {
            if (descriptor.getControllerRef() != null
                && Arrays.equals(descriptor.getControllerRef().getRefToken(), m_Controllers[i].getRefToken()))
            {
                session.m_BoundController = i;
                return new ReturnCode(RC_OK);
            }
        }
        return new ReturnCode(RC_ERROR);
    }

    public static void main(String[] args) throws IOException
    {
        String password = null;
        for (int i = 0; i < args.length; i++)
        {
            if (args[i].equals("--password") && i + 1 < args.length)
                password = args[++i];
        }
        new StandInArray(password).start();
        System.out.println("stand-in array " + LABEL + " serving controller A at " + ADDRESSES[0]
                           + " and B at " + ADDRESSES[1] + ", port " + SYMBOL_PORT);
        synchronized (StandInArray.class)
        {
            try
            {
                StandInArray.class.wait();
            }
            catch (InterruptedException e)
            {
                // end
            }
        }
    }
}
