package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The kind of component whose ready-to-remove indicator is set: 1 an interconnect CRU, 2 a support CRU.
 */
public class RTRType implements Serializable
{
    private int value;

    /**
     * Leaves value at 0, which is neither listed kind.
     */
    public RTRType()
    {
    }

    public RTRType(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
