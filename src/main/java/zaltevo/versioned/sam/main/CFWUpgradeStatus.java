package zaltevo.versioned.sam.main;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.jal.ControllerInfo;
import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.shared.Configuration;
import zaltevo.versioned.shared.HTMLDocumentWrapper;

import java.beans.PropertyChangeEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Icon;

/**
 * <p> This class handles the status for storage arrays during the Controller
 *	Firmware upgrade process.
 *	</p>
 * <p> This status icon is dynamically determined by querying the storage array
 *	through JAL to determine the status of firmware validation, firmware
 *	staging, and status of the drives and volumes and components of the array
 *	that must be contained in an optimal state before Controller firmware upgrade.
 *	</p>
 */
public class CFWUpgradeStatus
{
	/**
	 * This status indicates that the CFWUpgradeStatus could not be determined.
	 */
	public static final int STATUS_UNKNOWN = -1;

	/**
	 * This status indicates that the storage array is not manageable for firmware upgrade.
	 */
	public static final int STATUS_NOT_UPGRADEABLE = 0;

	/**
	 * This status indicates that a recommended firmware upgrade is pending.
	 */
	public static final int STATUS_FIRMWARE_PENDING = 1;

	/**
	 * This status indicates that activation of a pending firmware upgrade is in progress.
	 */
	public static final int STATUS_FIRMWARE_ACTIVATING = 2;

	/**
	 * This status indicates that a firmware upgrade has been completed.
	 */
	public static final int STATUS_FIRMWARE_UPGRADED = 3;

	/**
	 * This status indicates that an upgrade condition check is in progress.
	 */
	public static final int STATUS_REFRESHING = 4;

	/**
	 * This status indicates that an error occurred during a firmware upgrade.
	 */
	public static final int STATUS_ERROR = 5;

	/**
	 * This status indicates that the current status is unresponsive.
	 */
	public static final int STATUS_UNRESPONSIVE = 6;

	/**
	 * This status indicates that the firmware bundle download is in progress to the storage array.
	 */
	public static final int STATUS_DOWNLOAD_IN_PROGRESS = 7;

	/**
	 * This status indicates that the storage array is in Optimal status and eligible for firmware download and staging.
	 */
	public static final int STATUS_UPGRADEABLE_OPTIMAL = 8;

	/**
	 * This status indicates that the storage array in Needs Attention status, but is still capable for firmware download and staging.
	 */
	public static final int STATUS_UPGRADEABLE_NEEDS_ATTENTION = 9;

	/**
	 * This status indicates that the current status of the storage array upgrade is in a "connecting" state.
	 */
	public static final int STATUS_CONNECTING = 10;

	/*** Constants for HTML generation ***/
	private static final String NEW_LINE = System.getProperty("line.separator");
	/**
	 * Used to separate individual drive descriptions and to replace line breaks in event lists, so
	 * a multi-part detail stays on one bullet line.
	 */
	private static final String SEMICOLON_SPACE = "; ";

	/**
	 * The maximum limit of firmware version that is officially supported by the Controller
	 * firmware upgrade feature.  This version is specified as java.lang.String in the
	 * format NNNN, wherein this value must match the 2nd through 5th characters of the
	 * version string determined by JAL/LibUtil.
	 *
	 * This value will be read from the configuration under the "SUPPORTED_MAXIMUM_FIRMWARE_EXCLUSIVE"
	 * property key.
	 */
	private static final String MAXIMUM_FIRMWARE_VERSION = Configuration.getProperty("SUPPORTED_MAXIMUM_FIRMWARE_EXCLUSIVE");

    // The current state of the storage array.
    private int      m_Status = STATUS_UNKNOWN;
    /**
     * Holds the status before the last setStatus call; resetStatus restores it. In the int
     * constructor it equals the initial status, so a reset before any set changes nothing.
     */
    private int      m_PreviousStatus;
	// Describes the percentage complete during controller firmware download.
	private int      m_DownloadPercentComplete = 0;

