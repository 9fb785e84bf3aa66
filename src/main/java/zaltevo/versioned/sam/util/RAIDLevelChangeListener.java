package zaltevo.versioned.sam.util;

/**
 * A RAIDLevelChangeListener is notified when the selected RAID level changes.
 */

public interface RAIDLevelChangeListener
{
	/**
	 * Receives an event carrying the newly selected RAID level.
	 */
	public void raidLevelChanged(RAIDLevelChangedEvent e);
}
