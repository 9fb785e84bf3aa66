/*
 * Gives the storage array's remote access ID, read through the facade, as the array node's WWN.
 */
package zaltevo.versioned.sam.util;

import zaltevo.services.sa.AddressService;
import zaltevo.versioned.sam.jal.StorageArrayFacade;

public class SAAddressService implements AddressService {

    private StorageArrayFacade m_Facade;

    public SAAddressService(StorageArrayFacade facade) {
	m_Facade = facade;
    }

    public byte[] getArrayNodeWWN() {
	return m_Facade.getStorageArrayInfo().getRemoteAccessID();
    }

}
