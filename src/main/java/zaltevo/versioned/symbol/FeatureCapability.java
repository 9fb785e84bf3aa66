package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * Which premium feature: 2 and 7 to 11 storage partitions (9 the most partitions), 12 snapshot,
 * 13 remote mirroring, 14 volume copy, 16 mixed drive types, 17 gold key.
 */
public class FeatureCapability implements Serializable
{
    private int value;

    public FeatureCapability()
    {
    }

    public FeatureCapability(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
