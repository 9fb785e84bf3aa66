package zaltevo.versioned.sam.jal;

import java.io.Serializable;
import java.util.Arrays;

import zaltevo.versioned.symbol.AbstractVolRef;

/**
 * Names one object of the storage array by its reference token; two references are equal when
 * their tokens hold the same bytes, so a reference can key a map.
 */
public class ManagementObjectReference implements Serializable
{
    private final byte[] m_Token;

    public ManagementObjectReference(byte[] token)
    {
        // The token array is stored, not copied. Changing its bytes afterwards changes equals and
        // hashCode and loses the reference as a map key.
        m_Token = token;
    }

    /** True when the token is missing or all zero bytes: a reference to nothing. */
    public boolean isNull()
    {
        if (m_Token == null)
            return true;
        for (int i = 0; i < m_Token.length; i++)
        {
            if (m_Token[i] != 0)
                return false;
        }
        return true;
    }

    /**
     * Equal to a reference with the same token, and to a volume's reference (AbstractVolRef) with
     * the same token, since the code compares a volume's reference with the volume reference of
     * a persistent registration.
     */
    public boolean equals(Object other)
    {
        // The match with an AbstractVolRef is decided here only. Whether a volume ref equals a
        // reference is up to AbstractVolRef.
        if (other instanceof AbstractVolRef)
            return Arrays.equals(m_Token, ((AbstractVolRef) other).getRefToken());
        return (other instanceof ManagementObjectReference)
            && Arrays.equals(m_Token, ((ManagementObjectReference) other).m_Token);
    }

    public int hashCode()
    {
        // Hashes the same bytes that equals compares, so equal tokens land in the same HashMap
        // bucket.
        return Arrays.hashCode(m_Token);
    }

    /** The token in hexadecimal. */
    public String toString()
    {
        return Convert.toHexNoSpaces(m_Token);
    }
}
