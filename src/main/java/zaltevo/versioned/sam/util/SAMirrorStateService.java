/*
 * Answers mirroring questions from the facade's storage array info: whether remote mirroring is
 * active, and whether its premium feature is enabled.
 */
package zaltevo.versioned.sam.util;

import zaltevo.services.sa.MirrorStateService;
import zaltevo.versioned.sam.jal.StorageArrayFacade;

public class SAMirrorStateService implements MirrorStateService {

    private StorageArrayFacade m_Facade;

    public SAMirrorStateService(StorageArrayFacade facade) {
	m_Facade = facade;
    }

    public boolean isMirroringActive() {
	return m_Facade.getStorageArrayInfo().getRemoteMirroringActive();
    }

    public boolean isMirroringEnabled() {
	// premium feature code for remote mirroring
	return m_Facade.getStorageArrayInfo().isPremiumFeatureEnabled(13);
    }
}
