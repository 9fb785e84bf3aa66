package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * How a mirror relationship writes to its secondary: 0 synchronous, 1 asynchronous, 2 asynchronous in the write consistency group.
 */
public class MirrorWriteMode implements Serializable
{
    private int value;

    /**
     * The default value 0 means synchronous. A mirror in the write consistency group needs 2.
     */
    public MirrorWriteMode()
    {
    }

    public MirrorWriteMode(int value)
    {
        this.value = value;
    }

    public MirrorWriteMode(MirrorWriteMode other)
    {
        value = other.value;
    }

    public int getValue()
    {
        return value;
    }

    public void setValue(int value)
    {
        this.value = value;
    }
}
