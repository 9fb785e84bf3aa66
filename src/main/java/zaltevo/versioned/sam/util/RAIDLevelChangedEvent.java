package zaltevo.versioned.sam.util;

import zaltevo.versioned.symbol.RAIDLevel;

import javax.swing.event.ChangeEvent;

/**
 * An RAIDLevelChangedEvent event gets fired whenever the selected raid level changes.
 */

public class RAIDLevelChangedEvent extends ChangeEvent
{
	private RAIDLevel m_RAIDLevel = null;
	
	/**
	 * The level is stored as given, possibly null, and getRAIDLevel returns it unchanged.
	 */
	public RAIDLevelChangedEvent(Object source, RAIDLevel newRAIDLevel)
	{
		super(source);
		m_RAIDLevel = newRAIDLevel;
	}
	
	public RAIDLevel getRAIDLevel()
	{
		return m_RAIDLevel;
	}
}
