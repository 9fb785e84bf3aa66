package zaltevo.versioned.sam.recoveryguru;

import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;

import java.awt.Window;

/**
 * Background task that turns off the ready-to-remove indicator, the reverse of the task that sets
 * value 1.
 */
class RecoveryGuruEditorPane$4 extends RecoveryGuruEditorPane.RecoveryGuruBackgroundTaskAdapter
{

	RecoveryGuruEditorPane$4(RecoveryGuruEditorPane pane, Window window, StorageArrayFacade facade)
		throws ManagementOperationFailedException
	{
		// The adapter is an inner class, so the pane is passed as its enclosing instance.
		pane.super(window, facade);
		m_Pane = pane;
	}

	public void performOp() throws ManagementOperationFailedException
	{
		// 2 marks the component as no longer ready to remove
		m_Pane.m_Facade.setReadyToRemoveIndicator(m_Pane.m_RTRTypeRef, 2);
	}

	private final RecoveryGuruEditorPane m_Pane;
}
