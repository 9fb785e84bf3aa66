package zaltevo.versioned.sam.volume;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * <p>Window adapter that closes the wizard whenever the
 * message box is closed.
 */
class SecondCreateSnapshotVolumeCloseListener extends WindowAdapter
{
    private final CreateSnapshotWizard.CreateSnapshotVolumeComplete complete;

    SecondCreateSnapshotVolumeCloseListener(
            CreateSnapshotWizard.CreateSnapshotVolumeComplete complete)
    {
        this.complete = complete;
    }

    public void windowClosed(WindowEvent event)
    {
        // Unlike the confirmation listeners, no response is inspected; every close of the box ends
        // the wizard.
        complete.wizard.dispatchEvent(new WindowEvent(
                complete.wizard, WindowEvent.WINDOW_CLOSING));
    }
}
