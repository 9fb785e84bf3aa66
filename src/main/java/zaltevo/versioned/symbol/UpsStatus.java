package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The state of an uninterruptible power supply: 1 standby, 2 in use.
 */
public class UpsStatus implements Serializable
{
    private int value;

    /**
     * Leaves the value 0, which is neither standby nor in use.
     */
    public UpsStatus()
    {
    }

    public UpsStatus(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