	/**
	 * The array of controller firmware-related error conditions that prevent an upgrade from occurring.
	 * The number of StorageArrayListener events contained in this array will determine the detailed
	 * status of the CFW status icon.
	 */
	private java.util.ArrayList m_StatusDetailsList = new java.util.ArrayList();
		
	// The StorageArrayFacade reference for which a status is being generated.
	private zaltevo.versioned.sam.jal.StorageArrayFacade m_StorageArrayFacade;
	
	/**
	 * Constructor for CFWUpgradeStatus.
	 * @param facade the StorageArrayFacade corresponding to the storage array for which the CFWUpgradeStatus
	 * is to be computed.
	 */
	CFWUpgradeStatus(zaltevo.versioned.sam.jal.StorageArrayFacade facade)
	{
		// The facade must be assigned before computeStatus runs, because computeStatus returns
		// STATUS_UNKNOWN when the facade is null.
		this.m_StorageArrayFacade = facade;
		// Passing the computed value back through setStatus also records it as the previous
		// status. A pending firmware result stays pending, and any other result becomes
		// STATUS_UNKNOWN.
		setStatus(computeStatus());
	}
	
	/**
	 * Constructor for CFWUpgradeStatus.
	 */
	CFWUpgradeStatus(int initialStatus)
	{
		// This constructor leaves the facade null, so later setStatus calls never find pending
		// firmware and always apply the requested status as given.
		m_Status = initialStatus;
		m_PreviousStatus = initialStatus;
	}
	
	/**
	 * Returns the String representation of the CFWUpgradeStatus.
	 */
	public String toString()
	{
		return getStatusDescription();
	}
	/**
	 * Returns the current status of the CFWUpgradeStatus, the value of which is one of the
	 * CFWUpgradeStatus.STATUS_aaa constants.
	 */
	int getStatus()
	{
		return m_Status;
	}
	
	/**
	 * This method sets the status of the storage array upgrade operation and remembers the previous
	 * status.  When one of the upgradeable statuses is requested while staged firmware is pending,
	 * the pending status is kept instead.  Setting STATUS_REFRESHING clears the status details list.
     *
	 * @param requestedStatus the new status value to set.
	 */
	void setStatus(int requestedStatus)
	{
		// The staged firmware is queried on every call, before the previous status is saved, so
		// each status change re-reads the array through the facade.
		int newStatus = computeStatus();	
		m_PreviousStatus = m_Status;
		
		// An upgradeable status does not override pending staged firmware.
		if( ( requestedStatus != STATUS_UPGRADEABLE_NEEDS_ATTENTION && requestedStatus != STATUS_UPGRADEABLE_OPTIMAL ) ||
			  newStatus != STATUS_FIRMWARE_PENDING )
		{
			m_Status = requestedStatus;
	
			if( requestedStatus == STATUS_REFRESHING )
			{
				// A refresh starts a new condition check, so details from the earlier check are
				// dropped before new events arrive through addStatusDetail.
				m_StatusDetailsList.clear();
			}
		}
		// Staged firmware is pending, so keep the pending status.
		else
		{
			m_Status = newStatus;		
		}
	}
	
