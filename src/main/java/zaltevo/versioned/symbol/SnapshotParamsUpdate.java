package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * New repository settings of a snapshot: warning threshold, extent, full policy and rollback priority.
 */
public class SnapshotParamsUpdate implements Serializable
{
    /**
     * Names the snapshot whose repository settings the other fields replace, for
     * PROC_SET_SNAPSHOT_PARAMS.
     */
    private SnapshotRef snapshotRef;
    private int fullWarnThreshold;
    /**
     * Start and size of the repository's extent, with the same meaning as in SnapshotVolume.
     */
    private long extentStart;
    private long extentSize;
    private RepositoryFullPolicy repFullPolicy;
    private short rollbackPriority;

    public SnapshotParamsUpdate()
    {
    }

    /**
     * This is a shallow copy, so snapshotRef is shared with other. A null other throws
     * NullPointerException.
     */
    public SnapshotParamsUpdate(SnapshotParamsUpdate other)
    {
        snapshotRef = other.snapshotRef;
        fullWarnThreshold = other.fullWarnThreshold;
        extentStart = other.extentStart;
        extentSize = other.extentSize;
        repFullPolicy = other.repFullPolicy;
        rollbackPriority = other.rollbackPriority;
    }

    public SnapshotRef getSnapshotRef()
    {
        return snapshotRef;
    }

    public void setSnapshotRef(SnapshotRef snapshotRef)
    {
        this.snapshotRef = snapshotRef;
    }

    public int getFullWarnThreshold()
    {
        return fullWarnThreshold;
    }

    public void setFullWarnThreshold(int fullWarnThreshold)
    {
        this.fullWarnThreshold = fullWarnThreshold;
    }

    public long getExtentStart()
    {
        return extentStart;
    }

    public void setExtentStart(long extentStart)
    {
        this.extentStart = extentStart;
    }

    public long getExtentSize()
    {
        return extentSize;
    }

    public void setExtentSize(long extentSize)
    {
        this.extentSize = extentSize;
    }

    public RepositoryFullPolicy getRepFullPolicy()
    {
        return repFullPolicy;
    }

    public void setRepFullPolicy(RepositoryFullPolicy repFullPolicy)
    {
        this.repFullPolicy = repFullPolicy;
    }

    public short getRollbackPriority()
    {
        return rollbackPriority;
    }

    public void setRollbackPriority(short rollbackPriority)
    {
        this.rollbackPriority = rollbackPriority;
    }
}
