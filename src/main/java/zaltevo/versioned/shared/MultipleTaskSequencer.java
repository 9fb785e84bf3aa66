package zaltevo.versioned.shared;

import zaltevo.trace.Trace;

import java.util.ArrayList;

/**
 * Runs one operation (performOp) for each of its arguments in turn, on a background thread.
 * A failure stops the run unless stop-on-error is off; an exception that the subclass says means
 * "cancelled" stops it too. At the end the failures, with their arguments, go to
 * checkAndDisplayDetailedErrors.
 */
public abstract class MultipleTaskSequencer
{
    private Object[] m_Arguments;

    private boolean m_StopOnError = true;

    /**
     * Volatile because cancel() is called from another thread while the background thread reads
     * the flag.
     */
    private volatile boolean m_Canceled;

    public MultipleTaskSequencer(Object[] arguments)
    {
        m_Arguments = arguments;
    }

    /** The operation for one argument. */
    public abstract Object performOp(Object argument) throws Exception;

    public void setStopOnError(boolean stopOnError)
    {
        m_StopOnError = stopOnError;
    }

    public int getArgumentCount()
    {
        return m_Arguments.length;
    }

    /** Stops the run before the next argument. */
    public void cancel()
    {
        m_Canceled = true;
    }

    /** Whether the run was cancelled, by cancel() or by an exception that means cancel. */
    public boolean isCanceled()
    {
        return m_Canceled;
    }

    /** Starts the run on a new background thread. */
    public void start()
    {
        Thread thread = new Thread(new Runnable()
        {
            public void run()
            {
                runOperations();
            }
        }, getClass().getName());
        thread.start();
    }

    private void runOperations()
    {
        ArrayList exceptions = new ArrayList();
        ArrayList failedArguments = new ArrayList();
        int completed = 0;

        // Cancel is checked only between arguments; an operation that is running always finishes.
        for (int i = 0; i < m_Arguments.length && !m_Canceled; i++)
        {
            try
            {
                performOp(m_Arguments[i]);
            }
            catch (Exception ex)
            {
                // A cancel exception stops the run but is not recorded as a failure.
                if (isExceptionResultOfCancel(ex, m_Arguments[i]))
                {
                    m_Canceled = true;
                }
                else
                {
                    exceptions.add(ex);
                    failedArguments.add(m_Arguments[i]);
                }
            }
            // Counts every argument that was tried, including a failed or cancelled one.
            completed++;
            operationDone(completed, exceptions.size());
            // With stop-on-error on, the first failure ends the run. With it off, every argument
            // is tried unless the run is cancelled.
            if (m_StopOnError && !exceptions.isEmpty())
                break;
        }
        // The two arrays run in parallel: failure i belongs to argument i. With no arguments,
        // runFinished gets 0 and two empty arrays.
        runFinished(completed, (Exception[]) exceptions.toArray(new Exception[exceptions.size()]), failedArguments.toArray());
    }

    /** Called on the background thread after each operation. */
    protected void operationDone(int completed, int failures)
    {
    }

    /** Called on the background thread at the end of the run; reports the failures. */
    protected void runFinished(int completed, Exception[] exceptions, Object[] failedArguments)
    {
        if (exceptions.length > 0)
            checkAndDisplayDetailedErrors(exceptions, failedArguments);
    }

    /** Whether the exception means that the user cancelled; the run then stops without an error. */
    public boolean isExceptionResultOfCancel(Exception ex, Object argument)
    {
        return false;
    }

    /** Reports the failures; exceptions[i] is the failure of taskArgs[i]. This one traces them. */
    public void checkAndDisplayDetailedErrors(Exception[] exceptions, Object[] taskArgs)
    {
        // Relies on both arrays having the same length.
        for (int i = 0; i < exceptions.length; i++)
        {
            Trace.println(79, getOperationStringForError(exceptions[i], taskArgs[i]) + ": "
                + getSummaryForError(exceptions[i], taskArgs[i]) + ": "
                + getDescriptionForError(exceptions[i], taskArgs[i]));
        }
    }

    /** A short name of the failure. */
    public String getSummaryForError(Exception ex, Object argument)
    {
        return ex.getClass().getName();
    }

    /** What went wrong. */
    public String getDescriptionForError(Exception ex, Object argument)
    {
        // Falls back to the exception's own text when it has no message.
        return ex.getMessage() != null ? ex.getMessage() : ex.toString();
    }

    /** Which operation failed. */
    public String getOperationStringForError(Exception ex, Object argument)
    {
        return String.valueOf(argument);
    }
}
