/*
 * Stamps each block appended to the CSV file. One constructor builds the line
 * TimeStamp,version,"date",millis from the current time, and the other parses such a line back so
 * that getTime can compare two stamps, for example to decide on a backup.
 */
package zaltevo.versioned.sam.recoveryprofile;

import java.text.DateFormat;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

class RecoveryProfileTimeStampRecord extends RecoveryProfileRecordBase {
    private final static String TIMESTAMP_INDICATOR  = "TimeStamp";
    private final static String DATE_DELIMITER_END     = DOUBLE_QUOTES + COMMA;
    private final static String DATE_DELIMITER_START   = COMMA + DOUBLE_QUOTES;
	private int    m_Version;
	private long   m_Time;
	private String m_Date;
	
	/**
	 * The version only goes into the CSV text, and m_Version and m_Date are left unset here.
	 */
	RecoveryProfileTimeStampRecord(int version) {
		Date             currentDate      = new Date();
		String           currentDateString= null;
	
		// get a current date
		currentDateString = DateFormat.getDateTimeInstance().format(currentDate);
		// The formatted date and the millis both come from the same Date, so they describe the
		// same moment.
		m_Time = currentDate.getTime();
		// format is  TimeStamp,Version,Date,Time
        m_StringGood = TIMESTAMP_INDICATOR + COMMA +
                       version + COMMA +
                       DOUBLE_QUOTES + currentDateString + DOUBLE_QUOTES +
                       COMMA + m_Time + EOL; 
	}
	
	/**
	 * Only the indicator and the version are tokenized. The date is located by its quote
	 * delimiters because the formatted date may itself contain commas.
	 */
	RecoveryProfileTimeStampRecord(String csvString) throws RecoveryProfileException{
        StringTokenizer   tokenizer     = null;
        String field;
        int begin = 0;
        int end   = 0;
        tokenizer = new StringTokenizer(csvString, COMMA, false);
        field = tokenizer.nextToken();
        if ( field.equals(TIMESTAMP_INDICATOR) ) {
        	try {
                m_Version = (new Integer(tokenizer.nextToken())).intValue();
        		// get the date by using the string indexOf 
        		//   the first occurance of ",\"" and 
        		//   the last occurance of "\","
        		begin = csvString.indexOf(DATE_DELIMITER_START);
        		// lastIndexOf skips any quote-comma inside the date. If a delimiter is absent, the
        		// index is -1 and substring throws, which the generic catch reports along with
        		// both indices.
        		end   = csvString.lastIndexOf(DATE_DELIMITER_END);
        		// string is found from begin+2 to end-1
        		m_Date = csvString.substring(begin+2, end);
        		// get last token which is the time
        		m_Time = ( new Long(csvString.substring(end + 2))).longValue();

            }
        	catch (NoSuchElementException e) {
        		// Reached when there is no token after the indicator.
        		throw new RecoveryProfileException("Error. Invalid TimeStamp record. " +
        				"Cannot get next token." + EOL + 
        				csvString + EOL +
        				e.getMessage());
        	}
        	catch (Exception e) {
        		// Covers a version or time that is not a number, and bad delimiter positions.
        		throw new RecoveryProfileException("Error. Invalid TimeStamp record. " +
        				"endIndex=" + end + ",beginIndex=" + begin + EOL + 
        				csvString + EOL +
        				e.getMessage());

        	}
        }
        else {
    		throw new RecoveryProfileException("Error. Invalid TimeStamp record. " +
    				"Indicator not found. " + EOL + csvString);
        }
	}
	
	/**
	 * Epoch milliseconds, from the clock or parsed from the line.
	 */
	long getTime() {
		return m_Time;
	}
}
