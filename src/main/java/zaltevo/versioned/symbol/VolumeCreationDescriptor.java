package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * What a new standard volume is made of: its name and capacity, and the candidate it takes its space from (a free extent, or unassigned drives that become a new volume group of the given RAID level).
 */
public class VolumeCreationDescriptor implements Serializable
{
    private UserAssignedLabel label;
    private long capacity;
    /**
     * The RAID level of the new group when the candidate is unassigned drives.
     */
    private RAIDLevel raidLevel;
    private VolumeCandidate candidate;
    private int segmentSize;

    public VolumeCreationDescriptor()
    {
    }

    /**
     * Shallow copy: the label, RAID level and candidate are shared with other, so editing the
     * candidate through one affects both.
     */
    public VolumeCreationDescriptor(VolumeCreationDescriptor other)
    {
        label = other.label;
        capacity = other.capacity;
        raidLevel = other.raidLevel;
        candidate = other.candidate;
        segmentSize = other.segmentSize;
    }

    public UserAssignedLabel getLabel()
    {
        return label;
    }

    /**
     * Encode the text with UnicodeTranslator.getBytes.
     */
    public void setLabel(UserAssignedLabel label)
    {
        this.label = label;
    }

    public long getCapacity()
    {
        return capacity;
    }

    public void setCapacity(long capacity)
    {
        this.capacity = capacity;
    }

    public RAIDLevel getRaidLevel()
    {
        return raidLevel;
    }

    public void setRaidLevel(RAIDLevel raidLevel)
    {
        this.raidLevel = raidLevel;
    }

    public VolumeCandidate getCandidate()
    {
        return candidate;
    }

    public void setCandidate(VolumeCandidate candidate)
    {
        this.candidate = candidate;
    }

    public int getSegmentSize()
    {
        return segmentSize;
    }

    public void setSegmentSize(int segmentSize)
    {
        this.segmentSize = segmentSize;
    }
}
