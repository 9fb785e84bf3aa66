/*
 * Holds the application's named settings, each with a built-in default that entries in a
 * default.cfg resource beside this class can override. Lookups go to the loaded properties, which
 * fall back to the defaults table for any key the file does not set. Loading runs once, at class
 * initialization. A missing or unreadable file is only traced, and the defaults stay in effect.
 */
package zaltevo.versioned.shared;

import zaltevo.trace.Trace;

import java.io.IOException;
import java.util.Properties;

public class Configuration {
    /**
     * A private constructor, so the class is used only through its static methods.
     */
    private Configuration() {
    }
	
	public static final String CHECK_CONTROLLER_MODELS = "CHECK_CONTROLLER_MODELS";
	public static final String CHECK_CONTROLLER_FIRMWARE_VERSION = "CHECK_CONTROLLER_FIRMWARE_VERSION";
	public static final String CHECK_FOR_FAILED_DRIVES = "CHECK_FOR_FAILED_DRIVES";
	public static final String CHECK_FOR_IN_USE_HOT_SPARES = "CHECK_FOR_IN_USE_HOT_SPARES";
    public static final String CHECK_FOR_INCOMPLETE_VOLUME_GROUPS = "CHECK_FOR_INCOMPLETE_VOLUME_GROUPS";
	public static final String CHECK_EXCLUSIVE_OPERATIONS = "CHECK_EXCLUSIVE_OPERATIONS";
	public static final String CHECK_FOR_MISSING_VOLUMES = "CHECK_FOR_MISSING_VOLUMES";
	public static final String CHECK_FOR_NONOPTIMAL_CONTROLLER = "CHECK_FOR_NONOPTIMAL_CONTROLLER";
	public static final String CHECK_DACSTORE_REGION = "CHECK_DACSTORE_REGION";
	public static final String CHECK_SPM_DATABASE = "CHECK_SPM_DATABASE";
	public static final String CHECK_CONTROLLER_SYNCHRONIZATION = "CHECK_CONTROLLER_SYNCHRONIZATION";
	public static final String CHECK_OBJECT_GRAPH_DATA = "CHECK_OBJECT_GRAPH_DATA";
	public static final String CHECK_MEL_ENTRIES = "CHECK_MEL_ENTRIES";
	public static final String CHECK_CABLING_REDUNDANCY = "CHECK_CABLING_REDUNDANCY";
	public static final String NEEDS_ATTN_FAILS_UPGRADE_CHECK = "NEEDS_ATTN_FAILS_UPGRADE_CHECK";
	public static final String ENHANCED_DATA_COLLECTION = "ENHANCED_DATA_COLLECTION";
	public static final String SHOW_SAVE_BUTTON = "SHOW_SAVE_BUTTON";
	public static final String SHOW_README_LINK = "SHOW_README_LINK";
	public static final String ALLOW_CONTROLLER_FIRMWARE_OPERATIONS = "ALLOW_CONTROLLER_FIRMWARE_OPERATIONS";
	public static final String ALLOW_DOWNLOAD_WITHOUT_ACTIVATION = "ALLOW_DOWNLOAD_WITHOUT_ACTIVATION";
	public static final String SUPPORTED_CONTROLLER_MODELS = "SUPPORTED_CONTROLLER_MODELS";
	public static final String SUPPORTED_MINIMUM_FIRMWARE_INCLUSIVE = "SUPPORTED_MINIMUM_FIRMWARE_INCLUSIVE";
	public static final String SUPPORTED_MAXIMUM_FIRMWARE_EXCLUSIVE = "SUPPORTED_MAXIMUM_FIRMWARE_EXCLUSIVE";
	public static final String AUTOMATIC_ARRAY_DATA_SAVING = "AUTOMATIC_ARRAY_DATA_SAVING";
	
	/**
	 * The fallback table for PROPERTIES; no file is loaded into it.
	 */
	private static final Properties DEFAULT_SETTINGS;
	private static final Properties PROPERTIES;
	
