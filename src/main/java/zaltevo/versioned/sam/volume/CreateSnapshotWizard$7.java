package zaltevo.versioned.sam.volume;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * <p>Window adapter that closes the wizard whenever the
 * message box is closed.
 */
class CreateSnapshotVolumeCloseListener extends WindowAdapter
{
    private final CreateSnapshotWizard.CreateSnapshotVolumeComplete complete;

    CreateSnapshotVolumeCloseListener(
            CreateSnapshotWizard.CreateSnapshotVolumeComplete complete)
    {
        this.complete = complete;
    }

    public void windowClosed(WindowEvent event)
    {
        // Closes unconditionally, whatever response the message box returned, by posting
        // WINDOW_CLOSING to the wizard held by the completion object.
        complete.wizard.dispatchEvent(new WindowEvent(
                complete.wizard, WindowEvent.WINDOW_CLOSING));
    }
}
