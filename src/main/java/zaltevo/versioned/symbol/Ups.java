package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * An uninterruptible power supply of a tray.
 */
public class Ups implements Serializable
{
    private UpsRef upsRef;
    private UpsStatus status;
    private Location physicalLocation;

    public Ups()
    {
    }

    /**
     * Shallow copy: the ref, status and location are shared with other.
     */
    public Ups(Ups other)
    {
        upsRef = other.upsRef;
        status = other.status;
        physicalLocation = other.physicalLocation;
    }

    /**
     * There is no setter for the ref; it is filled only by the copy constructor or by
     * deserialization.
     */
    public UpsRef getUpsRef()
    {
        return upsRef;
    }

    public UpsStatus getStatus()
    {
        return status;
    }

    public void setStatus(UpsStatus status)
    {
        this.status = status;
    }

    public Location getPhysicalLocation()
    {
        return physicalLocation;
    }

    public void setPhysicalLocation(Location physicalLocation)
    {
        this.physicalLocation = physicalLocation;
    }
}