	static {
		DEFAULT_SETTINGS = new Properties();
		DEFAULT_SETTINGS.put( CHECK_CONTROLLER_MODELS, "true" );
		DEFAULT_SETTINGS.put( CHECK_CONTROLLER_FIRMWARE_VERSION, "true" );
		DEFAULT_SETTINGS.put( CHECK_FOR_FAILED_DRIVES, "true" );
		DEFAULT_SETTINGS.put( CHECK_FOR_IN_USE_HOT_SPARES, "true" );
        DEFAULT_SETTINGS.put( CHECK_FOR_INCOMPLETE_VOLUME_GROUPS, "true" );
		DEFAULT_SETTINGS.put( CHECK_EXCLUSIVE_OPERATIONS, "true" );
		DEFAULT_SETTINGS.put( CHECK_FOR_MISSING_VOLUMES, "true" );
		DEFAULT_SETTINGS.put( CHECK_FOR_NONOPTIMAL_CONTROLLER, "true" );
		DEFAULT_SETTINGS.put( CHECK_DACSTORE_REGION, "true" );
		DEFAULT_SETTINGS.put( CHECK_SPM_DATABASE, "true" );
		DEFAULT_SETTINGS.put( CHECK_CONTROLLER_SYNCHRONIZATION, "false" );
		DEFAULT_SETTINGS.put( CHECK_OBJECT_GRAPH_DATA, "true" );
		DEFAULT_SETTINGS.put( CHECK_MEL_ENTRIES, "true" );
		DEFAULT_SETTINGS.put( CHECK_CABLING_REDUNDANCY, "false" );
		DEFAULT_SETTINGS.put( NEEDS_ATTN_FAILS_UPGRADE_CHECK, "false" );
		DEFAULT_SETTINGS.put( ENHANCED_DATA_COLLECTION, "true" );
		DEFAULT_SETTINGS.put( SHOW_SAVE_BUTTON, "false" );
		DEFAULT_SETTINGS.put( SHOW_README_LINK, "true" );
		DEFAULT_SETTINGS.put( ALLOW_CONTROLLER_FIRMWARE_OPERATIONS, "true" );
		DEFAULT_SETTINGS.put( AUTOMATIC_ARRAY_DATA_SAVING, "false" );
		DEFAULT_SETTINGS.put( ALLOW_DOWNLOAD_WITHOUT_ACTIVATION, "false" );
		DEFAULT_SETTINGS.put( SUPPORTED_CONTROLLER_MODELS, "6091 399[a-zA-Z0-9]" );
		DEFAULT_SETTINGS.put( SUPPORTED_MINIMUM_FIRMWARE_INCLUSIVE, "6.14" );
		DEFAULT_SETTINGS.put( SUPPORTED_MAXIMUM_FIRMWARE_EXCLUSIVE, "7.10" );
		
		// Passing the defaults to the constructor makes them a fallback rather than copies: keys
		// loaded from the file shadow them, and absent keys resolve through DEFAULT_SETTINGS.
		PROPERTIES = new Properties(DEFAULT_SETTINGS);
		
		try {
			// getResource resolves default.cfg against this class's package and returns null when
			// it is absent, so openStream then throws the NullPointerException caught below.
			PROPERTIES.load(Configuration.class.getResource("default.cfg").openStream());
		} catch (IOException ex) {
			// A read failure is only traced, so class initialization still succeeds and keys that
			// were not loaded fall back to the defaults.
			Trace.println(79, "An IOException occurred while reading in default.cfg");
			Trace.printStackTrace(79, ex);
		} catch (NullPointerException ex) {
			Trace.println(79, "A NullPointerException occurred while reading in default.cfg");
			Trace.printStackTrace(79, ex);
		}
	}
	
	public static boolean isPropertyEnabled(String key) {
		// Boolean.valueOf is true only for "true" in any letter case; other text, or null for an
		// unknown key, gives false. Example: SUPPORTED_CONTROLLER_MODELS yields false.
		return Boolean.valueOf(PROPERTIES.getProperty(key)).booleanValue();
	}
	
	public static String getProperty(String key) {
		// Returns the file value, else the default, else null for a key found in neither.
		return PROPERTIES.getProperty(key);
	}
	
}
