package zaltevo.versioned.sam.controllerdownload;

import zaltevo.trace.CFWLogger;
import zaltevo.versioned.sam.jal.ControllerInfo;
import zaltevo.versioned.sam.jal.DownloadEvent;
import zaltevo.versioned.sam.jal.DownloadEventListener;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.util.DownloadablePackageWrapper;
import zaltevo.versioned.sam.util.FileNotDownloadableException;
import zaltevo.versioned.shared.StorageArrayDataCapture;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * A thread to control the downloading of controller firmware to
 * a StorageArray.
 */
public class DownloadProgressThread extends Thread implements DownloadEventListener {

    private static final String CFW_LOGGER_NAME_SUPPORT_SERVICES = "SUPPORT_SERVICES";

    /**
     * The property change value that indicates that
     * the firmware download has started
     */
    static public final String FW_DOWNLOAD_START = "FW_DOWNLOAD_START";
    /**
     * The property change value that indicates that
     * the firmware download is complete
     */
    static public final String FW_DOWNLOAD_COMPLETE = "FW_DOWNLOAD_COMPLETE";
    /**
     * The property change value that indicates an update on
     * the completion status of the firmware download
     */
    static public final String FW_DOWNLOAD_PERCENT_COMPLETE = "FW_DOWNLOAD_PERCENT_COMPLETE";
    /**
     * The property change value that indicates there has been an
     * error downloading the firmware file to the controllers
     */
    static public final String FW_DOWNLOAD_ERROR = "FW_DOWNLOAD_ERROR";
    /**
     * The property change value that indicates that the
     * firmware activation sequence has started
     */
    static public final String FW_ACTIVATION_START = "FW_ACTIVATION_START";
    /**
     * The property change value that indicates that
     * the firmware activation is complete
     */
    static public final String FW_ACTIVATION_COMPLETE = "FW_ACTIVATION_COMPLETE";
    /**
     * The property change value that indicates that
     * the controllers did not activate in the allotted timeout period
     */
    static public final String FW_ACTIVATION_TIMEOUT = "FW_ACTIVATION_TIMEOUT";
    /**
     * The property change value that indicates that
     * there was a general error trying to activate the firmware
     */
    static public final String FW_ACTIVATION_ERROR = "FW_ACTIVATION_ERROR";
    /**
     * The property change value that indicates that the
     * storage array could not achieve quiescence (no I/O activity)
     */
    static public final String FW_QUIESCENCE_NOT_ACHIEVED = "FW_QUIESCENCE_NOT_ACHIEVED";
    /**
     * The property change value that indicates that the there was an error match
     * the password specified by the user
     */
    static public final String FW_PASSWORD_FAILED = "FW_PASSWORD_FAILED";

    /**
     * A flag that indicates that we are only interested in just doing a download.
     */
    static public final int DOWNLOAD_PROGRESS = 0;

    /**
     * A flag that indicates that we are only interested in just activating
     * some new firmware.
     */
    static public final int ACTIVATE_ONLY_PROGRESS = 1;

    /**
     * A flag that indicates that we want to download the specified firmware to
     * the storage array and then activate it.
     */
    static public final int DOWNLOAD_AND_ACTIVATE_PROGRESS = 2;

    /**
     * These files represent the firmware and nvsram file that
     * will be downloaded to the storage array
     */
    private File m_FwFileToDownload,m_NvsramFileToDownload;

    /**
     * The state of the the task that is to be performed by this thread.
     * Can be ACTIVATE_ONLY_PROGRESS, DOWNLOAD_PROGRESS or DOWNLOAD_AND_ACTIVATE_PROGRESS
     */
    private int m_Task;

    private CFWLogger m_Logger;

    /**
     * The interface that this thread is working with to
     * control the storage array
     */
    private StorageArrayFacade m_Facade;

    private PropertyChangeSupport m_PropertyChangeSupport;

    private int m_OldPercentComplete;

    private StorageArrayDataCapture m_StorageArrayDataCapture;

    /**
     * The InputStreams configured with the firmware and nvsram
     * files passed into this class for download
     */
    private InputStream m_InputStream,m_NvsramStream;

