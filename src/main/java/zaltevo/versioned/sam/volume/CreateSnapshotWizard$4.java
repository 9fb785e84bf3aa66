package zaltevo.versioned.sam.volume;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * <p>An adapter used to close the CreateSnapshotWizard when the dialog it
 * is attached to is closed.</p>
 */

class CloseWizardAfterDialogListener extends WindowAdapter
{
    private final CreateSnapshotWizard wizard;

    CloseWizardAfterDialogListener(CreateSnapshotWizard wizard)
    {
        this.wizard = wizard;
    }

    public void windowClosed(WindowEvent event)
    {
        // Same closing path as the wizard's own close, so its window-closing handling runs once
        // the dialog has gone.
        wizard.dispatchEvent(new WindowEvent(wizard, WindowEvent.WINDOW_CLOSING));
    }
}
