package zaltevo.versioned.sam.scriptengine;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * The executor of the drive commands. The script grammar has no drive command yet, so it only
 * holds the engine's output writer.
 */
class DriveExecutor
{
    private PrintWriter m_Out = null;

    DriveExecutor(Writer outWriter)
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
