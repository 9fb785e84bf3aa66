/*
 * Reports the storage array's configuration generation. Without an update check it returns the
 * facade's last known value. With one, it sends a change-state request seeded with that value and
 * returns the generation in the reply, falling back to the last known value if the call fails.
 */
package zaltevo.versioned.sam.util;

import zaltevo.services.sa.ConfigGenerationService;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.symbol.ChangeState;

public class SAConfigGenerationService
    implements ConfigGenerationService
{

    private StorageArrayFacade m_Facade;

    public SAConfigGenerationService(StorageArrayFacade facade)
    {
	m_Facade = facade;
    }

    public long getCurrentGeneration(boolean checkForUpdate) {
	long currentGeneration = -1;
	if (!checkForUpdate) {
	    currentGeneration = m_Facade.getLastKnownConfigGeneration();
	} else {
	    try {
		ChangeState prevChangeState = new ChangeState();
		prevChangeState.setConfigGeneration(m_Facade.getLastKnownConfigGeneration());
		// The request carries the last known generation and a critical MEL sequence number of 0.
		prevChangeState.setLastCriticalMelSeqNumber(0);
		currentGeneration = m_Facade.getChangeState(prevChangeState, 0).getConfigGeneration();
	    } catch (ManagementOperationFailedException mofe) {
		// Fall back to the last known generation
		currentGeneration = m_Facade.getLastKnownConfigGeneration();
	    }
	}
	return currentGeneration;
    }

	
}
