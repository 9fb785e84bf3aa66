/*
 * Helpers for choosing and reporting drive firmware downloads. Distinct vendor, model and revision
 * triples from eligible drives feed the compatibility checks, which match a package's vendor and
 * model and then its revision list, honoring wildcard entries. getIndexesOfPkgsInConflict finds
 * two packages that could claim the same drives. getProgressForDriveStatus turns status codes into
 * display strings and bumps the shared counters that printSummary later reports, so it must run
 * for each drive before the summary is printed.
 */
package zaltevo.versioned.sam.util;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.advanced.DriveTableDisplayedInfo;
import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.shared.TextTablePrinter;
import zaltevo.versioned.symbol.DriveRef;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * This class is for sharing utility methods between Advanced and CLI Modes for the 
 * Parallel Drive Firmware Download feature.
 */
public class ParallelDriveDownloadUtil {
	
	/**
	 * Returns null for a null vector and an empty array when no drive qualifies. Drives whose
	 * status value is 6 or 4, or that are offline, are skipped. Each remaining drive contributes
	 * one trimmed attribute set per distinct combination, in first-seen order.
	 */
	public static DriveFWAttributes[] getDriveFWAttributes(Vector drives){
		HashMap driveFWAttributesHashMap = new HashMap();
		String driveFWAttributesKey = "";
		Vector driveInfoAttributesVector = new Vector();
		DriveFWAttributes[] driveFWAttributesArray = null;
		if(drives == null){
			return driveFWAttributesArray;
		}
		
		for (int i=0; i < drives.size(); i++){
			DriveInfo driveInfo = (DriveInfo) drives.elementAt(i);
  			if ((driveInfo.getStatus().getValue() != 6) && (driveInfo.getStatus().getValue() != 4) && (!driveInfo.getOffline())) {
  				// The key uses the untrimmed values joined by ";", so two drives reporting the
  				// same manufacturer, product and revision produce one entry.
  				driveFWAttributesKey = driveInfo.getManufacturer() + ";" + driveInfo.getProductID() + ";" + driveInfo.getSoftwareVersion();
  				// The map serves only as a seen-set; the Integer stored is never read.
  				if (driveFWAttributesHashMap.get(driveFWAttributesKey) == null) {
  					driveInfoAttributesVector.add(new DriveFWAttributes(driveInfo.getManufacturer().trim(), driveInfo.getProductID().trim(), driveInfo.getSoftwareVersion().trim()));
  					driveFWAttributesHashMap.put(driveFWAttributesKey, new Integer(1));
				}	
			}
		}
 		driveFWAttributesArray = new DriveFWAttributes[driveInfoAttributesVector.size()];
    	driveInfoAttributesVector.toArray(driveFWAttributesArray);
   		return 	driveFWAttributesArray;

	}
	
	/**
	 * Vendor and model must match ignoring case, then the drive's revision must be in the package
	 * list. For example, a package for model "M1" listing {"A1","A2"} accepts a drive at revision
	 * "a2" but not one at "A3".
	 */
	public static boolean isCompatible(DrivePackageWrapper dpw, DriveFWAttributes driveFWAttribute){
 		boolean isWriteable = false;
 		
 		if (dpw.getDriveVendor().equalsIgnoreCase(driveFWAttribute.getDriveVendor()) && (dpw.getDriveModel().equalsIgnoreCase(driveFWAttribute.getDriveModel()))){
 			if (isContained(driveFWAttribute.getFWRevision(),dpw.getCompatibleFWRevisions())){
 				isWriteable = true;
 			}
		}
 		return isWriteable;
	}
	
	/**
	 * True as soon as one attribute set is compatible; an empty array gives false.
	 */
	public static boolean isCompatible(DrivePackageWrapper dpw,DriveFWAttributes[] driveFWAttributes){
 		for (int i=0; i < driveFWAttributes.length; i++){
 			if (isCompatible(dpw,driveFWAttributes[i])){
   				return true;		
  			} 
 		}
		return false;
	}
	
