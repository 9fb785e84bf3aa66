package zaltevo.versioned.sam.recoveryprofile;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.symbol.ObjectBundle;

import java.io.File;
import java.util.Hashtable;

/**
 * Keeps one on-disk recovery profile per storage array, named by WWN: a reference file holding the
 * last recorded bundle and a CSV log of configuration changes, both guarded by a lock file in the
 * same directory.
 */
public class RecoveryProfileMgr {
    public static final int VERSION_NUMBER = 1;
    
    final static String DIRNAME   = "";
    static final String SEP       = System.getProperty("file.separator");
    static final String EOL       = System.getProperty("line.separator");
    static final String DOT       = ".";
    static final String BAK       = "bak";
    private static final String THREAD_NAME = "RecoveryProfile";
    private static final String LOCK        = "lock";
    // time constants used in lock management
    private static final int MILLIPERSEC  = 1000;
    private static final int LOCK_DELAY   = 60; // time to wait before breaking a lock in number of seconds
    private static final int LOCK_CHECK   = 3;  // number of seconds to wait before checking lock
    private static final int LOCK_RETRIES = 5;  // number of times to try to obtain lock
    //  number of milliseconds in 1 day
    private static final long MSECS_PER_DAY = MILLIPERSEC * 60 * 60 * 24;
    // number of days between CSV file backups
    private static final long DAYS_BETWEEN_BACKUPS = 14;
    // number of milliseconds between backups
    private static final long TIME_BETWEEN_BACKUPS = DAYS_BETWEEN_BACKUPS * MSECS_PER_DAY;
    
    private ObjectBundle           m_Bundle;                 // bundle objects
    private BundleThread           m_BundleThread;           // Thread to process bundles 
    private BundleCacheMgr         m_BundleCache;            // Cache to hold bundle objects for compare
    private StorageArrayFacade     m_Facade;
    private String                 m_LockFileName;
    private File                   m_LockFile;
    private File                   m_Directory;
    
    private RecoveryProfileGen     m_ReferenceFile = null;   // RecoverProfileGen reference object
    private RecoveryProfileCsv     m_CSVFile       = null;   // RecoverProfileCsv object

    /**
     * The constructor runs the first processBundle on a new thread and joins it, so it returns
     * only after that thread has finished. An interrupt while joining is traced and then ignored.
     */
    public RecoveryProfileMgr(StorageArrayFacade facade, String directory) {
        m_Facade = facade;
        if (directory != null) {
            m_Directory = new File(directory);
        }
        m_BundleCache = new BundleCacheMgr();    	
        
        m_BundleThread = new BundleThread(this);
        // replace the default "Thread-" prefix of the thread name
        m_BundleThread.setName(THREAD_NAME + '-'
                + m_BundleThread.getName().substring(7));
        m_BundleThread.start();
        try {
            // wait for the thread to finish
            m_BundleThread.join();
        }
        catch (InterruptedException e) {
            if (Trace.isTracing(77)) {
                Trace.println(77, "InterruptedException when trying to join() withBundleThread");
            }
        }
    }
    
    public void shutdown() {
        if (Trace.isTracing(77)) {
            Trace.println(77, "Shutting down RecoveryProfileMgr...");
        }
        // This only notifies the bundle thread's monitor; it does not stop the thread or wait for
        // it.
        m_BundleThread.bundleArrivalEvent();
    }
    
