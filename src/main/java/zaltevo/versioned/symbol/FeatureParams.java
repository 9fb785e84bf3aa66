package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The array's feature limits: its redundancy mode and the most partitions, mirrors and volume
 * copies it allows.
 */
public class FeatureParams implements Serializable
{
    /**
     * This is a RedundancyMode object rather than a count, and it is null until set.
     */
    private RedundancyMode redundancyMode;
    private int maxPartitionCount;
    private int maxMirrors;
    /**
     * Spelled maxVolCopys, and the getter and setter follow that spelling, so renaming changes the
     * bean property name.
     */
    private int maxVolCopys;
    /** The most hot spares the array keeps, and the most volumes in one volume group. */
    private int maxHotSpares;
    private int maxVolumesPerGroup;
    /** The most LUNs a host can be mapped. */
    private int mappableLUNCount;

    /**
     * There is no copy constructor, and the setters store any int as given, including 0 or
     * negative values.
     */
    public FeatureParams()
    {
    }

    public RedundancyMode getRedundancyMode()
    {
        return redundancyMode;
    }

    public void setRedundancyMode(RedundancyMode redundancyMode)
    {
        this.redundancyMode = redundancyMode;
    }

    public int getMaxPartitionCount()
    {
        return maxPartitionCount;
    }

    public void setMaxPartitionCount(int maxPartitionCount)
    {
        this.maxPartitionCount = maxPartitionCount;
    }

    public int getMaxMirrors()
    {
        return maxMirrors;
    }

    public void setMaxMirrors(int maxMirrors)
    {
        this.maxMirrors = maxMirrors;
    }

    public int getMaxVolCopys()
    {
        return maxVolCopys;
    }

    public void setMaxVolCopys(int maxVolCopys)
    {
        this.maxVolCopys = maxVolCopys;
    }

    public int getMaxHotSpares()
    {
        return maxHotSpares;
    }

    public void setMaxHotSpares(int maxHotSpares)
    {
        this.maxHotSpares = maxHotSpares;
    }

    public int getMaxVolumesPerGroup()
    {
        return maxVolumesPerGroup;
    }

    public void setMaxVolumesPerGroup(int maxVolumesPerGroup)
    {
        this.maxVolumesPerGroup = maxVolumesPerGroup;
    }

    /**
     * Counted per host, while HostSpecificValues.getMaxRestrictedLUNs gives a limit per host type.
     * These are separate numbers.
     */
    public int getMappableLUNCount()
    {
        return mappableLUNCount;
    }

    public void setMappableLUNCount(int mappableLUNCount)
    {
        this.mappableLUNCount = mappableLUNCount;
    }
}
