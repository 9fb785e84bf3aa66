package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * A volume group: drives joined at one RAID level, from which volumes are made.
 */
public class VolumeGroup implements Serializable
{
    private VolumeGroupRef volumeGroupRef;
    private byte[] worldWideName;
    private int sequenceNum;
    private RAIDLevel raidLevel;
    private boolean offline;
    private UserAssignedLabel label;
    private boolean trayLossProtection;

    /**
     * Fields start null, 0 and false until set.
     */
    public VolumeGroup()
    {
    }

    /**
     * Shallow copy: the ref, RAID level, label and worldWideName array are shared with other.
     */
    public VolumeGroup(VolumeGroup other)
    {
        volumeGroupRef = other.volumeGroupRef;
        worldWideName = other.worldWideName;
        sequenceNum = other.sequenceNum;
        raidLevel = other.raidLevel;
        offline = other.offline;
        label = other.label;
        trayLossProtection = other.trayLossProtection;
    }

    public VolumeGroupRef getVolumeGroupRef()
    {
        return volumeGroupRef;
    }

    public void setVolumeGroupRef(VolumeGroupRef volumeGroupRef)
    {
        this.volumeGroupRef = volumeGroupRef;
    }

    public byte[] getWorldWideName()
    {
        return worldWideName;
    }

    public void setWorldWideName(byte[] worldWideName)
    {
        this.worldWideName = worldWideName;
    }

    public int getSequenceNum()
    {
        return sequenceNum;
    }

    public void setSequenceNum(int sequenceNum)
    {
        this.sequenceNum = sequenceNum;
    }

    public RAIDLevel getRaidLevel()
    {
        return raidLevel;
    }

    public void setRaidLevel(RAIDLevel raidLevel)
    {
        this.raidLevel = raidLevel;
    }

    public boolean getOffline()
    {
        return offline;
    }

    public void setOffline(boolean offline)
    {
        this.offline = offline;
    }

    public UserAssignedLabel getLabel()
    {
        return label;
    }

    /**
     * The name is held as UTF-16 bytes; see UnicodeTranslator.
     */
    public void setLabel(UserAssignedLabel label)
    {
        this.label = label;
    }

    /** True when no two drives of the group are in one tray. */
    public boolean getTrayLossProtection()
    {
        return trayLossProtection;
    }

    public void setTrayLossProtection(boolean trayLossProtection)
    {
        this.trayLossProtection = trayLossProtection;
    }
}
