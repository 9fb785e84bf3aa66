package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The reference token of a tray.
 */
public class TrayRef implements Serializable
{
    private byte[] refToken;

    public TrayRef()
    {
    }

    /**
     * Shares other's token array, so the copy and the original see the same bytes.
     */
    public TrayRef(TrayRef other)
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
