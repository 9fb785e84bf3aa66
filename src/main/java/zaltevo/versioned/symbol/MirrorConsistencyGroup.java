package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The write consistency group of the array: the asynchronous mirrors that keep write order together.
 */
public class MirrorConsistencyGroup implements Serializable
{
    private byte[] groupRef;

    public MirrorConsistencyGroup()
    {
    }

    /**
     * The copy shares the same groupRef array, so writing into its bytes alters both groups.
     */
    public MirrorConsistencyGroup(MirrorConsistencyGroup other)
    {
        groupRef = other.groupRef;
    }

    public byte[] getGroupRef()
    {
        return groupRef;
    }

    /**
     * Keeps the caller's array itself, not a copy.
     */
    public void setGroupRef(byte[] groupRef)
    {
        this.groupRef = groupRef;
    }
}