	/**
	 * This method resets the status to be the value of what it was before the last call to setStatus.
	 */
	void resetStatus()
	{
		m_Status = m_PreviousStatus;
	}
	/**
	 * Returns the storage array upgrade status description as a descriptive String
	 * @return the String describing the controller firmware upgrade status.
	 */
	String getStatusDescription()
	{
        // Starts empty, so an unknown status, including STATUS_UNKNOWN and
        // STATUS_DOWNLOAD_IN_PROGRESS, returns an empty description.
        String retStr = new String();
		switch( m_Status )
		{
			case STATUS_NOT_UPGRADEABLE:
                retStr = Resource.getString("STATUS_NOT_UPGRADEABLE");
				break;
			case STATUS_FIRMWARE_PENDING:	
	            retStr = Resource.getString("STATUS_FIRMWARE_PENDING");
                break;
			case STATUS_FIRMWARE_ACTIVATING:
                retStr = Resource.getString("STATUS_FIRMWARE_ACTIVATING");
				break;
			case STATUS_FIRMWARE_UPGRADED:
    	        retStr = Resource.getString("STATUS_FIRMWARE_UPGRADED");
				break;
			case STATUS_REFRESHING:
				retStr = Resource.getString("STATUS_REFRESHING");
				break;
			case STATUS_ERROR:
				retStr = Resource.getString("STATUS_ERROR");
				break;
			case STATUS_UNRESPONSIVE:
				retStr = Resource.getString("STATUS_UNRESPONSIVE");
				break;
			case STATUS_UPGRADEABLE_OPTIMAL:
				retStr = Resource.getString("STATUS_UPGRADEABLE_OPTIMAL");
				break;
			case STATUS_UPGRADEABLE_NEEDS_ATTENTION:
				retStr = Resource.getString("STATUS_UPGRADEABLE_NEEDS_ATTENTION");
                break;
			case STATUS_CONNECTING:
				retStr = Resource.getString("STATUS_CONNECTING");
                break;
            default:
				Trace.println(79,"CFWUpgradeStatus.getStatusDescription - unknown status, returning empty string.");
        }
		return retStr;
	}
	/**
	 * This method returns the icon specified in the resource bundle for the controller upgrade status.
	 * @return a javax.swing.Icon which depicts the status of the Controller upgrade.
	 */
	Icon getStatusIcon()
	{
		// Stays null for STATUS_UNKNOWN and STATUS_DOWNLOAD_IN_PROGRESS. The cell renderer draws a
		// progress bar for the download state instead.
		Icon statusIcon = null;
		switch( m_Status )
		{
			case STATUS_NOT_UPGRADEABLE:
                statusIcon = Resource.getIcon(this.getClass(),"STATUS_NOT_UPGRADEABLE_ICON");
				break;
			case STATUS_FIRMWARE_PENDING:	
	            statusIcon = Resource.getIcon(this.getClass(),"STATUS_FIRMWARE_PENDING_ICON");
                break;
			case STATUS_FIRMWARE_ACTIVATING:
                statusIcon = Resource.getIcon(this.getClass(),"STATUS_FIRMWARE_ACTIVATING_ICON");
				break;
			case STATUS_FIRMWARE_UPGRADED:
    	        statusIcon = Resource.getIcon(this.getClass(),"STATUS_FIRMWARE_UPGRADED_ICON");
				break;
			case STATUS_REFRESHING:
			// Connecting shares the refreshing icon, but getStatusDescription gives it its own
			// text.
			case STATUS_CONNECTING:
				statusIcon = Resource.getIcon(this.getClass(),"STATUS_REFRESHING_ICON");
				break;
			case STATUS_ERROR:
				statusIcon = Resource.getIcon(this.getClass(),"STATUS_ERROR_ICON");
				break;
			case STATUS_UNRESPONSIVE:
				statusIcon = Resource.getIcon(this.getClass(),"STATUS_UNRESPONSIVE_ICON");
				break;
			case STATUS_UPGRADEABLE_OPTIMAL:
				statusIcon = Resource.getIcon(this.getClass(),"STATUS_UPGRADEABLE_OPTIMAL_ICON");
				break;
			case STATUS_UPGRADEABLE_NEEDS_ATTENTION:
				statusIcon = Resource.getIcon(this.getClass(),"STATUS_UPGRADEABLE_NEEDS_ATTENTION_ICON");
                break;
            default:
				Trace.println(79,"CFWUpgradeStatus.getStatusIcon - unknown status, returned null.");
        }
		return statusIcon;
	}