    /**
     * Records the current bundle. The lock is taken before any file is read or written and
     * released on every path below. The CSV gets a new entry only when the bundle's generation
     * number is greater than the one in the reference file, or when the reference file cannot be
     * read.
     */
    void processBundle() {
    	RecoveryProfileRecord     bundleRecord          = null;
    	RecoveryProfileRecord     referenceBundleRecord = null;
    	String                    differences           = null;
    	String outputString       = null;
    	String                    wwn;
    	
        
        if (Trace.isTracing(77)) {
            Trace.println(77, "Entering processBundle.");
        }
        m_Bundle = m_Facade.getBundle();
        long genNumber = 0;
                
        try {
        	bundleRecord = new RecoveryProfileRecord(m_Bundle, m_Facade.getStorageArrayInfo());
        	
        	// if we have a good bundle, obtain the wwn
        	wwn = bundleRecord.getWwn();
        	genNumber = bundleRecord.getGenNumber();
        	
        	// if the lock file hasn't been created, do it now
        	if (m_LockFile == null) {
            	// create the lock file
            	m_LockFileName = m_Directory + SEP + wwn + DOT + LOCK; 
            	m_LockFile = new File(m_LockFileName);
        	}

        	// if the database objects haven't been created, create them now
        	if (m_ReferenceFile == null) {
        		m_ReferenceFile = new RecoveryProfileGen(wwn, m_Directory.getPath());
        		m_CSVFile       = new RecoveryProfileCsv(wwn, m_Directory.getPath());
        	}
            // Any failure up to this point, including failure to get the lock, ends processing
            // after an attempt to remove the lock file.
            lock();
        }
        catch (RecoveryProfileException e) {
            if (Trace.isTracing(79)) {
                Trace.println(79, "Error: Unable to create valid RecoveryProfileRecord " + e.getMessage());
            }
        	Trace.printStackTrace(79, e);
            // if there is any error in locking, then stop processing altogether
            try {
                unlock();
            }
            catch (RecoveryProfileException e1) {
                e1.printStackTrace();
            }
            return;
        }
        try {
        	// A read failure is taken to mean the reference file is missing or damaged. It is
        	// rebuilt from this bundle, and the full configuration is written to the CSV under a
        	// new timestamp line.
        	referenceBundleRecord = m_ReferenceFile.read();
        }
        catch (RecoveryProfileException e) {
        	// place the current configuration into the cache and write the header and config
            m_BundleCache.put(bundleRecord);
        	RecoveryProfileTimeStampRecord timeRecord = new RecoveryProfileTimeStampRecord(RecoveryProfileMgr.VERSION_NUMBER);
        	outputString = EOL + timeRecord.buildCSVString() + bundleRecord.buildCSVString();
        	try {        		
        		if (Trace.isTracing(79)) {
        			Trace.println(79, "Replaced missing or damaged reference file for " + wwn);
        		}

        		// write out the reference file
        		m_ReferenceFile.write(bundleRecord);
        		// write out the CSV file
        		m_CSVFile.write(outputString);
        		// check if old file needs backup
        		backup(timeRecord);
        		unlock();
        	}
        	catch (RecoveryProfileException e2) {
        		if (Trace.isTracing(79)) {
        			Trace.println(79, e2.getMessage());
        		}
        	}
        	return;
        }
        long refGenNumber = referenceBundleRecord.getGenNumber();
        // An equal or lower generation number means nothing has changed since the reference was
        // written, so only the cache is updated.
        if( genNumber > refGenNumber) {
            try {
            	m_ReferenceFile.write(bundleRecord);
            }
            catch (RecoveryProfileException e) {
            	if (Trace.isTracing(79)) {
            		Trace.println(79,  "Unable to write reference file for " + wwn);
            	}
            }
            
            // place the current configuration into the cache
            m_BundleCache.put(bundleRecord);

            // compare the current configuration with the the reference file
        	if (referenceBundleRecord.getGenNumber() != refGenNumber) {
        		// then write the entire bundle record to file
                differences = bundleRecord.buildCSVString();
        	}
        	else {
                // Only the header, controller and volume-group entries that differ from the
                // reference are produced, so this can be empty.
                differences = referenceBundleRecord.buildCSVString(bundleRecord);
        	}
            if (differences.length() == 0) {
                if (Trace.isTracing(77)) {
                    Trace.println(77, "Controller generation numbers different but no configuration differences.");
                }
            }
            else {
                RecoveryProfileTimeStampRecord timeRecord = new RecoveryProfileTimeStampRecord(RecoveryProfileMgr.VERSION_NUMBER);
                // Every CSV entry starts with a blank line and then a timestamp line; backup()
                // depends on that layout.
                outputString = EOL + timeRecord.buildCSVString() + differences;
                try {
                	// write out the CSV file
                	m_CSVFile.write(outputString);
                	// check if old file needs backup
                	backup(timeRecord);
                }
                catch (RecoveryProfileException e) {
                	if (Trace.isTracing(79)) {
						Trace.println(79,
								"Error writing to csv file or checking for backup."
										+ e.getMessage());
					}
                }
            }
        }
        else {
            // place the current configuration into the cache
            m_BundleCache.put(bundleRecord);
        }
        // unlock the lockfile
        try {
        	unlock();
        }
        catch (RecoveryProfileException e) {
        	Trace.println(79, "Exception in unlocking at end of processBundle.");
        }
        
        m_Bundle = null;
        if (Trace.isTracing(77)) {
            Trace.println(77, "Normal completion of processBundle.");
        }
    }
    /**
     * Reads the timestamp line of the existing CSV. If more than 14 days (14 * 86,400,000 ms)
     * separate it from newTimeRecord, the CSV is renamed to a backup and the reference file is
     * deleted, so the next bundle rebuilds both from scratch.
     */
    private void backup(RecoveryProfileTimeStampRecord newTimeRecord) {
    	RecoveryProfileTimeStampRecord oldTimeRecord = null;
    	String                         oldTimeRecordString = null;
    	
    	try {
    		// Line 2 is read because each entry starts with a blank line before its timestamp. A
    		// read or parse failure skips the backup.
    		oldTimeRecordString = m_CSVFile.read(2);
        	oldTimeRecord       = new RecoveryProfileTimeStampRecord(oldTimeRecordString);
    	}
    	catch (RecoveryProfileException re) {
    		if (Trace.isTracing(79)) {
    			Trace.println(79, "Exception in backup. " + re.getMessage());
    		}
            return;
    	}
		
    	// check the time difference between the last time we ran this
    	// and now. If more than TIME_BETWEEN_BACKUPS then backup the file
    	if ( (newTimeRecord.getTime() - oldTimeRecord.getTime()) > TIME_BETWEEN_BACKUPS) {
    		try {
    			m_CSVFile.renameToBackup();
    			// force the creation of a new reference file
    			m_ReferenceFile.delete();
    		}
            catch (RecoveryProfileException e) {
        		if (Trace.isTracing(79)) {
                    Trace.println(79, "Exception in backup. " + e.getMessage());
        		}
            }

    	}
    }
    
