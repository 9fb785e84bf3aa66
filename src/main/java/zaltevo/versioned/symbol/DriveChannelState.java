package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The state of a drive channel: 0 optimal, 1 degraded.
 */
public class DriveChannelState implements Serializable
{
    /**
     * Defaults to 0, which reads as optimal, so an unset state looks optimal.
     */
    private int value;

    public DriveChannelState()
    {
    }

    public DriveChannelState(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
