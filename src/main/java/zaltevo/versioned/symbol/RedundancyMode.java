package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The array's controller redundancy: 1 = duplex, 2 = simplex (one controller).
 */
public class RedundancyMode implements Serializable
{
    private int value;

    public RedundancyMode()
    {
    }

    public RedundancyMode(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
