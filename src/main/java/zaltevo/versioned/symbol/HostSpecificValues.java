package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The limits of one host type (same index as the array's host type labels): the most LUNs a host
 * port of that type can reach.
 */
public class HostSpecificValues implements Serializable
{
    /**
     * Found by position, not by name: entry i applies to host type label i, so both lists must
     * keep the same order.
     */
    private int maxRestrictedLUNs;

    public HostSpecificValues()
    {
    }

    public int getMaxRestrictedLUNs()
    {
        return maxRestrictedLUNs;
    }

    public void setMaxRestrictedLUNs(int maxRestrictedLUNs)
    {
        this.maxRestrictedLUNs = maxRestrictedLUNs;
    }
}
