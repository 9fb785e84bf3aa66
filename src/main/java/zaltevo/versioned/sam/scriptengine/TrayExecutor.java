package zaltevo.versioned.sam.scriptengine;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.jal.InterconnectCRUInfo;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.SupportCRUInfo;
import zaltevo.versioned.sam.jal.TrayInfo;
import zaltevo.versioned.symbol.ComponentRef;
import zaltevo.versioned.symbol.RTRType;
import zaltevo.versioned.symbol.RTRTypeRef;
import zaltevo.versioned.symbol.TrayRef;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.MessageFormat;

/**
 * Executes all tray related commands for the script engine.
 *
 */
public class TrayExecutor {
	
	/**
	 * Slot numbers accepted by setComponentRTRIndicator; a support CRU is matched by comparing its
	 * location slot to this value.
	 */
	public static final int SUPPORT_CRU_LEFT = 2;
	public static final int SUPPORT_CRU_RIGHT = 1;
	public static final int INTERCONNECT_CRU = 3;

	/**
	 * Array info is taken from the facade once, at construction, and is not refreshed by the tray
	 * commands, so trays added later are not seen here.
	 */
	StorageArrayFacade m_Facade = null;
	StorageArrayInfo m_SArrayInfo = null;
	private ExecutorUtils m_ExecutorUtils = null;
	private String m_ErrorString = null;
	private ScriptParser m_Parser = null;
	/**
	 * Shared argument arrays are reused by every message format call, so an instance must not
	 * serve two commands at once.
	 */
	private Object[] m_OneArgument = new Object[1];
	private Object[] m_TwoArguments = new Object[2];
	private Object[] m_ThreeArguments = new Object[3];
	private PrintWriter m_Out = null;
	
	
	// Constructor
	TrayExecutor(StorageArrayFacade facade, ScriptParser parser, Writer outWriter, ExecutorUtils eUtils){
        m_Facade = facade;
        // Autoflush is on so each println reaches the caller's writer at once.
        m_Out = new PrintWriter(outWriter, true);
        m_Parser=parser;
        m_ExecutorUtils = eUtils;
        m_SArrayInfo = m_Facade.getStorageArrayInfo();
	}
    
    /**
     * Replaces the output target; later output goes only to the new writer.
     */
    void setWriter(Writer outWriter){
        m_Out = null;
        m_Out = new PrintWriter(outWriter, true);
    }
    
