package zaltevo.versioned.sam.advanced.statecapture;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.jal.ControllerInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;

import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;

/**
 * Captures the controllers' state: runs each state capture command on each controller and
 * appends its output, under a heading naming the command and the controller, to the writer
 * (after the header that StateCaptureUI wrote), then closes the writer. Progress goes to the
 * requester after each command.
 */
public class StateCapture implements Runnable
{
    /** The controller shell commands whose output makes the state capture (also in the support data). */
    public static final String[] COMMANDS = {"arrayPrintSummary", "spmShow", "spmShowMaps", "spmVerifyDatabase"};

    private StateCaptureRequester m_Requester;
    private StorageArrayFacade m_Facade;
    private FileWriter m_Writer;
    private volatile boolean m_Cancelled;

    public StateCapture(StateCaptureRequester requester, StorageArrayFacade facade, FileWriter writer)
    {
        m_Requester = requester;
        m_Facade = facade;
        m_Writer = writer;
    }

    /** Stops the capture after the command that is running. */
    public void setCancelled()
    {
        m_Cancelled = true;
    }

    public void run()
    {
        String newLine = System.getProperty("line.separator");
        ControllerInfo[] controllers = m_Facade.getStorageArrayInfo().getControllerInfos();
        int total = controllers.length * COMMANDS.length;
        int done = 0;
        try
        {
            for (int c = 0; c < controllers.length && !m_Cancelled; c++)
            {
                String controller = String.valueOf((char) ('A' + c));
                for (int i = 0; i < COMMANDS.length && !m_Cancelled; i++)
                {
                    Object[] args = new Object[] {COMMANDS[i], controller};
                    m_Requester.updateProgress(done * 100 / Math.max(total, 1),
                                               MessageFormat.format(Resource.getString("EXECUTING_COMMAND_MSG"), args) + newLine);
                    m_Writer.write(newLine + MessageFormat.format(Resource.getString("COMMAND_HEADER"), args) + newLine);
                    m_Writer.write(m_Facade.exeShellCommand(controllers[c], COMMANDS[i]));
                    m_Writer.flush();
                    done++;
                }
            }
            m_Writer.close();
            if (!m_Cancelled)
                m_Requester.updateProgress(100, Resource.getString("CAPTURE_COMPLETE_MSG") + newLine);
        }
        catch (Exception e)
        {
            if (Trace.isTracing(59))
                Trace.printStackTrace(59, e);
            try
            {
                m_Writer.close();
            }
            catch (IOException closeFailure)
            {
                // the capture failed already
            }
            m_Requester.updateProgress(done * 100 / Math.max(total, 1), Resource.getString("CAPTURE_FAILED_MSG") + newLine);
            m_Requester.cancel();
        }
    }
}
