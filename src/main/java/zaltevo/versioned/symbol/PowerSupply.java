package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * A power supply of a tray.
 */
public class PowerSupply implements Serializable
{
    private PowerSupplyRef powerSupplyRef;
    private PowerSupplyStatus status;
    private Location physicalLocation;
    private long manufacturerDate;
    private String partNumber;
    private String serialNumber;
    private String vendorName;

    /**
     * All fields stay null, and manufacturerDate 0, until set.
     */
    public PowerSupply()
    {
    }

    /**
     * Shallow copy: powerSupplyRef, status and physicalLocation are shared with the source.
     * Location is mutable, so setSlot through one supply shows in the other.
     */
    public PowerSupply(PowerSupply other)
    {
        powerSupplyRef = other.powerSupplyRef;
        status = other.status;
        physicalLocation = other.physicalLocation;
        manufacturerDate = other.manufacturerDate;
        partNumber = other.partNumber;
        serialNumber = other.serialNumber;
        vendorName = other.vendorName;
    }

    public PowerSupplyRef getPowerSupplyRef()
    {
        return powerSupplyRef;
    }

    public void setPowerSupplyRef(PowerSupplyRef powerSupplyRef)
    {
        this.powerSupplyRef = powerSupplyRef;
    }

    public PowerSupplyStatus getStatus()
    {
        return status;
    }

    public void setStatus(PowerSupplyStatus status)
    {
        this.status = status;
    }

    /**
     * Returns the stored Location, so calling its setters changes this supply's recorded position.
     */
    public Location getPhysicalLocation()
    {
        return physicalLocation;
    }

    public void setPhysicalLocation(Location physicalLocation)
    {
        this.physicalLocation = physicalLocation;
    }

    public long getManufacturerDate()
    {
        return manufacturerDate;
    }

    public void setManufacturerDate(long manufacturerDate)
    {
        this.manufacturerDate = manufacturerDate;
    }

    public String getPartNumber()
    {
        return partNumber;
    }

    public void setPartNumber(String partNumber)
    {
        this.partNumber = partNumber;
    }

    public String getSerialNumber()
    {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber)
    {
        this.serialNumber = serialNumber;
    }

    public String getVendorName()
    {
        return vendorName;
    }

    public void setVendorName(String vendorName)
    {
        this.vendorName = vendorName;
    }
}
