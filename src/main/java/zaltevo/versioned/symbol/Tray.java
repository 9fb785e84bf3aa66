package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * A tray (enclosure) of the storage array.
 */
public class Tray implements Serializable
{
    private TrayRef trayRef;
    private int trayId;
    private TrayType type;
    private TrayTechnologyType trayTechnologyType;
    private int numControllerSlots;
    private int numDriveSlots;
    private boolean nonRedundantAccess;
    private long manufacturerDate;
    private boolean locateTray;
    private String serialNumber;
    private TrayOrientation orientation;

    /**
     * Object fields start null, and the counts, id and date start at 0 until set.
     */
    public Tray()
    {
    }

    /**
     * Shallow copy: the ref, type, technology type, orientation and serial number are shared with
     * other. The primitive fields are copied.
     */
    public Tray(Tray other)
    {
        trayRef = other.trayRef;
        trayId = other.trayId;
        type = other.type;
        trayTechnologyType = other.trayTechnologyType;
        numControllerSlots = other.numControllerSlots;
        numDriveSlots = other.numDriveSlots;
        nonRedundantAccess = other.nonRedundantAccess;
        manufacturerDate = other.manufacturerDate;
        locateTray = other.locateTray;
        serialNumber = other.serialNumber;
        orientation = other.orientation;
    }

    public TrayRef getTrayRef()
    {
        return trayRef;
    }

    /**
     * Stored as given, so the caller and this tray share the ref and its token.
     */
    public void setTrayRef(TrayRef trayRef)
    {
        this.trayRef = trayRef;
    }

    /**
     * This is the id that TrayPosition entries refer to, which gives this tray its place in the
     * tray order.
     */
    public int getTrayId()
    {
        return trayId;
    }

    public void setTrayId(int trayId)
    {
        this.trayId = trayId;
    }

    public TrayType getType()
    {
        return type;
    }

    public void setType(TrayType type)
    {
        this.type = type;
    }

    public TrayTechnologyType getTrayTechnologyType()
    {
        return trayTechnologyType;
    }

    public void setTrayTechnologyType(TrayTechnologyType trayTechnologyType)
    {
        this.trayTechnologyType = trayTechnologyType;
    }

    public int getNumControllerSlots()
    {
        return numControllerSlots;
    }

    public void setNumControllerSlots(int numControllerSlots)
    {
        this.numControllerSlots = numControllerSlots;
    }

    public int getNumDriveSlots()
    {
        return numDriveSlots;
    }

    public void setNumDriveSlots(int numDriveSlots)
    {
        this.numDriveSlots = numDriveSlots;
    }

    public boolean getNonRedundantAccess()
    {
        return nonRedundantAccess;
    }

    public void setNonRedundantAccess(boolean nonRedundantAccess)
    {
        this.nonRedundantAccess = nonRedundantAccess;
    }

    public long getManufacturerDate()
    {
        return manufacturerDate;
    }

    public void setManufacturerDate(long manufacturerDate)
    {
        this.manufacturerDate = manufacturerDate;
    }

    public boolean getLocateTray()
    {
        return locateTray;
    }

    public void setLocateTray(boolean locateTray)
    {
        this.locateTray = locateTray;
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
     * The value is not checked here; TrayOrientation describes only the value 2.
     */
    public TrayOrientation getOrientation()
    {
        return orientation;
    }

    public void setOrientation(TrayOrientation orientation)
    {
        this.orientation = orientation;
    }
}
