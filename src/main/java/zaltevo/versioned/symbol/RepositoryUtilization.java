package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * How much of a snapshot repository its snapshot uses, in bytes.
 */
public class RepositoryUtilization implements Serializable
{
    private SnapshotRef snapshotRef;
    private long repositoryUsage;

    public RepositoryUtilization()
    {
    }

    public RepositoryUtilization(RepositoryUtilization other)
    {
        snapshotRef = other.snapshotRef;
        repositoryUsage = other.repositoryUsage;
    }

    public SnapshotRef getSnapshotRef()
    {
        return snapshotRef;
    }

    public void setSnapshotRef(SnapshotRef snapshotRef)
    {
        this.snapshotRef = snapshotRef;
    }

    public long getRepositoryUsage()
    {
        return repositoryUsage;
    }

    public void setRepositoryUsage(long repositoryUsage)
    {
        this.repositoryUsage = repositoryUsage;
    }
}
