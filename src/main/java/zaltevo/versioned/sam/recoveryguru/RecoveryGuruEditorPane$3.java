package zaltevo.versioned.sam.recoveryguru;

import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;

import java.awt.Window;

/**
 * Background task that asks the facade to return the pane's controller to optimal.
 */
class RecoveryGuruEditorPane$3 extends RecoveryGuruEditorPane.RecoveryGuruBackgroundTaskAdapter
{

	RecoveryGuruEditorPane$3(RecoveryGuruEditorPane pane, Window window, StorageArrayFacade facade)
		throws ManagementOperationFailedException
	{
		pane.super(window, facade);
		m_Pane = pane;
	}

	public void performOp() throws ManagementOperationFailedException
	{
		// The false flag is passed to setControllerToOptimal as it stands.
		m_Pane.m_Facade.setControllerToOptimal(m_Pane.m_ControllerInfo, false);
	}

	private final RecoveryGuruEditorPane m_Pane;
}
