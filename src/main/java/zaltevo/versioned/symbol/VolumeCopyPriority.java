package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The priority of a volume copy, from 0 (lowest) to 4 (highest).
 */
public class VolumeCopyPriority implements Serializable
{
    private int value;

    public VolumeCopyPriority()
    {
    }

    public VolumeCopyPriority(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    /**
     * The value is not range-checked, so keep it between 0 and 4.
     */
    public void setValue(int value)
    {
        this.value = value;
    }
}
