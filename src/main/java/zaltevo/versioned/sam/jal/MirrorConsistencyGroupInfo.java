package zaltevo.versioned.sam.jal;

import zaltevo.versioned.symbol.MirrorConsistencyGroup;

/**
 * The write consistency group wrapped as a node of the object graph, keyed by its group ref.
 */
public class MirrorConsistencyGroupInfo extends MirrorConsistencyGroup implements ManagementObjectVersion
{
    private final ManagementObjectReference m_Ref;

    public MirrorConsistencyGroupInfo(MirrorConsistencyGroup group)
    {
        super(group);
        // Built from the group ref itself rather than from a ref token. MirrorProxyVolumeInfo
        // looks the group up with the same value, so the two must stay in the same form.
        m_Ref = new ManagementObjectReference(group.getGroupRef());
    }

    public String toString()
    {
        return "MirrorConsistencyGroupInfo | " + m_Ref;
    }

    public ManagementObjectReference getReference()
    {
        return m_Ref;
    }

    public boolean isRoot()
    {
        return false;
    }

    public void swizzleReferences(ObjectGraph objectGraph)
    {
        // holds no references that the callers follow
    }
}
