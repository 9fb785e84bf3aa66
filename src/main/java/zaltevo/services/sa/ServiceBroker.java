package zaltevo.services.sa;

import java.util.Arrays;

import zaltevo.shared.DeviceCoupler;
import zaltevo.versioned.symbol.SAIdentifier;

/**
 * The services of one managed storage array (mirroring state, address, configuration generation,
 * support data collection), and the arrays this program manages, found by world wide name. A facade makes its broker with the array it manages and the services that
 * work on it.
 */
public class ServiceBroker
{
    /**
     * Held as passed, not copied; getDeviceWithWWN needs a non-null array with no null entries.
     */
    private final DeviceCoupler[] m_Devices;
    private final MirrorStateService m_MirrorStateService;
    private final AddressService m_AddressService;
    private final ConfigGenerationService m_ConfigGenerationService;
    private final SupportBundleCollectionService m_SupportBundleCollectionService;

    /**
     * @param devices the arrays this program manages
     * @param mirrorStateService the mirroring state of the array
     * @param addressService the array's address for remote arrays
     * @param configGenerationService the array's configuration generation
     * @param supportBundleCollectionService the array's support data collection
     */
    public ServiceBroker(DeviceCoupler[] devices, MirrorStateService mirrorStateService,
                         AddressService addressService, ConfigGenerationService configGenerationService,
                         SupportBundleCollectionService supportBundleCollectionService)
    {
        m_Devices = devices;
        m_MirrorStateService = mirrorStateService;
        m_AddressService = addressService;
        m_ConfigGenerationService = configGenerationService;
        m_SupportBundleCollectionService = supportBundleCollectionService;
    }

    /** The managed array with that world wide name, or null when this program does not manage it. */
    public DeviceCoupler getDeviceWithWWN(SAIdentifier saId)
    {
        // A null saId finds nothing. Names are matched by their bytes, not by reference, and the
        // first matching device is returned.
        for (int i = 0; saId != null && i < m_Devices.length; i++)
        {
            if (Arrays.equals(m_Devices[i].getWorldWideName(), saId.getWorldWideName()))
                return m_Devices[i];
        }
        return null;
    }

    /** The name of a managed array; "" for null (an array this program does not manage). */
    public String getDeviceName(DeviceCoupler device)
    {
        // Pairs with getDeviceWithWWN: its null result shows as an empty name instead of throwing.
        return device == null ? "" : device.getName();
    }

    public MirrorStateService getMirrorStateService()
    {
        return m_MirrorStateService;
    }

    public AddressService getAddressService()
    {
        return m_AddressService;
    }

    public ConfigGenerationService getConfigGenerationService()
    {
        return m_ConfigGenerationService;
    }

    public SupportBundleCollectionService getSupportBundleCollectionService()
    {
        return m_SupportBundleCollectionService;
    }
}
