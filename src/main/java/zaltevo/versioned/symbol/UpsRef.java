package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The reference token of an uninterruptible power supply.
 */
public class UpsRef implements Serializable
{
    private byte[] refToken;

    public UpsRef()
    {
    }

    /**
     * Shares other's token array; the bytes are not copied.
     */
    public UpsRef(UpsRef other)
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