	/**
	 * A wildcard entry anywhere in the list accepts every revision; an empty list accepts none.
	 */
	public static boolean isContained(String revision, String[] revisions){
		for (int i=0; i<revisions.length; i++){
 			if (isWildcard(revisions[i]) || revision.equalsIgnoreCase(revisions[i])){
   				return true;
   			}
 		}
		return false;
	}
	
	/**
	 * Only the all-code wildcard counts here, whereas areWildcardStrings also accepts the
	 * compatible-with-all-levels string.
	 */
	private static boolean isWildcard(String revision){
		if (revision.equalsIgnoreCase(Resource.getString("PDFD_WILDCARD_ALLCODE")))
			return true;
		else
			return false;
	}
	
	/**
	 * Compares every pair once, with x before y. Vendor and model are compared case-sensitively
	 * here, unlike isCompatible. Returns the first overlapping pair as {x, y}, or an empty array
	 * when none overlap. For packages A, B, C where only B and C share model and a revision, the
	 * result is {1, 2}.
	 */
	public static int[] getIndexesOfPkgsInConflict(DrivePackageWrapper[] packages){
		int[] indexes = new int[2];
		DrivePackageWrapper dpwWrapperX = null;
		DrivePackageWrapper dpwWrapperY = null;
		for (int x=0; x < packages.length - 1; x++){
			dpwWrapperX = packages[x];
			for (int y=x+1; y < packages.length; y++){
				dpwWrapperY = packages[y];
				if (dpwWrapperX.getDriveVendor().equals(dpwWrapperY.getDriveVendor()) &&
 					dpwWrapperX.getDriveModel().equals(dpwWrapperY.getDriveModel())){
					String[] dpCompatRevisionsX = dpwWrapperX.getCompatibleFWRevisions();
					String[] dpCompatRevisionsY = dpwWrapperY.getCompatibleFWRevisions();
					if(containsTheSameString(dpCompatRevisionsX,dpCompatRevisionsY)){
						indexes[0] = x;
						indexes[1] = y;
 						return indexes;
					}	
		
				} 	
			}
		}
		return new int[]{};
	}
	
	/**
	 * Null for either array gives false. A wildcard in the first array returns true at once, even
	 * if the second is empty. A wildcard in the second array counts only once the loop reaches it,
	 * which needs a non-empty first array. {"A1"} against {"B2"} gives false.
	 */
	public static boolean containsTheSameString(String[] firstSetOfStrings, String[] secondSetOfStrings){
		if (firstSetOfStrings == null  || secondSetOfStrings == null)
  			return false;
		String firstStrg;
		String secondStrg;
		for (int x=0; x<firstSetOfStrings.length; x++){
			firstStrg = firstSetOfStrings[x];
			if (areWildcardStrings(firstStrg))
				return true;
			for (int y=0; y<secondSetOfStrings.length; y++){
  				secondStrg = secondSetOfStrings[y];
				
				if (areWildcardStrings(secondStrg) ||  firstStrg.equalsIgnoreCase(secondStrg))
					return true;
 			}
				
		}
		return false;
	}
	
	private static boolean areWildcardStrings(String revision){
		if (revision.equalsIgnoreCase(Resource.getString("PDFD_WILDCARD_ALLCODE"))
 				|| revision.equalsIgnoreCase(Resource.getString("PDFD_WILDCARD_COMPATIBLE_WITH_ALL_FW_LEVELS")))
			return true;
		else
			return false;
		
	}

