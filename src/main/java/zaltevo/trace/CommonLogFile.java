/*
 * Opens one shared log file handler the first time the class is used and exposes it to CFWLogger.
 * The file is named after the current minute plus .log and placed in the LOG_DIRECTORY directory
 * when that names an existing directory, otherwise in the working directory. A failure to open is
 * not thrown: the handler stays null and the IOException is kept for callers. A shutdown hook
 * closes the handler and removes its lock file.
 */
package zaltevo.trace;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Level;

public class CommonLogFile {

    //##########################################################################
    //#    
    //# Constants
    //#    
    //##########################################################################

    private static final String LOG_NAME_FORMAT = "yyyyMMdd_HHmm";
    private static final String LOG_DIRECTORY_PROPERTY = "LOG_DIRECTORY";
    private static final String LOG_EXTENSION = ".log";
    private static final String LOCK_EXTENSION = ".lck";

    //##########################################################################
    //#    
    //# Class Variables
    //#    
    //##########################################################################

    private static FileHandler m_LogFileHandler = null;
    private static IOException m_CreationException = null;
    private static File m_LockFile = null;
    private static String m_LogLocation;

    static {

        // Setup
        final Date l_NowDate = new Date ();
        final DateFormat l_DateFormat = new SimpleDateFormat (LOG_NAME_FORMAT);
        final String l_LogDirectoryLoc = System.getProperty (LOG_DIRECTORY_PROPERTY);
        File l_LogDirectory = null;
        // Names have minute resolution, so runs started in the same minute get the same name, and
        // the append mode below adds to the existing file.
        final String l_LogFileName = l_DateFormat.format (l_NowDate).toString () + LOG_EXTENSION;
        File l_LogFileLoc;

        //
        // See if there is the property for the log directory.
        if (l_LogDirectoryLoc != null) {

            final File l_LogDirTemp = new File (l_LogDirectoryLoc);
            // A path that does not exist or is not a directory is ignored, and the working
            // directory is used instead.
            if (l_LogDirTemp.exists () && l_LogDirTemp.isDirectory ()) {
                l_LogDirectory = l_LogDirTemp;
            }
        }
    
        //
        // Default to current directory
        if (l_LogDirectory == null) {
            l_LogDirectory = new File (".");
        }

        // Determine the location of the log file.
        l_LogFileLoc = new File (l_LogDirectory, l_LogFileName);

        //
        // Cleanup the lock files.
        final File[] l_LockFiles = l_LogDirectory.listFiles (new FileFilter () {

            public boolean accept (File a_Pathname) {

                // Matches every regular file ending in .lck in the directory, not only the lock
                // for this log file.
                return a_Pathname.isFile () && a_Pathname.getName ().endsWith (LOCK_EXTENSION);
            }
        });

        for (int l_Inx = 0; l_Inx < l_LockFiles.length; l_Inx++) {

            // The result of delete is not checked, so a lock file that cannot be removed stays in
            // place.
            l_LockFiles[l_Inx].delete ();
        }


        //
        // create the log file.
        try {

            // true opens the file in append mode; FileHandler keeps its own .lck file beside the
            // log while it is open.
            m_LogFileHandler = new FileHandler (l_LogFileLoc.getPath (), true);
            // Level ALL leaves the filtering to each logger's level.
            m_LogFileHandler.setLevel (Level.ALL);
            // ProxyFormatter lets Trace records and CFWLogger records share this one file, each in
            // its own layout.
            m_LogFileHandler.setFormatter (new zaltevo.trace.ProxyFormatter ());

            // Remember the lock file of the handler.
            m_LockFile = new File (l_LogFileLoc.getAbsolutePath ()+LOCK_EXTENSION);

            // Also set the canonical log location.
            m_LogLocation = l_LogDirectory.getCanonicalPath ();
        }
        catch (final IOException e) {
            // Only reached on failure, when the lock file and log location stay null and
            // getHandler returns null.
            m_CreationException = e;
        }

        // The hook is registered whether or not creation succeeded, so both fields are
        // null-checked when it runs.
        Runtime.getRuntime ().addShutdownHook (new Thread (new Runnable () {

            public void run () {

                //
                // Shutdown the logger.
                if (m_LogFileHandler != null) {
                    m_LogFileHandler.close ();
                }

                //
                // Remove the file lock.
                if (m_LockFile != null && m_LockFile.exists ()) {
                    // The lock path is the log's absolute path plus .lck; it is deleted if close
                    // left it behind.
                    m_LockFile.delete ();
                }
            }
        }));
    }

    //##########################################################################
    //#    
    //# Static Access
    //#    
    //##########################################################################

    public static FileHandler getHandler () {

        return m_LogFileHandler;
    }

    public static boolean isCreated () {

        // True exactly when getHandler returns a handler.
        return m_LogFileHandler != null;
    }

    public static IOException getCreationException () {

        return m_CreationException;
    }

    public static String getLogLocation () {

        // Canonical path of the log directory, or null when the handler could not be created.
        return m_LogLocation;
    }
}
