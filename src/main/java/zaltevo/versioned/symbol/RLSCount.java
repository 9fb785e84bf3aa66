package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The read link status error counts of one device since its baseline; -1 where the device does not count that error.
 */
public class RLSCount implements Serializable
{
    /**
     * Each count is a plain int, so a -1 for an uncounted error must be caught before counts are
     * summed or compared.
     */
    private int invalidXmitWord;
    private int linkFailureCount;
    private int lossOfSyncCount;
    private int lossOfSignalCount;
    private int primSeqProtocolErr;
    private int invalidCRCCount;

    /**
     * All counts start at 0, which reads as zero errors, not as -1 for uncounted.
     */
    public RLSCount()
    {
    }

    public int getInvalidXmitWord()
    {
        return invalidXmitWord;
    }

    public void setInvalidXmitWord(int invalidXmitWord)
    {
        this.invalidXmitWord = invalidXmitWord;
    }

    public int getLinkFailureCount()
    {
        return linkFailureCount;
    }

    public int getLossOfSyncCount()
    {
        return lossOfSyncCount;
    }

    public void setLossOfSyncCount(int lossOfSyncCount)
    {
        this.lossOfSyncCount = lossOfSyncCount;
    }

    public int getLossOfSignalCount()
    {
        return lossOfSignalCount;
    }

    public int getPrimSeqProtocolErr()
    {
        return primSeqProtocolErr;
    }

    public int getInvalidCRCCount()
    {
        return invalidCRCCount;
    }

    public void setInvalidCRCCount(int invalidCRCCount)
    {
        this.invalidCRCCount = invalidCRCCount;
    }
}
