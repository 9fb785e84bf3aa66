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

    public Controller()
    {
    }

    public Controller(Controller other)
    {
        controllerRef = other.controllerRef;
        status = other.status;
        physicalLocation = other.physicalLocation;
        boardID = other.boardID;
        serialNumber = other.serialNumber;
        appVersion = other.appVersion;
    }

    public ControllerRef getControllerRef()
    {
        return controllerRef;
    }

    public void setControllerRef(ControllerRef controllerRef)
    {
        this.controllerRef = controllerRef;
    }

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
}
