package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The interface of a drive channel: 2 Fibre Channel.
 */
public class DriveType implements Serializable
{
    /**
     * No setter, so the type is fixed at construction and is 0 by default.
     */
    private int value;

    public DriveType()
    {
    }

    public DriveType(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
