package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The reference token of a controller of the storage array.
 */
public class ControllerRef implements Serializable
{
    private byte[] refToken;

    public ControllerRef()
    {
    }

    /**
     * The copy shares the token array with the original, so changing its bytes affects both.
     */
    public ControllerRef(ControllerRef other)
    {
        refToken = other.refToken;
    }

    public byte[] getRefToken()
    {
        return refToken;
    }

    public void setRefToken(byte[] refToken)
    {
        this.refToken = refToken;
    }
}