    /**
     * Takes the lock by atomically creating the lock file. If the file exists, the caller polls
     * every 3 seconds for up to 60 seconds. A lock file whose last-modified time is at least 60
     * seconds old is treated as stale and deleted. This repeats at most 5 times, after which the
     * method returns without holding the lock.
     */
    synchronized void lock() throws RecoveryProfileException {
        int retryCount = 0;
    	int waitTime   = 0;
    	boolean checkDirectory = true;
    	
        while(retryCount < LOCK_RETRIES) {
        	waitTime   = 0;     // reset wait counter
        	
            // check if there is a lock file and wait until interval is passed
            while (waitTime < LOCK_DELAY) {
                try {
                	if (m_LockFile.createNewFile()) {
                		// we now own the lock 
                		return;
                	}
                }
                catch (Exception e) {
                	if (Trace.isTracing(79)) {
                		Trace.println(79,  "Exception in obtaining lock: " + e.toString());
                	}
                	// The first I/O failure may mean the directory is missing, so it is created
                	// and the attempt retried once. A second failure, or a failed directory check,
                	// throws.
                	if (isValidDirectory() && checkDirectory) {
                		checkDirectory = false;
                		continue;
                	}
                	else {
                		checkDirectory = true;
                		throw new RecoveryProfileException("Error getting lock:" + m_LockFileName);
                	}
                }
                long CurTime  = System.currentTimeMillis();
                long lockTime;
                try {
                	lockTime = m_LockFile.lastModified();
                }
                catch (SecurityException e) {
                	if (Trace.isTracing(79)) {
                		Trace.println(79, "Could not get lock time: " + m_LockFileName);
                	}
                	throw new RecoveryProfileException("Error getting lock:" + m_LockFileName);
                }
                // If the file was deleted between the create and this check, lastModified returns
                // 0, so the lock counts as expired.
                if ( (CurTime - lockTime) >= (LOCK_DELAY * MILLIPERSEC)) {
                	// then break since interval expired
                	break;
                }
                else {   
                    try {
                        // sleep is static, so this pauses whichever thread calls lock(), not
                        // necessarily m_BundleThread.
                        m_BundleThread.sleep(LOCK_CHECK * MILLIPERSEC);
                        waitTime = waitTime + LOCK_CHECK;
                    }
                    catch (InterruptedException e) {
                    }
                }
            }
            // break the lock
            if (Trace.isTracing(77)) {
            	Trace.println(77, "Breaking lock: " + m_LockFileName);
            }
            // unlock() deletes the file whether or not this process created it; that is how a
            // stale lock is broken.
            unlock();
            // now keep trying to obtain the lock
            retryCount = retryCount + 1;
        }
    }
    
