package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * Identifies a storage array by its world wide name.
 */
public class SAIdentifier implements Serializable
{
    private byte[] worldWideName;

    public SAIdentifier()
    {
    }

    public SAIdentifier(SAIdentifier other)
    {
        worldWideName = other.worldWideName;
    }

    public byte[] getWorldWideName()
    {
        return worldWideName;
    }

    public void setWorldWideName(byte[] worldWideName)
    {
        this.worldWideName = worldWideName;
    }
}
