package zaltevo.versioned.sam.scriptengine;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * The executor of the snapshot commands. The script grammar has no snapshot command yet, so it only
 * holds the engine's output writer.
 */
class SnapshotExecutor
{
    private PrintWriter m_Out = null;

    SnapshotExecutor(Writer outWriter)
    {
        m_Out = new PrintWriter(outWriter, true);
    }

    void setWriter(Writer outWriter)
    {
        m_Out = new PrintWriter(outWriter, true);
    }
}
