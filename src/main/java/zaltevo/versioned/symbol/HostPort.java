package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * A host bus adapter port of a host, by its world wide port name.
 */
public class HostPort implements Serializable
{
    private HostPortRef hostPortRef;
    /**
     * Ties the port to its host, which must carry an equal token in HostRef.getRefToken().
     */
    private HostRef hostRef;
    private UserAssignedLabel label;
    private HostPortName hostPortName;
    /**
     * This is an index, not a code, so it stays valid only while the host type list it points into
     * keeps its order.
     */
    private int hostPortTypeIndex;

    public HostPort()
    {
    }

    /**
     * This is a shallow copy: the four references are shared with other, and only the index is
     * copied by value.
     */
    public HostPort(HostPort other)
    {
        hostPortRef = other.hostPortRef;
        hostRef = other.hostRef;
        label = other.label;
        hostPortName = other.hostPortName;
        hostPortTypeIndex = other.hostPortTypeIndex;
    }

    public HostPortRef getHostPortRef()
    {
        return hostPortRef;
    }

    public void setHostPortRef(HostPortRef hostPortRef)
    {
        this.hostPortRef = hostPortRef;
    }

    public HostRef getHostRef()
    {
        return hostRef;
    }

    public void setHostRef(HostRef hostRef)
    {
        this.hostRef = hostRef;
    }

    public UserAssignedLabel getLabel()
    {
        return label;
    }

    public void setLabel(UserAssignedLabel label)
    {
        this.label = label;
    }

    public HostPortName getHostPortName()
    {
        return hostPortName;
    }

    public void setHostPortName(HostPortName hostPortName)
    {
        this.hostPortName = hostPortName;
    }

    /** The host type (operating system) of the port, an index into SA.getHostPortType(). */
    public int getHostPortTypeIndex()
    {
        return hostPortTypeIndex;
    }

    public void setHostPortTypeIndex(int hostPortTypeIndex)
    {
        this.hostPortTypeIndex = hostPortTypeIndex;
    }
}
