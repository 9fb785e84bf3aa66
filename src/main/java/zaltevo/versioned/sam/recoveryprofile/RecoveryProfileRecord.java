/*
 * Holds one snapshot of a storage array's configuration, built from a bundle and the array info: a
 * header, controller records keyed by serial number, volume group records keyed by their WWN, and
 * the bundle's configuration generation. buildCSVString() renders the whole snapshot, while
 * buildCSVString(other) renders only what changed, treating this record as the older one and the
 * argument as the newer one.
 */
package zaltevo.versioned.sam.recoveryprofile;

import zaltevo.versioned.sam.jal.ControllerInfo;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.VolumeGroupInfo;
import zaltevo.versioned.symbol.ObjectBundle;

import java.util.Hashtable;

public class RecoveryProfileRecord extends RecoveryProfileRecordBase {
    private long                      m_TimeStamp;
    private RecoveryProfileHeaderRecord m_Header;
    private Hashtable                 m_VolumeGroups;	
    private Hashtable                 m_Controllers;
    private long                      m_GenNumber;
    
    public RecoveryProfileRecord(ObjectBundle bundle, StorageArrayInfo arrayInfo) {
    	m_VolumeGroups = new Hashtable();
    	m_Controllers  = new Hashtable();
    	
        RecoveryProfileControllerRecord controllerRecord   = null;
        RecoveryProfileVolumeGroupRecord volumeGroupRecord = null;
        
    	m_TimeStamp = System.currentTimeMillis();
    	m_Header    = new RecoveryProfileHeaderRecord(arrayInfo);
    	// The manager compares this number with the stored reference record's number to decide
    	// whether anything needs writing.
    	m_GenNumber = bundle.getConfigGeneration();
    	
    	// create a controllerRecord from each controllerInfo
    	ControllerInfo[] controllerInfos = arrayInfo.getControllerInfos();
    	for (int index = 0; index < controllerInfos.length; index++) {
    		controllerRecord = new RecoveryProfileControllerRecord(controllerInfos[index]);
    		// Controllers are keyed by serial number, so a repeated serial keeps only the last
    		// controller with that serial.
    		m_Controllers.put(controllerInfos[index].getSerialNumber(), controllerRecord);
    	}

    	// create a volumeGroupRecord from each volumeGroupInfos
    	VolumeGroupInfo[] volumeGroupInfos = arrayInfo.getVolumeGroupInfos();
    	for (int index = 0; index < volumeGroupInfos.length; index++) {
    		volumeGroupRecord = new RecoveryProfileVolumeGroupRecord(volumeGroupInfos[index], arrayInfo);
    		// A volume group with the same WWN as an earlier one replaces that earlier entry.
    		m_VolumeGroups.put(volumeGroupRecord.getWwn(), volumeGroupRecord);
    	}
    }

    public long getGenNumber() {
    	return m_GenNumber;
    }
    
    /**
     * Signals a missing header with RecoveryProfileException rather than a NullPointerException,
     * which lets callers handle it like other record errors.
     */
    public String getWwn() throws RecoveryProfileException {
    	if (m_Header == null) {
    		throw new RecoveryProfileException("Unable to get WWN from  record");
    	}
    	return m_Header.getWwn();
    }
    
    public String getUserAssignedLabel() {
    	return m_Header.getUserAssignedLabel();
    }
    
    /**
     * This record's entries that are absent from the argument get m_Missing set, which changes
     * those objects, and they are written in their missing form; entries only in the argument are
     * written as present. For example, with controllers A,B here and B,C in the argument, and B
     * unchanged, the output is A's missing text followed by C's text.
     */
    public String buildCSVString(RecoveryProfileRecord bundleRecord) {
        StringBuffer outputBuffer = new StringBuffer();
        Hashtable differenceTable;
    	
        // check the header
    	if ( !m_Header.equals(bundleRecord.m_Header)) {
    		outputBuffer.append(bundleRecord.m_Header.buildCSVString());
    	}
    	
    	differenceTable = buildDifferencesTable(m_Controllers, bundleRecord.m_Controllers);
    	outputBuffer.append(buildString(differenceTable));
    	
    	differenceTable = buildDifferencesTable(m_VolumeGroups, bundleRecord.m_VolumeGroups);
    	outputBuffer.append(buildString(differenceTable));
        
    	return outputBuffer.toString();
    }
    
    /**
     * Hashtable iteration order is unspecified, so the order of controller and volume group lines
     * is not fixed.
     */
    public String buildCSVString() {
        StringBuffer outputBuffer = new StringBuffer();
        
        outputBuffer.append(m_Header.buildCSVString());
    	outputBuffer.append(buildString(m_Controllers));
    	outputBuffer.append(buildString(m_VolumeGroups));
        
    	return outputBuffer.toString();        
    }
}
