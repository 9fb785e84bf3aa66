package zaltevo.versioned.sam.scriptengine;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * The executor of the remote volume mirror commands. The script grammar has no remote volume mirror command yet, so it only
 * holds the engine's output writer.
 */
class RVMExecutor
{
    private PrintWriter m_Out = null;

    RVMExecutor(Writer outWriter)
    {
        m_Out = new PrintWriter(outWriter, true);
    }

    /**
     * Replaces the writer when the engine's output changes; autoflush sends each println out at
     * once.
     */
    void setWriter(Writer outWriter)
    {
        m_Out = new PrintWriter(outWriter, true);
    }
}
