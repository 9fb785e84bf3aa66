/*
 * Shared ThreadPool limited to 15, created on the first getter call and returned on every later
 * call.
 */
package zaltevo.versioned.sam.main;

public class CFWDownloadAndActivateThreadPool extends ThreadPool
{
	private static final int THREAD_LIMIT = 15;

	private static CFWDownloadAndActivateThreadPool m_ThreadPool;

	private CFWDownloadAndActivateThreadPool()
	{
		super(THREAD_LIMIT);
	}

	public static CFWDownloadAndActivateThreadPool getCFWDownloadAndActivateThreadPool()
	{
		if(m_ThreadPool == null)
			m_ThreadPool = new CFWDownloadAndActivateThreadPool();

		return m_ThreadPool;
	}
}
