package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The long-running operation on a volume: 1 none; other values name the operation running
 * (reconstruction, copy-back, initialization, expansion, formatting ...).
 */
public class VolumeAction implements Serializable
{
    private int value;

    /**
     * Leaves the value 0, which is not the value 1 for no operation.
     */
    public VolumeAction()
    {
    }

    public VolumeAction(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
