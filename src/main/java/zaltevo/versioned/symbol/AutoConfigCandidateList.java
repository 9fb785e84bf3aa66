package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The automatic configurations that the array offers, one per drive type and RAID level (for its
 * defaults) or one per template asked for.
 */
public class AutoConfigCandidateList implements Serializable
{
    private AutoConfigCandidate[] autoConfigCandidate;

    public AutoConfigCandidateList()
    {
    }

    /**
     * Returns the held array itself, so changes to its elements show in this list. It is null
     * until set.
     */
    public AutoConfigCandidate[] getAutoConfigCandidate()
    {
        return autoConfigCandidate;
    }

    public void setAutoConfigCandidate(AutoConfigCandidate[] autoConfigCandidate)
    {
        this.autoConfigCandidate = autoConfigCandidate;
    }
}
