package zaltevo.versioned.sam.eventviewer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.symbol.MelEntry;

/**
 * The storage array's major event log as last read, newest entry first (index 0).
 */
public class EventCache
{
    private final StorageArrayFacade m_Facade;
    private List m_Entries = new ArrayList();

    public EventCache(StorageArrayFacade facade)
    {
        m_Facade = facade;
    }

    /** Reads the event log anew. */
    public void update()
    {
        List entries = new ArrayList();
        // Entries rejected by accepts() are left out of the cache.
        MelEntry[] log = m_Facade.getEventLog();
        for (int i = 0; i < log.length; i++)
        {
            if (accepts(log[i]))
                entries.add(log[i]);
        }
        Collections.sort(entries, new Comparator() {
            public int compare(Object a, Object b)
            {
                // Entries sort by sequence number, largest first. Long.compare cannot overflow the
                // way a subtraction could.
                return Long.compare(((MelEntry) b).getSequenceNumber(), ((MelEntry) a).getSequenceNumber());
            }
        });
        // The list is filled and sorted before it replaces the old one.
        m_Entries = entries;
    }

    /** Whether the cache keeps the entry; this one keeps all. */
    protected boolean accepts(MelEntry entry)
    {
        return true;
    }

    public int size()
    {
        return m_Entries.size();
    }

    public Object get(int index)
    {
        // Index 0 is the newest entry. An index out of range throws.
        return m_Entries.get(index);
    }

    public Iterator iterator()
    {
        return m_Entries.iterator();
    }
}
