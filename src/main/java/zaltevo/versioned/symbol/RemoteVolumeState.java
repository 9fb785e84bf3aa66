package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The state of a remote volume as this array sees it: 1 optimal, 2 unreachable.
 */
public class RemoteVolumeState implements Serializable
{
    private int value;

    public RemoteVolumeState()
    {
    }

    public RemoteVolumeState(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
