package zaltevo.versioned.sam.main;

import zaltevo.trace.CFWLogger;
import zaltevo.trace.Trace;
import zaltevo.versioned.sam.jal.ControllerInfo;
import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.TrayInfo;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.sam.util.SamUtilities;
import zaltevo.versioned.shared.Configuration;
import zaltevo.versioned.symbol.Cluster;
import zaltevo.versioned.symbol.Host;
import zaltevo.versioned.symbol.HostPort;
import zaltevo.versioned.symbol.LUNMapping;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.StoragePoolBundle;
import zaltevo.versioned.symbol.UserAssignedLabel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;

public class CheckConditionsThread extends Thread {
    // Property names:
    public static final String CHECK_INVALID_CONTROLLER_MODEL = "InvalidControllerModel";
    public static final String CHECK_INVALID_FIRMWARE_VERSION = "InvalidFirmwareVersion";
    /**
 * Indicates that the firmware is already at or above the
 * maximum supported version.
 */
    public static final String CHECK_FIRMWARE_ALREADY_UPGRADED = "FirmwareAlreadyUpgraded";
    public static final String CHECK_DRIVE_FAILED = "DriveFailed";
    public static final String CHECK_HOT_SPARE_IN_USE = "HotSpareInUse";
    public static final String CHECK_VG_INCOMPLETE = "VolumeGroupIncomplete";
    public static final String CHECK_EXCLUSIVE_OP_IN_PROGRESS = "ExclusiveOperationInProgress";
    public static final String CHECK_MISSING_VOLUME = "MissingVolume";
    public static final String CHECK_NON_OPTIMAL_CONTROLLER = "NonoptimalController";
    public static final String CHECK_INVALID_DACSTORE_REGION = "InvalidDACstoreRegion";
    public static final String CHECK_CONDITIONS_OK_OPTIMAL = "AllConditionsOK-Optimal";
    /**
 * Indicates that all checks passed but the array is flagged
 * as needing attention.
 */
    public static final String CHECK_CONDITIONS_OK_NEEDS_ATTN = "AllConditionsOK-NeedsAttention";
    /**
 * Indicates that the storage array did not respond.
 */
    public static final String CHECK_ARRAY_UNRESPONSIVE = "ArrayIsUnresponsive";
    /**
 * This indicates an unknown error occurred.
 * This is for truly exceptional conditions that we cannot
 * recover gracefully from.
 */
    public static final String CHECK_ARRAY_ERROR = "ErrorOccurred";
    public static final String CHECK_CORRUPT_SPM_DATABASE = "CorruptSPMDatabase";
    public static final String CHECK_CONTROLLER_UNSYNCHRONIZED = "ControllerUnsynchronized";
    public static final String CHECK_0BJECT_GRAPHS_INCONSISTENT = "ObjectGraphsInconsistent";
    public static final String CHECK_MEL_THRESHOLDS_EXCEEDED = "MELThresholdsExceeded";
    /**
 * This indicates that redundant access to at least
 * one drive tray cannot be detected 
 */
    public static final String CHECK_NONREDUNDANT_CABLING = "DriveTrayCablingIsNonRedundant";
    /**
 * This indicates a generic needs attn condition
 */
    public static final String CHECK_NEEDS_ATTENTION_CONDITION = "NeedsAttentionConditionExists";
    public static final String NEW_LINE = System.getProperty("line.separator");
    private static final String SPM_DATABASE_ERROR_MESSAGE1 = "Objects in DB not in Memory";
    private static final String SPM_DATABASE_ERROR_MESSAGE2 = "Objects mismatched between DB and Memory";
    private static final String SPM_DATABASE_ERROR_MESSAGE3 = "SPM Database Verification: FAILED";
    private static final String CONTROLLERS_UNSYNCHRONIZED_MESSAGE = "Controllers not synchronized";
    /**
 * Region size passed when looking up DACstore incompatible drives.
 */
    private static final int DACSTORE_REGION_SIZE = 536870912;
    private static final boolean CHECK_CONTROLLER_MODELS = Configuration.isPropertyEnabled("CHECK_CONTROLLER_MODELS");
    private static final boolean CHECK_CONTROLLER_FIRMWARE_VERSION = Configuration.isPropertyEnabled("CHECK_CONTROLLER_FIRMWARE_VERSION");
    private static final boolean CHECK_FOR_FAILED_DRIVES = Configuration.isPropertyEnabled("CHECK_FOR_FAILED_DRIVES");
    private static final boolean CHECK_FOR_IN_USE_HOT_SPARES = Configuration.isPropertyEnabled("CHECK_FOR_IN_USE_HOT_SPARES");
    private static final boolean CHECK_FOR_INCOMPLETE_VOLUME_GROUPS = Configuration.isPropertyEnabled("CHECK_FOR_INCOMPLETE_VOLUME_GROUPS");
    private static final boolean CHECK_EXCLUSIVE_OPERATIONS = Configuration.isPropertyEnabled("CHECK_EXCLUSIVE_OPERATIONS");
    private static final boolean CHECK_FOR_MISSING_VOLUMES = Configuration.isPropertyEnabled("CHECK_FOR_MISSING_VOLUMES");
    private static final boolean CHECK_FOR_NONOPTIMAL_CONTROLLER = Configuration.isPropertyEnabled("CHECK_FOR_NONOPTIMAL_CONTROLLER");
    private static final boolean CHECK_DACSTORE_REGION = Configuration.isPropertyEnabled("CHECK_DACSTORE_REGION");
    private static final boolean CHECK_SPM_DATABASE = Configuration.isPropertyEnabled("CHECK_SPM_DATABASE");
    private static final boolean CHECK_CONTROLLER_SYNCHRONIZATION = Configuration.isPropertyEnabled("CHECK_CONTROLLER_SYNCHRONIZATION");
    private static final boolean CHECK_OBJECT_GRAPH_DATA = Configuration.isPropertyEnabled("CHECK_OBJECT_GRAPH_DATA");
    private static final boolean CHECK_MEL_ENTRIES = Configuration.isPropertyEnabled("CHECK_MEL_ENTRIES");
    private static final boolean CHECK_CABLING_REDUNDANCY = Configuration.isPropertyEnabled("CHECK_CABLING_REDUNDANCY");
    private static final boolean NEEDS_ATTN_FAILS_UPGRADE_CHECK = Configuration.isPropertyEnabled("NEEDS_ATTN_FAILS_UPGRADE_CHECK");
    /**
     * Split on single whitespace characters; each entry is used as a regular expression against
     * the board ID, not as a literal string.
     */
    private static final String[] SUPPORTED_CONTROLLER_MODELS = Configuration.getProperty("SUPPORTED_CONTROLLER_MODELS").split("\\s");
    /**
     * Lower bound is inclusive: run() rejects only a parsed version strictly below this value.
     */
    private static final float MINIMUM_FIRMWARE_VERSION = Float.parseFloat(Configuration.getProperty("SUPPORTED_MINIMUM_FIRMWARE_INCLUSIVE"));
    /**
     * Upper bound is exclusive: a parsed version equal to or above this value is reported as
     * already upgraded rather than upgradable.
     */
    private static final float MAXIMUM_FIRMWARE_VERSION = Float.parseFloat(Configuration.getProperty("SUPPORTED_MAXIMUM_FIRMWARE_EXCLUSIVE"));
    private PropertyChangeSupport m_PropertyChangeSupport = new PropertyChangeSupport(this);
    private StorageArrayFacade m_StorageArrayFacade;
    private StorageArrayInfo m_StorageArrayInfo;
    private CFWLogger m_CFWLogger;

