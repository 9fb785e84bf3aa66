package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * What an automatic configuration asks of one drive type: the RAID level, the drives per volume
 * group, the volumes per group, the hot spares and the drives left unassigned, and the I/O
 * characteristics of the volumes (segment size in bytes, cache read-ahead multiplier). The array
 * derives the number of volume groups from the drives of that type that remain.
 */
public class AutoConfigTemplate implements Serializable
{
    private PhysicalDriveType phyDriveType;
    private RAIDLevel raidLevel;
    private int volumeGroupWidth;
    private int volumesPerGroup;
    private int numberHotSpares;
    private int numberUnassignedDrives;
    private int segmentSize;
    private int readAhead;

    /**
     * No setter checks its value. Unset ints stay 0 and unset references stay null.
     */
    public AutoConfigTemplate()
    {
    }

    public PhysicalDriveType getPhyDriveType()
    {
        return phyDriveType;
    }

    public void setPhyDriveType(PhysicalDriveType phyDriveType)
    {
        this.phyDriveType = phyDriveType;
    }

    public RAIDLevel getRaidLevel()
    {
        return raidLevel;
    }

    public void setRaidLevel(RAIDLevel raidLevel)
    {
        this.raidLevel = raidLevel;
    }

    /**
     * The number of drives in each group. The group count itself is not stored here.
     */
    public int getVolumeGroupWidth()
    {
        return volumeGroupWidth;
    }

    public void setVolumeGroupWidth(int volumeGroupWidth)
    {
        this.volumeGroupWidth = volumeGroupWidth;
    }

    public int getVolumesPerGroup()
    {
        return volumesPerGroup;
    }

    public void setVolumesPerGroup(int volumesPerGroup)
    {
        this.volumesPerGroup = volumesPerGroup;
    }

    public int getNumberHotSpares()
    {
        return numberHotSpares;
    }

    public void setNumberHotSpares(int numberHotSpares)
    {
        this.numberHotSpares = numberHotSpares;
    }

    public int getNumberUnassignedDrives()
    {
        return numberUnassignedDrives;
    }

    public void setNumberUnassignedDrives(int numberUnassignedDrives)
    {
        this.numberUnassignedDrives = numberUnassignedDrives;
    }

    /** The segment size of the volumes, in bytes. */
    public int getSegmentSize()
    {
        return segmentSize;
    }

    public void setSegmentSize(int segmentSize)
    {
        this.segmentSize = segmentSize;
    }

    /** The cache read-ahead multiplier of the volumes (0: no read-ahead). */
    public int getReadAhead()
    {
        return readAhead;
    }

    public void setReadAhead(int readAhead)
    {
        this.readAhead = readAhead;
    }
}
