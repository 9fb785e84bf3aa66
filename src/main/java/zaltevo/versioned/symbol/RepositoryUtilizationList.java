package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The repository utilization of each snapshot asked for, in the order asked.
 */
public class RepositoryUtilizationList implements Serializable
{
    private RepositoryUtilization[] utilization;

    public RepositoryUtilizationList()
    {
    }

    public RepositoryUtilizationList(RepositoryUtilizationList other)
    {
        utilization = other.utilization;
    }

    public RepositoryUtilization[] getUtilization()
    {
        return utilization;
    }

    public void setUtilization(RepositoryUtilization[] utilization)
    {
        this.utilization = utilization;
    }
}
