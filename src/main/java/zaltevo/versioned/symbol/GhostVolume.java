package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * A volume that the array knows of but whose drives are missing.
 */
public class GhostVolume implements Serializable
{
    private VolumeRef volumeRef;
    /**
     * These are raw bytes, so compare them with Arrays.equals.
     */
    private byte[] worldWideName;
    private UserAssignedLabel label;

    public GhostVolume()
    {
    }

    /**
     * This is a shallow copy: the VolumeRef, the label and the world wide name array are shared
     * with other.
     */
    public GhostVolume(GhostVolume other)
    {
        volumeRef = other.volumeRef;
        worldWideName = other.worldWideName;
        label = other.label;
    }

    public VolumeRef getVolumeRef()
    {
        return volumeRef;
    }

    public void setVolumeRef(VolumeRef volumeRef)
    {
        this.volumeRef = volumeRef;
    }

    public byte[] getWorldWideName()
    {
        return worldWideName;
    }

    public void setWorldWideName(byte[] worldWideName)
    {
        this.worldWideName = worldWideName;
    }

    public UserAssignedLabel getLabel()
    {
        return label;
    }

    public void setLabel(UserAssignedLabel label)
    {
        this.label = label;
    }
}
