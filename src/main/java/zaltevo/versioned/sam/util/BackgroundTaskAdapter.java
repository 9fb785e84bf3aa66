package zaltevo.versioned.sam.util;

import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.shared.BackgroundTask;
import zaltevo.versioned.shared.BackgroundTaskComplete;

import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * A background task that reports its own outcome: performOp runs on the task's thread, then on
 * the Swing event thread success() is called, or handleException with the failure. By default a
 * failure with return code 30 (the array password was not given or was wrong; the facade has
 * already asked for it through its PasswordEntry) calls passwordCancel(), and any other failure
 * is shown by ExceptionHandler over the window.
 */
public abstract class BackgroundTaskAdapter extends BackgroundTask implements BackgroundTaskComplete
{
    /** The return code of an operation refused for want of the right array password. */
    private static final int RC_PASSWORD_FAILED = 30;

    private Window             m_Window;
    private StorageArrayFacade m_StorageArrayFacade;

    /** A task whose failures are shown over the window without array data. */
    public BackgroundTaskAdapter(Window window)
    {
        this(window, null);
    }

    /** A task whose failures are shown over the window with the facade's array data. */
    public BackgroundTaskAdapter(Window window, StorageArrayFacade facade)
    {
        super(null);
        m_Window = window;
        m_StorageArrayFacade = facade;
        setName(getClass().getName());
    }

    /** Called on the event thread when the array password was not given or was wrong. */
    public abstract void passwordCancel();

    /** Called on the event thread when performOp has returned normally. Does nothing here. */
    public void success()
    {
    }

    /**
     * Runs performOp and then hands done or handleException to the event thread.
     */
    public void run()
    {
        try
        {
            performOp();
            SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        done();
                    }
                });
        }
        catch (final Exception exception)
        {
            SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        handleException(exception);
                    }
                });
        }
    }

    public void done()
    {
        success();
    }

    /**
     * Calls passwordCancel for a password failure (return code 30); shows any other failure.
     */
    public void handleException(Exception exception)
    {
        if (exception instanceof ManagementOperationFailedException)
        {
            ManagementOperationFailedException failure = (ManagementOperationFailedException) exception;
            if (failure.getJALReturnCode().getValue() == RC_PASSWORD_FAILED)
                passwordCancel();
            else
                ExceptionHandler.showDialog(m_Window, failure, m_StorageArrayFacade);
        }
        else
        {
            ExceptionHandler.showDialog(m_Window, exception, exception.toString(),
                                        ExceptionHandler.EMPTY_STRING, m_StorageArrayFacade);
        }
    }
}
