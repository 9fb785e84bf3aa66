package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * A physical drive in a tray slot.
 */
public class Drive implements Serializable
{
    private DriveRef driveRef;
    private DriveStatus status;
    private Location physicalLocation;
    private PhysicalDriveType phyDriveType;
    private DriveInterface interfaceType;
    private long rawCapacity;
    private long usableCapacity;
    private boolean available;
    private boolean hotSpare;
    private boolean offline;
    private DriveRef sparedForDriveRef;
    private VolumeGroupRef currentVolumeGroupRef;
    private int volumeGroupIndex;
    private String serialNumber;
    private byte[] worldWideName;
    private String manufacturer;
    private String productID;
    private String softwareVersion;

    /**
     * Refs and strings start null, numbers 0 and flags false until set.
     */
    public Drive()
    {
    }

    /**
     * This is a shallow copy: the refs, status, location, type objects and the worldWideName array
     * are shared with the original.
     */
    public Drive(Drive other)
    {
        driveRef = other.driveRef;
        status = other.status;
        physicalLocation = other.physicalLocation;
        phyDriveType = other.phyDriveType;
        interfaceType = other.interfaceType;
        rawCapacity = other.rawCapacity;
        usableCapacity = other.usableCapacity;
        available = other.available;
        hotSpare = other.hotSpare;
        offline = other.offline;
        sparedForDriveRef = other.sparedForDriveRef;
        currentVolumeGroupRef = other.currentVolumeGroupRef;
        volumeGroupIndex = other.volumeGroupIndex;
        serialNumber = other.serialNumber;
        worldWideName = other.worldWideName;
        manufacturer = other.manufacturer;
        productID = other.productID;
        softwareVersion = other.softwareVersion;
    }

    public DriveRef getDriveRef()
    {
        return driveRef;
    }

    public void setDriveRef(DriveRef driveRef)
    {
        this.driveRef = driveRef;
    }

    public DriveStatus getStatus()
    {
        return status;
    }

    public void setStatus(DriveStatus status)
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

    public PhysicalDriveType getPhyDriveType()
    {
        return phyDriveType;
    }

    public void setPhyDriveType(PhysicalDriveType phyDriveType)
    {
        this.phyDriveType = phyDriveType;
    }

    public DriveInterface getInterfaceType()
    {
        return interfaceType;
    }

    public void setInterfaceType(DriveInterface interfaceType)
    {
        this.interfaceType = interfaceType;
    }

    public long getRawCapacity()
    {
        return rawCapacity;
    }

    public void setRawCapacity(long rawCapacity)
    {
        this.rawCapacity = rawCapacity;
    }

    public long getUsableCapacity()
    {
        return usableCapacity;
    }

    public void setUsableCapacity(long usableCapacity)
    {
        this.usableCapacity = usableCapacity;
    }

    public boolean getAvailable()
    {
        return available;
    }

    public void setAvailable(boolean available)
    {
        this.available = available;
    }

    public boolean getHotSpare()
    {
        return hotSpare;
    }

    public void setHotSpare(boolean hotSpare)
    {
        this.hotSpare = hotSpare;
    }

    public boolean getOffline()
    {
        return offline;
    }

    public void setOffline(boolean offline)
    {
        this.offline = offline;
    }

    /** The failed drive whose place this hot spare took; a ref with a null token when none. */
    public DriveRef getSparedForDriveRef()
    {
        return sparedForDriveRef;
    }

    public void setSparedForDriveRef(DriveRef sparedForDriveRef)
    {
        this.sparedForDriveRef = sparedForDriveRef;
    }

    public VolumeGroupRef getCurrentVolumeGroupRef()
    {
        return currentVolumeGroupRef;
    }

    public void setCurrentVolumeGroupRef(VolumeGroupRef currentVolumeGroupRef)
    {
        this.currentVolumeGroupRef = currentVolumeGroupRef;
    }

    /** The drive's place (piece number) in its volume group. */
    public int getVolumeGroupIndex()
    {
        return volumeGroupIndex;
    }

    public void setVolumeGroupIndex(int volumeGroupIndex)
    {
        this.volumeGroupIndex = volumeGroupIndex;
    }

    public String getSerialNumber()
    {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber)
    {
        this.serialNumber = serialNumber;
    }

    /**
     * Returns the held array itself, so changing its bytes changes this drive, and any copies made
     * from it, too.
     */
    public byte[] getWorldWideName()
    {
        return worldWideName;
    }

    public void setWorldWideName(byte[] worldWideName)
    {
        this.worldWideName = worldWideName;
    }

    public String getManufacturer()
    {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer)
    {
        this.manufacturer = manufacturer;
    }

    public String getProductID()
    {
        return productID;
    }

    public void setProductID(String productID)
    {
        this.productID = productID;
    }

    public String getSoftwareVersion()
    {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion)
    {
        this.softwareVersion = softwareVersion;
    }
}
