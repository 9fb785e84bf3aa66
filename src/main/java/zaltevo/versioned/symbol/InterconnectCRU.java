package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The interconnect CRU of a tray: where it sits and whether its ready-to-remove indicator is on.
 */
public class InterconnectCRU implements Serializable
{
    private ComponentRef interconnectCRURef;
    private Location physicalLocation;
    /**
     * true means the indicator is on and the CRU may be pulled. The no-argument constructor leaves
     * it false.
     */
    private boolean readyToRemove;

    public InterconnectCRU()
    {
    }

    /**
     * This is a shallow copy: the ComponentRef and Location are shared with other, and the flag is
     * copied.
     */
    public InterconnectCRU(InterconnectCRU other)
    {
        interconnectCRURef = other.interconnectCRURef;
        physicalLocation = other.physicalLocation;
        readyToRemove = other.readyToRemove;
    }

    public ComponentRef getInterconnectCRURef()
    {
        return interconnectCRURef;
    }

    public void setInterconnectCRURef(ComponentRef interconnectCRURef)
    {
        this.interconnectCRURef = interconnectCRURef;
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
