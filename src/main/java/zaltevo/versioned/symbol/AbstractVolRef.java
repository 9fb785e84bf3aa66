package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The reference token of a volume of any kind (standard or snapshot).
 */
public class AbstractVolRef implements Serializable
{
    private byte[] refToken;

    public AbstractVolRef()
    {
    }

    /**
     * The copy shares the token array with the original, so changing its bytes affects both.
     */
    public AbstractVolRef(AbstractVolRef other)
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
