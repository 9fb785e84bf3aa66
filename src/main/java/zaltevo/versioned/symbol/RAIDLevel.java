package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The RAID level of a volume group: 0, 1, 3 or 5.
 */
public class RAIDLevel implements Serializable
{
    private int value;

    /**
     * Leaves value at 0, which is itself one of the listed RAID levels.
     */
    public RAIDLevel()
    {
    }

    public RAIDLevel(int value)
    {
        this.value = value;
    }

    public RAIDLevel(RAIDLevel other)
    {
        this.value = other.value;
    }

    public int getValue()
    {
        return value;
    }
}
