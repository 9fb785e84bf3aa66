package zaltevo.versioned.sam.volume;

import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.shared.BackgroundTask;
import zaltevo.versioned.shared.BackgroundTaskComplete;
import zaltevo.versioned.symbol.RAIDLevel;

/**
 * <p>Background task to retrieve the set of free extent volume candidates.</p>
 */
class FreeExtentCandidatesTask extends BackgroundTask
{
    private final CreateSnapshotWizard wizard;

    FreeExtentCandidatesTask(CreateSnapshotWizard wizard,
        BackgroundTaskComplete callback) throws ManagementOperationFailedException
    {
        super(callback);
        this.wizard = wizard;
    }

    /**
     * Runs off the event thread; a facade failure propagates as ManagementOperationFailedException
     * to the task machinery rather than leaving a partial result.
     */
    public void performOp() throws ManagementOperationFailedException
    {
        // RAIDLevel(-1) is passed instead of any supported level (5, 3, 1, 0); the result
        // overwrites the wizard's candidate array and is read after the callback runs.
        wizard.m_FEVolCandidateInfos = wizard.m_Facade.getFreeExtentVolumeCandidates(
            new RAIDLevel(-1),
            wizard.m_StorageArrayInfo);
    }
}
