package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The reference token of a free extent (an unused range of a volume group).
 */
public class FreeExtentRef implements Serializable
{
    private byte[] refToken;

    public FreeExtentRef()
    {
    }

    public FreeExtentRef(FreeExtentRef other)
    {
        // Shares the token array with other. Compare tokens with Arrays.equals, since equals on
        // arrays tests identity.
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
