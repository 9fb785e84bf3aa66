package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The mapping of a volume to a logical unit number for a host, a host group or the default group.
 */
public class LUNMapping implements Serializable
{
    private LUNMappingRef lunMappingRef;
    /**
     * Defaults to 0, which looks like a usable LUN, so set it explicitly.
     */
    private int lun;
    /**
     * Typed as AbstractVolRef, so any volume kind, such as a LegacyVolRef, can be mapped.
     */
    private AbstractVolRef volumeRef;
    private byte[] mapRef;

    public LUNMapping()
    {
    }

    /**
     * This is a shallow copy: the refs and the mapRef array are shared. A null mapRef stays null,
     * so the copy keeps the default group mapping.
     */
    public LUNMapping(LUNMapping other)
    {
        lunMappingRef = other.lunMappingRef;
        lun = other.lun;
        volumeRef = other.volumeRef;
        mapRef = other.mapRef;
    }

    public LUNMappingRef getLunMappingRef()
    {
        return lunMappingRef;
    }

    public void setLunMappingRef(LUNMappingRef lunMappingRef)
    {
        this.lunMappingRef = lunMappingRef;
    }

    public int getLun()
    {
        return lun;
    }

    public void setLun(int lun)
    {
        this.lun = lun;
    }

    public AbstractVolRef getVolumeRef()
    {
        return volumeRef;
    }

    public void setVolumeRef(AbstractVolRef volumeRef)
    {
        this.volumeRef = volumeRef;
    }

    /** The token of the host or host group it is mapped to; null for the default group. */
    public byte[] getMapRef()
    {
        return mapRef;
    }

    public void setMapRef(byte[] mapRef)
    {
        this.mapRef = mapRef;
    }
}
