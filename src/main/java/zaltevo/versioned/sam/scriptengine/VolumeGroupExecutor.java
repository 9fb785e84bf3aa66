package zaltevo.versioned.sam.scriptengine;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.jal.ControllerInfo;
import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.jal.ManagementObjectReference;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.VolumeGroupInfo;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.sam.profile.Profile;
import zaltevo.versioned.symbol.RAIDLevel;

import java.io.PrintWriter;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Executes all volume group related commands for the script engine.
 *
 */
public class VolumeGroupExecutor {

	/**
	 * Array info is refreshed from ExecutorUtils before the commands that walk it, since cached
	 * data may be stale.
	 */
	StorageArrayFacade m_Facade = null;
	StorageArrayInfo m_SArrayInfo = null;
	private ExecutorUtils m_ExecutorUtils = null;
	private String m_ErrorString = null;
	private ScriptParser m_Parser = null;
	private PrintWriter m_Out = null;
	// Use the following objects when calling the MessageFormat.format method. 
	private Object[] m_OneArgument = new Object[1];
	private Object[] m_TwoArguments = new Object[2];
	private Object[] m_ThreeArguments = new Object[3];
	
	VolumeGroupExecutor(StorageArrayFacade facade, ScriptParser parser, Writer outWriter, ExecutorUtils eUtils){
        m_Facade = facade;
        m_Out = new PrintWriter(outWriter, true);
        m_Parser=parser;
        m_ExecutorUtils = eUtils;
        m_SArrayInfo = m_Facade.getStorageArrayInfo();
	}

	/**
	 * Replaces the output target; later profile output goes only to the new writer.
	 */
	void setWriter(Writer outWriter){
	    m_Out = null;
	    m_Out = new PrintWriter(outWriter, true);
	}
	
