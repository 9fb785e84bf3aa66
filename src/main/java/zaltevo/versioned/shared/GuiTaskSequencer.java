package zaltevo.versioned.shared;

import javax.swing.SwingUtilities;

/**
 * A MultipleTaskSequencer with a progress dialog: start() shows the dialog (if one was made for
 * this sequencer), each finished operation updates it, and at the end it shows the result; the
 * failures are then reported on the event thread.
 */
public abstract class GuiTaskSequencer extends MultipleTaskSequencer
{
    private StandardSequencerProgressDialog m_ProgressDialog;

    public GuiTaskSequencer(Object[] arguments)
    {
        super(arguments);
    }

    /** Called by the progress dialog made for this sequencer. */
    void setProgressDialog(StandardSequencerProgressDialog dialog)
    {
        m_ProgressDialog = dialog;
    }

    /** The progress dialog of this sequencer, or null. */
    public StandardSequencerProgressDialog getProgressDialog()
    {
        return m_ProgressDialog;
    }

    public void start()
    {
        // The start is posted before the run begins. The event queue keeps its order, so
        // sequenceStarted always reaches the dialog before any progress update.
        if (m_ProgressDialog != null)
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    m_ProgressDialog.sequenceStarted();
                }
            });
        }
        super.start();
    }

    protected void operationDone(final int completed, final int failures)
    {
        if (m_ProgressDialog != null)
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    m_ProgressDialog.sequenceProgressed(completed, failures);
                }
            });
        }
    }

    /**
     * Runs on the event thread so that the dialog and the error display are touched only there.
     */
    protected void runFinished(final int completed, final Exception[] exceptions, final Object[] failedArguments)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                if (m_ProgressDialog != null)
                    m_ProgressDialog.sequenceFinished(completed, exceptions.length, exceptions.length == 0 && !isCanceled());
                if (exceptions.length > 0)
                    checkAndDisplayDetailedErrors(exceptions, failedArguments);
            }
        });
    }
}
