package zaltevo.versioned.sam.mapping;

import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.util.ExceptionHandler;
import zaltevo.versioned.shared.BackgroundTaskComplete;
import zaltevo.versioned.shared.BusyWindow;
import zaltevo.versioned.shared.ParentModalDialog;

import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * The base of the mapping dialogs: a ParentModalDialog that runs one array operation in a
 * BackgroundTask behind a busy window. When the task ends the busy window closes; after success
 * the dialog closes too if m_CloseAfterOperation is set, and a failure is shown with the
 * subclass's operation name.
 */
abstract class MappingModalDialog extends ParentModalDialog implements BackgroundTaskComplete
{
    /** Whether the dialog closes after its operation succeeds. */
    boolean m_CloseAfterOperation = true;

    private StorageArrayFacade m_ArrayFacade;
    private BusyWindow m_BusyWindow;

    MappingModalDialog(Window parent, StorageArrayFacade facade)
    {
        super(parent);
        m_ArrayFacade = facade;
    }

    /** The name of the dialog's operation, for the error report. */
    protected abstract String getOperationString();

    void showBusyWindow()
    {
        // A disposed busy window cannot be shown again, so a new one is made.
        if (m_BusyWindow == null || m_BusyWindow.isDisposed())
            m_BusyWindow = new BusyWindow(this);
        m_BusyWindow.setVisible(true);
        // Brings the window above the dialog even when it was already visible.
        m_BusyWindow.toFront();
    }

    void closeBusyWindow()
    {
        // A second call does nothing, so done and handleException may each close the window.
        if (m_BusyWindow != null)
        {
            m_BusyWindow.dispose();
            m_BusyWindow = null;
        }
    }

    void setInitialFocus(JComponent component)
    {
        setInitialFocusTo(component);
    }

    /** Lets Escape close the dialog while the combo box has the focus. */
    void createEscapeListener(JComboBox combo)
    {
        addEscapeListener(combo);
    }

    public void done()
    {
        closeBusyWindow();
        // With the flag cleared the dialog stays open for another operation.
        if (m_CloseAfterOperation)
            dispose();
    }

    /**
     * After a failure the dialog always stays open, whatever m_CloseAfterOperation says.
     */
    public void handleException(Exception e)
    {
        closeBusyWindow();
        // A failed array operation is reported with its own details; any other exception is
        // reported only by its toString text.
        if (e instanceof ManagementOperationFailedException)
            ExceptionHandler.showDialog(this, (ManagementOperationFailedException) e, getOperationString(), m_ArrayFacade);
        else
            ExceptionHandler.showDialog(this, e, e.toString(), getOperationString(), m_ArrayFacade);
    }
}
