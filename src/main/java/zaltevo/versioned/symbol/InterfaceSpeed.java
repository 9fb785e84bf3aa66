package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * A data rate of an interface or ESM: 1 1 Gb/s, 2 2 Gb/s, 4 4 Gb/s.
 */
public class InterfaceSpeed implements Serializable
{
    /**
     * The code equals the rate in Gb/s, so value 4 means 4 Gb/s. The default constructor leaves 0.
     */
    private int value;

    public InterfaceSpeed()
    {
    }

    public InterfaceSpeed(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
