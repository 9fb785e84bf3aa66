package zaltevo.versioned.sam.jal;

import java.util.EventObject;

/**
 * A change of a storage array, sent by its StorageArrayFacade: DATA_REFRESHED (0) after a refresh
 * read new data, FIRMWARE_UPGRADED (2) after staged firmware was activated.
 */
public class StorageArrayEvent extends EventObject
{
    public static final int DATA_REFRESHED = 0;
    public static final int FIRMWARE_UPGRADED = 2;

    private final int m_EventType;

    public StorageArrayEvent(StorageArrayFacade source, int eventType)
    {
        // The source is the facade, so a listener serving several arrays can tell which one
        // changed.
        super(source);
        m_EventType = eventType;
    }

    public int getEventType()
    {
        return m_EventType;
    }
}
