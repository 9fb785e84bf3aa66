package zaltevo.versioned.sam.volume;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * <p>An adapter used to close the CreateSnapshotWizard when the dialog it
 * is attached to is closed.</p>
 */

class CloseWizardListener extends WindowAdapter
{
    private final CreateSnapshotWizard wizard;

    CloseWizardListener(CreateSnapshotWizard wizard)
    {
        this.wizard = wizard;
    }

    public void windowClosed(WindowEvent e)
    {
        // Posting WINDOW_CLOSING rather than calling dispose runs the wizard's own close handling,
        // so any closing listeners on the wizard still fire.
        wizard.dispatchEvent(new WindowEvent(wizard, WindowEvent.WINDOW_CLOSING));
    }
}
