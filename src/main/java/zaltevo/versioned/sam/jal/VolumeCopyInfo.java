package zaltevo.versioned.sam.jal;

import zaltevo.versioned.symbol.VolumeCopy;

/**
 * A volume copy pair wrapped as a node of the object graph, keyed by the token of its copy ref,
 * with its source and target volumes resolved by swizzleReferences.
 */
public class VolumeCopyInfo extends VolumeCopy implements ManagementObjectVersion
{
    private final ManagementObjectReference m_Ref;
    private Object m_SourceObjectInfo;
    private Object m_TargetObjectInfo;

    public VolumeCopyInfo(VolumeCopy volumeCopy)
    {
        super(volumeCopy);
        // The key comes from the copy ref's token alone; equals and hashCode rely on it.
        m_Ref = new ManagementObjectReference(volumeCopy.getCopyRef().getRefToken());
    }

    public String toString()
    {
        return "VolumeCopyInfo | " + m_Ref;
    }

    /** The source volume's info (a VolumeInterface), or null when it is not known. */
    public Object getSourceObjectInfo()
    {
        return m_SourceObjectInfo;
    }

    /** The target volume's info (a VolumeInterface), or null when it is not known. */
    public Object getTargetObjectInfo()
    {
        return m_TargetObjectInfo;
    }

    public ManagementObjectReference getReference()
    {
        return m_Ref;
    }

    /** The same copy pair: the same copy reference, whatever refresh read it. */
    public boolean equals(Object other)
    {
        // Only the reference counts, so a pair read by a later refresh matches the earlier one as
        // a set member or map key.
        return other instanceof VolumeCopyInfo && m_Ref.equals(((VolumeCopyInfo) other).m_Ref);
    }

    public int hashCode()
    {
        return m_Ref.hashCode();
    }

    public boolean isRoot()
    {
        return false;
    }

    /**
     * Runs on every call, so each pass binds the source and target to the nodes of the graph
     * passed in. A null volume ref leaves the previous value, which starts as null.
     */
    public void swizzleReferences(ObjectGraph objectGraph)
    {
        if (getSourceVolume() != null)
            m_SourceObjectInfo = objectGraph.get(getSourceVolume().getRefToken());
        if (getTargetVolume() != null)
            m_TargetObjectInfo = objectGraph.get(getTargetVolume().getRefToken());
    }
}
