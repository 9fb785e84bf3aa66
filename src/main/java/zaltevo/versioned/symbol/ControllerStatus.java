package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The state of a controller: 1 optimal, 2 failed, 3 removed, 4 service mode.
 */
public class ControllerStatus implements Serializable
{
    private int value;

    /**
     * The no-argument form leaves the value at 0, which is none of the listed states.
     */
    public ControllerStatus()
    {
    }

    public ControllerStatus(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
