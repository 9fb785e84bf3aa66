package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The reference token of a thermal sensor.
 */
public class ThermalSensorRef implements Serializable
{
    private byte[] refToken;

    public ThermalSensorRef()
    {
    }

    /**
     * Shares other's token array instead of copying it; a null token stays null.
     */
    public ThermalSensorRef(ThermalSensorRef other)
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