    /**
     * Ensures the recovery directory exists. A plain file already at that path is first renamed to
     * name.bak. Returns the mkdirs result, so false means the directory could not be made.
     */
    private boolean isValidDirectory() throws RecoveryProfileException {
    	// check if directory exists and create if needed
    	if ( !m_Directory.isDirectory()) {
    		try {
    			if (Trace.isTracing(77)) {
    				Trace.println(77, "Creating recovery directory: " + m_Directory);
    			}
    			// check if exists
    			if (m_Directory.isFile()) {
    				// The backup path is built from the bare file name, so it is resolved against
    				// the working directory rather than the file's parent.
    				File backupFile = new File(m_Directory.getName() + DOT + BAK);
    				backupFile.delete();
    				m_Directory.renameTo(backupFile);
    			}
                return m_Directory.mkdirs();
    		}
    		catch (Exception e) {
    			throw new RecoveryProfileException("Error creating  directory:" + m_Directory + EOL + e.getMessage());
    		}
      	}
    	return true;
    }
    
    /**
     * A missing lock file is not an error, which lets callers unlock on failure paths without
     * knowing if the lock was taken.
     */
    synchronized void unlock() throws RecoveryProfileException {
        try {
        	if ( !m_LockFile.exists()) {
        		return;
        	}
        }
        catch (Exception e) {
        	if (Trace.isTracing(79)) {
        		Trace.println(79,  "Exception in unlocking: " + e.toString());
        	}
            throw new RecoveryProfileException("Error unlocking: " + m_LockFileName);
        }
        
        try {
        	m_LockFile.delete();
        }
        catch (Exception e) {
        	if (Trace.isTracing(79)) {
        		Trace.println(79,  "Exception in unlocking: " + e.toString());
        	}
            throw new RecoveryProfileException("Error unlocking: " + m_LockFileName);
        }
    }
    
    public RecoveryProfileCsv getRecoveryProfileCsv()
    {
        return m_CSVFile;
    }
    
    static class BundleThread extends Thread {
        private final RecoveryProfileMgr owner;

        BundleThread(RecoveryProfileMgr owner) {
            this.owner = owner;
        }

        /**
         * Processes one bundle at start, then one more via performOp, and then the thread ends.
         */
        public void run() {          
        	owner.processBundle();
            
        	try {
                performOp();
        	}
        	catch(Exception e) {
        		if (Trace.isTracing(79)) {
        			Trace.println(79, "Exception in BundleThread.run..." + e.toString());
        		}
        	}
        	Trace.println(77, "BundleThread exit");
        }

        synchronized void bundleArrivalEvent() {
            notify();
        }

        synchronized void performOp() {
            if (Trace.isTracing(77))
                Trace.println(77, "performOp: waiting for new bundle...");
            owner.processBundle();
        }
    }
    
    /**
     * Holds the latest record per array WWN; a put with the same WWN replaces the earlier entry.
     */
    class BundleCacheMgr {
    	private Hashtable m_ReferenceTable;
    	
    	BundleCacheMgr() {
    		m_ReferenceTable = new Hashtable();
    		
    	}
    	public void put(RecoveryProfileRecord bundleRecord) {
    		try {
    			m_ReferenceTable.put(bundleRecord.getWwn(), bundleRecord);
    		}
    		catch (Exception e) {
                Trace.println(79, "Error. Unable to put bundleRecord in cache.");
                Trace.printStackTrace(79, e);
    		}
    	}
    	public RecoveryProfileRecord get(String wwn) {
    		RecoveryProfileRecord bundleRecord = null; 
    		bundleRecord = (RecoveryProfileRecord)m_ReferenceTable.get(wwn);
    		if (bundleRecord == null) {
                if (Trace.isTracing(77)) {
                    Trace.println(77, "cache bundleRecord not found for key=" + wwn);
                }
            }
    		return bundleRecord;
    	}
    }
}
