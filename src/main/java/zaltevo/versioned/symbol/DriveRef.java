package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The reference token of a drive.
 */
public class DriveRef implements Serializable
{
    private byte[] refToken;

    public DriveRef()
    {
    }

    public DriveRef(DriveRef other)
    {
        // The copy shares the token array, so writing into its bytes changes both refs.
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
