package zaltevo.versioned.sam.jal;

import java.io.Serializable;

/**
 * The roles a volume plays, as a set of role numbers (0 mirror primary, 1 mirror secondary,
 * 7 ghost, 9 remote, 11 mapping and so on, as the callers use them). A standard volume with no
 * special role has none.
 */
public class VolumeRole implements Serializable
{
    private long m_Roles;

    public VolumeRole()
    {
    }

    public VolumeRole(VolumeRole other)
    {
        m_Roles = other.m_Roles;
    }

    public void addRole(int role)
    {
        m_Roles |= 1L << role;
    }

    public boolean hasRole(int role)
    {
        return (m_Roles & (1L << role)) != 0;
    }
}