	/**
	 * Processes set volume group commands. 
	 * @param i_volGroupID Identifier of a volume group.
	 * @param attrValList List of attributes to set on the volume group.
	 * @exception ScriptException
	 */
	void setVolumeGroup(int i_volGroupID, Vector attrValList) throws ScriptException{
		// Every attribute is parsed first, but at most one action runs afterwards. The order of
		// precedence is owner, then online/offline, then optimal, then RAID level; any other
		// attributes given are ignored.
		VolumeGroupInfo li_volGroupInfo = null;
		ControllerInfo li_contInfo;
		String lStrController_Str = null;
		boolean lTfOnline_Flag = false;
		RAIDLevel lRaid_Level = null;
		boolean isRaidSet = false;
		boolean isOptimalFlagSet = false;
        boolean isOnlineFlagSet = false;
        boolean isControllerSet = false;

		Trace.printf(15, "Set volume group command called for group.", new Integer(i_volGroupID));
		// Get the abstracted information of a volume group and storage array.		
		li_volGroupInfo = getVolumeGroupInfo(i_volGroupID);
		// li_volGroupInfo is null if the volume group was not found; the error
		// has already been reported, so we stop parsing this command and return
		// so that we do not get a null pointer exception.  
		if (li_volGroupInfo != null){
			m_SArrayInfo = m_ExecutorUtils.getSArrayInfo();
			Enumeration attrEnum = attrValList.elements();
				while(attrEnum.hasMoreElements()){
					Attribute a = (Attribute)attrEnum.nextElement();
					// Attribute type codes: 12 is the owner, 26 the RAID level, 0 the online flag
					// and 70 the optimal flag. Any other code aborts the whole command before the
					// facade is called.
					switch(a.getAttributeType()){
					// User passed in the owner paramter of a volume group which 
					// means caller wants to set the ownership.
					case 12 :
					{
						// Since a Attribute of type GROUP_OWNER must always be a 
						// StringAttributeValuePair object so we can cast here.
						StringAttributeValuePair sp = (StringAttributeValuePair)a;
						lStrController_Str = sp.getValue();
						isControllerSet = true;
					}
					break;
					// User passed in the RAIDLevel paramter of a volume group which 
					// means caller wants to set the RAID level.
					case 26 :
					{
						// Since a Attribute of type RAID_LEVEL must always be a 
						// IntegerAttributeValuePair object so we can cast here.
						IntegerAttributeValuePair ip = (IntegerAttributeValuePair)a;
						lRaid_Level = new RAIDLevel(ip.getValue());
						// A RAID level equal to the current one is not treated as a request, so no
						// migration starts.
						if (lRaid_Level.getValue() != li_volGroupInfo.getRaidLevel().getValue()){
							isRaidSet =  true;
						}
					}
					break;
					// User passed in the Online parameter of a volume group which means 
					// set the spuplied volume group to either Online or Offline
					case 0 :
					{
						// Since a Attribute of type ONLINE must always be a 
						// BooleanAttributeValuePair object so we can cast here.
						isOnlineFlagSet = true;
						BooleanAttributeValuePair bp = (BooleanAttributeValuePair)a;
						lTfOnline_Flag = bp.getValue();
					}
					break;
					// User passed in the Optimal parameter of a volume group which means 
					// force this volume group to Optimal
					case 70 :
					{
						isOptimalFlagSet = true;
					}
					break;
					default :
						m_OneArgument[0] = new Integer(m_Parser.getLine());
						m_ErrorString = MessageFormat.format(Resource.getString("SE_INVALID_PARAMETER_SET_VOL_GROUP"), m_OneArgument);
						m_ExecutorUtils.handleError(4, m_ErrorString, null);
						return;
					}
				}
			// Now call the appropriate facade function based on which attributes 
			// where passed into this command.
			if (isControllerSet)
			{
				// The controller string is resolved only now, so an unknown controller is reported
				// only when ownership is the chosen action.
				li_contInfo = m_ExecutorUtils.getControllerInfo(lStrController_Str);
				if (li_contInfo == null)
				{
					m_TwoArguments[0] = lStrController_Str;
					m_TwoArguments[1] = new Integer(m_Parser.getLine());
					m_ErrorString = MessageFormat.format(Resource.getString("SE_NO_CONT_SET_VOL_GROUP"), m_TwoArguments);
                    m_ErrorString += Resource.getString("SE_PROB_CAUSE_INVALID_CONTROLLER");
					m_ExecutorUtils.handleError(4, m_ErrorString, null);
					return;
				}
				Trace.printf(15, "Attempting to set group owner to %s.", lStrController_Str);
				try{
					m_Facade.assignVolumeGroupOwnership(li_volGroupInfo, li_contInfo);
				}
				catch(ManagementOperationFailedException ex){
					m_TwoArguments[0] = new Integer(i_volGroupID);
					m_TwoArguments[1] = new Integer(m_Parser.getLine());
					m_ErrorString = MessageFormat.format(Resource.getString("SE_ERROR_ASSIGNING_VOL_GROUP"), m_TwoArguments);
					m_ExecutorUtils.handleError(2, m_ErrorString, ex);
					return;
				}
			}
			else if (isOnlineFlagSet)
			{
				// Call the online method of the facade.
				if (lTfOnline_Flag)
				{
					try{
						m_Facade.setVolumeGroupToOnline(li_volGroupInfo);
					}
					catch(ManagementOperationFailedException ex){
						m_TwoArguments[0] = new Integer(i_volGroupID);
						m_TwoArguments[1] = new Integer(m_Parser.getLine());
						m_ErrorString = MessageFormat.format(Resource.getString("SE_ERROR_SET_VOL_GROUP_ONLINE"), m_TwoArguments);
						m_ExecutorUtils.handleError(2, m_ErrorString, ex);
						return;
					}
				}
				else{
					// Call the offline method of the facade.
					try{
						m_Facade.setVolumeGroupToOffline(li_volGroupInfo);
					}
					catch(ManagementOperationFailedException ex){
						m_TwoArguments[0] = new Integer(i_volGroupID);
						m_TwoArguments[1] = new Integer(m_Parser.getLine());
						m_ErrorString = MessageFormat.format(Resource.getString("SE_ERROR_SET_VOL_GROUP_OFFLINE"), m_TwoArguments);
						m_ExecutorUtils.handleError(2, m_ErrorString, ex);
						return;
					}
				}
			}
			else if (isOptimalFlagSet)
			{
				// Call the forceVolumeGroupToOptimal of the facade.
				try{
					m_Facade.forceVolumeGroupToOptimal(li_volGroupInfo);
				}
				catch(ManagementOperationFailedException ex){
					m_TwoArguments[0] = new Integer(i_volGroupID);
					m_TwoArguments[1] = new Integer(m_Parser.getLine());
					m_ErrorString = MessageFormat.format(Resource.getString("SE_ERROR_FORCE_VOL_GROUP_OPTIMAL"), m_TwoArguments);
					m_ExecutorUtils.handleError(2, m_ErrorString, ex);
					return;
				}

			}
			else if (isRaidSet)
			{
				// Start the RAID level migration of the volume group.
				try{
					m_Facade.startVolumeRAIDMigration(lRaid_Level, li_volGroupInfo);
				}
				catch(ManagementOperationFailedException ex){
					m_ThreeArguments[0] = new Integer(i_volGroupID);
					m_ThreeArguments[1] = new Integer(lRaid_Level.getValue());
					m_ThreeArguments[2] = new Integer(m_Parser.getLine());
					m_ErrorString = MessageFormat.format(Resource.getString("SE_ERROR_SET_VOL_GROUP_RAIDLEVEL"), m_ThreeArguments);
					m_ExecutorUtils.handleError(2, m_ErrorString, ex);
					return;
				}
			}
		}
	}
	/**
	 * Processes Add drives commands to a volume group.
	 * @param i_volGroupID Identifier of a volume group.
	 * @param drive_vec A list of drive numbers.
	 * @exception ScriptException
	 */
	void addDrives(int i_volGroupID, Vector drive_vec) throws ScriptException{
		VolumeGroupInfo li_volGroupInfo = null;
		// Get the abstracted information of a volume group and storage array.		
		li_volGroupInfo = getVolumeGroupInfo(i_volGroupID);
		// getVolumeGroupInfo returns null if the volume group was not found;
		// the error has already been reported, so we stop parsing this 
		// command and return.  
		if (li_volGroupInfo == null){
				return;
		}
		
		// Each DriveInfo is copied from the returned Vector into an array, in the order the drive
		// numbers were listed.
		Vector v = m_ExecutorUtils.getDriveInfoList(drive_vec);
		DriveInfo [] drive_arr = new DriveInfo[v.size()];
		for (int i= 0; i < drive_arr.length ; i++){
			drive_arr[i] = (DriveInfo)v.elementAt(i);
		}
		
		// At this point, we have the list of DriveInfo objects and the
		// VolumeGroupInfo object, so we can start the expansion.
		try{
			m_Facade.startVolumeGroupExpansion(li_volGroupInfo, drive_arr);
		}
		catch(ManagementOperationFailedException ex){
			m_TwoArguments[0] = new Integer(i_volGroupID);
			m_TwoArguments[1] = new Integer(m_Parser.getLine());
			m_ErrorString = MessageFormat.format(Resource.getString("SE_ERROR_SET_VOL_GROUP_ADD_DRIVES"), m_TwoArguments);
			m_ExecutorUtils.handleError(2, m_ErrorString, ex);
			return;
		}
	}
	/**
	 * Processes Revive volume group executions.
	 * @param i_volGroupID Identifier of a volume group.
	 * @exception ScriptException
	 */
	void reviveVolumeGroup(int i_volGroupID) throws ScriptException{
		VolumeGroupInfo li_volGroupInfo;
		// Get the abstracted information of a volume group and storage array.		
		li_volGroupInfo = getVolumeGroupInfo(i_volGroupID);
		// If li_volGroupInfo is null the volume group was not found and the
		// error has already been reported, so we stop parsing this 
		// command and return.  
		if (li_volGroupInfo == null){
				return;
		}
		// Force the volume group to optimal.
		try{
			// Revive uses the same facade call as setting the optimal flag, and reports the same
			// message.
			m_Facade.forceVolumeGroupToOptimal(li_volGroupInfo);
		}
		catch(ManagementOperationFailedException ex){
			m_TwoArguments[0] = new Integer(i_volGroupID);
			m_TwoArguments[1] = new Integer(m_Parser.getLine());
			m_ErrorString = MessageFormat.format(Resource.getString("SE_ERROR_FORCE_VOL_GROUP_OPTIMAL"), m_TwoArguments);
			m_ExecutorUtils.handleError(2, m_ErrorString, ex);
			return;
		}
	}
	/**
	 * Processes Volume group defragment execution.
	 * @param i_volGroupID Identifier of a volume group.
	 * @exception ScriptException
	 */
	void volumeGroupDefragment(int i_volGroupID) throws ScriptException{
		VolumeGroupInfo li_volGroupInfo;
		// Get the abstracted information of a volume group and storage array.		
		li_volGroupInfo = getVolumeGroupInfo(i_volGroupID);
		// If li_volGroupInfo is null the volume group was not found and the
		// error has already been reported, so we stop parsing this 
		// command and return.  
		if (li_volGroupInfo == null){
				return;
		}
		// Start the defragmentation of the volume group.
		try{
			m_Facade.startVolumeGroupDefrag(li_volGroupInfo);
		}
		catch(ManagementOperationFailedException ex){
			m_TwoArguments[0] = new Integer(i_volGroupID);
			m_TwoArguments[1] = new Integer(m_Parser.getLine());
			m_ErrorString = MessageFormat.format(Resource.getString("SE_ERROR_DEFRAGMENT_VOL_GROUP"), m_TwoArguments);
			m_ExecutorUtils.handleError(2, m_ErrorString, ex);
			return;
		}
	}
	/**
	 * Processes show volume group commands.
	 * @param i_volGroupID Identifier of a volume group.
	 * @exception ScriptException
	 */
	void showVolumeGroup(int i_volGroupID) throws ScriptException{
		VolumeGroupInfo li_volGroupInfo;
		// Get the abstracted information of a volume group and storage array.		
		li_volGroupInfo = getVolumeGroupInfo(i_volGroupID);
		// If li_volGroupInfo is null the volume group was not found and the
		// error has already been reported, so we stop parsing this 
		// command and return.  
		if (li_volGroupInfo == null){
				return;
		}
		// At this point we have the VolumeGroupInfo object, so we can call the 
		// associated method in the Profile class.
		Profile prof = new Profile(m_Facade);
		// Output goes through m_Out, which flushes itself, so the profile appears at once.
		m_Out.println(prof.getVolumeGroupProfileFor(li_volGroupInfo));
	}
	
