package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The reference token of a volume copy pair.
 */
public class VolumeCopyRef implements Serializable
{
    private byte[] refToken;

    public VolumeCopyRef()
    {
    }

    /**
     * Shares other's token array, so both refs name the same bytes.
     */
    public VolumeCopyRef(VolumeCopyRef other)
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
