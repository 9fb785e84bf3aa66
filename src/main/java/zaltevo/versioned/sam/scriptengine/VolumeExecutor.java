package zaltevo.versioned.sam.scriptengine;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * The executor of the volume commands. The script grammar has no volume command yet, so it only
 * holds the engine's output writer.
 */
class VolumeExecutor
{
    private PrintWriter m_Out = null;

    VolumeExecutor(Writer outWriter)
    {
        m_Out = new PrintWriter(outWriter, true);
    }

    void setWriter(Writer outWriter)
    {
        m_Out = new PrintWriter(outWriter, true);
    }
}
