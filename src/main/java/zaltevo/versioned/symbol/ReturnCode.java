package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The return code of a procedure of the storage array; 1 is success.
 */
public class ReturnCode implements Serializable
{
    public static final int RETCODE_OK = 1;

    private int value;

    public ReturnCode()
    {
    }

    public ReturnCode(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
