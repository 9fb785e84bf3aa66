package zaltevo.versioned.sam.advanced.gathersupportdata;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.jal.StorageArrayFacade;

import java.io.File;

/**
 * Service variant that records the outcome as a return code instead of showing errors.
 */
public class GatherSupportDataForService implements GatherSupportDataInterface {

    private StorageArrayFacade m_Facade;
    /**
     * 0 means success, 1 an open error and 2 a zip error; it is never reset, so reusing an
     * instance keeps an earlier failure code.
     */
    private int m_ReturnCode = 0;
    private File m_File;

    public GatherSupportDataForService(StorageArrayFacade facade, File file) {
        m_Facade = facade;
        m_File = file;
    }

    /**
     * The main method for initiating the whole Gather Support Data process
     */
    public void run() {
        GatherSupportData gsd = new GatherSupportData(this, m_Facade, m_File);
        gsd.run();
    }

    /**
     * An error has occured while trying to create the zip file to put the data in.
     */
    public void handleFileOpenError () {
        m_ReturnCode = 1;
        if(Trace.isTracing(79))
            Trace.println(79, Resource.getString("ERROR_OPEN_FILE_MESSAGE") + "\r\nFile : " + m_File);
    }

    /**
     * An error has occured while trying to create the newly-built zip file.
     */
    public void handleFileZipError () {
        m_ReturnCode = 2;
        if(Trace.isTracing(79))
            Trace.println(79, Resource.getString("ERROR_ZIP_FILE_MESSAGE") + "\r\nFile : " + m_File);
    }

    /**
     * No progress is shown when gathering data for service.
     */
    public void updateProgress(int percentComplete, String msg) {
    }

    /**
     * Returns the exit code of the last run.
     */
    public int getReturnCode() {
            return m_ReturnCode;
    }

}
