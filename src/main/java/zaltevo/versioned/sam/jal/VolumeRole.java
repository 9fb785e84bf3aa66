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

    /**
     * Copies the bits, so roles added later to either object do not show in the other.
     */
    public VolumeRole(VolumeRole other)
    {
        m_Roles = other.m_Roles;
    }

    public void addRole(int role)
    {
        // Each role is one bit of a long, so roles must lie in 0 to 63. Java uses only the low six
        // bits of a long shift count, so role 64 would set the same bit as role 0.
        m_Roles |= 1L << role;
    }

    public boolean hasRole(int role)
    {
        return (m_Roles & (1L << role)) != 0;
    }

    /**
     * True when every role held is one an ordinary volume may play and still be copied: mirror
     * primary (0), copy source (3), copy target (4), snapshot base (5), or none. False for a
     * mirror secondary or repository, a snapshot repository, a ghost or a remote volume.
     */
    public boolean hasBasicRoles()
    {
        // The mask holds bits 0, 3, 4 and 5 (0x39). Any other bit set makes the result false.
        long basic = (1L << 0) | (1L << 3) | (1L << 4) | (1L << 5);
        return (m_Roles & ~basic) == 0;
    }
}
