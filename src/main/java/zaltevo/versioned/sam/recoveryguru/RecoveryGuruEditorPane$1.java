package zaltevo.versioned.sam.recoveryguru;

import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;

import java.awt.Window;

/**
 * Background task that sets the pane's current controller to failed when it runs.
 */
class RecoveryGuruEditorPane$1 extends RecoveryGuruEditorPane.RecoveryGuruBackgroundTaskAdapter
{

	RecoveryGuruEditorPane$1(RecoveryGuruEditorPane pane, Window window, StorageArrayFacade facade)
		throws ManagementOperationFailedException
	{
		// Qualified superclass call, because the adapter is an inner class of
		// RecoveryGuruEditorPane and needs an enclosing pane instance.
		pane.super(window, facade);
		m_Pane = pane;
	}

	public void performOp() throws ManagementOperationFailedException
	{
		// Uses the pane's facade and controller info as they are when the task runs, not as they
		// were when it was built.
		m_Pane.m_Facade.setControllerToFailed(m_Pane.m_ControllerInfo);
	}

	private final RecoveryGuruEditorPane m_Pane;
}
