package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * A host (a server attached to the array), in a host group or none.
 */
public class Host implements Serializable
{
    private HostRef hostRef;
    private UserAssignedLabel label;
    private ClusterRef clusterRef;
    private boolean isSAControlled;

    public Host()
    {
    }

    /**
     * This is a shallow copy: the host ref, label and host group ref are shared with other.
     */
    public Host(Host other)
    {
        hostRef = other.hostRef;
        label = other.label;
        clusterRef = other.clusterRef;
        isSAControlled = other.isSAControlled;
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

    public ClusterRef getClusterRef()
    {
        return clusterRef;
    }

    public void setClusterRef(ClusterRef clusterRef)
    {
        this.clusterRef = clusterRef;
    }

    /**
     * Because the getter is getIsSAControlled, JavaBeans introspection sees a property named
     * isSAControlled. Renaming either accessor changes that name.
     */
    public boolean getIsSAControlled()
    {
        return isSAControlled;
    }

    public void setIsSAControlled(boolean isSAControlled)
    {
        this.isSAControlled = isSAControlled;
    }
}
