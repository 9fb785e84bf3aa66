package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * An environmental services module (the drive tray's controller card).
 */
public class Esm implements Serializable
{
    private ComponentRef esmRef;
    private EsmStatus status;
    private Location physicalLocation;
    private int esmPort;

    public Esm()
    {
    }

    public Esm(Esm other)
    {
        esmRef = other.esmRef;
        status = other.status;
        physicalLocation = other.physicalLocation;
        esmPort = other.esmPort;
    }

    public ComponentRef getEsmRef()
    {
        return esmRef;
    }

    public void setEsmRef(ComponentRef esmRef)
    {
        this.esmRef = esmRef;
    }

    public EsmStatus getStatus()
    {
        return status;
    }

    public void setStatus(EsmStatus status)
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

    public int getEsmPort()
    {
        return esmPort;
    }

    public void setEsmPort(int esmPort)
    {
        this.esmPort = esmPort;
    }
}
