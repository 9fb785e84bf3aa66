package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * A host group: hosts that share LUN mappings.
 */
public class Cluster implements Serializable
{
    private ClusterRef clusterRef;
    private UserAssignedLabel label;
    private boolean isSAControlled;

    public Cluster()
    {
    }

    /**
     * This is a shallow copy: the ref and label objects are shared with the original.
     */
    public Cluster(Cluster other)
    {
        clusterRef = other.clusterRef;
        label = other.label;
        isSAControlled = other.isSAControlled;
    }

    public ClusterRef getClusterRef()
    {
        return clusterRef;
    }

    public void setClusterRef(ClusterRef clusterRef)
    {
        this.clusterRef = clusterRef;
    }

    public UserAssignedLabel getLabel()
    {
        return label;
    }

    public void setLabel(UserAssignedLabel label)
    {
        this.label = label;
    }

    public boolean getIsSAControlled()
    {
        return isSAControlled;
    }

    public void setIsSAControlled(boolean isSAControlled)
    {
        this.isSAControlled = isSAControlled;
    }
}
