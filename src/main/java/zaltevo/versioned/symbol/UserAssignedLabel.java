package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * A name that the user gave an object, as UTF-16 bytes (see UnicodeTranslator).
 */
public class UserAssignedLabel implements Serializable
{
    private byte[] value;

    public UserAssignedLabel()
    {
    }

    /**
     * Keeps the caller's array itself. Decode it with UnicodeTranslator.getString, which also maps
     * null to "".
     */
    public UserAssignedLabel(byte[] value)
    {
        this.value = value;
    }

    public byte[] getValue()
    {
        return value;
    }

    public void setValue(byte[] value)
    {
        this.value = value;
    }
}
