package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The state of a volume: 1 optimal, 2 degraded, 3 failed, 4 impaired.
 */
public class VolumeStatus implements Serializable
{
    private int value;

    /**
     * Leaves the value 0, which is none of the four states.
     */
    public VolumeStatus()
    {
    }

    public VolumeStatus(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
