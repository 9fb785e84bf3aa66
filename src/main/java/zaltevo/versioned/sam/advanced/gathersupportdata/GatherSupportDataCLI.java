/*
 * Command-line callback for gathering support data. run hands this object and the named file to
 * GatherSupportData, which calls back here on errors. Both error handlers pass the same open-file
 * message to ExecutorUtils.handleError with code 2. Progress updates are dropped.
 */
package zaltevo.versioned.sam.advanced.gathersupportdata;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.scriptengine.ExecutorUtils;
import zaltevo.versioned.sam.scriptengine.ScriptException;

import java.io.File;

public class GatherSupportDataCLI
    implements GatherSupportDataInterface
{
    private StorageArrayFacade m_Facade;
    private String m_FileName;
    private String m_ErrorString;
    private ExecutorUtils m_ExecutorUtils;

    public GatherSupportDataCLI(StorageArrayFacade facade, String fileName, ExecutorUtils executorUtils) {
        m_Facade = facade;
        m_FileName = fileName;
        m_ExecutorUtils = executorUtils;
        // Fetched once here and reused by both error handlers.
        m_ErrorString = Resource.getString("ERROR_OPEN_FILE_MESSAGE");
    }

    public void run() {
        GatherSupportData gsd = new GatherSupportData(this, m_Facade, new File(m_FileName));
        gsd.run();
    }

    public void handleFileOpenError() {
        try {
            m_ExecutorUtils.handleError(2, m_ErrorString, null);
        } catch (ScriptException scr) {
            Trace.println(79, "File open error in GatherSupportDataCLI");
        }
    }

    public void handleFileZipError() {
        try {
            m_ExecutorUtils.handleError(2, m_ErrorString, null);
        } catch (ScriptException scr) {
            Trace.println(79, "File zip error in GatherSupportDataCLI");
        }
    }

    /**
     * Left empty, so no progress is shown on the command line.
     */
    public void updateProgress(int percentComplete, String msg)
    {
    }
}
