package zaltevo.versioned.sam.main;

import zaltevo.trace.CFWLogger;
import zaltevo.versioned.sam.jal.StorageArrayFacade;

/**
* This class is used as the task sequencer for the clear staged firmware task within
* Storage Array Manager.
*/
public class ClearStagedFirmwareTaskSequencer extends zaltevo.versioned.shared.GuiTaskSequencer
{

	// A reference to the CFWLogger.
	private CFWLogger m_CFWLogger;

	/**
	* Constructor for ClearStagedFirmwareTaskSequencer.
	*/
	public ClearStagedFirmwareTaskSequencer(StorageArrayFacade[] initialArguments)
	{
		// Each argument must be a StorageArrayFacade, because performOp casts its target to one.
		super(initialArguments);

		// Get an instance of the CFW logger LogWriter.
		m_CFWLogger = m_CFWLogger.getCFWLogger(Resource.getString("LOG_FIRMWARE_OPERATIONS"));			
	}
	
	/**
	 * This method implements the performOp method specified in the GuiTaskSequencer class.
	 * The argument is a reference to a StorageArrayFacade object.
	 */
	public Object performOp(Object opTargetObj) throws Exception
	{
		// Only ManagementOperationFailedException is logged as a failure here; any other exception
		// propagates without a log entry.
		StorageArrayFacade targetStorageArrayFacade = (StorageArrayFacade)opTargetObj;

		try 
		{
			targetStorageArrayFacade.invalidateStagedFirmware();
		}
		catch (zaltevo.versioned.sam.jal.ManagementOperationFailedException e)
		{
			m_CFWLogger.logToUser(targetStorageArrayFacade.getStorageArrayInfo(),Resource.getString("LOG_CLEAR_PENDING_FIRMWARE_OPERATION"),
				java.text.MessageFormat.format(Resource.getString("LOG_CLEAR_PENDING_FIRMWARE_FAILURE"),
				new Integer[]{new Integer(e.getJALReturnCode().getValue())}));

			// Rethrow the exception so that the operation is aborted and not logged as being successfully completed.
			throw e;
		}

		// Log the successful operation.
		m_CFWLogger.logToUser(targetStorageArrayFacade.getStorageArrayInfo(),Resource.getString("LOG_CLEAR_PENDING_FIRMWARE_OPERATION"),
			Resource.getString("LOG_CLEAR_PENDING_FIRMWARE_SUCCESS"));

		// The return value of the method is not used.
		return null;
	}
	
}
