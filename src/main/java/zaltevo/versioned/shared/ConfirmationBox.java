package zaltevo.versioned.shared;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A message box that asks before an operation and stays up while the operation runs. Pressing
 * OK or Yes sends an ActionEvent with the command "Confirmed" to the action listener, which
 * starts the operation as a BackgroundTask reporting to this box; the box then waits with its
 * buttons disabled until {@link #done()} or {@link #handleException(Exception)} closes it.
 * Closing the box any other way (another button, the title bar control, Escape) sends the
 * command "Closed". Without an action listener the box behaves as a MessageBox. Codes are those
 * of {@link MessageBox}.
 */
public class ConfirmationBox extends MessageBox implements BackgroundTaskComplete
{
    private static final String CONFIRMED = "Confirmed";
    private static final String CLOSED    = "Closed";

    /** The window the box was opened over; error dialogs are shown over it. */
    protected Window m_ConfirmationBoxParent;

    /**
     * Stays null unless setActionListener is called; with no listener, respond and closeWindow
     * behave as in MessageBox.
     */
    private ActionListener m_ActionListener = null;
    private boolean        m_Confirmed = false;
    private boolean        m_Finished = false;

    public ConfirmationBox(Window parent, String title, String message, int messageType,
                           int buttonSet, int defaultButton)
    {
        super(parent, title, message, messageType, buttonSet, defaultButton);
        m_ConfirmationBoxParent = parent;
    }

    public ConfirmationBox(Window parent, String title, String message, Icon icon, int buttonSet,
                           int defaultButton)
    {
        super(parent, title, message, icon, buttonSet, defaultButton);
        m_ConfirmationBoxParent = parent;
    }

    public ConfirmationBox(Window parent, String title, String message, String moreInformation,
                           int messageType, int buttonSet, int defaultButton)
    {
        super(parent, title, message, moreInformation, messageType, buttonSet, defaultButton);
        m_ConfirmationBoxParent = parent;
    }

    /**
     * The listener that hears "Confirmed" when the user confirms and "Closed" when the box is
     * closed without confirming.
     */
    public void setActionListener(ActionListener listener)
    {
        m_ActionListener = listener;
    }

    /**
     * The operation has finished: the box closes.
     */
    public void done()
    {
        // done can be reached both from the finished task and through handleException; the flag
        // makes later calls return early, so dispose runs once.
        if (m_Finished)
        {
            return;
        }
        m_Finished = true;
        setCursor(Cursor.getDefaultCursor());
        dispose();
    }

    /**
     * The operation failed: the box closes and an error box shows the exception.
     */
    public void handleException(Exception exception)
    {
        // The box closes first, and the error box opens over the original parent, not over the
        // disposed box.
        done();
        new MessageBox(m_ConfirmationBoxParent, getTitle(), exception.toString(), 18, 4, 10)
            .setVisible(true);
    }

    protected void respond(int response)
    {
        // After confirmation every further response is ignored. The buttons are disabled too, but
        // this also covers responses that do not come from a button.
        if (m_Confirmed)
        {
            return;
        }
        // A confirming response starts the operation only when a listener is set; any other
        // response, or no listener, goes to MessageBox's handling.
        if ((response == 13 || response == 14) && m_ActionListener != null)
        {
            m_Confirmed = true;
            // The answer is recorded here because the box stays open while the operation runs.
            m_Response = response;
            setButtonsEnabled(m_ButtonPanel, false);
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // The listener runs on the calling thread and must only start the work and return; the
            // box stays up until done or handleException.
            m_ActionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
                                                             CONFIRMED));
        }
        else
        {
            super.respond(response);
        }
    }

    /**
     * While the confirmed operation runs, close requests are ignored; otherwise the box closes
     * and the listener hears "Closed".
     */
    protected void closeWindow()
    {
        // While the operation runs, and after done, close requests do nothing and send no
        // "Closed".
        if (m_Confirmed || m_Finished)
        {
            return;
        }
        // Set before closing, so a second close request sends no second "Closed".
        m_Finished = true;
        super.closeWindow();
        if (m_ActionListener != null)
        {
            m_ActionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
                                                             CLOSED));
        }
    }

    private static void setButtonsEnabled(Container container, boolean enabled)
    {
        Component[] components = container.getComponents();
        for (int index = 0; index < components.length; index++)
        {
            if (components[index] instanceof JButton)
            {
                components[index].setEnabled(enabled);
            }
        }
    }
}
