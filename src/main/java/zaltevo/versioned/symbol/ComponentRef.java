package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The reference token of a component of a tray, such as an ESM.
 */
public class ComponentRef implements Serializable
{
    private byte[] refToken;

    public ComponentRef()
    {
    }

    /**
     * The copy shares the token array with the original, so changing its bytes affects both.
     */
    public ComponentRef(ComponentRef other)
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
