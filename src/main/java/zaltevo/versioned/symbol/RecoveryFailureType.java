package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The kind of a failure that the array reports for its Recovery Guru: a code from 1 to 103
 * (13 degraded volume, 17 failed volume, 22 offline volume group, 23 failed drive, 28 offline
 * controller, ...; RecoveryUtil names them all).
 */
public class RecoveryFailureType implements Serializable
{
    private int value;

    /**
     * Leaves value at 0, below the range of 1 to 103, so it names no failure.
     */
    public RecoveryFailureType()
    {
    }

    public RecoveryFailureType(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
