package zaltevo.versioned.sam.jal;

import zaltevo.versioned.symbol.AccessVolume;

/**
 * The access volume wrapped as a node of the object graph, keyed by the token of its volume ref.
 */
public class AccessVolumeInfo extends AccessVolume implements ManagementObjectVersion
{
    private final ManagementObjectReference m_Ref;

    public AccessVolumeInfo(AccessVolume accessVolume)
    {
        super(accessVolume);
        // The key is the volume ref's token; a null access volume ref throws a
        // NullPointerException here.
        m_Ref = new ManagementObjectReference(accessVolume.getAccessVolumeRef().getRefToken());
    }

    public String toString()
    {
        return "AccessVolumeInfo | " + m_Ref;
    }

    public ManagementObjectReference getReference()
    {
        return m_Ref;
    }

    /**
     * Never the root of the object graph.
     */
    public boolean isRoot()
    {
        return false;
    }

    public void swizzleReferences(ObjectGraph objectGraph)
    {
        // holds no references
    }
}
