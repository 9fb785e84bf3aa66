package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * Why a drive channel is degraded: 0 not applicable, 1 error threshold exceeded, 2 administrator request.
 */
public class DriveChannelDegradeReason implements Serializable
{
    /**
     * The no-argument constructor leaves 0, which reads as not applicable, and there is no setter.
     */
    private int value;

    public DriveChannelDegradeReason()
    {
    }

    public DriveChannelDegradeReason(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