	/**
	 * Download ESM firmware to one or more trays.
	 * @param trayID Identifier of a tray. If trayID is 0 then firmware is
	 * downloaded to all drive trays in the storage array.
	 * @param filename Name of the firmware file.
	 * @exception ScriptException
	 */	
    void downloadESMFirmware(int trayID, String filename)
	throws ScriptException{
		// With trayID 0 the firmware goes to every tray with drive slots; otherwise only to the
		// tray with that ID. A missing, non-regular or empty file stops the command before any
		// tray is touched.
		boolean trayFound = false;
		TrayInfo tInfo = null;
		File f = new File(filename);
		if (!f.exists()
			|| !f.isFile()
			|| f.length() == 0)
		{
			m_TwoArguments[0] = filename;
			m_TwoArguments[1] = new Integer(m_Parser.getLine());
			m_ErrorString = MessageFormat.format(Resource.getString ("SE_DOWNLOAD_ERROR_OPENING_FILE"), m_TwoArguments);
			m_ExecutorUtils.handleError(4, m_ErrorString, null);
			return;
		}
		// Tray IDs are matched in array order and the first match wins, so a duplicate ID only
		// reaches the first tray.
		TrayInfo[] tray_arr = m_SArrayInfo.getTrayInfos();
		// Caller want to download the firmware to the one tray only. So,
		// 1. Get the reference of the tray user wants. 
		// 2. Get an input stream of the file
		// 3. Call the download ESM facade method. 
		if (trayID != 0)
		{
			//Search for the reference of a tray with the ID passed in.
			
				for(int i = 0; i < tray_arr.length; i++){
					if (trayID == tray_arr[i].getTrayId()){
						tInfo = tray_arr[i];
						trayFound = true;
						break;
					}
				}
				if (!trayFound){
					// No tray has the ID the user passed in.
					// This is a fatal error so we can leave this function.
					m_ErrorString = Resource.getString ("SE_TRAYINFO_NOT_FOUND_MESSAGE");
					m_ExecutorUtils.handleError(6, m_ErrorString, null);
					return;
				}	
				// The file length is cast to int, so a file over 2 GB would give a wrong length to
				// the facade.
				FileInputStream f_in_stream;
				int f_len;
				try{
					f_in_stream = new FileInputStream(f);
					f_len = (int)f.length();
				}
				catch(Exception ex){
					m_ErrorString = Resource.getString ("SE_FILE_READ_ERROR_MESSAGE");
					m_ExecutorUtils.handleError(6, m_ErrorString, null);
					return;
				}
				// Now that we have the file input stream and the tray info object 
				// we call the facade api. 
				Trace.println(15, "Download ESM firmware to one tray, CommandExecutor passing request to Facade.");
				// A management failure is reported at level 2 with the cause attached; any other
				// exception is traced and reported at level 6.
				try{
					m_Facade.downloadESMFirmware(tInfo, f_in_stream , f_len);
				}
				catch(Exception ex){
					if (ex instanceof ManagementOperationFailedException)
					{
						// This is a non-fatal error case so we report it
						// as a mid level error.
						ManagementOperationFailedException mofex = (ManagementOperationFailedException)ex;
						m_OneArgument[0] = new Integer(tInfo.getTrayId());
						m_ErrorString = MessageFormat.format(Resource.getString("DOWNLOAD_TRAY_FAILED_MSG"), m_OneArgument);
						m_ExecutorUtils.handleError(2, m_ErrorString, mofex);
						
					}
					else{
						// This message takes the requested ID, which equals the found tray's ID
						// here.
						m_TwoArguments[0] = new Integer(trayID);
						m_TwoArguments[1] = ex.getMessage();
						m_ErrorString = MessageFormat.format(Resource.getString("DOWNLOAD_TRAY_UNKNOWN_EXCEPTION_MSG"), m_TwoArguments);
						Trace.printStackTrace(79, ex);
						m_ExecutorUtils.handleError(6, m_ErrorString, null);
					}
		
				}
				// Only a single tray was requested, no need to continue.
				return;
		}
			
			// else this is the case when caller wants to download the firmware to all
			// the trays in the storage array.
			for(int i = 0; i < tray_arr.length; i++){
				// A fresh stream is opened for each tray so each download reads the file from its
				// start; it is opened even for trays that are skipped below.
				FileInputStream f_in_stream;
				int f_len;
				try{
					f_in_stream = new FileInputStream(f);
					f_len = (int)f.length();
				}
				catch(Exception ex){
					m_ErrorString = Resource.getString ("SE_FILE_READ_ERROR_MESSAGE");
					m_ExecutorUtils.handleError(6, m_ErrorString, null);
					return;
				}
				// If this is a drive tray.
				if (tray_arr[i].getNumDriveSlots() > 0){
					Trace.println(15, "Download ESM firmware to all drive trays, CommandExecutor requesting download tray["+tray_arr[i].getTrayId()+"].");
					try{
						m_Facade.downloadESMFirmware(tray_arr[i], f_in_stream, f_len);
					}
					catch (Exception ex){
						// A failure on one tray is reported and the loop goes on to the next tray.
						if (ex instanceof ManagementOperationFailedException)
						{
							// This is a non-fatal error case so we report it
							// as a mid level error.
							ManagementOperationFailedException mofex = (ManagementOperationFailedException)ex;
							m_OneArgument[0] = new Integer(tray_arr[i].getTrayId());
							m_ErrorString = MessageFormat.format(Resource.getString("DOWNLOAD_TRAY_FAILED_MSG"), m_OneArgument);
							m_ExecutorUtils.handleError(2, m_ErrorString, mofex);
						}
						else{
							// Case it wasnt ManagementOperationFailed exception and some unknown error.
							// This should be logged. 
							m_TwoArguments[0] = new Integer(tray_arr[i].getTrayId());
							m_TwoArguments[1] = ex.getMessage();
							m_ErrorString = MessageFormat.format(Resource.getString("DOWNLOAD_TRAY_UNKNOWN_EXCEPTION_MSG"), m_TwoArguments);
							// Print out the exception message.
							Trace.printStackTrace(79, ex);
							m_ExecutorUtils.handleError(6, m_ErrorString, null);
						}
					}
				}
			}
		}

	/**
	 * Trigger the storage array firmware to identify (Locate by blinking LEDs) the physical tray.  
	 * @param tID Identifier of a tray. 
	 * @exception ScriptException
	 */
	void trayLocate(int tID) throws ScriptException {
		
		boolean trayFound = false;
		TrayInfo tInfo = null;	
// Iterate through the list of trays to get the tray reference for the tray user passed in.
        TrayRef[] trayRef = new TrayRef[1];	
		// Only the first tray whose ID matches is located; the facade takes an array holding that
		// single reference.
		TrayInfo[] tray_arr = m_SArrayInfo.getTrayInfos();
		
		for(int i = 0; i < tray_arr.length; i++){
			if (tID == tray_arr[i].getTrayId()){
				tInfo = tray_arr[i];
				trayRef[0] = tray_arr[i].getTrayRef();
				trayFound = true;
				break;
			}
		}
		// If tray not found.
		if (!trayFound){
			m_ErrorString = Resource.getString ("SE_TRAYINFO_NOT_FOUND_MESSAGE");
			m_ExecutorUtils.handleError(6, m_ErrorString, null);
			return;
		}
		// Now locate the tray.		
		try{
			m_Facade.startTrayIdentification(trayRef);
		}
		catch(ManagementOperationFailedException ex){
			m_TwoArguments[0] = new Integer(tID);
			m_TwoArguments[1] = new Integer(m_Parser.getLine());
			m_ErrorString = MessageFormat.format(Resource.getString("SE_ERROR_LOCATING_TRAY"), m_TwoArguments);
			m_ExecutorUtils.handleError(2, m_ErrorString, ex);
			}
	}
	
