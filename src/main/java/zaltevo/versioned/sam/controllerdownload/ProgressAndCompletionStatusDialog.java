package zaltevo.versioned.sam.controllerdownload;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.SamResource;
import zaltevo.versioned.sam.jal.DownloadEvent;
import zaltevo.versioned.sam.jal.DownloadEventListener;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.shared.BackgroundTask;
import zaltevo.versioned.shared.BackgroundTaskComplete;
import zaltevo.versioned.shared.ParentModalDialog;
import zaltevo.versioned.shared.TextAreaNoFocus;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Runs a firmware operation on one storage array and shows its progress, then its outcome. The
 * one operation is 1, the activation of the staged firmware. The dialog cannot be closed while
 * the operation runs; afterwards its OK button closes it.
 */
class ProgressAndCompletionStatusDialog extends ParentModalDialog
    implements DownloadEventListener, BackgroundTaskComplete, ActionListener
{
    /** The operation that activates the staged firmware. */
    static final int ACTIVATE_STAGED_FIRMWARE = 1;

    /** The return code of an operation refused for want of the right array password. */
    private static final int RC_PASSWORD_FAILED = 30;

    private StorageArrayFacade m_Facade;
    private int                m_Operation;
    private boolean            m_Started = false;
    private boolean            m_Running = false;
    private JProgressBar       m_ProgressBar;
    private TextAreaNoFocus    m_StatusText;
    private JButton            m_OkButton;

    /**
     * @param operation 1 (ACTIVATE_STAGED_FIRMWARE)
     */
    ProgressAndCompletionStatusDialog(Window parent, StorageArrayFacade facade, int operation)
    {
        super(parent, false, false);
        m_Facade = facade;
        m_Operation = operation;

        setTitle(Resource.getString("ACTIVATE_FIRMWARE_TITLE"));
        // The range is 0 to 100, the scale of the event's percent complete.
        m_ProgressBar = new JProgressBar(0, 100);
        m_ProgressBar.setStringPainted(true);
        m_StatusText = new TextAreaNoFocus(Resource.getString("LOGGER_MAKING_FACADE_CALL_TO_ACTIVATE_FIRMWARE"), 3, 40);
        m_StatusText.setBackground(getContentPane().getBackground());
        m_OkButton = new JButton(Resource.getGlobalString("OK"));
        // OK stays disabled until finish() reports an outcome.
        m_OkButton.setEnabled(false);
        m_OkButton.addActionListener(this);

        JPanel centerPanel = new JPanel(new BorderLayout(0, 12));
        centerPanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12));
        centerPanel.add(m_StatusText, BorderLayout.CENTER);
        centerPanel.add(m_ProgressBar, BorderLayout.SOUTH);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 6, 12));
        buttonPanel.add(m_OkButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(centerPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(m_OkButton);
        pack();
    }

    /** Showing the dialog the first time starts the operation. */
    public void setVisible(boolean show)
    {
        super.setVisible(show);
        // The operation starts only on the first showing. Hiding and showing again does not rerun
        // it.
        if (show && !m_Started)
        {
            m_Started = true;
            // The running flag is set before the task starts, so closing is refused from the
            // start.
            m_Running = true;
            new BackgroundTask(this)
            {
                public void performOp() throws Exception
                {
                    if (Trace.isTracing(16))
                        Trace.println(16, "ProgressAndCompletionStatusDialog: operation " + m_Operation);
                    // m_Operation is only traced here; the call is always the activation, of the
                    // staged firmware's app version.
                    m_Facade.activateStagedFirmware(m_Facade.getStorageArrayInfo().getStagedFirmware().getAppVersion(),
                                                    ProgressAndCompletionStatusDialog.this);
                }
            }.start();
        }
    }

    /** Called by the facade, on the task's thread, as the operation advances. */
    public void downloadUpdate(final DownloadEvent event)
    {
        // The progress update is moved to the event thread, since the facade calls from the task's
        // thread.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                m_ProgressBar.setValue(event.getPercentComplete());
            }
        });
    }

    public void done()
    {
        m_ProgressBar.setValue(100);
        finish(Resource.getString("LOGGER_ACTIVATION_COMPLETE"));
    }

    public void handleException(Exception exception)
    {
        if (Trace.isTracing(16))
            Trace.println(16, "ProgressAndCompletionStatusDialog: operation failed: " + exception);
        if (exception instanceof ManagementOperationFailedException)
        {
            ManagementOperationFailedException failure = (ManagementOperationFailedException) exception;
            // Return code 30 gets its own message; any other code gets the return code's error
            // string.
            if (failure.getJALReturnCode().getValue() == RC_PASSWORD_FAILED)
                finish(Resource.getString("LOGGER_PASSWORD_FAILED"));
            else
                finish(Resource.getString("LOGGER_ACTIVATION_FAILED") + "\n"
                       + SamResource.getErrorString(failure.getJALReturnCode()));
        }
        else
        {
            // Any other exception is shown by its string form.
            finish(Resource.getString("LOGGER_ACTIVATION_FAILED") + "\n" + exception);
        }
    }

    public void actionPerformed(ActionEvent event)
    {
        // OK posts a closing event, so it goes the same way as the window's close control.
        dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

    /** Ignored while the operation runs. */
    protected void closeWindow()
    {
        if (!m_Running)
            super.closeWindow();
    }

    private void finish(String text)
    {
        // The flag is cleared before OK is enabled, so the close that OK asks for is accepted.
        m_Running = false;
        m_StatusText.setText(text);
        m_OkButton.setEnabled(true);
        m_OkButton.requestFocusInWindow();
    }
}
