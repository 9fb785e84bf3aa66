package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The state of a thermal sensor: 1 optimal, 2 nominal temperature exceeded, 3 maximum
 * temperature exceeded, 4 removed, 5 unknown.
 */
public class ThermalSensorStatus implements Serializable
{
    private int value;

    /**
     * Leaves the value 0, which is none of the codes listed above.
     */
    public ThermalSensorStatus()
    {
    }

    public ThermalSensorStatus(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
