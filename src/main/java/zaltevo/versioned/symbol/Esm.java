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
    /** The controller drive port the ESM is cabled to: that port's FibreInterface interfaceRef. */
    private byte[] esmPortRef;
    private String softwareVersion;
    private String partNumber;
    private String manufacturer;
    /**
     * The ESM's top rate is an InterfaceSpeed code (1, 2 or 4 Gb/s), unlike FibreInterface speeds,
     * which are plain ints in MB/s.
     */
    private InterfaceSpeed maxSpeed;

    public Esm()
    {
    }

    /**
     * This is a shallow copy. The ref, status, location, port token array and speed object are
     * shared with other, and the strings cannot change.
     */
    public Esm(Esm other)
    {
        esmRef = other.esmRef;
        status = other.status;
        physicalLocation = other.physicalLocation;
        esmPortRef = other.esmPortRef;
        softwareVersion = other.softwareVersion;
        partNumber = other.partNumber;
        manufacturer = other.manufacturer;
        maxSpeed = other.maxSpeed;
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

    /**
     * To find the port, compare with Arrays.equals against FibreInterface.getInterfaceRef(). == or
     * equals on arrays tests identity only.
     */
    public byte[] getEsmPortRef()
    {
        return esmPortRef;
    }

    public void setEsmPortRef(byte[] esmPortRef)
    {
        this.esmPortRef = esmPortRef;
    }

    public String getSoftwareVersion()
    {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion)
    {
        this.softwareVersion = softwareVersion;
    }

    public String getPartNumber()
    {
        return partNumber;
    }

    public void setPartNumber(String partNumber)
    {
        this.partNumber = partNumber;
    }

    public String getManufacturer()
    {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer)
    {
        this.manufacturer = manufacturer;
    }

    public InterfaceSpeed getMaxSpeed()
    {
        return maxSpeed;
    }

    public void setMaxSpeed(InterfaceSpeed maxSpeed)
    {
        this.maxSpeed = maxSpeed;
    }
}
