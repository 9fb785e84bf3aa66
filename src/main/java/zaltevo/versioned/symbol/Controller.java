package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * A controller of the storage array.
 */
public class Controller implements Serializable
{
    private ControllerRef controllerRef;
    private ControllerStatus status;
    private Location physicalLocation;
    private String boardID;
    private String serialNumber;
    private String appVersion;
    private IOInterfaceTypeData[] hostInterfaces;
    private IOInterfaceTypeData[] driveInterfaces;

    public Controller()
    {
    }

    /**
     * This is a shallow copy: the ref, status, location and both interface arrays are shared with
     * the original.
     */
    public Controller(Controller other)
    {
        controllerRef = other.controllerRef;
        status = other.status;
        physicalLocation = other.physicalLocation;
        boardID = other.boardID;
        serialNumber = other.serialNumber;
        appVersion = other.appVersion;
        hostInterfaces = other.hostInterfaces;
        driveInterfaces = other.driveInterfaces;
    }

    /**
     * ControllerDescriptor and AccessibleController name a controller by this ref.
     */
    public ControllerRef getControllerRef()
    {
        return controllerRef;
    }

    public void setControllerRef(ControllerRef controllerRef)
    {
        this.controllerRef = controllerRef;
    }

    /**
     * The status value is 1 optimal, 2 failed, 3 removed, or 4 service mode.
     */
    public ControllerStatus getStatus()
    {
        return status;
    }

    public void setStatus(ControllerStatus status)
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

    public String getBoardID()
    {
        return boardID;
    }

    public void setBoardID(String boardID)
    {
        this.boardID = boardID;
    }

    public String getSerialNumber()
    {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber)
    {
        this.serialNumber = serialNumber;
    }

    public String getAppVersion()
    {
        return appVersion;
    }

    public void setAppVersion(String appVersion)
    {
        this.appVersion = appVersion;
    }

    /** The controller's host-side interfaces. */
    public IOInterfaceTypeData[] getHostInterfaces()
    {
        return hostInterfaces;
    }

    public void setHostInterfaces(IOInterfaceTypeData[] hostInterfaces)
    {
        this.hostInterfaces = hostInterfaces;
    }

    /** The controller's drive-side interfaces, one per drive channel. */
    public IOInterfaceTypeData[] getDriveInterfaces()
    {
        return driveInterfaces;
    }

    public void setDriveInterfaces(IOInterfaceTypeData[] driveInterfaces)
    {
        this.driveInterfaces = driveInterfaces;
    }
}
