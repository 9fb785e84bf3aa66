/*
 * Shared ThreadPool limited to 10, created on the first getter call and returned on every later
 * call.
 */
package zaltevo.versioned.sam.main;

public class CFWUpgradeConditionsChecker extends ThreadPool
{
	private static final int THREAD_LIMIT = 10;

	private static CFWUpgradeConditionsChecker m_ConditionsChecker;

	private CFWUpgradeConditionsChecker()
	{
		super(THREAD_LIMIT);
	}

	public static CFWUpgradeConditionsChecker getCFWUpgradeConditionsChecker()
	{
		if(m_ConditionsChecker == null)
			m_ConditionsChecker = new CFWUpgradeConditionsChecker();

		return m_ConditionsChecker;
	}
}
