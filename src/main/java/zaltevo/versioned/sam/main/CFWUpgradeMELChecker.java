package zaltevo.versioned.sam.main;

import zaltevo.versioned.sam.eventviewer.CriticalEventCache;
import zaltevo.versioned.sam.eventviewer.EventCache;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.symbol.MelEntry;

import java.util.Date;
import java.util.Iterator;

public class CFWUpgradeMELChecker
{
	/**
	 * A MEL holding exactly this many entries is treated as full.
	 */
	private static final int MAX_MEL_ENTRIES = 8191;

	//  MEL event types ******************************************************

	private static final int MEL_DESTINATION_DRIVER_ERROR_EVENTS[] =
	{
		0x1001, 0x1002, 0x1003, 0x1004, 0x1005, 0x1006, 0x1007, 0x1008, 0x1009,
		0x100A, 0x100B, 0x100C, 0x100D, 0x100E, 0x100F, 0x1010, 0x1011, 0x1012,
		0x1013, 0x1014, 0x1015, 0x1016, 0x1017, 0x1018, 0x1019, 0x101A, 0x101E,
		0x101F
	};

	/**
	 * One such event is allowed; the threshold is exceeded at the second.
	 */
	private static final int MEL_CONTROLLER_OFFLINE_OR_SERVICE_MODE_EVENTS[] =
	{
		0x5005, 0x5040
	};

	// "SAI hostside channel event"
	private static final int MEL_HOST_SIDE_CHANNEL_ERROR_EVENTS[] =
	{
		0x1207, 0x1208, 0x1001
	};

	private static final int MEL_RESET_EVENT = 0x100;
	private static final int MEL_MODE_SELECT_2C_EVENT = 0x300D;
	private static final int MEL_DEGRADED_DRIVE_CHANNEL_EVENT = 0x1209;

	// Threshold used for destination driver error events
	private static final int DDE_EVENT_COUNT_THRESHOLD = 10;

	// Threshold for MODE_SELECT_CfgPage_2C MEL events
	private static final int MODE_SELECT_2C_EVENT_COUNT_THRESHOLD = 2;

	// Threshold for MEL_CONTROLLER_OFFLINE_OR_SERVICE_MODE_EVENTS MEL events
	private static final int CONTROLLER_OFFLINE_OR_SM_EVENT_COUNT_THRESHOLD = 1;

	// Threshold for MEL_DEGRADED_DRIVE_CHANNEL_EVENT MEL events
	private static final int DEGRADED_DRIVE_CHANNEL_EVENT_COUNT_THRESHOLD = 2;

	// Threshold for MEL_HOST_SIDE_CHANNEL_ERROR_EVENTS MEL events
	private static final int HOST_SIDE_CHANNEL_ERROR_EVENT_COUNT_THRESHOLD = 8;

	// Threshold for critical events
	private static final int CRITICAL_EVENT_COUNT_THRESHOLD = 4;

	// Amount of time, to the second, to look back in time from current time
	// for specified counts (7 days)
	private static final int EVENT_COUNT_TIME_THRESHOLD = 60 * 60 * 24 * 7;
	private static final int ONE_DAY_IN_SECONDS = 60 * 60 * 24;

	private static final String NEW_LINE = System.getProperty("line.separator");

	// Hold the mel entries and critical mel entries
	private EventCache m_MELEntries;
	private CriticalEventCache m_CriticalMELEntries;

	private StorageArrayFacade m_StorageArrayFacade;

	private StringBuffer m_ThresholdMessages;

	public CFWUpgradeMELChecker(StorageArrayFacade storageArray)
	{
		m_ThresholdMessages = new StringBuffer();
		m_StorageArrayFacade = storageArray;
		m_MELEntries = new EventCache(m_StorageArrayFacade); // gets all the mel
		m_CriticalMELEntries = new CriticalEventCache(m_StorageArrayFacade);
	}

