package zaltevo.versioned.sam.jal;

import zaltevo.versioned.symbol.SAData;

/**
 * What the facade last read of its storage array; a new one is made by every refresh.
 */
public class StorageArrayInfo
{
    private final SAData m_SAData;

    StorageArrayInfo(SAData saData)
    {
        m_SAData = saData;
    }

    public SAData getSaData()
    {
        return m_SAData;
    }
}
