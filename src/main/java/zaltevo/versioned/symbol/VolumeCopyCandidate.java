package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * A volume that may be the source or the target of a volume copy.
 */
public class VolumeCopyCandidate implements Serializable
{
    private VolumeRef volumeRef;

    public VolumeCopyCandidate()
    {
    }

    /**
     * Shares other's ref; the token bytes are not copied.
     */
    public VolumeCopyCandidate(VolumeCopyCandidate other)
    {
        volumeRef = other.volumeRef;
    }

    public VolumeRef getVolumeRef()
    {
        return volumeRef;
    }

    public void setVolumeRef(VolumeRef volumeRef)
    {
        this.volumeRef = volumeRef;
    }
}
