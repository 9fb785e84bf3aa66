/*
 * Keeps user preferences in a single file-backed DataStore behind a process-wide singleton,
 * exposed through the Hashtable get and put methods. getInstance builds the store on first call
 * and, if the new store holds no objects, copies the entries of a legacy Hashtable into it. The
 * overridden get and put delegate to the static store rather than to the inherited table. When the
 * store is missing or an operation fails, both methods log the problem and return null instead of
 * throwing.
 */
package zaltevo.shared;

import zaltevo.trace.Trace;
import zaltevo.versioned.shared.DataStore;
import zaltevo.versioned.shared.DataStoreException;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 Object for storing and retrieving user preferences.
 */
public class PreferenceStore extends Hashtable implements GenericPreferenceStore
{
	public static final String APPLICATION_PREFERENCES_KEY = "Application_Preferences";
	public static final String TRACEDIALOG_DIR_KEY = "zaltevo.trace.TraceDialogSave_DIR";
	public static final String SCRIPTFRAMESAVE_DIR_KEY = "zaltevo.dmv.scriptframe.ScriptEngineJFrameSave_DIR";
	public static final String SCRIPTFRAMELOAD_DIR_KEY = "zaltevo.dmv.scriptframe.ScriptEngineJFrameLoad_DIR";
	public static final String EMW_TALP_CHECKBOX_KEY = "zaltevo.dmv.emwTALPCheckBox_KEY";
	public static final String MODAL_SUPPORT_HELP_BROKER_LOCATION_KEY = "zaltevo.dmv.ModalSupportHelpBroker_LOCATION";
	public static final String MODAL_SUPPORT_HELP_BROKER_SIZE_KEY = "zaltevo.dmv.ModalSupportHelpBroker_SIZE";

	public static final String EMW_WINDOW_BOUNDS_KEY = "zaltevo.dmv.MainScreen_Bounds";

	private static final String DATA_FILE_NAME = "pref_01.bin";
	private static final String BACKUP_FILE_NAME = "prefbackup_01.bin";

	/**
	 * Shared by every instance method. It stays null when creation failed, and get and put check
	 * for that.
	 */
	private static DataStore m_DataStore = null;
	private static PreferenceStore m_PreferenceStore = null;

	private PreferenceStore(DataStore oldPrefs) throws DataStoreException
	{
		m_DataStore = new DataStore(false, DATA_FILE_NAME, BACKUP_FILE_NAME, null, true);

		// Migration runs only on a first run with an empty store, so entries already written are
		// never overwritten by legacy values.
		if (m_DataStore.getObjectCount() <= 0 && oldPrefs != null)
			readOldStylePreferences(oldPrefs);
	}

	/**
	 * Returns the preference store, creating it on first use. If the new store is
	 * still empty, the preferences kept in the given legacy data store are copied into it.
	 */
	public static synchronized PreferenceStore getInstance(DataStore oldPrefs)
	{

		// The legacy store is only consulted on the call that actually creates the instance; later
		// arguments are ignored.
		if( m_PreferenceStore == null )
		{
			try
			{
				m_PreferenceStore = new PreferenceStore(oldPrefs);
			}
			catch(DataStoreException dse)
			{
				// Both fields are cleared so this call returns null and the next getInstance call
				// retries creation.
				m_DataStore = null;
				m_PreferenceStore = null;
				Trace.println(79,
					"User preference store could not be created.");
				Trace.printStackTrace(79, dse);
			}
		}

		return m_PreferenceStore;
	}

	public static synchronized PreferenceStore getInstance()
	{
		return getInstance(null);
	}

	public Object get(Object key)
	{
		Object retrievedObject = null;

		// Without a store, every key reads as null.
		if( m_DataStore != null )
		{
			retrievedObject = m_DataStore.get(key);
		}
		else
		{
            Trace.println(22, "User preference " + key +
				" could not retrieved.");
		}

		return retrievedObject;
	}

	public Object put(Object key, Object value)
	{
		Object previousObject = null;

		try
		{
			if( m_DataStore != null )
			{

				previousObject = m_DataStore.put(key, value, true);
			}
		}
		catch(DataStoreException dse)
		{
			Trace.println(79, "User preference " + key +
				" could not be written.");
			Trace.printStackTrace(79, dse);
		}

		return previousObject;
	}

	/**
	 * Moves the preferences stored as a Hashtable under APPLICATION_PREFERENCES_KEY
	 * in the given legacy data store into the preference data store.
	 */
	public static void readOldStylePreferences(DataStore prefStore)
	{
		Hashtable oldPrefs = null;

		try
		{
			// A call made before a store exists copies nothing.
			if (prefStore != null && m_DataStore != null)
				oldPrefs = (Hashtable)prefStore.get(APPLICATION_PREFERENCES_KEY);

			if (oldPrefs != null)
			{
				Enumeration enumeration = oldPrefs.keys();

				while (enumeration.hasMoreElements())
				{
					Object key = enumeration.nextElement();
					Object value = oldPrefs.remove(key);
					// Each entry is put with false, and a single flush afterwards commits the
					// whole batch.
					m_DataStore.put(key, value, false);
				}

				m_DataStore.flush(null);
			}
		}
		catch(DataStoreException dse)
		{
			Trace.println(79, "Could not restore old style preferences.");
			Trace.printStackTrace(79, dse);
		}
	}
}
