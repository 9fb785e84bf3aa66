package zaltevo.versioned.sam.volume;

import zaltevo.versioned.shared.MessageBox;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * <p>Window adapter that closes the wizard when the confirmation
 * message box is closed without the confirming response.
 */
class SecondConfirmationCloseListener extends WindowAdapter
{
    private final CreateSnapshotWizard wizard;

    SecondConfirmationCloseListener(CreateSnapshotWizard wizard)
    {
        this.wizard = wizard;
    }

    public void windowClosed(WindowEvent event)
    {
        MessageBox messageBox = (MessageBox)event.getSource();

        // Any response other than 13 closes the wizard; only the confirming answer leaves it open
        // to continue.
        if (messageBox.getResponse() != 13)
        {
            wizard.dispatchEvent(new WindowEvent(wizard, WindowEvent.WINDOW_CLOSING));
        }
    }
}