    /**
   * Constructor for the CheckConditions object.
   *
   * @param storageArrayFacade Invoked to access those JAL components that
   * are relevant to this portion of the SAM automation.
   */
    public CheckConditionsThread(StorageArrayFacade storageArrayFacade) {
        // The thread name embeds the array label, so storageArrayFacade and its array info must be
        // non-null at construction time.
        super("CheckConditionsThread - " + (storageArrayFacade.getStorageArrayInfo().getUserAssignedLabel()));
        m_StorageArrayFacade = storageArrayFacade;
        m_CFWLogger = CFWLogger.getCFWLogger(Resource.getString("LOG_UPGRADABILITY_CHECK"));
    }

    /**
   * Constructor for the CheckConditions object in the given thread group.
   *
   * @param threadGroup The thread group this thread belongs to.
   * @param storageArrayFacade Invoked to access those JAL components that
   * are relevant to this portion of the SAM automation.
   */
    public CheckConditionsThread(ThreadGroup threadGroup, StorageArrayFacade storageArrayFacade) {
        super(threadGroup, "CheckConditionsThread - " + (storageArrayFacade.getStorageArrayInfo().getUserAssignedLabel()));
        m_StorageArrayFacade = storageArrayFacade;
        m_CFWLogger = CFWLogger.getCFWLogger(Resource.getString("LOG_UPGRADABILITY_CHECK"));
    }

