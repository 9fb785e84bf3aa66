package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The reference token of a volume of another array (the remote side of a mirror).
 */
public class RemoteVolumeRef implements Serializable
{
    private byte[] refToken;

    public RemoteVolumeRef()
    {
    }

    public RemoteVolumeRef(RemoteVolumeRef other)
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
