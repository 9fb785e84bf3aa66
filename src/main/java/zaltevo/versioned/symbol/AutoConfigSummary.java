package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * What an automatic configuration of one drive type would give: its volume groups, the hot
 * spares and the drives left unassigned.
 */
public class AutoConfigSummary implements Serializable
{
    private int totalVolumeGroups;
    private int hotSpareCount;
    private int unassignedCount;
    private VolumeGroupSummary[] volumeGroupSummary;

    public AutoConfigSummary()
    {
    }

    /**
     * The count fields start at 0 until set.
     */
    public int getTotalVolumeGroups()
    {
        return totalVolumeGroups;
    }

    public void setTotalVolumeGroups(int totalVolumeGroups)
    {
        this.totalVolumeGroups = totalVolumeGroups;
    }

    public int getHotSpareCount()
    {
        return hotSpareCount;
    }

    public void setHotSpareCount(int hotSpareCount)
    {
        this.hotSpareCount = hotSpareCount;
    }

    public int getUnassignedCount()
    {
        return unassignedCount;
    }

    public void setUnassignedCount(int unassignedCount)
    {
        this.unassignedCount = unassignedCount;
    }

    /**
     * Null until set. totalVolumeGroups is stored separately and is never checked against this
     * array's length.
     */
    public VolumeGroupSummary[] getVolumeGroupSummary()
    {
        return volumeGroupSummary;
    }

    public void setVolumeGroupSummary(VolumeGroupSummary[] volumeGroupSummary)
    {
        this.volumeGroupSummary = volumeGroupSummary;
    }
}
