package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * A support CRU (a fan and power canister) of a tray: where it sits and whether its ready-to-remove indicator is on.
 */
public class SupportCRU implements Serializable
{
    private ComponentRef supportCRURef;
    private Location physicalLocation;
    /**
     * Reports as a boolean the indicator that PROC_SET_RTR_INDICATOR sets with 1 for on and 2 for
     * off.
     */
    private boolean readyToRemove;

    public SupportCRU()
    {
    }

    /**
     * This is a shallow copy. The ComponentRef and Location objects are shared with other.
     */
    public SupportCRU(SupportCRU other)
    {
        supportCRURef = other.supportCRURef;
        physicalLocation = other.physicalLocation;
        readyToRemove = other.readyToRemove;
    }

    public ComponentRef getSupportCRURef()
    {
        return supportCRURef;
    }

    public void setSupportCRURef(ComponentRef supportCRURef)
    {
        this.supportCRURef = supportCRURef;
    }

    public Location getPhysicalLocation()
    {
        return physicalLocation;
    }

    public void setPhysicalLocation(Location physicalLocation)
    {
        this.physicalLocation = physicalLocation;
    }

    public boolean getReadyToRemove()
    {
        return readyToRemove;
    }

    public void setReadyToRemove(boolean readyToRemove)
    {
        this.readyToRemove = readyToRemove;
    }
}