    /**
   * Run method that MUST be used when subclassing the 'runnable' interface.
   * This method will be invoked by calling the 'start()' method rather than
   * calling 'run()' directly.
   */
    public void run() {
        // Flags that start true mean "passed", flags that start false mean "problem found"; a
        // check that is disabled leaves its flag at the passing value, so it never blocks the
        // final result.
        boolean modelsOk = true;
        boolean firmwareOk = true;
        boolean failedDrive = false;
        boolean optimalControllers = true;
        boolean volumeGroupsComplete = true;
        boolean hotSpares = false;
        boolean exclusiveOperations = false;
        boolean volumes = false;
        boolean dacstore = true;
        boolean databaseOk = true;
        boolean controllersSynchronized = true;
        boolean objectGraphsValid = true;
        boolean cablingRedundant = true;
        boolean melThresholdsExceeded = false;
        Date startDate = new Date();
        m_StorageArrayInfo = m_StorageArrayFacade.getStorageArrayInfo();
        // Ensure that all of the information that is stored in the
        // StorageArrayInfo object is based upon recently obtained data.
        m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_START_OPERATION"), Resource.getString("LOG_UPGRADABILITY_CHECK_BEGIN"));
        try {
            // Refresh before reading any info so every check below works from the same fresh
            // snapshot; the info is fetched again afterwards for that reason.
            m_StorageArrayFacade.refresh();
        } 
        catch (ManagementOperationFailedException e) {
            // Return code 1000 means the array did not respond.
            if (((e.getJALReturnCode()).getValue()) == 1000) {
                // Old and new values are both null, and PropertyChangeSupport does fire when both
                // are null, so listeners still see these events.
                m_PropertyChangeSupport.firePropertyChange(CHECK_ARRAY_UNRESPONSIVE, null, null);
                m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPDATE_DATA_OPERATION"), Resource.getString("UPDATE_ARRAY_ERROR"));
            } else {
                m_PropertyChangeSupport.firePropertyChange(CHECK_ARRAY_ERROR, null, null);
                m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPDATE_DATA_OPERATION"), Resource.getString("UPDATE_ARRAY_ERROR"));
            }
            // We definitely need to leave at this point!
            return ;
        }
        // We no longer need this reference, but to be safe we'll obtain
        // the fresh reference that has the newly retrieved data.
        m_StorageArrayInfo = m_StorageArrayFacade.getStorageArrayInfo();
        ControllerInfo[] controllerInfos = m_StorageArrayInfo.getControllerInfos();
        DriveInfo[] driveInfos = m_StorageArrayInfo.getDriveInfos();
        VolumeInfo[] volumeInfos = m_StorageArrayInfo.getVolumeInfos();
        //
        // Check conditions for the controllers.
        //
        for (int i = 0; i < (controllerInfos.length); i++) {
            // Check to see if the controllers are of a supported model.
            if (CHECK_CONTROLLER_MODELS) {
                for (int j = 0; j < (SUPPORTED_CONTROLLER_MODELS.length); j++) {
                    // matches() requires the whole board ID to fit the pattern, so a pattern that
                    // covers only a prefix of the ID does not pass.
                    if (controllerInfos[i].getBoardID().matches(SUPPORTED_CONTROLLER_MODELS[j])) {
                        m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_CONTROLLER_OPERATION"), MessageFormat.format(Resource.getString("LOG_UPGRADABILITY_CHECK_CONTROLLER_TEST_PASSED"), new String[]{ controllerInfos[i].getControllerSlotName() }));
                        break;
                    }
                    // Reached only when no pattern matched for this controller, because a match
                    // breaks out before this test; an empty supported list never enters the loop,
                    // so every controller then passes.
                    if ((j == ((SUPPORTED_CONTROLLER_MODELS.length) - 1) && modelsOk) == true) {
                        m_PropertyChangeSupport.firePropertyChange(CHECK_INVALID_CONTROLLER_MODEL, null, null);
                        modelsOk = false;
                        // If we've found one invalid model, there's no use
                        // in continuing.
                        m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_CONTROLLER_OPERATION"), Resource.getString("DETAILS_AREA_UNSUPPORTED_CONTROLLER"));
                        // Ends the whole check, so no later checks run and no completion line with
                        // the start date is logged.
                        return ;
                    }
                }
                // End inner for
            }
            // End check for supported model.
        }
        // End outer for
        if (CHECK_CONTROLLER_FIRMWARE_VERSION) {
            // Reads four characters after the first one of the version string as a float, e.g. a
            // string whose characters 1..4 are "6.10" parses to 6.1, so "6.10" and "6.1" compare
            // equal. The string must be at least five characters long or substring throws.
            if ((Float.parseFloat(m_StorageArrayInfo.getFwVersionString().substring(1, 5))) < (MINIMUM_FIRMWARE_VERSION)) {
                m_PropertyChangeSupport.firePropertyChange(CHECK_INVALID_FIRMWARE_VERSION, null, null);
                firmwareOk = false;
                m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_FIRMWARE_OPERATION"), Resource.getString("DETAILS_AREA_UNSUPPORTED_FIRMWARE"));
                // If the firmware is not supported we can stop the check here.
                return ;
            } else {
                m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_FIRMWARE_OPERATION"), Resource.getString("LOG_UPGRADABILITY_CHECK_TEST_PASSED"));
            }
        }
        // End check for valid upgradable firmware version.
        for (int i = 0; i < (controllerInfos.length); i++) {
            if (CHECK_FOR_NONOPTIMAL_CONTROLLER) {
                // Status value 1 is optimal.
                if ((((controllerInfos[i].getStatus()).getValue()) != 1) && optimalControllers) {
                    m_PropertyChangeSupport.firePropertyChange(CHECK_NON_OPTIMAL_CONTROLLER, null, null);
                    optimalControllers = false;
                    m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_CONTROLLER_STATE_OPERATION"), Resource.getString("DETAILS_AREA_CONTROLLER_NOT_OPTIMAL"));
                }
                // Once any controller has failed, later controllers get no per-controller "passed"
                // line.
                if (optimalControllers) {
                    m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_CONTROLLER_STATE_OPERATION"), MessageFormat.format(Resource.getString("LOG_UPGRADABILITY_CHECK_CONTROLLER_TEST_PASSED"), new String[]{ controllerInfos[i].getControllerSlotName() }));
                }
            }
            // End check for optimal controller
            // SPM check begins here
            if (CHECK_SPM_DATABASE) {
                // After one controller reports a corrupt database, the remaining controllers are
                // not queried.
                if (databaseOk) {
                    try {
                        // On success the helper has already fired any failure event and logged the
                        // result, so this loop only records the outcome.
                        databaseOk = verifySPMDatabase(controllerInfos[i]);
                    } catch (UnsupportedEncodingException e) {
                        // Severe programmer logic issue if we get to this point.
                        m_PropertyChangeSupport.firePropertyChange(CHECK_ARRAY_ERROR, null, null);
                        if (Trace.isTracing(79)) {
                            Trace.println(79, "CheckConditionsThread.verifySPMDatabase: " + ("An unexpected UnsupportedEncodingException occurred while " + "attempting to execute shell command 'spmVerifyDatabase'."));
                        }
                        // We definitely need to leave at this point!
                        return ;
                    } catch (ManagementOperationFailedException e) {
                        if (((e.getJALReturnCode()).getValue()) == 1000) {
                            m_PropertyChangeSupport.firePropertyChange(CHECK_ARRAY_UNRESPONSIVE, null, null);
                            m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_SPM_DATABASE_OPERATION"), MessageFormat.format(Resource.getString("CHECK_SPM_DATABASE_ERROR"), new String[]{ controllerInfos[i].getControllerSlotName() }));
                        } else {
                            m_PropertyChangeSupport.firePropertyChange(CHECK_ARRAY_ERROR, null, null);
                            m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_SPM_DATABASE_OPERATION"), MessageFormat.format(Resource.getString("CHECK_SPM_DATABASE_ERROR"), new String[]{ controllerInfos[i].getControllerSlotName() }));
                        }
                        // We probably need to leave at this point as chances
                        // are subsequent executions of the shell command will
                        // result in errors.
                        return ;
                    }
                    // end verifySPMDatabase exception handling
                }
                // end if(databaseOk)
            }
            // end if SPM check
            if (CHECK_CONTROLLER_SYNCHRONIZATION) {
                // After one controller reports being unsynchronized, the remaining controllers are
                // not queried.
                if (controllersSynchronized) {
                    try {
                        controllersSynchronized = checkControllerSynchronization(controllerInfos[i]);
                    } catch (UnsupportedEncodingException e) {
                        // There is probably an issue in the code if this occurs.
                        m_PropertyChangeSupport.firePropertyChange(CHECK_ARRAY_ERROR, null, null);
                        if (Trace.isTracing(79)) {
                            Trace.println(79, "CheckConditionsThread.isControllerSynchronized: " + ("An unexpected UnsupportedEncodingException occurred while " + "attempting to execute shell command 'arrayPrintSummary'."));
                        }
                        // We definitely need to leave at this point!
                        return ;
                    } catch (ManagementOperationFailedException e) {
                        if (((e.getJALReturnCode()).getValue()) == 1000) {
                            m_PropertyChangeSupport.firePropertyChange(CHECK_ARRAY_UNRESPONSIVE, null, null);
                            m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_CONTROLLER_SYNCH_OPERATION"), MessageFormat.format(Resource.getString("CHECK_CONTROLLER_SYNCH_ERROR"), new String[]{ controllerInfos[i].getControllerSlotName() }));
                        } else {
                            m_PropertyChangeSupport.firePropertyChange(CHECK_ARRAY_ERROR, null, null);
                            m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_CONTROLLER_SYNCH_OPERATION"), MessageFormat.format(Resource.getString("CHECK_CONTROLLER_SYNCH_ERROR"), new String[]{ controllerInfos[i].getControllerSlotName() }));
                        }
                        // We probably need to leave at this point as chances
                        // are subsequent executions of the shell command will
                        // result in errors.
                        return ;
                    }
                    // end error handling for shell command
                }
                // end if controllersSynchronized
            }
            // end if controller synchronization
        }
        // End loop to check controllers
        //
        // The following loop will be used to check conditions having to do with
        // drives.
        //
        for (int i = 0; i < (driveInfos.length); i++) {
            // Only drives that belong to a volume group are checked; unassigned drives, including
            // unassigned hot spares, are skipped by all three drive checks.
            if ((driveInfos[i].getVolumeGroupInfo()) != null) {
                if (CHECK_FOR_FAILED_DRIVES && (failedDrive == false)) {
                    // Status value 2 is a failed drive.
                    if (driveInfos[i].getStatus().getValue() == 2) {
                        m_PropertyChangeSupport.firePropertyChange(CHECK_DRIVE_FAILED, null, null);
                        failedDrive = true;
                        m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_DRIVES_OPERATION"), Resource.getString("DETAILS_AREA_FAILED_DRIVE"));
                    }
                }
                if (CHECK_FOR_INCOMPLETE_VOLUME_GROUPS) {
                    if (volumeGroupsComplete) {
                        // Check for drive states that leave the volume group
                        // incomplete.
                        if ((driveInfos[i].getStatus().getValue() == 4) || (driveInfos[i].getStatus().getValue() == 6) || (driveInfos[i].getStatus().getValue() == 5)) {
                            m_PropertyChangeSupport.firePropertyChange(CHECK_VG_INCOMPLETE, null, null);
                            volumeGroupsComplete = false;
                            m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_VOLUME_GROUPS_OPERATION"), Resource.getString("DETAILS_AREA_INCOMPLETE_VG"));
                        }
                    }
                }
                if (CHECK_FOR_IN_USE_HOT_SPARES) {
                    if ((hotSpares == false) && (driveInfos[i].getHotSpare())) {
                        // A hot spare counts as in use only when it is currently sparing for
                        // another drive.
                        if (driveInfos[i].getSparedForDriveInfo() != null) {
                            m_PropertyChangeSupport.firePropertyChange(CHECK_HOT_SPARE_IN_USE, null, null);
                            hotSpares = true;
                            m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_HOT_SPARES_OPERATION"), Resource.getString("DETAILS_AREA_IN_USE_HOT_SPARE"));
                        }
                    }
                }
            }
        }
        // end for loop
        // only want to output the following if we haven't 'failed' already...
        if (CHECK_FOR_FAILED_DRIVES && (failedDrive == false)) {
            m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_DRIVES_OPERATION"), Resource.getString("LOG_UPGRADABILITY_CHECK_TEST_PASSED"));
        }
        if (CHECK_FOR_INCOMPLETE_VOLUME_GROUPS && volumeGroupsComplete) {
            m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_VOLUME_GROUPS_OPERATION"), Resource.getString("LOG_UPGRADABILITY_CHECK_TEST_PASSED"));
        }
        if (CHECK_FOR_IN_USE_HOT_SPARES && (hotSpares == false)) {
            m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_HOT_SPARES_OPERATION"), Resource.getString("LOG_UPGRADABILITY_CHECK_TEST_PASSED"));
        }
        if (CHECK_EXCLUSIVE_OPERATIONS) {
            for (int i = 0; i < (volumeInfos.length); i++) {
                // Action value 1 means no operation is pending.
                if ((exclusiveOperations == false) && ((volumeInfos[i].getAction().getValue()) != 1)) {
                    // let's only replace the property once...
                    m_PropertyChangeSupport.firePropertyChange(CHECK_EXCLUSIVE_OP_IN_PROGRESS, null, null);
                    exclusiveOperations = true;
                    m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_EXCLUSIVE_OPS_OPERATION"), Resource.getString("DETAILS_AREA_EXCLUSIVE_OPERATION"));
                }
            }
            // End loop
            if (exclusiveOperations == false) {
                m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_EXCLUSIVE_OPS_OPERATION"), Resource.getString("LOG_UPGRADABILITY_CHECK_TEST_PASSED"));
            }
        }
        if (CHECK_FOR_MISSING_VOLUMES) {
            // Any ghost volume counts as a missing volume.
            if ((m_StorageArrayInfo.getGhostVolumeInfos().length) > 0) {
                m_PropertyChangeSupport.firePropertyChange(CHECK_MISSING_VOLUME, null, null);
                volumes = true;
                m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_VOLUMES_OPERATION"), Resource.getString("DETAILS_AREA_MISSING_VOLUME"));
            } else {
                m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_VOLUMES_OPERATION"), Resource.getString("LOG_UPGRADABILITY_CHECK_TEST_PASSED"));
            }
        }
        if (CHECK_DACSTORE_REGION) {
            // Get the dacstores dependent upon the configured DACSTORE_REGION_SIZE value above.
            try {
                // The region size is passed through to the facade unchanged; drives returned are
                // those the facade reports as incompatible at that size.
                DriveInfo[] dacstoreIncompatibleDrives = m_StorageArrayFacade.getDacstoreIncompatibleDrives(DACSTORE_REGION_SIZE);
                if ((dacstoreIncompatibleDrives.length) > 0) {
                    // The incompatible drives are passed as the new value so listeners can show
                    // them; a non-null new value means the event always fires.
                    m_PropertyChangeSupport.firePropertyChange(CHECK_INVALID_DACSTORE_REGION, null, dacstoreIncompatibleDrives);
                    dacstore = false;
                    // Create a string buffer that contains notification of all of the 
                    // drives in error.
                    StringBuffer errorBuffer = new StringBuffer();
                    for (int i = 0; i < (dacstoreIncompatibleDrives.length); i++) {
                        // Display formatted drive details.
                        errorBuffer.append(MessageFormat.format(Resource.getString("DRIVE_DETAILS"), new Object[]{ new Integer(dacstoreIncompatibleDrives[i].getLocationInfo().getTrayInfo().getTrayId()), new Integer(dacstoreIncompatibleDrives[i].getLocationInfo().getSlot()), SamUtilities.driveTypeValueToString(dacstoreIncompatibleDrives[i].getPhyDriveType().getValue()), Resource.createCapacityString(dacstoreIncompatibleDrives[i].getUsableCapacity()), SamUtilities.getInterfaceSpeedString(dacstoreIncompatibleDrives[i].getInterfaceType().getDriveType().getValue()) }));
                        errorBuffer.append(NEW_LINE);
                    }
                    // Notify the user.
                    m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_DACSTORE_OPERATION"), MessageFormat.format(Resource.getString("DETAILS_AREA_DACSTORE_REGION"), new String[]{ errorBuffer.toString() }));
                } else {
                    m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_DACSTORE_OPERATION"), Resource.getString("LOG_UPGRADABILITY_CHECK_TEST_PASSED"));
                }
            } catch (ManagementOperationFailedException e) {
                if (((e.getJALReturnCode()).getValue()) == 1000) {
                    m_PropertyChangeSupport.firePropertyChange(CHECK_ARRAY_UNRESPONSIVE, null, null);
                    m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_DACSTORE_OPERATION"), Resource.getString("CHECK_DACSTORE_ERROR"));
                } else {
                    m_PropertyChangeSupport.firePropertyChange(CHECK_ARRAY_ERROR, null, null);
                    m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_DACSTORE_OPERATION"), Resource.getString("CHECK_DACSTORE_ERROR"));
                }
                return ;
            }
        }
        // end if checking dacstore region
        if (CHECK_OBJECT_GRAPH_DATA) {
            // objectGraphsValid is always true here, so this guard never skips the check.
            if (objectGraphsValid) {
                try {
                    // The helper fires the inconsistency event and logs the outcome itself.
                    objectGraphsValid = checkObjectGraphValidity(controllerInfos);
                } catch (ManagementOperationFailedException e) {
                    if (((e.getJALReturnCode()).getValue()) == 1000) {
                        m_PropertyChangeSupport.firePropertyChange(CHECK_ARRAY_UNRESPONSIVE, null, null);
                        m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_OBJECT_GRAPH_DATA_OPERATION"), Resource.getString("CHECK_OBJECT_GRAPHS_ERROR"));
                    } else {
                        m_PropertyChangeSupport.firePropertyChange(CHECK_ARRAY_ERROR, null, null);
                        m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_OBJECT_GRAPH_DATA_OPERATION"), Resource.getString("CHECK_OBJECT_GRAPHS_ERROR"));
                    }
                    return ;
                }
            }
        }
        // end if object graph check
        if (CHECK_CABLING_REDUNDANCY) {
            TrayInfo[] trayInfos = m_StorageArrayInfo.getTrayInfos();
            // Use this to detect and report non-redundant drive trays.
            for (int i = 0; i < (trayInfos.length); i++) {
                // Only trays with no controller slots (drive trays) are checked; the first
                // non-redundant one is reported and ends the loop.
                if ((trayInfos[i].getNumControllerSlots()) == 0) {
                    if (trayInfos[i].getNonRedundantAccess()) {
                        m_PropertyChangeSupport.firePropertyChange(CHECK_NONREDUNDANT_CABLING, null, null);
                        m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_CABLING_OPERATION"), Resource.getString("DETAILS_AREA_CABLING_NONREDUNDANT"));
                        cablingRedundant = false;
                        break;
                    }
                }
            }
            // end for
            if (cablingRedundant) {
                m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_CABLING_OPERATION"), Resource.getString("LOG_UPGRADABILITY_CHECK_TEST_PASSED"));
            }
        }
        // end if(checkCableRedundancy)
        if (CHECK_MEL_ENTRIES) {
            // Report whether the Major Event Log was reset in the past day,
            // then check the event thresholds.
            CFWUpgradeMELChecker melChecker = new CFWUpgradeMELChecker(m_StorageArrayFacade);
            try {
                // The reset result is only logged; it does not affect whether the upgrade check
                // passes.
                if (melChecker.wasMELResetInLast24Hours())
                    m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_MEL_OPERATION"), Resource.getString("LOG_CHECK_MEL_RESET_IN_PAST_DAY"));
                 else {
                    m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_MEL_OPERATION"), Resource.getString("LOG_CHECK_MEL_NOT_RESET_IN_PAST_DAY"));
                }
                melThresholdsExceeded = melChecker.areEventThresholdsExceeded();
            } catch (ManagementOperationFailedException e) {
                // This all we can really do at this point since the MEL checker 
                // can potentially make numerous calls to the array and it seems
                // less than efficient to test for each of those exceptions here.
                if (((e.getJALReturnCode()).getValue()) == 1000) {
                    m_PropertyChangeSupport.firePropertyChange(CHECK_ARRAY_UNRESPONSIVE, null, null);
                    m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_MEL_OPERATION"), Resource.getString("CHECK_MEL_ENTRIES_ERROR"));
                } else {
                    m_PropertyChangeSupport.firePropertyChange(CHECK_ARRAY_ERROR, null, null);
                    m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_MEL_OPERATION"), Resource.getString("CHECK_MEL_ENTRIES_ERROR"));
                }
                return ;
            }
            if (melThresholdsExceeded) {
                String messages = melChecker.getThresholdMessages();
                // The threshold messages are sent as the new value so listeners can show them.
                m_PropertyChangeSupport.firePropertyChange(CHECK_MEL_THRESHOLDS_EXCEEDED, null, messages);
                m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_MEL_OPERATION"), MessageFormat.format(Resource.getString("DETAILS_AREA_SUSPICIOUS_MEL_ACTIVITY"), new String[]{ messages }));
            } else {
                m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_MEL_OPERATION"), Resource.getString("LOG_UPGRADABILITY_CHECK_TEST_PASSED"));
            }
        }
        // end if(checkMELEntries)
        if (NEEDS_ATTN_FAILS_UPGRADE_CHECK) {
            // When this option is on, a needs-attention array fires its own event here and the
            // final block below then logs failure.
            if (m_StorageArrayInfo.getSaData().getNeedsAttention()) {
                m_PropertyChangeSupport.firePropertyChange(CHECK_NEEDS_ATTENTION_CONDITION, null, null);
                m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_ARRAY_OPERATION"), Resource.getString("DETAILS_AREA_NEEDS_ATTENTION_NO_UPGRADE"));
            } else {
                m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_ARRAY_OPERATION"), Resource.getString("LOG_UPGRADABILITY_CHECK_TEST_PASSED"));
            }
        }
        // end if(check for needsAttention state)
        // Let the controller know whether the array is ready to be upgraded.
        // First check to make sure that all conditions were passed.
        if (((((((((((((modelsOk && firmwareOk) && (failedDrive == false)) && optimalControllers) && volumeGroupsComplete) && (hotSpares == false)) && (exclusiveOperations == false)) && (volumes == false)) && dacstore) && databaseOk) && controllersSynchronized) && objectGraphsValid) && cablingRedundant) && (melThresholdsExceeded == false)) {
            // If all tests passed, check to see if the array is currently flagged as 
            // requiring attention.  This fails the check only when
            // NEEDS_ATTN_FAILS_UPGRADE_CHECK is enabled.
            if (m_StorageArrayInfo.getSaData().getNeedsAttention()) {
                // Needs attention blocks the upgrade only when NEEDS_ATTN_FAILS_UPGRADE_CHECK is
                // set; otherwise the array still passes, with a needs-attention result.
                if (!NEEDS_ATTN_FAILS_UPGRADE_CHECK) {
                    // Inform the user...
                    m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_ARRAY_OPERATION"), Resource.getString("DETAILS_AREA_NEEDS_ATTENTION"));
                    // If the firmware version is at or above MAXIMUM_FIRMWARE_VERSION,
                    // notify the user app that it has already been upgraded.
                    if (CHECK_CONTROLLER_FIRMWARE_VERSION) {
                        // Same substring parse as the minimum check above, here compared against
                        // the exclusive maximum.
                        if ((Float.parseFloat(m_StorageArrayInfo.getFwVersionString().substring(1, 5))) >= (MAXIMUM_FIRMWARE_VERSION)) {
                            m_PropertyChangeSupport.firePropertyChange(CHECK_FIRMWARE_ALREADY_UPGRADED, null, null);
                            m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_FIRMWARE_OPERATION"), Resource.getString("LOG_CHECK_FIRMWARE_ALREADY_UPGRADED"));
                        } else {
                            m_PropertyChangeSupport.firePropertyChange(CHECK_CONDITIONS_OK_NEEDS_ATTN, null, null);
                        }
                    } else {
                        m_PropertyChangeSupport.firePropertyChange(CHECK_CONDITIONS_OK_NEEDS_ATTN, null, null);
                    }
                    // end if(CHECK_CONTROLLER_FIRMWARE_VERSION)
                    m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_COMPLETE_OPERATION"), startDate, Resource.getString("LOG_UPGRADABILITY_CHECK_SUCCESS"));
                } else {
                    m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_COMPLETE_OPERATION"), startDate, Resource.getString("LOG_UPGRADABILITY_CHECK_FAILURE"));
                }
            } else {
                // We have a fully optimal upgradable array.
                if (CHECK_CONTROLLER_FIRMWARE_VERSION) {
                    if ((Float.parseFloat(m_StorageArrayInfo.getFwVersionString().substring(1, 5))) >= (MAXIMUM_FIRMWARE_VERSION)) {
                        m_PropertyChangeSupport.firePropertyChange(CHECK_FIRMWARE_ALREADY_UPGRADED, null, null);
                        m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_FIRMWARE_OPERATION"), Resource.getString("LOG_CHECK_FIRMWARE_ALREADY_UPGRADED"));
                    } else {
                        m_PropertyChangeSupport.firePropertyChange(CHECK_CONDITIONS_OK_OPTIMAL, null, null);
                    }
                } else {
                    m_PropertyChangeSupport.firePropertyChange(CHECK_CONDITIONS_OK_OPTIMAL, null, null);
                }
                m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_COMPLETE_OPERATION"), startDate, Resource.getString("LOG_UPGRADABILITY_CHECK_SUCCESS"));
            }
            // end if needs attention
        } else {
            // All of the conditions could not be met, so the array is not upgradable.
            m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_COMPLETE_OPERATION"), startDate, Resource.getString("LOG_UPGRADABILITY_CHECK_FAILURE"));
        }
    }

