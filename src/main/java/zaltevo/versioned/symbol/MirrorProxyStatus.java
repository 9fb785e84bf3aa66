package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The synchronization state of a mirror relationship: 0, 3, 7, 8 synchronized; 1, 5 unsynchronized; 2 synchronizing; 4, 6 suspended.
 */
public class MirrorProxyStatus implements Serializable
{
    private int value;

    /**
     * Leaves value at 0, which the class comment counts as synchronized.
     */
    public MirrorProxyStatus()
    {
    }

    /**
     * Any int is accepted and kept, including values outside the listed codes.
     */
    public MirrorProxyStatus(int value)
    {
        this.value = value;
    }

    public MirrorProxyStatus(MirrorProxyStatus other)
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
