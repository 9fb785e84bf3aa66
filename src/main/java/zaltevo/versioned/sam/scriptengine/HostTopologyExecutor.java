package zaltevo.versioned.sam.scriptengine;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * The executor of the host topology commands. The script grammar has no host topology command yet, so it only
 * holds the engine's output writer.
 */
class HostTopologyExecutor
{
    private PrintWriter m_Out = null;

    /**
     * Autoflush is on, so each println reaches the engine's writer at once.
     */
    HostTopologyExecutor(Writer outWriter)
    {
        m_Out = new PrintWriter(outWriter, true);
    }

    /**
     * Called when the engine's output changes; the new writer also flushes on every println.
     */
    void setWriter(Writer outWriter)
    {
        m_Out = new PrintWriter(outWriter, true);
    }
}
