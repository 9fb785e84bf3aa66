package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The reference token of a LUN mapping.
 */
public class LUNMappingRef implements Serializable
{
    private byte[] refToken;

    public LUNMappingRef()
    {
    }

    public LUNMappingRef(LUNMappingRef other)
    {
        // Shares the token array with other. Compare tokens with Arrays.equals, not equals.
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
