package zaltevo.versioned.sam.jal;

import java.net.InetAddress;

import zaltevo.versioned.symbol.ControllerRef;
import zaltevo.versioned.symbol.SAIdentifier;

/**
 * A controller that discovery found: its reference, its array, and the addresses it answers on.
 * Built by the device coupler through reflection, and handed to the StorageArrayFacade.
 */
public class DiscoveredController
{
    /**
     * All three fields are set once, when the object is built.
     */
    private final ControllerRef m_ControllerRef;
    private final SAIdentifier m_SAIdentifier;
    private final InetAddress[] m_Addresses;

    public DiscoveredController(ControllerRef controllerRef, SAIdentifier saIdentifier,
                                InetAddress[] addresses)
    {
        m_ControllerRef = controllerRef;
        m_SAIdentifier = saIdentifier;
        // The array is kept as passed, and getAddresses returns that same array, so its holders
        // share it.
        m_Addresses = addresses;
    }

    public ControllerRef getControllerRef()
    {
        return m_ControllerRef;
    }

    public SAIdentifier getSAIdentifier()
    {
        return m_SAIdentifier;
    }

    public InetAddress[] getAddresses()
    {
        return m_Addresses;
    }
}
