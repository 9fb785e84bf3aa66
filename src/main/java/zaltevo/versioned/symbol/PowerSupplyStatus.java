package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The state of a power supply: 1 optimal, 2 failed, 3 removed, 4 unknown.
 */
public class PowerSupplyStatus implements Serializable
{
    private int value;

    /**
     * Leaves value at 0, which is none of the listed states.
     */
    public PowerSupplyStatus()
    {
    }

    public PowerSupplyStatus(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
