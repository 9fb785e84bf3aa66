/*
 * Runs the subclass's performOp on this thread, then reports back on the Swing event thread: done
 * after success, or handleException with the thrown exception after failure.
 */
package zaltevo.versioned.shared;

import javax.swing.SwingUtilities;

public abstract class BackgroundTask extends Thread
{
	Exception                  m_Exception;               // Reference to the exception generated during the operation
	BackgroundTaskComplete     m_Caller;                 // Requesting object

	public abstract void performOp()
		throws Exception;                     // This is where the actual work occurs

	public BackgroundTask(BackgroundTaskComplete caller)
	{
		m_Exception = null;
		m_Caller = caller;

		if(m_Caller != null)
		{
		   setName(m_Caller.getClass().getName());
        }
	}

	public void run()
	{
		try
		{
			performOp();

			if(m_Caller != null)
			{
				SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							m_Caller.done();
						}
					});
			} 
		}
		catch(Exception ex)
		{
			if(m_Caller != null)
			{
				// Kept in the field so the posted Runnable can read it when the event thread runs
				// it.
				m_Exception = ex;

				SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							m_Caller.handleException(m_Exception);
						}
					});
			}
		}

	}
}
