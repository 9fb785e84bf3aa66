package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The state of an environmental services module: 1 optimal, 2 failed, 3 removed.
 */
public class EsmStatus implements Serializable
{
    private int value;

    public EsmStatus()
    {
    }

    public EsmStatus(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