	/**
	 * Returns a list of PropertyChangeEvents that are to be displayed in the detail area describing
	 * why a particular storage array does not meet the firmware upgrade preconditions.  Each event
	 * corresponds to a discrete condition that could cause the firmware upgrade to fail.
	 */
    ArrayList getStatusDetailsList()
	{
		// Returns the live list, not a copy, so callers see later additions and the clear done
		// when STATUS_REFRESHING is set.
		return m_StatusDetailsList;
	}

	/**
	 * This method formats the status details list (in HTML) for display in the instructions panel.
	 */
	HTMLDocumentWrapper createFormattedStatusDetailsDocument()
    {
		String msg;
        HTMLDocumentWrapper formattedDoc;
        formattedDoc = new HTMLDocumentWrapper();

        zaltevo.versioned.shared.DocumentList criticalList;       // The list containing errors critical to upgrade operation
        zaltevo.versioned.shared.DocumentList nonCriticalList;    // The list containing errors that merely need attention

        // Create the lists of critical and non-critical problems
        criticalList = new zaltevo.versioned.shared.DocumentList();
        nonCriticalList = new zaltevo.versioned.shared.DocumentList();

        // Set bullet icons
        java.net.URL errorIconURL = Resource.getIconURL(getClass(),"STATUS_ERROR_ICON",Resource.getResourceBundle("main/MainStrings"));
        javax.swing.Icon errorIcon = new javax.swing.ImageIcon(errorIconURL);
        criticalList.setBulletIcon(errorIconURL);
        // The left margin equals the bullet icon width, so the item text does not overlap the
        // icon.
        criticalList.setLeftMargin(new Integer(errorIcon.getIconWidth()));

		java.net.URL needsAttnIconURL = Resource.getIconURL(getClass(),"DETAILS_AREA_NEEDS_ATTENTION_ICON",Resource.getResourceBundle("main/MainStrings"));
		javax.swing.Icon needsAttnIcon = new javax.swing.ImageIcon(needsAttnIconURL);
		nonCriticalList.setLeftMargin(new Integer(needsAttnIcon.getIconWidth()));
		nonCriticalList.setBulletIcon(needsAttnIconURL);
        
		// With no details, no heading line is added, but the blank line and any lists still
		// follow.
		if( m_StatusDetailsList.size() == 1 )
		{
            formattedDoc.addTextLine(Resource.getString("DETAILS_AREA_ONE_PROBLEM"));
		}
		else if( m_StatusDetailsList.size() > 1 )
		{
			// For example, three recorded events format the multiple-problems message with the
			// count 3.
			msg = MessageFormat.format( Resource.getString("DETAILS_AREA_MULTIPLE_PROBLEMS"), new Integer[] { new Integer( m_StatusDetailsList.size() ) } );
			formattedDoc.addTextLine(msg);
		}			

		formattedDoc.addNewLine();
		Iterator iter = m_StatusDetailsList.iterator();

		while( iter.hasNext() )
		{
			PropertyChangeEvent evt = (PropertyChangeEvent)iter.next();
			String propName = evt.getPropertyName();

			// This branch has no continue, but the if chain below matches no other name here, so
			// the event adds only the non-critical item.
			if( propName == "AllConditionsOK-NeedsAttention" )
			{
                nonCriticalList.add(Resource.getString("DETAILS_AREA_NEEDS_ATTENTION"));
			}
			// Property names are compared by reference, so this relies on event names being the
			// same interned literal strings.
			if( propName == "DriveFailed" )
			{
                criticalList.add(Resource.getString("DETAILS_AREA_FAILED_DRIVE"));
				continue;
			}
			else if( propName == "ExclusiveOperationInProgress" )
			{
                criticalList.add(Resource.getString("DETAILS_AREA_EXCLUSIVE_OPERATION"));
				continue;
			}
			else if( propName == "HotSpareInUse" )
			{
                criticalList.add(Resource.getString("DETAILS_AREA_IN_USE_HOT_SPARE"));
				continue;
			}
			else if( propName == "InvalidControllerModel" )
			{
                criticalList.add(Resource.getString("DETAILS_AREA_UNSUPPORTED_CONTROLLER"));
				continue;
			}
			else if( propName == "InvalidDACstoreRegion" )
			{
				DriveInfo[] allDrives;
				// The event's new value must be a DriveInfo array. Every drive adds a trailing ";
				// ", including the last one.
				allDrives = (DriveInfo[])evt.getNewValue();
				StringBuffer concatenatedDriveInfo = new StringBuffer();

				// Concatenate the drive location info into one string, using the DRIVE_DETAILS message
				// in the resource bundle.
				String singleDriveInfo;
                for(int i = 0; i < allDrives.length ; i++ )
                {
                    // Each drive fills the DRIVE_DETAILS arguments in this order: tray id, slot,
                    // drive type, usable capacity, interface speed.
                    singleDriveInfo = MessageFormat.format( Resource.getString("DRIVE_DETAILS"), new Object[]{ new Integer(allDrives[i].getLocationInfo().getTrayInfo().getTrayId()),
						new Integer(allDrives[i].getLocationInfo().getSlot()),
                        zaltevo.versioned.sam.util.SamUtilities.driveTypeValueToString(allDrives[i].getPhyDriveType().getValue()),
						Resource.createCapacityString(allDrives[i].getUsableCapacity()),
						zaltevo.versioned.sam.util.SamUtilities.getInterfaceSpeedString((allDrives[i].getInterfaceType().getDriveType().getValue()))
					});
					concatenatedDriveInfo.append(singleDriveInfo).append(SEMICOLON_SPACE);
                }
                criticalList.add(MessageFormat.format( Resource.getString("DETAILS_AREA_DACSTORE_REGION"), 
					new String[] {concatenatedDriveInfo.toString() }));
				continue;
			}
			else if( propName == "InvalidFirmwareVersion" )
			{
				criticalList.add(Resource.getString("DETAILS_AREA_UNSUPPORTED_FIRMWARE"));
				continue;
			}
            else if( propName == "MissingVolume" )
            {
                criticalList.add(Resource.getString("DETAILS_AREA_MISSING_VOLUME"));
                continue;
            }
			else if( propName == "NonoptimalController" )
			{
                criticalList.add(Resource.getString("DETAILS_AREA_CONTROLLER_NOT_OPTIMAL"));
				continue;
			}
			else if( propName == "VolumeGroupIncomplete" )
			{
                criticalList.add(Resource.getString("DETAILS_AREA_INCOMPLETE_VG"));
				continue;
			}
			else if( propName == "ErrorOccurred" )
			{
                criticalList.add(Resource.getString("DETAILS_AREA_ERROR"));
				continue;
			}
			else if( propName == "ObjectGraphsInconsistent" )
			{
				criticalList.add(Resource.getString("DETAILS_AREA_OBJECT_GRAPH_CONFLICT"));
				continue;
			}
			else if( propName == "ControllerUnsynchronized" )
			{
				// For this event, the new value must be the affected ControllerInfo; its slot name
				// fills the message.
				ControllerInfo controllerInfo = (ControllerInfo)evt.getNewValue();
				criticalList.add( MessageFormat.format(	Resource.getString("DETAILS_AREA_CONTROLLER_UNSYNCHRONIZED"), new String[] { controllerInfo.getControllerSlotName() } ) );
				continue;
			}
			else if( propName == "CorruptSPMDatabase" )
			{
				ControllerInfo controllerInfo = (ControllerInfo)evt.getNewValue();
				criticalList.add( MessageFormat.format(	Resource.getString("DETAILS_AREA_SPM_DATABASE_CORRUPT"), new String[] { controllerInfo.getControllerSlotName() } ) );
				continue;
			}
			else if( propName == "MELThresholdsExceeded" )
			{
				String MELEvents = (String)evt.getNewValue();
				// Folds a multi-line event list into one line, so "A\nB" becomes "A; B" when the
				// platform separator is "\n".
				MELEvents = MELEvents.replaceAll( NEW_LINE, SEMICOLON_SPACE );
				criticalList.add(MessageFormat.format( Resource.getString("DETAILS_AREA_SUSPICIOUS_MEL_ACTIVITY"), new String[] { MELEvents } ));
			}
			else if( propName == "NeedsAttentionConditionExists" )
			{
				criticalList.add(Resource.getString("DETAILS_AREA_NEEDS_ATTENTION_NO_UPGRADE"));
			}
			else if( propName == "DriveTrayCablingIsNonRedundant" )
			{
				criticalList.add(Resource.getString("DETAILS_AREA_CABLING_NONREDUNDANT"));
			}
		}

		// An empty list is not added, so the document shows no bare bullet list.
		if( criticalList.getItems().length > 0 )
		{
			formattedDoc.addList(criticalList);
		}
		if( nonCriticalList.getItems().length > 0 )
		{
			formattedDoc.addList(nonCriticalList);
		}
        return formattedDoc;
    }

	
	/**
	 * Maps an event to a status and then records it. AllConditionsOK-Optimal leaves the status
	 * unchanged, and any name not matched here makes the array not upgradeable. Because setStatus
	 * runs first, a refresh clear never removes the event just added.
	 */
	void addStatusDetail(PropertyChangeEvent e)
	{
		// This event signals when a storage array has a possible non-critical firmware upgrade error.
		if( e.getPropertyName() == "AllConditionsOK-NeedsAttention" )
		{
			setStatus(STATUS_UPGRADEABLE_NEEDS_ATTENTION);
		}
		else if( e.getPropertyName() == "ErrorOccurred" )
		{
			setStatus(STATUS_ERROR);
		}
		else if( e.getPropertyName() == "AllConditionsOK-Optimal" )
		{
			// Leave the status alone if it is Optimal.
		}
		else
		{
			setStatus(STATUS_NOT_UPGRADEABLE);
		}
		// Every event is kept, including the optimal one. It renders no bullet but counts toward
		// the problem total in the details heading.
		m_StatusDetailsList.add(e);
	}

