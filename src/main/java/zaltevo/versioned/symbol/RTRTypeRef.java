package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The component whose ready-to-remove indicator is set: its kind and, for that kind, its reference.
 */
public class RTRTypeRef implements Serializable
{
    /**
     * This tells which reference applies: 1 means read interconnectRef, 2 means read
     * supportCruRef. The other reference does not apply to that kind.
     */
    private RTRType rtrType;
    private ComponentRef supportCruRef;
    private ComponentRef interconnectRef;

    public RTRTypeRef()
    {
    }

    public RTRType getRtrType()
    {
        return rtrType;
    }

    public void setRtrType(RTRType rtrType)
    {
        this.rtrType = rtrType;
    }

    public ComponentRef getSupportCruRef()
    {
        return supportCruRef;
    }

    public void setSupportCruRef(ComponentRef supportCruRef)
    {
        this.supportCruRef = supportCruRef;
    }

    public ComponentRef getInterconnectRef()
    {
        return interconnectRef;
    }

    public void setInterconnectRef(ComponentRef interconnectRef)
    {
        this.interconnectRef = interconnectRef;
    }
}
