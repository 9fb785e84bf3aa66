package zaltevo.versioned.sam.jal;

import java.io.IOException;

import zaltevo.trace.Trace;
import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.ControllerDescriptor;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;
import zaltevo.versioned.symbol.SYMbolAPIConstants;

/**
 * The one gateway to a storage array: each method is one procedure call on a controller (or a
 * few), with its return code checked. A failure throws ManagementOperationFailedException with
 * the array's return code, or 1000 when no controller answers.
 */
public class StorageArrayFacade
{
    /** The return code of a controller that cannot be reached. */
    static final int RC_UNRESPONSIVE = 1000;

    private final DiscoveredController[] m_Controllers;
    private final SYMbolAPIClientV1[] m_Clients;
    private PasswordEntry m_PasswordEntry;
    private StorageArrayInfo m_Info;

    /**
     * Connects to and binds each controller that answers, and reads the array.
     * @throws ManagementOperationFailedException when no controller can be bound
     */
    public StorageArrayFacade(DiscoveredController[] controllers)
    {
        m_Controllers = controllers;
        m_Clients = new SYMbolAPIClientV1[controllers.length];
        refresh();
    }

    public void setPasswordEntry(PasswordEntry passwordEntry)
    {
        m_PasswordEntry = passwordEntry;
    }

    /** What the last refresh read. */
    public StorageArrayInfo getStorageArrayInfo()
    {
        return m_Info;
    }

    /** Reads the array anew. */
    public void refresh()
    {
        SYMbolAPIClientV1 client = client();
        try
        {
            m_Info = new StorageArrayInfo(client.getSAData());
        }
        catch (RPCError | IOException e)
        {
            throw unresponsive(e);
        }
    }

    /**
     * The client of the first controller that is bound or can be bound now.
     * @throws ManagementOperationFailedException (1000) when none can
     */
    private synchronized SYMbolAPIClientV1 client()
    {
        for (int i = 0; i < m_Controllers.length; i++)
        {
            if (m_Clients[i] == null)
                m_Clients[i] = bind(m_Controllers[i]);
            if (m_Clients[i] != null)
                return m_Clients[i];
        }
        throw new ManagementOperationFailedException(new JALReturnCode(RC_UNRESPONSIVE));
    }

    private SYMbolAPIClientV1 bind(DiscoveredController controller)
    {
        for (int i = 0; i < controller.getAddresses().length; i++)
        {
            try
            {
                SYMbolAPIClientV1 client = new SYMbolAPIClientV1(controller.getAddresses()[i],
                    SYMbolAPIConstants.SYMBOL_PORT, true);
                ControllerDescriptor descriptor = new ControllerDescriptor();
                descriptor.setControllerRef(controller.getControllerRef());
                descriptor.setSaId(controller.getSAIdentifier());
                ReturnCode rc = client.bindToController(descriptor);
                if (rc.getValue() == ReturnCode.RETCODE_OK)
                    return client;
                client.close();
            }
            catch (RPCError | IOException e)
            {
                if (Trace.isTracing(79))
                    Trace.println(79, "StorageArrayFacade: cannot bind " + controller.getAddresses()[i] + ": " + e);
            }
        }
        return null;
    }

    /** Drops the connections after a transport failure, so the next call binds anew. */
    private synchronized ManagementOperationFailedException unresponsive(Exception cause)
    {
        for (int i = 0; i < m_Clients.length; i++)
        {
            if (m_Clients[i] != null)
                m_Clients[i].close();
            m_Clients[i] = null;
        }
        if (Trace.isTracing(79))
            Trace.println(79, "StorageArrayFacade: array unresponsive: " + cause);
        return new ManagementOperationFailedException(new JALReturnCode(RC_UNRESPONSIVE));
    }
}