	/**
	 * Writes an eight-column text table, one row per entry, followed by a separator line and the
	 * rows.
	 */
	public static void print(DriveTableDisplayedInfo[] infos, PrintWriter writer) {

		String [] rowHdr = new String[]{
			Resource.getString("PDFD_LOG_HEADER_MANUFACTURER"),
			Resource.getString("PDFD_LOG_HEADER_PRODUCT_ID"),
			Resource.getString("PDFD_LOG_HEADER_TRAY"),
			Resource.getString("PDFD_LOG_HEADER_SLOT"),
			Resource.getString("PDFD_LOG_HEADER_VOLUMEGROUPMODE"),
			Resource.getString("PDFD_LOG_HEADER_TYPE"),
			Resource.getString("PDFD_LOG_HEADER_PROPOSEDFIRMWARE"),
			Resource.getString("PDFD_LOG_HEADER_STATUS")
		};

		// This one array is refilled and passed to addRowData for every row.
		String[] rowFmtedStrgs = new String[] {
			null, // manufacturer
			null, // product id
			null, // tray #
			null, // slot #
			null, // volumegroup name or mode
			null, // type
			null, // proposedFW
			null, // status
 		};

		// Widths line up index by index with rowHdr and rowFmtedStrgs; adding or removing a column
		// means changing all three arrays together.
		int [] colWidths = new int[] { 15, 20, 5, 5, 15, 15, 17, 16 };

		TextTablePrinter tp = new TextTablePrinter( rowHdr );
		tp.setMaxColWidths(colWidths);
 
		for( int i=0; i<infos.length; i++ ){
			rowFmtedStrgs[0] = infos[i].getVendor();
			rowFmtedStrgs[1] = infos[i].getProductID();
			rowFmtedStrgs[2] = infos[i].getTray().toString();
			rowFmtedStrgs[3] = infos[i].getSlot().toString();
	 		
			// An empty volume group name makes the column show the mode instead.
			if(infos[i].getVolumeGroup().length() > 0){
				rowFmtedStrgs[4] = infos[i].getVolumeGroup();
			}
			else{
				rowFmtedStrgs[4] = infos[i].getMode();
			}
			rowFmtedStrgs[5] = infos[i].getType();
			rowFmtedStrgs[6] = infos[i].getProposedFW();
			rowFmtedStrgs[7] = infos[i].getProgress();
			tp.addRowData(rowFmtedStrgs);
		}
		writer.println(tp.getColHeader());
		writer.println(Resource.getString("PDFD_LOG_SEPARATOR"));	
		writer.println(tp.getTableData());
  	}

	/**
	 * Same layout as print but without the proposed firmware column, so there are seven headers,
	 * cells and widths.
	 */
	public static void printForCLI(DriveTableDisplayedInfo[] infos, PrintWriter writer) {
   		String [] rowHdr = new String[]{
			Resource.getString("PDFD_LOG_HEADER_MANUFACTURER"),
			Resource.getString("PDFD_LOG_HEADER_PRODUCT_ID"),
			Resource.getString("PDFD_LOG_HEADER_TRAY"),
			Resource.getString("PDFD_LOG_HEADER_SLOT"),
			Resource.getString("PDFD_LOG_HEADER_VOLUMEGROUPMODE"),
			Resource.getString("PDFD_LOG_HEADER_TYPE"),
  			Resource.getString("PDFD_LOG_HEADER_STATUS")
		};

		String[] rowFmtedStrgs = new String[] {
			null, // manufacturer
			null, // product id
			null, // tray #
			null, // slot #
			null, // volumegroup name or mode
			null, // type
  			null, // status
 		};

		int [] colWidths = new int[] { 15, 20, 5, 5, 15, 15, 16 };

		TextTablePrinter tp = new TextTablePrinter( rowHdr );
		tp.setMaxColWidths(colWidths);
 
		for( int i=0; i<infos.length; i++ ){
			rowFmtedStrgs[0] = infos[i].getVendor();
			rowFmtedStrgs[1] = infos[i].getProductID();
			rowFmtedStrgs[2] = infos[i].getTray().toString();
			rowFmtedStrgs[3] = infos[i].getSlot().toString();
	 		
			if(infos[i].getVolumeGroup().length() > 0){
				rowFmtedStrgs[4] = infos[i].getVolumeGroup();
			}
			else{
				rowFmtedStrgs[4] = infos[i].getMode();
			}
			rowFmtedStrgs[5] = infos[i].getType();
			rowFmtedStrgs[6] = infos[i].getProgress();
			tp.addRowData(rowFmtedStrgs);
		}
  
		writer.println( tp.getColHeader()  );

 		writer.println(Resource.getString("PDFD_LOG_SEPARATOR"));	
		writer.println( tp.getTableData()  );
 	}
	
