package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * A controller's link on a drive channel: 0 unknown, 1 up, 2 down, 3 failed.
 */
public class DriveChannelLinkStatus implements Serializable
{
    /**
     * Left at 0 (unknown) by the no-argument constructor, and settable only through the other
     * constructor.
     */
    private int value;

    public DriveChannelLinkStatus()
    {
    }

    public DriveChannelLinkStatus(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