	/**
	 * Processes delete volume group commands by deleting every volume of the group.
	 * @param i_volGroupID Identifier of a volume group.
	 * @exception ScriptException
	 */
	 void deleteVolumeGroup(int i_volGroupID) throws ScriptException{
		VolumeGroupInfo li_volGroupInfo = null;
		// Array of abstracted volume info objects.
		VolumeInfo[] volInfoList = null;
		Trace.println(15, "Delete volume group command called.");
		// Get the abstracted information of a volume group and storage array.		
		li_volGroupInfo = getVolumeGroupInfo(i_volGroupID);
		// If li_volGroupInfo is null the volume group was not found and the
		// error has already been reported, so we stop parsing this 
		// command and return.  
		if (li_volGroupInfo == null){
				return;
		}

		// The array info is refreshed here so the volume list matches the refresh done by
		// getVolumeGroupInfo.
		m_SArrayInfo = m_ExecutorUtils.getSArrayInfo();
		// Get all the VolumeInfo objects and search for the ones with the given 
		// volume group reference.
		volInfoList = m_SArrayInfo.getVolumeInfos();
		// Get a reference of the volume group that needs to be deleted.
		ManagementObjectReference volGrpRef = li_volGroupInfo.getReference();

		// Cycle through the vol info list and get the VolInfo objects that
		// are associated with this volume group.
		for (int i = 0; i < volInfoList.length; i++ ){
			VolumeGroupInfo lTmpVolGroupInfo = volInfoList[i].getVolumeGroupInfo();
			// If this volume in volInfoList is part of the volume group.
			if (volGrpRef.equals(lTmpVolGroupInfo.getReference())){
					// Go ahead and delete this volume.
					Trace.printf(15, "Attempting to delete volume %s", volInfoList[i].getUserAssignedLabel());
					try{
					m_Facade.deleteVolume(volInfoList[i].getVolumeRef());
					}
					catch(ManagementOperationFailedException ex){
						m_ThreeArguments[0] = volInfoList[i].getUserAssignedLabel();
						m_ThreeArguments[1] = new Integer(i_volGroupID);
						m_ThreeArguments[2] = new Integer(m_Parser.getLine());
						m_ErrorString = MessageFormat.format(Resource.getString("SE_ERROR_DELETING_VOL_DEL_VOL_GROUP"), m_ThreeArguments);
						m_ExecutorUtils.handleError(2, m_ErrorString, ex);
						return;
					}
			}
		}
	}

	
	 /**
	  * Refreshes facade data before each lookup, so IDs resolve against the current configuration.
	  * Returns null only after reporting the error at level 4, so callers just return.
	  */
	 private VolumeGroupInfo getVolumeGroupInfo(int i_volGroupID) throws ScriptException{
		VolumeGroupInfo li_volGroupInfo = null;
        m_ExecutorUtils.refreshFacadeAndInfos(m_Facade);
		// Look up the volume group with the given identifier.
		li_volGroupInfo = m_ExecutorUtils.getVolumeGroup(i_volGroupID);
		// If li_volGroupInfo is null, the volume group does not exist, so
		// report the error and return null.
		if (li_volGroupInfo == null){
				m_TwoArguments[0] = new Integer(i_volGroupID);
				m_TwoArguments[1] = new Integer(m_Parser.getLine());
				m_ErrorString = MessageFormat.format(Resource.getString("SE_INVALID_VOL_GROUP"), m_TwoArguments);
                m_ErrorString += Resource.getString("SE_PROB_CAUSE_INVALID_GROUP");
				m_ExecutorUtils.handleError(4, m_ErrorString, null);
				return null;
		}
		return li_volGroupInfo;
	}
}
