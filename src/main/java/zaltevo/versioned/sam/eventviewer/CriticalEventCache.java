package zaltevo.versioned.sam.eventviewer;

import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.symbol.MelEntry;

/**
 * The critical events of the storage array's major event log, newest entry first.
 */
public class CriticalEventCache extends EventCache
{
    private static final int CRITICAL = 1;

    public CriticalEventCache(StorageArrayFacade facade)
    {
        super(facade);
    }

    protected boolean accepts(MelEntry entry)
    {
        // Only entries of priority 1 are kept; the rest are dropped on each update.
        return entry.getPriority() == CRITICAL;
    }
}
