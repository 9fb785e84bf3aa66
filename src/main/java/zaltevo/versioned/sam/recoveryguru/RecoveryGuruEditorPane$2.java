package zaltevo.versioned.sam.recoveryguru;

import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;

import java.awt.Window;

/**
 * Background task that turns on the ready-to-remove indicator for the pane's current reference.
 */
class RecoveryGuruEditorPane$2 extends RecoveryGuruEditorPane.RecoveryGuruBackgroundTaskAdapter
{

	RecoveryGuruEditorPane$2(RecoveryGuruEditorPane pane, Window window, StorageArrayFacade facade)
		throws ManagementOperationFailedException
	{
		// The adapter is an inner class, so the pane is passed as its enclosing instance.
		pane.super(window, facade);
		m_Pane = pane;
	}

	public void performOp() throws ManagementOperationFailedException
	{
		// 1 marks the component as ready to remove
		m_Pane.m_Facade.setReadyToRemoveIndicator(m_Pane.m_RTRTypeRef, 1);
	}

	private final RecoveryGuruEditorPane m_Pane;
}
