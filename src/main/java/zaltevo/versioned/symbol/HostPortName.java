package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The identifier of a host port: its world wide port name, eight bytes.
 */
public class HostPortName implements Serializable
{
    private byte[] value;

    public HostPortName()
    {
    }

    public HostPortName(HostPortName other)
    {
        value = other.value;
    }

    public byte[] getValue()
    {
        return value;
    }

    /**
     * The setter stores any length, so the caller must keep the eight-byte rule.
     */
    public void setValue(byte[] value)
    {
        this.value = value;
    }
}
