package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The reference token of a volume group.
 */
public class VolumeGroupRef implements Serializable
{
    private byte[] refToken;

    public VolumeGroupRef()
    {
    }

    /**
     * Shares other's token array; the bytes are not copied.
     */
    public VolumeGroupRef(VolumeGroupRef other)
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
