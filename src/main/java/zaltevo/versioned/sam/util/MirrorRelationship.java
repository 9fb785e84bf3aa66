package zaltevo.versioned.sam.util;

import zaltevo.versioned.sam.jal.MirrorProxyVolumeInfo;

/**
 * A row of a mirror table: one mirror relationship, held by its local mirror proxy.
 */
public class MirrorRelationship
{
    /**
     * Kept as given; MirrorTableModel matches rows by this proxy's getReference.
     */
    private MirrorProxyVolumeInfo m_MirrorProxy;

    public MirrorRelationship(MirrorProxyVolumeInfo mirrorProxy)
    {
        m_MirrorProxy = mirrorProxy;
    }

    public MirrorProxyVolumeInfo getMirrorProxy()
    {
        return m_MirrorProxy;
    }
}