    /**
     * Creates a thread to control either the download or activation
     * of new firmware to a StorageArray.  This does not configure the
     * storage array to be in a particular state in which this operation
     * should be performed, that's the job of the calling application
     *
     * @param facade The interface that this thread will use to control
     * the array
     * @param task The particular task that should be performed by this tread.
     * This can be either DOWNLOAD_PROGRESS, ACTIVATE_ONLY_PROGRESS or DOWNLOAD_AND_ACTIVATE_PROGRESS
     * @param fwFileToDownload The File containing the firmware to download
     * into the controllers of the StorageArray.  This is not used
     * when task is set to ACTIVATE_ONLY_PROGRESS
     * @param nvsramFileToDownload The File containing the new NVSRAM settings to
     * download into the controllers of the StorageArray.  This value may
     * be specified as null if you do not wish to download new NVSRAM
     * settings at the same time you download firmware.  This Field is never
     * necessary for task = ACTIVATE_ONLY_PROGRESS
     * @param storageArrayDataCapture The object that will be used to capture
     * and save StorageArray information prior to activation
     */
    public DownloadProgressThread(StorageArrayFacade facade,int task, File fwFileToDownload,
                                  File nvsramFileToDownload,StorageArrayDataCapture storageArrayDataCapture)
    {
        m_Facade = facade;
        m_Task = task;
        m_FwFileToDownload = fwFileToDownload;
        m_NvsramFileToDownload = nvsramFileToDownload;
        m_StorageArrayDataCapture = storageArrayDataCapture;
        m_PropertyChangeSupport = new PropertyChangeSupport(this);
        m_Logger = CFWLogger.getCFWLogger(CFW_LOGGER_NAME_SUPPORT_SERVICES);
    }

