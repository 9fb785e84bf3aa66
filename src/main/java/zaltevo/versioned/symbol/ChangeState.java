package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * How far the array's state has come: its configuration generation (raised by every change of
 * its configuration) and the sequence number of its newest critical event.
 */
public class ChangeState implements Serializable
{
    private long configGeneration;
    /**
     * There is no getter, so the critical event number is only ever set.
     */
    private long lastCriticalMelSeqNumber;

    public ChangeState()
    {
    }

    /**
     * Comparing two readings tells whether the configuration changed between them.
     */
    public long getConfigGeneration()
    {
        return configGeneration;
    }

    public void setConfigGeneration(long configGeneration)
    {
        this.configGeneration = configGeneration;
    }

    public void setLastCriticalMelSeqNumber(long lastCriticalMelSeqNumber)
    {
        this.lastCriticalMelSeqNumber = lastCriticalMelSeqNumber;
    }
}
