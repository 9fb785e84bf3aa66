package zaltevo.versioned.sam.jal;

import java.io.Serializable;

/**
 * The result of an operation on the storage array. Values below 1000 are the array's own return
 * codes; from 1000 on they are this side's (1000: the array does not answer).
 */
public class JALReturnCode implements Serializable
{
    /**
     * equals is not overridden, so two codes compare by identity. Compare getValue() instead.
     */
    private final int m_Value;

    public JALReturnCode(int value)
    {
        m_Value = value;
    }

    public int getValue()
    {
        return m_Value;
    }

    public String toString()
    {
        return "JALReturnCode " + m_Value;
    }
}
