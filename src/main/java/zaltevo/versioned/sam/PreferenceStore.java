/*
 * Wraps a caller-supplied Hashtable of preferences and, at construction, splits out a nested
 * application-wide store kept in it under APPLICATION_PREFERENCES_KEY. Plain get and put go
 * straight to the remaining table. The application-preference methods go to the nested store,
 * optionally prefixing the key with a storage array's world wide name so one store can hold
 * separate values per array. The string constants are the keys callers pass to these methods. The
 * table is held by reference, so the caller and this object see each other's changes.
 */
package zaltevo.versioned.sam;

import zaltevo.shared.GenericPreferenceStore;
import zaltevo.versioned.sam.util.SamUtilities;
import zaltevo.versioned.symbol.SAIdentifier;

import java.util.Hashtable;

public class PreferenceStore
  implements GenericPreferenceStore
{
  // application preferences
  public static final String APPLICATION_PREFERENCES_KEY = "Application_Preferences";
	/**
	 * Each key is a distinct string, so all of them can share one table; changing a key's text
	 * means values already stored under the old text are no longer found.
	 */
	public final static String FIRMWAREDOWNLOAD_DIR_KEY  							    = "zaltevo.versioned.sam.controllerdownload.FirmwareDownload_DIR";
	public final static String NVSRAMDOWNLOAD_DIR_KEY	  							    = "zaltevo.versioned.sam.controllerdownload.NVSRAMDownload_DIR";
	public final static String FEATUREENABLEFILECHOOSER_DIR_KEY							= "zaltevo.dmv.versioned.sam.main.FeatureEnableFileChooser_DIR";
	public final static String SAVECONFIGUI_DIR_KEY										= "zaltevo.versioned.sam.saveconfig.SaveConfigUI_DIR";
	public final static String SAVEPERFORMANCEDATA_DIR_KEY								= "zaltevo.versioned.sam.performancemonitor.SavePerformanceData_DIR";
	public final static String SAVEPARTITIONSCRIPT_DIR_KEY								= "zaltevo.versioned.sam.hostwizard.SavePartitionScript_DIR";
	public final static String RUNTIMEDIAG_DIR_KEY                      				= "zaltevo.versioned.sam.eventviewer.RunTimeDiagJDialog_DIR";
	public final static String RECGURUJFRAMESAVE_DIR_KEY                				= "zaltevo.versioned.sam.recoveryguru.RecGuruJFrameSave_DIR";
	public final static String EVENTVIEWERSAVE_DIR_KEY                  				= "zaltevo.versioned.sam.eventviewer.EventViewerJDialogSave_DIR";
	public final static String EVENTVIEWER_CRITICAL_KEY                 				= "zaltevo.versioned.sam.eventviewer.EventViewerJDialogCritical";
	public final static String EVENTVIEWER_DETAILS_KEY                  				= "zaltevo.versioned.sam.eventviewer.EventViewerJDialogDetails";
	public final static String EVENTVIEWER_NUMENTRIES_KEY               				= "zaltevo.versioned.sam.eventviewer.EventViewerJDialogNumEntries";
	public final static String PROFILEDIALOGSAVE_DIR_KEY                				= "zaltevo.versioned.sam.main.ProfileDialogSave_DIR";
	public final static String DISPLAY_DEFAULT_HOST_TYPE_DIALOG_FOR_CV  				= "zaltevo.versioned.sam.volume.CreateVolumeWizard_HOST_DIALOG";

	//Advanced Menu Download ESM and Drive firmware directories
	public final static String ESM_FIRMWAREDOWNLOAD_DIR_KEY  							= "zaltevo.versioned.sam.advanced.ESMDownload_DIR";
	public final static String DRIVE_FIRMWAREDOWNLOAD_DIR_KEY  							= "zaltevo.versioned.sam.advanced.DriveDownload_DIR";

	// window and help window placement
	public final static String AMW_WINDOW_BOUNDS_KEY               						= "zaltevo.versioned.sam.main.MainFrame_BOUNDS";
	public final static String HELP_WINDOW_SIZE_KEY                						= "zaltevo.versioned.sam.util.IconFrameHelpBroker_SIZE";
    public final static String HELP_WINDOW_LOCATION_KEY                					= "zaltevo.versioned.sam.util.IconFrameHelpBroker_LOCATION";

	//'Do Not Show Again' check box for Persistent Reservations.
	public final static String PERSISTENT_RESERVATIONS_CHECKBOX_KEY = "zaltevo.versioned.sam.advanced.persistentreservations.PersistentReservationsDialogCheckBox";
	public final static String PERSISTENT_RESERVATIONS_SAVE_DIR = "zaltevo.versioned.sam.advanced.persistentreservations.PersistentReservationsDialogSave_DIR";
	//Drive Channel Information Dialog Save As directory.
	public final static String DRIVE_CHANNEL_SAVE_DIR        = "zaltevo.versioned.sam.advanced.driveChannel.DriveChannelDetailsDialogSave_DIR";

	//Tree structure for the "Volumes by Volume Group" view of the Configuration View tab.
	public final static String VOL_GROUP_TREE_STRUCT_KEY = "zaltevo.versioned.sam.configuration.ConfigurationView_TREE_STRUCT";

	//State Capture preferences.
	public final static String STATE_CAPTURE_DIR_KEY = "zaltevo.versioned.sam.advanced.statecapture.StateCapture_DIR";

	// Keep track of whether the user clicked the "Do not display this message
	// again" check box in the Volume Group Stats dialog in the Create Volume wizard.
	public final static String DISPLAY_VOLUME_GROUP_SUCCESS_DIALOG_FOR_CV               = "zaltevo.versioned.sam.volume.CreateVolumeWizard_VOLUME_GROUP_DIALOG";

	//Gather Support Data preference
	public final static String GATHER_SUPPORT_DATA_DIR_KEY	  = "zaltevo.versioned.sam.advanced.gathersupportdata.GatherSupportData_DIR";

	//Unreadable Sectors preference
	public final static String UNREADABLE_SECTOR_DIR_KEY  = "zaltevo.versioned.sam.advanced.unreadablesectors.UnreadableSectors_DIR";

	//Collect Drive Data preference
	public final static String COLLECT_DRIVE_DATA_DIR_KEY	  = "zaltevo.versioned.sam.advanced.CollectDriveData_DIR";
	public final static String PARALLELDRIVEDOWNLOAD_PACKAGE_DIR_KEY = "zaltevo.versioned.sam.advanced.DrivePackageFileChooser_DIR";

	// Keep track of the directory where the log is saved when doing Parallel Drive downloads
	public final static String PARALLELDRIVEDOWNLOAD_SAVELOG_DIR_KEY = "zaltevo.versioned.sam.advanced.DownloadProgressDialogSave_DIR";

  public final static String HOST_WIZ_INTRO_DEFAULT = "zaltevo.versioned.sam.hostwizard.UseStoragePartDefault";
  public final static String AMW_TALP_START_UP_KEY = "zaltevo.versioned.sam.AMWTALPStartupCheckBox";

	/**
	 * Same Hashtable object the caller passed in, not a copy; as a Hashtable it rejects null keys
	 * and values with NullPointerException.
	 */
	private Hashtable        m_Preferences;
  /**
   * Nested store taken from the table; it stays null if the table had no entry for
   * APPLICATION_PREFERENCES_KEY, and then every application-preference method throws
   * NullPointerException.
   */
  private zaltevo.shared.PreferenceStore m_ApplicationPreferences;

  /**
   * Private, so no instance can exist without a backing table.
   */
  private PreferenceStore(){
  }

  public PreferenceStore(Hashtable preferences)
  {
    m_Preferences = preferences;
    // The cast throws ClassCastException if that entry holds some other type.
    m_ApplicationPreferences = (zaltevo.shared.PreferenceStore)preferences.get(APPLICATION_PREFERENCES_KEY);
    // Removing the entry changes the caller's table too, so get never returns the nested store; a
    // second PreferenceStore built from the same table finds no nested store.
    m_Preferences.remove(APPLICATION_PREFERENCES_KEY);
  }

  public Object get(Object key)
  {
    return m_Preferences.get(key);
  }

  public Object put(Object key, Object value)
  {
    return m_Preferences.put(key, value);
  }

  public Object getApplicationPreference(Object key)
  {
    return m_ApplicationPreferences.get(key);
  }

  // Application preferences per storage array are keyed by its world wide name followed by the key
  public Object getApplicationPreference(SAIdentifier id, Object key)
  {
    // The lookup key is the rendered world wide name followed by the key's string form. For
    // example, if the name renders as N and the key is HOST_WIZ_INTRO_DEFAULT, the lookup uses N
    // followed by that constant's text, which matches what the three-argument
    // putApplicationPreference writes for the same array.
    String appWorldWideNameStr = SamUtilities.byteToString(id.getWorldWideName(),false);
    return m_ApplicationPreferences.get(appWorldWideNameStr+key);
  }

  public Object putApplicationPreference(Object key, Object value)
  {
    return m_ApplicationPreferences.put(key, value);
  }

  public Object putApplicationPreference(SAIdentifier id, Object key, Object value)
  {
    // Builds the key exactly as the two-argument getApplicationPreference does; both must keep the
    // same byteToString flag and concatenation order, or stored values become unreachable.
    String appWorldWideNameStr = SamUtilities.byteToString(id.getWorldWideName(),false);
    return m_ApplicationPreferences.put(appWorldWideNameStr+key, value);
  }
}
