package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The device of one read link status record: a controller, a drive or an ESM (the other two are null).
 */
public class RLSDevice implements Serializable
{
    private ControllerRef controller;
    private DriveRef drive;
    private ComponentRef esm;

    /**
     * Exactly one of the three references is meant to be set. Check each for null to find which
     * kind of device this is.
     */
    public RLSDevice()
    {
    }

    public ControllerRef getController()
    {
        return controller;
    }

    public void setController(ControllerRef controller)
    {
        this.controller = controller;
    }

    public DriveRef getDrive()
    {
        return drive;
    }

    public void setDrive(DriveRef drive)
    {
        this.drive = drive;
    }

    public ComponentRef getEsm()
    {
        return esm;
    }

    public void setEsm(ComponentRef esm)
    {
        this.esm = esm;
    }
}
