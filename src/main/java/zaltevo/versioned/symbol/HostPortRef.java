package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The reference token of a host port.
 */
public class HostPortRef implements Serializable
{
    private byte[] refToken;

    public HostPortRef()
    {
    }

    public HostPortRef(HostPortRef other)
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
