package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The role of a mirrored volume: 0 primary, 1 secondary, 2 invalid.
 */
public class MirrorRole implements Serializable
{
    private int value;

    /**
     * Leaves value at 0, which the class comment names primary, not invalid.
     */
    public MirrorRole()
    {
    }

    public MirrorRole(int value)
    {
        this.value = value;
    }

    public MirrorRole(MirrorRole other)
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
