package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The reference token of a host group (cluster).
 */
public class ClusterRef implements Serializable
{
    private byte[] refToken;

    public ClusterRef()
    {
    }

    /**
     * The copy shares the token array with the original, so changing its bytes affects both.
     */
    public ClusterRef(ClusterRef other)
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