    /**
     * Adds a PropertyChangeListener for a specific property.  To remove listeners
     * you should use removePropertyChangeListener().
     *
     * @param propertyName The property to listen to.
     * @param listener The PropertyChangeListener to be notified when
     * propertyName changes.
     */
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener)
    {
        m_PropertyChangeSupport.addPropertyChangeListener(propertyName,listener);

    }

    /**
     * Add PropertyChangeListener.  These are added in the form of PropertyListeners
     * so that specific property changes can be obtained from
     * PropertyChangeEvent.getPropertyName()
     *
     * @param listener The PropertyListener to be added
     */
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        m_PropertyChangeSupport.addPropertyChangeListener(listener);

    }

    /**
     * Remove a PropertyChangeListener.  See addPropertyChangeListener() for more
     * info on the type of PropertyChangeListener to add.
     *
     * @param listener The PropertyChangeListener to remove
     */
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        m_PropertyChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Removes a PropertyChangeListener for a specific property.
     *
     * @param propertyName The property of concern.
     * @param listener The PropertyChangeListener to be removed from
     * propertyName.
     */
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener)
    {
        m_PropertyChangeSupport.removePropertyChangeListener(propertyName,listener);
    }

    /**
     * The implementation of the DownloadEventListener.downloadUpdate() method.
     * This method is used to inform interested parties of the progress
     * of the firmware download
     *
     * @param downloadEvent The DownloadEvent object trigger by the
     * completion of another set of bytes
     */
    public void downloadUpdate(DownloadEvent downloadEvent) {
        // The event carries the previous percentage as its old value, so the first update reports
        // 0 as the old value because m_OldPercentComplete starts at the int default.
        PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this, FW_DOWNLOAD_PERCENT_COMPLETE,
                    new Integer(m_OldPercentComplete), new Integer(downloadEvent.getPercentComplete()));
            // The stored value must be updated before the next callback so each event's old value
            // matches the prior event's new value, e.g. 40 then 55 gives old 40, new 55.
            m_OldPercentComplete = downloadEvent.getPercentComplete();
            // Firing the prebuilt event means PropertyChangeSupport skips delivery when old and
            // new are equal, so repeated identical percentages reach no listener.
            m_PropertyChangeSupport.firePropertyChange(propertyChangeEvent);
    }

    /**
     * The main thread for this class.  The actions performed here are determined
     * by the value of evaluated the m_Task flag
     */
    public void run() {

        logToUser(Resource.getString("LOGGER_START"),Resource.getString("LOGGER_THREAD_HAS_BEEN_STARTED"));

        // Only the three task constants are handled; any other m_Task value logs the start message
        // and then ends the thread without firing any property change.
        if(m_Task == ACTIVATE_ONLY_PROGRESS) {
            performActivation(Resource.getString("LOGGER_ACTIVATE_ONLY_PROGRESS"));
        }
        else if(m_Task == DOWNLOAD_PROGRESS) {
            // The result is ignored here because nothing follows the download in this mode;
            // listeners learn the outcome from FW_DOWNLOAD_COMPLETE or an error event.
            performDownload(Resource.getString("LOGGER_DOWNLOAD_ONLY"));
        }
        else if(m_Task == DOWNLOAD_AND_ACTIVATE_PROGRESS) {
            // If the download failed, then stop.
            if(!performDownload(Resource.getString("LOGGER_DOWNLOAD_AND_ACTIVATE")))
                return;
            // Activation runs only after performDownload returned true, so an array is never asked
            // to activate firmware whose download failed or was never staged by this thread.
            performActivation(Resource.getString("LOGGER_DOWNLOAD_AND_ACTIVATE"));
        }
    }

    /**
     * Provides access to the StorageArrayFacade interface that this
     * thread is working with
     *
     * @return The StorageArrayFacade object that this object is working with
     */
    public StorageArrayFacade getStorageArrayFacade() {
        return m_Facade;
    }

    /**
     * Fires a property change event with the specified name
     *
     * @param newPropertyName The name of the PropertyChangedEvent to fire
     */
    private void firePropertyChanged(String newPropertyName)
    {
        // Old and new values are both null so PropertyChangeSupport always delivers the event;
        // listeners must use the property name, not the values.
        PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this, newPropertyName,
                    null, null);
        m_PropertyChangeSupport.firePropertyChange(propertyChangeEvent);
    }

    /**
     * Tries to achieve quiesence on both controllers
     * in the storage array.
     */
    private boolean quiesceBothControllers()
    {
        // Index 0 is treated as controller A and index 1 as controller B; an empty array would
        // throw ArrayIndexOutOfBoundsException before any quiesce attempt.
        ControllerInfo []controllerInfos = m_Facade.getStorageArrayInfo().getControllerInfos();

        logToUser(Resource.getString("LOGGER_QUIESCE_BOTH_CONTROLLERS"),Resource.getString("LOGGER_TRYING_QUIESCE_CONTROLLER_A"));

        // Controller A is quiesced first and a failure there stops the method, so controller B is
        // never tried and A stays in whatever state the failed call left it.
        try {
            // Quiesce controller A
            m_Facade.quiesceController(controllerInfos[0].getControllerRef());
        }
        catch(ManagementOperationFailedException moe)
        {
            logToUser(Resource.getString("LOGGER_QUIESCE_BOTH_CONTROLLERS"),Resource.getString("LOGGER_QUIESCENCE_NOT_ACHIEVED_CONTROLLER_A"));
            firePropertyChanged(FW_QUIESCENCE_NOT_ACHIEVED);
            return false;
        }

        // A single-controller array skips the second quiesce and still counts as fully quiesced.
        if(controllerInfos.length > 1) {
            logToUser(Resource.getString("LOGGER_QUIESCE_BOTH_CONTROLLERS"),Resource.getString("LOGGER_TRYING_QUIESCE_CONTROLLER_B"));
            try {
                // Quiesce controller B
                m_Facade.quiesceController(controllerInfos[1].getControllerRef());
            }
            catch(ManagementOperationFailedException moe)
            {
                logToUser(Resource.getString("LOGGER_QUIESCE_BOTH_CONTROLLERS"),Resource.getString("LOGGER_QUIESCENCE_NOT_ACHIEVED_CONTROLLER_B"));
                firePropertyChanged(FW_QUIESCENCE_NOT_ACHIEVED);
                return false;
            }
        }

        logToUser(Resource.getString("LOGGER_QUIESCE_BOTH_CONTROLLERS"),Resource.getString("LOGGER_QUIESCENCE_ACHIEVED"));
        return true;
    }

    private void logToUser(String operation, String message)
    {
        m_Logger.logToUser(m_Facade.getStorageArrayInfo(),operation,message);
    }

    /**
     * Perform the firmware activation (assuming the specified firmware
     * has already been downloaded to the array)
     */
    private boolean performActivation(String actionString)
    {
        // Captured before any work so the completion log records when the activation began.
        Date actionDate = new Date();
        firePropertyChanged(FW_ACTIVATION_START);

        // Capture important array data
        m_StorageArrayDataCapture.captureArrayData(m_Facade);

        // Array data is captured before quiescing and activating, so a capture that returns
        // normally always precedes any state change the activation makes.
        logToUser(actionString,Resource.getString("LOGGER_START_ACTIVATE_ONLY"));

        try {
            // A quiesce failure has already fired FW_QUIESCENCE_NOT_ACHIEVED, so this path returns
            // without firing a second event.
            if(!quiesceBothControllers())
                return false;

            // Get the facade activate the firmware
            logToUser(actionString,Resource.getString("LOGGER_MAKING_FACADE_CALL_TO_ACTIVATE_FIRMWARE"));
            // The version passed is read back from the staged firmware on the array, not from
            // m_FwFileToDownload, so activate-only mode works without any file.
            m_Facade.activateStagedFirmware(m_Facade.getStorageArrayInfo().getStagedFirmware().getAppVersion(),this);

        }
        catch(ManagementOperationFailedException moe)
        {
            // Only return codes 30, 1024 and 1025 get specific handling; every other code maps to
            // the generic activation error.
            switch( moe.getJALReturnCode().getValue() )
            {
                case 30: // incorrect password
                    logToUser(actionString,Resource.getString("LOGGER_PASSWORD_FAILED"));
                    firePropertyChanged(FW_PASSWORD_FAILED);
                    break;
                case 1024: // activation failed on controller A
                    logToUser(actionString,Resource.getString("LOGGER_ACTIVATION_FAILED_CONTROLLER_A"));
                    // A controller-specific activation failure is reported to listeners as a
                    // timeout rather than as a general activation error.
                    firePropertyChanged(FW_ACTIVATION_TIMEOUT);
                    break;
                case 1025: // activation failed on controller B
                    logToUser(actionString,Resource.getString("LOGGER_ACTIVATION_FAILED_CONTROLLER_B"));
                    firePropertyChanged(FW_ACTIVATION_TIMEOUT);
                    break;
                default:
                    logToUser(actionString,Resource.getString("LOGGER_ACTIVATION_FAILED"));
                    firePropertyChanged(FW_ACTIVATION_ERROR);
            }
            // Exactly one failure event is fired per failed activation, and FW_ACTIVATION_COMPLETE
            // is never fired on this path.
            return false;
        }

        m_Logger.logToUser(m_Facade.getStorageArrayInfo(), actionString, actionDate, Resource.getString("LOGGER_ACTIVATION_COMPLETE"));
        firePropertyChanged(FW_ACTIVATION_COMPLETE);
        return true;
    }

    /**
     * Perform the firmware download
     */
    private boolean performDownload(String actionString)
    {
        // Captured before the files are opened so the completion log covers the whole download,
        // including stream setup.
        Date actionDate = new Date();
        int fwStreamLength,nvsramStreamLength;
        String nvsramVersion;
        byte []fwVersionArray;

        logToUser(actionString, Resource.getString("LOGGER_STARTING_DOWNLOAD_ONLY"));

        DownloadablePackageWrapper fwpw = null;
        DownloadablePackageWrapper nvsramPw = null;

        try {

            try {
                // The firmware file is wrapped first; any failure opening it ends the download
                // before the NVSRAM file is touched or FW_DOWNLOAD_START is fired.
                fwpw = new DownloadablePackageWrapper(m_FwFileToDownload);
                m_InputStream = fwpw.getDownloadableStream();
            }
            catch(FileNotFoundException fnfe){
                logToUser(actionString, Resource.getString("LOGGER_FIRMWARE_FILE_NOT_FOUND"));
                firePropertyChanged(FW_DOWNLOAD_ERROR);
                return false;
            }
            catch(FileNotDownloadableException fnde) {
                logToUser(actionString, Resource.getString("LOGGER_FIRMWARE_FILE_NOT_DOWNLOADABLE"));
                firePropertyChanged(FW_DOWNLOAD_ERROR);
                return false;
            }
            catch(IOException ioe) {
                logToUser(actionString, Resource.getString("LOGGER_IOEXCEPTION_CREATING_INPUT_STREAM_FOR_FIRMWARE"));
                firePropertyChanged(FW_DOWNLOAD_ERROR);
                return false;
            }

            // Get the length and version of fw
            fwStreamLength = fwpw.getDownloadableStreamLength();
            fwVersionArray = fwpw.getFirmwareVersionAsBytes();
            fwpw.getVersionAsString();
            // With no NVSRAM file the facade receives a null stream, an empty version and a length
            // of 0, so firmware is staged on its own.
            if(m_NvsramFileToDownload == null) {
                logToUser(actionString, Resource.getString("LOGGER_NVSRAM_FILE_IS_NULL"));
                m_NvsramStream = null;
                nvsramVersion = "";
                nvsramStreamLength = 0;
            }
            else
            {
               logToUser(actionString, Resource.getString("LOGGER_NVSRAM_FILE_NOT_NULL"));
                try {
                    nvsramPw = new DownloadablePackageWrapper(m_NvsramFileToDownload);
                    m_NvsramStream = nvsramPw.getDownloadableStream();
                    nvsramVersion = nvsramPw.getVersionAsString();
                    nvsramStreamLength = nvsramPw.getDownloadableStreamLength();
                }
                catch(FileNotDownloadableException fnde) {
                    logToUser(actionString, Resource.getString("LOGGER_NVSRAM_FILE_NOT_DOWNLOADABLE"));
                    firePropertyChanged(FW_DOWNLOAD_ERROR);
                    return false;
                }
                catch(FileNotFoundException fnfe) {
                    logToUser(actionString, Resource.getString("LOGGER_NVSRAM_FILE_NOT_FOUND"));
                    firePropertyChanged(FW_DOWNLOAD_ERROR);
                    return false;
                }
                catch(IOException ioe) {
                    logToUser(actionString, Resource.getString("LOGGER_IOEXCEPTION_CREATING_INPUT_STREAM_FOR_NVSRAM"));
                    firePropertyChanged(FW_DOWNLOAD_ERROR);
                    return false;
                }
            }

            // Start of the actual download process
            firePropertyChanged(FW_DOWNLOAD_START);
            logToUser(actionString,Resource.getString("LOGGER_DOWNLOAD_IS_STARTING"));
            // The facade reports progress back through downloadUpdate on this object while the
            // transfer runs.
            m_Facade.stagedControllerFirmwareDownload(m_InputStream,fwStreamLength,fwVersionArray,m_NvsramStream, nvsramStreamLength, nvsramVersion, true, this);
        }
        catch(ManagementOperationFailedException moe)
        {
            // Return code 30 is reported as a password failure; all other facade failures become a
            // generic download error.
            switch( moe.getJALReturnCode().getValue() )
            {
                case 30: // incorrect password
                    logToUser(actionString,Resource.getString("LOGGER_PASSWORD_FAILED"));
                    firePropertyChanged(FW_PASSWORD_FAILED);
                    break;
                default:
                    logToUser(actionString,Resource.getString("LOGGER_ERROR_DOWNLOADING_FILE_TO_ARRAY"));
                    firePropertyChanged(FW_DOWNLOAD_ERROR);
            }
            return false;
        }
        catch(IOException ioe)
        {
            logToUser(actionString,Resource.getString("LOGGER_IOEXCEPTION_TRYING_TO_DOWNLOAD_FILE_TO_ARRAY"));
            firePropertyChanged(FW_DOWNLOAD_ERROR);
            return false;
        }

        m_Logger.logToUser(m_Facade.getStorageArrayInfo(),actionString,actionDate,Resource.getString("LOGGER_DOWNLOAD_COMPLETED_SUCCESSFULLY"));
        // FW_DOWNLOAD_COMPLETE fires only when the facade call returned normally; each failure
        // path fires exactly one error event and returns false instead.
        firePropertyChanged(FW_DOWNLOAD_COMPLETE);
        return true;
    }

}
