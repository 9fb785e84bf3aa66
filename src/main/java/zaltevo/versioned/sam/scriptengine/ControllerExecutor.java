package zaltevo.versioned.sam.scriptengine;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * The executor of the controller commands. The script grammar has no controller command yet, so it only
 * holds the engine's output writer.
 */
class ControllerExecutor
{
    private PrintWriter m_Out = null;

    ControllerExecutor(Writer outWriter)
    {
        // Autoflush is on, so each println reaches the writer at once.
        m_Out = new PrintWriter(outWriter, true);
    }

    void setWriter(Writer outWriter)
    {
        // The earlier PrintWriter is neither flushed nor closed here.
        m_Out = new PrintWriter(outWriter, true);
    }
}