	/**
	 * Prints the current date and time in the default locale format, then the summary message
	 * filled from five counters. The in-progress count is not part of the summary.
	 */
	public static void printSummary(PrintWriter writer, DriveDownloadStatusCounters downloadStatusCounters) {
  		DateFormat dateFormat = DateFormat.getDateTimeInstance();
		Calendar actionDate = Calendar.getInstance();
		String actionDateStrg = dateFormat.format(actionDate.getTime()).toString();
		writer.println(actionDateStrg);
 		// Index order must match the placeholders {0} to {4} in the PDFD_LOG_SUMMARY pattern:
 		// successful, partial failure, invalid state, failed, not attempted.
 		Object[] summaryArgs = new Object[5];
		summaryArgs[0] = Integer.toString(downloadStatusCounters.getSuccessful());
		summaryArgs[1] = Integer.toString(downloadStatusCounters.getFailedPartial());	
		summaryArgs[2] = Integer.toString(downloadStatusCounters.getFailedInvalidState());	
		summaryArgs[3] = Integer.toString(downloadStatusCounters.getFailed());
		summaryArgs[4] = Integer.toString(downloadStatusCounters.getNotAttempted());
 		writer.println(MessageFormat.format(Resource.getString("PDFD_LOG_SUMMARY"), summaryArgs));
 		writer.println();
		
	}
	
	/**
	 * Each call increments exactly one counter, so calling it twice for the same drive counts that
	 * drive twice. Codes 3, 8 and 2 all count as failed. 1 is successful, 6 in progress, 7 partial
	 * failure and 5 invalid state. Any other code counts as not attempted.
	 */
	public static String getProgressForDriveStatus(int driveStatus, DriveRef driveRef, DriveDownloadStatusCounters downloadStatusCounters){
		String progress = "";
		switch (driveStatus) {
			case 3 :
			case 8:
			case 2 :
				// The failure details are traced at level 51 only when that level is enabled,
				// which avoids building the message otherwise.
				if (Trace.isTracing(51)) {
					Trace.println(51, "Drive download failed. DriveRef:" + SamUtilities.getString(driveRef.getRefToken()) + "SYMBol drive status:" + driveStatus);
				}
				progress = Resource.getString("PDFD_DRIVE_STATUS_FAILED");
				downloadStatusCounters.incrementFailed();
				break;
			
			case 1 :
				progress = Resource.getString("PDFD_DRIVE_STATUS_OK");
				downloadStatusCounters.incrementSuccessful();
				
				break;
			case 6 : 
				progress = Resource.getString("PDFD_DRIVE_STATUS_IN_PROGRESS");
				downloadStatusCounters.incrementInProgress();
				break;
			case 7 : 
				progress = Resource.getString("PDFD_DRIVE_STATUS_FAILEDPARTIAL");
 				downloadStatusCounters.incrementFailedPartial();
 				break;
			case 5 : 
				progress = Resource.getString("PDFD_DRIVE_STATUS_INVALID_DRIVE_STATE");
 				downloadStatusCounters.incrementFailedInvalidState();
 				break;
			default:
				progress = Resource.getString("PDFD_DRIVE_STATUS_NOT_ATTEMPTED");
  				downloadStatusCounters.incrementNotAttempted();
 		}
		return progress;
		
	}

	/**
	 * An IOException on one stream is swallowed so that the streams after it still get closed.
	 */
	public static void closeInputStreams(InputStream[] fileIS)
	{
		for (int i=0; i < fileIS.length; i++){
			try {
				fileIS[i].close();
			} catch (IOException e) {
				// failures on close are ignored
			}	
		}
	}
	
	/**
	 * Elements that are not InputStreams, including null, are skipped; close failures are ignored
	 * as in the array version.
	 */
	public static void closeInputStreams(Vector	fileIS)
	{
		for (int i=0; i < fileIS.size(); i++){
  			if (fileIS.elementAt(i) instanceof InputStream) {
 				try {
 					InputStream inputStream = (InputStream) fileIS.elementAt(i);
 					inputStream.close();
  				} catch (IOException e) {
					// failures on close are ignored
				}	
			}
 		}
	}
}
