package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The reference token of a power supply.
 */
public class PowerSupplyRef implements Serializable
{
    private byte[] refToken;

    public PowerSupplyRef()
    {
    }

    /**
     * Shares the refToken array with the source; the bytes are not duplicated.
     */
    public PowerSupplyRef(PowerSupplyRef other)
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
