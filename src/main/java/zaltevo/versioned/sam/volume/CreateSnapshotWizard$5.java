package zaltevo.versioned.sam.volume;

import zaltevo.versioned.shared.MessageBox;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * <p>Window adapter that closes the wizard when the confirmation
 * message box is closed without the confirming response.
 */
class ConfirmationCloseListener extends WindowAdapter
{
    private final CreateSnapshotWizard wizard;

    ConfirmationCloseListener(CreateSnapshotWizard wizard)
    {
        this.wizard = wizard;
    }

    public void windowClosed(WindowEvent event)
    {
        MessageBox messageBox = (MessageBox)event.getSource();

        // Response 13 is the confirming answer, as DVEAddDrivesDialog also treats it; any other
        // response, including dismissing the box, closes the wizard.
        if (messageBox.getResponse() != 13)
        {
            wizard.dispatchEvent(new WindowEvent(wizard, WindowEvent.WINDOW_CLOSING));
        }
    }
}