	// Set tray ID given the serial number of the tray
	void setTrayId(String sNumber, int trayIdValue) throws ScriptException{
        boolean trayFound = false;
        TrayRef trayRef = null;
        TrayInfo[] tray_arr = m_SArrayInfo.getTrayInfos();
		for(int i = 0; i < tray_arr.length; i++){
			// The serial number must match exactly and case-sensitively; a null sNumber would
			// throw here.
			if (sNumber.compareTo(tray_arr[i].getSerialNumber()) == 0){
		        trayRef = tray_arr[i].getTrayRef();
				trayFound = true;
				break;
			}
		}
        // If tray not found.
		if (!trayFound){
			m_ErrorString = Resource.getString ("SE_TRAY_NOT_FOUND_MESSAGE");
			m_ExecutorUtils.handleError(6, m_ErrorString, null);
			return;
		}
        try{
            m_Facade.setTrayId(trayRef, trayIdValue);
        }
        catch (ManagementOperationFailedException ex){
            m_ThreeArguments[0] = sNumber;
            m_ThreeArguments[1] = new Integer(trayIdValue);
            m_ThreeArguments[2] = new Integer(m_Parser.getLine());
            m_ErrorString = MessageFormat.format(Resource.getString("SE_ERROR_SETTING_TRAY_ID"), m_ThreeArguments);
            m_ExecutorUtils.handleError(2, m_ErrorString, ex);
        }
	}
    
    /**
     * Slots 1 and 2 select a support CRU by location slot and use RTR type 2; slot 3 uses the
     * first interconnect CRU with RTR type 1. Any other slot leaves the reference null and is
     * reported as an error.
     */
    void setComponentRTRIndicator(int slot, boolean indicator) throws ScriptException{
        ComponentRef component_ref = null;
        SupportCRUInfo[] supportInfos = m_SArrayInfo.getSupportCRUInfos();
        InterconnectCRUInfo[] interconnectInfos = m_SArrayInfo.getInterconnectCRUInfos();
        RTRTypeRef rtr_type_ref = new RTRTypeRef();
        switch (slot){
            case (SUPPORT_CRU_RIGHT) :
            case (SUPPORT_CRU_LEFT) : 
                rtr_type_ref.setRtrType(new RTRType(2));
                for (int i = 0; i < supportInfos.length; i++){
                    if (supportInfos[i].getLocationInfo().getSlot() == slot){
                        component_ref = supportInfos[i].getSupportCRURef();
                        rtr_type_ref.setSupportCruRef(component_ref);
                        break;
                    }
                }
            break;
            case (INTERCONNECT_CRU) :
                rtr_type_ref.setRtrType(new RTRType(1));
                // Indexing element 0 assumes at least one interconnect CRU; an empty array would
                // throw here.
                component_ref = interconnectInfos[0].getInterconnectCRURef();
                rtr_type_ref.setInterconnectRef(component_ref);
            break;
        }
        // Reached when no support CRU sits in the given slot or the slot number is unknown.
        if (component_ref == null){
            m_OneArgument[0] = new Integer(m_Parser.getLine());
            m_ErrorString = MessageFormat.format(Resource.getString("SE_NO_COMPONENT_RTR_SETTING"), m_OneArgument);
            m_ExecutorUtils.handleError(4, m_ErrorString, null);
            return;
        }
        // 1 marks the component ready to remove, 2 not ready to remove.
        int indicator_value = 1;
        if (!indicator){
            indicator_value = 2;
        }
        try{
            m_Facade.setReadyToRemoveIndicator(rtr_type_ref, indicator_value);
        }
        catch(ManagementOperationFailedException ex){
            m_OneArgument[0] = new Integer(m_Parser.getLine());
            m_ErrorString = MessageFormat.format(Resource.getString("SE_ERROR_RTR_SETTING"), m_OneArgument);
            m_ExecutorUtils.handleError(2, m_ErrorString, ex);
        }
        
    }
}
