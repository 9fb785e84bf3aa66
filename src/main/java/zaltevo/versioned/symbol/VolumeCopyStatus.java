package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The state of a volume copy: 1 in progress, 2 complete, 3 halted, 4 failed, 5 pending.
 */
public class VolumeCopyStatus implements Serializable
{
    private int value;

    /**
     * Leaves the value 0, which is none of the five states.
     */
    public VolumeCopyStatus()
    {
    }

    public VolumeCopyStatus(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
