package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The state of a drive: 1 optimal, 2 failed, 3 replaced, 4 bypassed, 5 unresponsive,
 * 6 removed.
 */
public class DriveStatus implements Serializable
{
    /**
     * 0, left by the no-argument constructor, is none of the listed states. equals is not
     * overridden, so compare getValue() and not the objects.
     */
    private int value;

    public DriveStatus()
    {
    }

    public DriveStatus(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