	/**
	 * Each category must exceed its threshold strictly. Messages accumulate across calls, because
	 * the buffer is never cleared.
	 */
	public boolean areEventThresholdsExceeded() throws ManagementOperationFailedException
	{
		int cIdx, melIdx;
		boolean exceeded = false;
		int dde_count = 0, controller_oi_or_sm_count = 0;
		int host_channel_count = 0, mode_select_page_2c_count = 0;
		int degraded_drive_channel_count = 0;

		// Refresh the entries
		m_MELEntries.update();
		m_CriticalMELEntries.update();

		// Get the current time...from controller if the controller is
		// active, otherwise from this host
		long currentTime = getCurrentTime();

		// If the MEL is full and its oldest entry is no more than
		// 24 hours old, issue the warning.
		if(m_MELEntries.size() == MAX_MEL_ENTRIES)
		{
			MelEntry mel0 = (MelEntry)m_MELEntries.get(0);
			// Only the newest entry's age is tested. A full log whose newest entry is at most
			// 86400 seconds old is flagged.
			MelEntry melN = (MelEntry)m_MELEntries.get(m_MELEntries.size() - 1);

			if(mel0 != null && melN != null &&
				(currentTime - melN.getTimeStamp() <= ONE_DAY_IN_SECONDS))
			{
				exceeded = true;
				m_ThresholdMessages.append(
					Resource.getString("LOG_CHECK_MEL_TOO_MUCH_ACTIVITY"));
				m_ThresholdMessages.append(NEW_LINE);
			}
		}
		
		// Walking from the newest end, the loop stops at the first entry inside the window.
		// Entries 0..cIdx, cIdx + 1 of them, are taken as recent, which assumes older entries sit
		// at higher indexes.
		for(cIdx = m_CriticalMELEntries.size() - 1; cIdx >= 0; --cIdx)
		{
			MelEntry mel = (MelEntry)m_CriticalMELEntries.get(cIdx);

			// Break at the last entry that falls within the last week
			if(currentTime - mel.getTimeStamp() < EVENT_COUNT_TIME_THRESHOLD)
				break;
		}

		// Five or more recent critical events exceed the threshold of 4.
		if((cIdx != -1) && (cIdx + 1 > CRITICAL_EVENT_COUNT_THRESHOLD))
		{
			exceeded = true;
			m_ThresholdMessages.append(
				Resource.getString("LOG_CHECK_MEL_TOO_MANY_CRITICAL"));
			m_ThresholdMessages.append(NEW_LINE);
		}

		// Find the last MEL entry that falls within the last 7 days;
		// only entries up to that index are counted.
		
		for(melIdx = m_MELEntries.size() - 1; melIdx >= 0; --melIdx)
		{
			MelEntry mel = (MelEntry)m_MELEntries.get(melIdx);

			if(currentTime - mel.getTimeStamp() < EVENT_COUNT_TIME_THRESHOLD)
				break;
		}

		// Only loop through if we found a place to start searching other-wise don't bother.
		if(melIdx != -1)
		{
			// Each entry falls into at most one category, in the order below.
			for(int i = 0; i <= melIdx; ++i)
			{
				MelEntry mel = (MelEntry)m_MELEntries.get(i);
				boolean found = false;

				// Counting only destination driver error events
				for(int j = 0; j < MEL_DESTINATION_DRIVER_ERROR_EVENTS.length; ++j)
				{
					if(mel.getEventType() == MEL_DESTINATION_DRIVER_ERROR_EVENTS[j])
					{
						++dde_count;
						found = true;
						break;
					}
				}

				// Counting only controller offline or service mode events
				if(!found)
				{
					for(int j = 0; j < MEL_CONTROLLER_OFFLINE_OR_SERVICE_MODE_EVENTS.length; ++j)
					{
						if(mel.getEventType() == MEL_CONTROLLER_OFFLINE_OR_SERVICE_MODE_EVENTS[j])
						{
							++controller_oi_or_sm_count;
							found = true;
							break;
						}
					}
				}

				// Counting only host side channel errors
				if(!found)
				{
					for(int j = 0; j < MEL_HOST_SIDE_CHANNEL_ERROR_EVENTS.length; ++j)
					{
						if(mel.getEventType() == MEL_HOST_SIDE_CHANNEL_ERROR_EVENTS[j])
						{
							++host_channel_count;
							found = true;
							break;
						}
					}
				}

				// Counting only mode select event
				if(!found)
				{
					if(mel.getEventType() == MEL_MODE_SELECT_2C_EVENT)
					{
						++mode_select_page_2c_count;
						found = true;
					}
				}

				// Counting only degraded drive channel events
				if(!found)
				{
					if (mel.getEventType() == MEL_DEGRADED_DRIVE_CHANNEL_EVENT)
						++degraded_drive_channel_count;
				}
			}
		}

		// If the count of any individual category is over the 
		// threshold, set the threshold exceeded boolean
		if(dde_count > DDE_EVENT_COUNT_THRESHOLD)
		{
			exceeded = true;
			m_ThresholdMessages.append(
				Resource.getString("LOG_CHECK_MEL_TOO_MANY_DESTINATION_DRIVER_EVENTS"));
			m_ThresholdMessages.append(NEW_LINE);
		}

		if(controller_oi_or_sm_count > CONTROLLER_OFFLINE_OR_SM_EVENT_COUNT_THRESHOLD)
		{
			exceeded = true;
			m_ThresholdMessages.append(
				Resource.getString("LOG_CHECK_MEL_TOO_MANY_OFFLINE_EVENTS"));
			m_ThresholdMessages.append(NEW_LINE);
		}

		if(host_channel_count > HOST_SIDE_CHANNEL_ERROR_EVENT_COUNT_THRESHOLD)
		{
			exceeded = true;
			m_ThresholdMessages.append(
				Resource.getString("LOG_CHECK_MEL_TOO_MANY_HOST_SIDE_CHANNEL_ERRORS"));
			m_ThresholdMessages.append(NEW_LINE);
		}

		if(mode_select_page_2c_count > MODE_SELECT_2C_EVENT_COUNT_THRESHOLD)
		{
			exceeded = true;
			m_ThresholdMessages.append(
				Resource.getString("LOG_CHECK_MEL_TOO_MANY_PAGE_2C_EVENTS"));
			m_ThresholdMessages.append(NEW_LINE);
		}

		if(degraded_drive_channel_count > DEGRADED_DRIVE_CHANNEL_EVENT_COUNT_THRESHOLD)
		{
			exceeded = true;
			m_ThresholdMessages.append(
				Resource.getString("LOG_CHECK_MEL_TOO_MANY_DEGRADED_DRIVE_CHANNEL_EVENTS"));
			m_ThresholdMessages.append(NEW_LINE);
		}

		return exceeded;
	}