    /**
   * Add a <CODE>PropertyChangeListener</CODE> for all properties.
   * <p>
   * Note that if we are listening for a property whose old and new
   * values are equal, that we won't be notified. In other words
   * the {@link PropertyChangeSupport#firePropertyChange} method
   * checks for inequality between the old and new values being
   * provided before it fires the property change.
   */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        m_PropertyChangeSupport.addPropertyChangeListener(listener);
    }

    /**
   * Add a <CODE>PropertyChangeListener</CODE> for a specific property.
   */
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        m_PropertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    /**
   * Removes a <code>PropertyChangeListener</code> for all properties.  If
   * the listener was added more than once to the same event source, it
   * will be notified one less time after being removed.  If
   * <code>listener</code> is null, or was never added, no exception is
   * thrown and no action is taken.
   *
   * @param listener The PropertyChangeListener to be removed.
   */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        m_PropertyChangeSupport.removePropertyChangeListener(listener);
    }

    /**
   * Removes a <code>PropertyChangeListener</code> for a specific property.
   * If the listener was added more than once to the same event source, it
   * will be notified one less time after being removed.  If
   * <code>propertyName</code> has no listeners, the listener is invalid,
   * or <code>propertyChange</code> is already in progress, no exception
   * is thrown and no action is taken.
   *
   * @param propertyName The name of the property which was listened on.
   * @param listener The PropertyChangeListener to be removed.
   */
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        m_PropertyChangeSupport.removePropertyChangeListener(propertyName, listener);
    }

    /**
   * Runs 'spmVerifyDatabase' on the controller and reports a corrupt SPM
   * database if the output contains one of the known error messages.
   *
   * @return false if the database is corrupt, true otherwise.
   */
    private boolean verifySPMDatabase(ControllerInfo controllerInfo) throws UnsupportedEncodingException, ManagementOperationFailedException {
        String results = null;
        boolean retval = true;
        results = m_StorageArrayFacade.exeShellCommand(controllerInfo, "spmVerifyDatabase");
        if ((results != null) && (((results.indexOf(SPM_DATABASE_ERROR_MESSAGE1)) > (-1)) || ((results.indexOf(SPM_DATABASE_ERROR_MESSAGE2)) > (-1)) || ((results.indexOf(SPM_DATABASE_ERROR_MESSAGE3)) > (-1)))) {
            retval = false;
            m_PropertyChangeSupport.firePropertyChange(CHECK_CORRUPT_SPM_DATABASE, null, controllerInfo);
            m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_SPM_DATABASE_OPERATION"), MessageFormat.format(Resource.getString("DETAILS_AREA_SPM_DATABASE_CORRUPT"), new String[]{ controllerInfo.getControllerSlotName() }));
        } else {
            m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_SPM_DATABASE_OPERATION"), MessageFormat.format(Resource.getString("LOG_UPGRADABILITY_CHECK_CONTROLLER_TEST_PASSED"), new String[]{ controllerInfo.getControllerSlotName() }));
        }
        return retval;
    }

    /**
   * Checks the specified controller infos to obtain their object graph. If the
   * object graphs are inconsistent, tells the user which ones were inconsistent.
   * If the object graphs are inconsistent, an upgrade cannot proceed.
   *
   * @returns true if the object graphs are consistent (needed for array integrity).
   * @returns false if there are inconsistencies.
   */
    private boolean checkObjectGraphValidity(ControllerInfo[] controllerInfos) throws ManagementOperationFailedException {
        ObjectBundle[] objectBundles = new ObjectBundle[controllerInfos.length];
        boolean objectGraphsValidity = true;
        // With one controller there is nothing to compare, and the "passed" line is not logged. An
        // empty controller array skips this early return, runs no comparisons and is reported as
        // valid.
        if ((controllerInfos.length) == 1) {
            return true;
        }
        for (int i = 0; i < (objectBundles.length); i++) {
            // Fetch each controller's object bundle
            objectBundles[i] = m_StorageArrayFacade.getObjectBundleForController(controllerInfos[i]);
        }
        loop : for (int i = 0; (i < ((objectBundles.length) - 1)) && objectGraphsValidity; i++) {
            StoragePoolBundle spbUnsorted1 = objectBundles[i].getStoragePoolBundle();
            StoragePoolBundle spbUnsorted2 = objectBundles[(i + 1)].getStoragePoolBundle();
            // Compare host refs
            if (!(areSortedArraysEqual(sortHostArray(spbUnsorted1.getHost()), sortHostArray(spbUnsorted2.getHost())))) {
                objectGraphsValidity = false;
                break;
            }
            // Compare host port refs
            HostPort[] sortedHostPorts = sortHostPortArray(spbUnsorted1.getHostPort());
            if (!(areSortedArraysEqual(sortedHostPorts, sortHostPortArray(spbUnsorted2.getHostPort())))) {
                objectGraphsValidity = false;
                break;
            }
            // Compare cluster refs
            if (!(areSortedArraysEqual(sortClusterArray(spbUnsorted1.getCluster()), sortClusterArray(spbUnsorted2.getCluster())))) {
                objectGraphsValidity = false;
                break;
            }
            // Compare lun mappings
            if (!(areSortedArraysEqual(sortLUNMappingArray(spbUnsorted1.getLunMapping()), sortLUNMappingArray(spbUnsorted2.getLunMapping())))) {
                objectGraphsValidity = false;
                break;
            }
            // Compare hostPortType refs
            UserAssignedLabel[] hostPortTypeLabels = sortUserAssignedLabels(objectBundles[i].getSa().getHostPortType());
            if (!(areSortedArraysEqual(hostPortTypeLabels, sortUserAssignedLabels(objectBundles[(i + 1)].getSa().getHostPortType())))) {
                objectGraphsValidity = false;
                break;
            }
            // Verify that the host port type indices refer to existing labels.
            int maxIndex = (hostPortTypeLabels.length) - 1;
            if ((objectBundles[i].getSa().getDefaultHostPortTypeIndex()) > maxIndex) {
                objectGraphsValidity = false;
                break;
            }
            // Only the first bundle of each pair is checked here; the last controller's host ports
            // are covered only because their array must equal the previous one's.
            for (int k = 0; k < (sortedHostPorts.length); k++) {
                // make sure that none of the hostPort references indicies are
                // greater than the number of labels.
                if ((sortedHostPorts[k].getHostPortTypeIndex()) > maxIndex) {
                    objectGraphsValidity = false;
                    // Leaves the outer loop directly; a plain break would only end this inner
                    // loop.
                    break loop;
                }
            }
        }
        // end loop
        if (objectGraphsValidity) {
            m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_OBJECT_GRAPH_DATA_OPERATION"), Resource.getString("LOG_UPGRADABILITY_CHECK_TEST_PASSED"));
        } else {
            m_PropertyChangeSupport.firePropertyChange(CHECK_0BJECT_GRAPHS_INCONSISTENT, null, null);
            m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_OBJECT_GRAPH_DATA_OPERATION"), Resource.getString("DETAILS_AREA_OBJECT_GRAPH_CONFLICT"));
        }
        // end if(objectGraphsValidity)
        return objectGraphsValidity;
    }

    /**
   * Runs 'arrayPrintSummary' on the controller and reports unsynchronized
   * controllers if the output says so.
   *
   * @return false if the controllers are not synchronized, true otherwise.
   */
    private boolean checkControllerSynchronization(ControllerInfo controllerInfo) throws UnsupportedEncodingException, ManagementOperationFailedException {
        String results = null;
        boolean retval = true;
        results = m_StorageArrayFacade.exeShellCommand(controllerInfo, "arrayPrintSummary");
        // If we do not explicitly find the string "Controllers not synchronized"
        // in the summary we will assume the controllers are ok.
        if ((results != null) && ((results.indexOf(CONTROLLERS_UNSYNCHRONIZED_MESSAGE)) > (-1))) {
            retval = false;
            m_PropertyChangeSupport.firePropertyChange(CHECK_CONTROLLER_UNSYNCHRONIZED, null, controllerInfo);
            m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_CONTROLLER_SYNCH_OPERATION"), MessageFormat.format(Resource.getString("DETAILS_AREA_CONTROLLER_UNSYNCHRONIZED"), new String[]{ controllerInfo.getControllerSlotName() }));
        } else {
            m_CFWLogger.logToUser(m_StorageArrayInfo, Resource.getString("LOG_UPGRADABILITY_CHECK_CONTROLLER_SYNCH_OPERATION"), MessageFormat.format(Resource.getString("LOG_UPGRADABILITY_CHECK_CONTROLLER_TEST_PASSED"), new String[]{ controllerInfo.getControllerSlotName() }));
        }
        return retval;
    }

    /**
   * Performs a deep compare of two objects by comparing their serialized bytes.
   *
   * @param oldGraph The first object to compare.
   * @param newGraph The second object to compare.
   *
   * @returns true if the objects are equal, false otherwise.
   */
    private boolean areObjectsEqual(Serializable oldGraph, Serializable newGraph) {
        ByteArrayOutputStream oldGraphByte = new ByteArrayOutputStream();
        ByteArrayOutputStream newGraphByte = new ByteArrayOutputStream();
        try {
            ObjectOutput out = new ObjectOutputStream(oldGraphByte);
            out.writeObject(oldGraph);
            out.flush();
            // A separate stream per object keeps the second object's bytes from depending on the
            // first, since stream headers and back-references are per stream.
            out = new ObjectOutputStream(newGraphByte);
            out.writeObject(newGraph);
            out.flush();
        } catch (IOException e) {
            Trace.println(79, "IOException in CheckConditionsThread.areObjectsEqual");
            Trace.printStackTrace(79, e);
            return false;
        }
        return Arrays.equals(oldGraphByte.toByteArray(), newGraphByte.toByteArray());
    }

    /** 
   * Compares the array of object refs. NOTE: This method is valid
   * ONLY AFTER THE ARRAYS ARE SORTED!
   *
   * @param array1 The array for which to check for equality.
   * @param array2 Another array which should be equal to array1.
   *
   * @return True if the arrays have the same number of entries and the entries are equal.
   * @return False if the arrays are not equal.
   */
    private boolean areSortedArraysEqual(Serializable[] array1, Serializable[] array2) {
        if ((array1 == null) && (array2 == null)) {
            // They're both null and thus equal
            return true;
        }
        if ((array1 == null) || (array2 == null)) {
            // One's null and the other isn't
            return false;
        }
        // Neither is null, so compare lengths and entries.
        if ((array1.length) != (array2.length)) {
            return false;
        }
        for (int i = 0; i < (array1.length); i++) {
            if (areObjectsEqual(array1[i], array2[i]) == false) {
                return false;
            }
        }
        return true;
    }

    /**
   * Does a bubble sort on a host array.
   */
    private Host[] sortHostArray(Host[] unsortedArray) {
        Host hi, hj;
        boolean finished = false;
        if (unsortedArray == null) {
            // No sense in generating a null pointer exception so we'll
            // return an empty array if passed in null.
            return new Host[0];
        }
        Host[] sortedArray = new Host[unsortedArray.length];
        System.arraycopy(unsortedArray, 0, sortedArray, 0, unsortedArray.length);
        while (finished == false) {
            finished = true;
            // Repeated passes swap neighbors until a full pass makes no swap; equal tokens are
            // never swapped, so their order is kept.
            for (int j = 0; j < ((sortedArray.length) - 1); j++) {
                hi = sortedArray[j];
                hj = sortedArray[(j + 1)];
                if ((compareBytes(hi.getHostRef().getRefToken(), hj.getHostRef().getRefToken())) == 1) {
                    // Swap the out-of-order pair.
                    sortedArray[j] = hj;
                    sortedArray[(j + 1)] = hi;
                    finished = false;
                }
            }
        }
        return sortedArray;
    }

    /**
   * Does a bubble sort on a host port array.
   */
    private HostPort[] sortHostPortArray(HostPort[] unsortedArray) {
        HostPort hi, hj;
        boolean finished = false;
        if (unsortedArray == null) {
            // No sense in generating a null pointer exception so we'll
            // return an empty array if passed in null.
            return new HostPort[0];
        }
        HostPort[] sortedArray = new HostPort[unsortedArray.length];
        System.arraycopy(unsortedArray, 0, sortedArray, 0, unsortedArray.length);
        while (finished == false) {
            finished = true;
            for (int j = 0; j < ((sortedArray.length) - 1); j++) {
                hi = sortedArray[j];
                hj = sortedArray[(j + 1)];
                if ((compareBytes(hi.getHostPortRef().getRefToken(), hj.getHostPortRef().getRefToken())) == 1) {
                    // Swap the out-of-order pair.
                    sortedArray[j] = hj;
                    sortedArray[(j + 1)] = hi;
                    finished = false;
                }
            }
        }
        return sortedArray;
    }

    /**
   * Does a bubble sort on a cluster array.
   */
    private Cluster[] sortClusterArray(Cluster[] unsortedArray) {
        Cluster hi, hj;
        boolean finished = false;
        if (unsortedArray == null) {
            // No sense in generating a null pointer exception so we'll
            // return an empty array if passed in null.
            return new Cluster[0];
        }
        Cluster[] sortedArray = new Cluster[unsortedArray.length];
        System.arraycopy(unsortedArray, 0, sortedArray, 0, unsortedArray.length);
        while (finished == false) {
            finished = true;
            for (int j = 0; j < ((sortedArray.length) - 1); j++) {
                hi = sortedArray[j];
                hj = sortedArray[(j + 1)];
                if ((compareBytes(hi.getClusterRef().getRefToken(), hj.getClusterRef().getRefToken())) == 1) {
                    // Swap the out-of-order pair.
                    sortedArray[j] = hj;
                    sortedArray[(j + 1)] = hi;
                    finished = false;
                }
            }
        }
        return sortedArray;
    }

    /**
   * Does a bubble sort on a lun mapping array.
   */
    private LUNMapping[] sortLUNMappingArray(LUNMapping[] unsortedArray) {
        LUNMapping hi, hj;
        boolean finished = false;
        if (unsortedArray == null) {
            // No sense in generating a null pointer exception so we'll
            // return an empty array if passed in null.
            return new LUNMapping[0];
        }
        LUNMapping[] sortedArray = new LUNMapping[unsortedArray.length];
        System.arraycopy(unsortedArray, 0, sortedArray, 0, unsortedArray.length);
        while (finished == false) {
            finished = true;
            for (int j = 0; j < ((sortedArray.length) - 1); j++) {
                hi = sortedArray[j];
                hj = sortedArray[(j + 1)];
                if ((compareBytes(hi.getLunMappingRef().getRefToken(), hj.getLunMappingRef().getRefToken())) == 1) {
                    // Swap the out-of-order pair.
                    sortedArray[j] = hj;
                    sortedArray[(j + 1)] = hi;
                    finished = false;
                }
            }
        }
        return sortedArray;
    }

    /**
   * Does a bubble sort on the user assigned label arrays that are pointed to
   * by the host port type index.
   */
    private UserAssignedLabel[] sortUserAssignedLabels(UserAssignedLabel[] unsortedArray) {
        UserAssignedLabel hi, hj;
        boolean finished = false;
        if (unsortedArray == null) {
            // No sense in generating a null pointer exception so we'll
            // return an empty array if passed in null.
            return new UserAssignedLabel[0];
        }
        UserAssignedLabel[] sortedArray = new UserAssignedLabel[unsortedArray.length];
        System.arraycopy(unsortedArray, 0, sortedArray, 0, unsortedArray.length);
        while (finished == false) {
            finished = true;
            for (int j = 0; j < ((sortedArray.length) - 1); j++) {
                hi = sortedArray[j];
                hj = sortedArray[(j + 1)];
                // Sorted by the label's byte value, so duplicate labels stay adjacent and a host
                // port type index points into this sorted order.
                if ((compareBytes(hi.getValue(), hj.getValue())) == 1) {
                    // Swap the out-of-order pair.
                    sortedArray[j] = hj;
                    sortedArray[(j + 1)] = hi;
                    finished = false;
                }
            }
        }
        return sortedArray;
    }

    /**
   * @returns -1 if the first arg is larger then the second or equal
   * and more significant digits
   * @returns 0 if they are exactly equal
   * @returns 1 if the first arg is less then second or equal and less signif digits
   */
    private int compareBytes(byte[] bs1, byte[] bs2) {
        for (int i = 0; (i < (bs1.length)) && (i < (bs2.length)); i++) {
            // If one of the bytes is 'larger' than the other then we've found
            // a larger reference token
            if ((bs1[i]) > (bs2[i]))
                return -1;

            if ((bs1[i]) < (bs2[i]))
                return 1;

        }
        // If I got this far, the prefixed part is exactly the same (all the same
        // bytes); therefore, the longer one will be larger.
        if ((bs1.length) > (bs2.length))
            return -1;

        if ((bs1.length) < (bs2.length))
            return 1;

        // They're exactly equal.
        return 0;
    }
}
