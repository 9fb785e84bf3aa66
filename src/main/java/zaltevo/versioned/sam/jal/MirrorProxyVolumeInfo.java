package zaltevo.versioned.sam.jal;

import zaltevo.versioned.symbol.MirrorProxyVolume;

/**
 * A mirror relationship wrapped as a node of the object graph, keyed by the token of its mirror
 * proxy ref, with its local (base) volume, its remote volume and its write consistency group
 * resolved by swizzleReferences.
 */
public class MirrorProxyVolumeInfo extends MirrorProxyVolume implements ManagementObjectVersion
{
    private final ManagementObjectReference m_Ref;
    private Object m_BaseVolumeInfo;
    private RemoteVolumeInfo m_RemoteVolumeInfo;
    private MirrorConsistencyGroupInfo m_ConsistencyGroupInfo;

    public MirrorProxyVolumeInfo(MirrorProxyVolume mirror)
    {
        super(mirror);
        m_Ref = new ManagementObjectReference(mirror.getMirrorRef().getRefToken());
    }

    public String toString()
    {
        return "MirrorProxyVolumeInfo | " + m_Ref;
    }

    /** The local volume of the relationship: a VolumeInfo, a GhostVolumeInfo, or null. */
    public Object getBaseVolumeInfo()
    {
        return m_BaseVolumeInfo;
    }

    /** The volume on the remote array, or null. */
    public RemoteVolumeInfo getRemoteVolumeInfo()
    {
        return m_RemoteVolumeInfo;
    }

    /** The write consistency group the mirror belongs to, or null. */
    public MirrorConsistencyGroupInfo getConsistencyGroupInfo()
    {
        return m_ConsistencyGroupInfo;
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
        // Kept untyped, since the local volume may be a ghost when its drives are gone.
        if (getBaseVolumeRef() != null)
            m_BaseVolumeInfo = objectGraph.get(getBaseVolumeRef().getRefToken());
        // The remote ref must name a RemoteVolumeInfo or nothing. Another kind of object throws
        // ClassCastException.
        if (getRemoteVolumeRef() != null)
            m_RemoteVolumeInfo = (RemoteVolumeInfo) objectGraph.get(getRemoteVolumeRef().getRefToken());
        // Looked up with the consistency group ref as is, matching the key that
        // MirrorConsistencyGroupInfo builds from getGroupRef.
        if (getConsistencyGroupRef() != null)
            m_ConsistencyGroupInfo = (MirrorConsistencyGroupInfo) objectGraph.get(getConsistencyGroupRef());
    }
}