	public String getThresholdMessages()
	{
		// Drops the trailing separator. If nothing was appended, the end index becomes negative
		// and substring throws StringIndexOutOfBoundsException.
		return m_ThresholdMessages.toString().substring(0, m_ThresholdMessages.length() - NEW_LINE.length());
	}

	public boolean wasMELResetInLast24Hours() throws ManagementOperationFailedException
	{
		boolean found = false;
		long currentTime = getCurrentTime();

		// Refresh the entries
		m_MELEntries.update();

		for(Iterator itr = m_MELEntries.iterator(); itr.hasNext();)
		{
			MelEntry mel = (MelEntry)itr.next();

			// Iteration stops at the first entry older than a day, which assumes the newest
			// entries come first.
			if(currentTime - mel.getTimeStamp() > ONE_DAY_IN_SECONDS)
				break;

			if(mel.getEventType() == MEL_RESET_EVENT)
			{
				found = true;
				break;
			}
		}

		return found;
	}

	/**
	 * Times are in seconds. When the controller cannot be reached, local milliseconds are divided
	 * by 1000, so 1700000000123 ms becomes 1700000000 s.
	 */
	private long getCurrentTime()
	{
		long currentTime;

		try
		{
			currentTime = m_StorageArrayFacade.getControllerTime().getControllerATime();
		}
		catch(ManagementOperationFailedException e)
		{
			// Use local time
			currentTime = (new Date().getTime() / 1000);
		}

		return currentTime;
	}
}
