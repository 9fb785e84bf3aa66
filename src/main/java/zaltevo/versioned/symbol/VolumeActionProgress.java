package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * How far a long-running operation on a volume (here: a volume copy) has got, in percent.
 */
public class VolumeActionProgress implements Serializable
{
    private int percentComplete;

    public VolumeActionProgress()
    {
    }

    /**
     * The percent is not checked, so values outside 0 to 100 are kept as given.
     */
    public VolumeActionProgress(int percentComplete)
    {
        this.percentComplete = percentComplete;
    }

    public int getPercentComplete()
    {
        return percentComplete;
    }

    public void setPercentComplete(int percentComplete)
    {
        this.percentComplete = percentComplete;
    }
}
