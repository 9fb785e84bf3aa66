package zaltevo.versioned.sam.recoveryprofile;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Base for CSV-producing records. A subclass fills m_StringGood and m_StringBad, and
 * buildCSVString chooses between them by m_Missing.
 */
abstract class  RecoveryProfileRecordBase    implements Serializable {
	static final String EOL                = System.getProperty("line.separator");
	static final String COMMA              = ",";
    static final String DOUBLE_QUOTES      = "\"";
    protected static final String EMPTY            = DOUBLE_QUOTES + DOUBLE_QUOTES;
    protected static final String MISSING_RECORD   = "Missing";
    
	protected boolean m_Missing;
	protected String  m_StringBad = "";
	protected String  m_StringGood = "";

	
	/** 
	 * This method takes 2 hashtables of RecoveryProfileRecordBase objects and compares them, outputting a hashtable
	 * that contains the differences.  This hashtable contains the following:
	 * 	- The elements of h1 that are not equal to h2.
	 *  - The elements of h1 that are not in h2.
	 *  - The elements of h2 that are not in h1. 
	 */
	public Hashtable buildDifferencesTable(Hashtable h1, Hashtable h2) {
		Hashtable          differenceTable  = new Hashtable();
		// Works on a clone so that keys matched in h1 can be removed, leaving only the keys found
		// in h2 alone. h2 itself is not modified.
		Hashtable          tempTable        = (Hashtable) h2.clone();
		Object             key              = null;
		RecoveryProfileRecordBase differenceObject = null;
		RecoveryProfileRecordBase h1Object         = null;
		RecoveryProfileRecordBase h2Object         = null;
				
		// compare each element in h1 with each element in h2
		// looking for values that are different or not in h2
		for (Iterator iterator = h1.keySet().iterator(); iterator.hasNext(); ) {
			key      = iterator.next(); // get the first key

			// see if in h2
			if ( tempTable.containsKey(key) ) {
				// we must process so remove from our temp table
				tempTable.remove(key);
				h1Object = (RecoveryProfileRecordBase )h1.get(key);
				h2Object = (RecoveryProfileRecordBase )h2.get(key);
				// check to see if objects are equal
				if ( !(h1Object.equals(h2Object)) ) {
					// not equal so must write out differences
					differenceObject       = h1Object.getDifferences(h2Object);
					differenceTable.put(key, differenceObject);
				}
			}
			else {
				// h1 has the element but h2 does not, so output h1 element 
				h1Object = (RecoveryProfileRecordBase )h1.get(key);
				// This flags the record inside h1 itself; the caller's table is changed, not a
				// copy.
				h1Object.m_Missing = true;
				differenceTable.put(key, h1Object);
			}
		}
		// if anything is left in the tempTable, these are h2 elements that are missing from h1
		for (Iterator iterator = tempTable.keySet().iterator(); iterator.hasNext(); ) {
			key      = iterator.next(); // get the first key
			differenceTable.put(key, tempTable.get(key));
		}
		return differenceTable;
	}
	
	
	public void setMissing(Hashtable table) {
		Object key      = null;
		RecoveryProfileRecordBase record = null;
		
		for (Iterator iterator = table.keySet().iterator(); iterator.hasNext(); ) {
			key = iterator.next(); // get the first key
			record = (RecoveryProfileRecordBase)table.get(key);
			record.m_Missing = true;
		}
	}
	
	/**
	 * True only when both tables have the same key set and equal values for every key. Equal sizes
	 * plus every h1 key being present in h2 is enough to prove the key sets match.
	 */
	public boolean isEqualTo(Hashtable h1, Hashtable h2) {
		Object h1Object         = null;
		Object h2Object         = null;
		
		if (h1.size() == h2.size()) {
			// both tables have same number of elements.
			for (Iterator iterator = h1.keySet().iterator(); iterator.hasNext(); ) {
				Object key = iterator.next(); // get the first key
				// is in both
				if ( h2.containsKey(key) ) {
					// so must compare object values
					h1Object = h1.get(key);
					h2Object = h2.get(key);
					
					if ( !(h1Object.equals(h2Object)) ) {
						// then not equal
						return false;
					}
				}
				else {
					// key missing from h2
					return false;
				}
			}
			return true;        // if reached here, h1 == h2
		}
		else {
			// cannot be equal if not same sizes
			return false;
		}
	}

	protected String buildString(Hashtable table) {
		RecoveryProfileRecordBase record = null;
        StringBuffer outputBuffer = new StringBuffer();
        
        for (Iterator iterator = table.keySet().iterator(); iterator.hasNext(); ) {
            record = (RecoveryProfileRecordBase)table.get(iterator.next());
            outputBuffer.append(record.buildCSVString());
        }
        return outputBuffer.toString();
	}
	
	/** 
	 * 
	 * Class should override if the class has RecoveryProfileRecordBase elements in it.
	 */
	RecoveryProfileRecordBase getDifferences(RecoveryProfileRecordBase base) {
		return base;
	}
	
	/**
	 * Any two instances of the same class compare equal here. Subclasses must override this to
	 * compare their fields, or buildDifferencesTable will never report a change.
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if ((obj == null) || (obj.getClass() != this.getClass())) {
			return false;
		}
		return true;
	}
	
	
	public String buildCSVString() {
		if (m_Missing) {
			return m_StringBad;
		}
		return m_StringGood;
	}
}
