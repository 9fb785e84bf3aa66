package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The state of a snapshot volume: 1 optimal, 2 failed, 3 disabled, 4 offline.
 */
public class SnapshotStatus implements Serializable
{
    private int value;

    /**
     * Leaves value at 0, which is none of the four states listed above.
     */
    public SnapshotStatus()
    {
    }

    public SnapshotStatus(int value)
    {
        this.value = value;
    }

    public SnapshotStatus(SnapshotStatus other)
    {
        value = other.value;
    }

    public int getValue()
    {
        return value;
    }

    public void setValue(int value)
    {
        this.value = value;
    }
}