	/**
	 * Accessor method that returns the current percentage completion status during controller firmware download.
	 * @return the download percentage complete, expressed as an integer between 0 and 100.
	 */
	int getDownloadPercentComplete()
	{
		return m_DownloadPercentComplete;
	}

	/**
	 * Accessor method that sets the percentage completion status during controller firmware download.
	 * @param percentComplete the download percent complete.
	 */
	void setDownloadPercentComplete(int percentComplete)
	{
		m_DownloadPercentComplete = percentComplete;
	}

	/**
	* Computes the status of the upgrade icon from the staged firmware of the array:
	* if valid firmware has been staged and its version matches the maximum firmware
	* version supported by this version of the CFW utility, the firmware is pending.
	*
	* @return An indication of the status, either:
	* STATUS_FIRMWARE_PENDING or STATUS_UNKNOWN
	*/
	private int computeStatus()
	{
		// Stays unknown when there is no facade, no valid staged firmware, or a version mismatch.
		int statusToSet = STATUS_UNKNOWN;
		
		// See if matching firmware has already been staged.
		if( m_StorageArrayFacade != null )
		{
			zaltevo.versioned.symbol.StagedFirmware pendingFirmwareInfo = m_StorageArrayFacade.getStorageArrayInfo().getStagedFirmware();
			boolean firmwarePending = pendingFirmwareInfo.getStagedFwValid();

			// Characters 1 to 4 of the version string, four in all, are compared with the
			// configured value. The version string must therefore be at least five characters
			// long.
			if( firmwarePending && zaltevo.versioned.sam.jal.Convert.toVersionString(
				pendingFirmwareInfo.getFwVersion()).substring(1,5).equals(MAXIMUM_FIRMWARE_VERSION) )
			{
				statusToSet = STATUS_FIRMWARE_PENDING;
			}
		}
		return statusToSet;
	}
}
