package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * An unused range of a volume group.
 */
public class FreeExtent implements Serializable
{
    private FreeExtentRef freeExtentRef;
    private VolumeGroupRef volumeGroupRef;
    /**
     * Both are longs, so a range of 2,199,023,255,552 still fits where an int would overflow.
     */
    private long rawCapacity;
    private long sectorOffset;

    public FreeExtent()
    {
    }

    /**
     * Shares the FreeExtentRef and VolumeGroupRef objects with other; only the two longs are
     * copied by value.
     */
    public FreeExtent(FreeExtent other)
    {
        freeExtentRef = other.freeExtentRef;
        volumeGroupRef = other.volumeGroupRef;
        rawCapacity = other.rawCapacity;
        sectorOffset = other.sectorOffset;
    }

    public FreeExtentRef getFreeExtentRef()
    {
        return freeExtentRef;
    }

    public void setFreeExtentRef(FreeExtentRef freeExtentRef)
    {
        this.freeExtentRef = freeExtentRef;
    }

    public VolumeGroupRef getVolumeGroupRef()
    {
        return volumeGroupRef;
    }

    public void setVolumeGroupRef(VolumeGroupRef volumeGroupRef)
    {
        this.volumeGroupRef = volumeGroupRef;
    }

    public long getRawCapacity()
    {
        return rawCapacity;
    }

    public void setRawCapacity(long rawCapacity)
    {
        this.rawCapacity = rawCapacity;
    }

    public long getSectorOffset()
    {
        return sectorOffset;
    }

    public void setSectorOffset(long sectorOffset)
    {
        this.sectorOffset = sectorOffset;
    }
}
