package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * An entry of the major event log.
 */
public class MelEntry implements Serializable
{
    private long sequenceNumber;
    private int eventType;
    private long timeStamp;
    private String description;
    private int priority;

    public MelEntry()
    {
    }

    /**
     * Copies field by field; the description string is shared, which needs no duplicate because
     * Java strings cannot change.
     */
    public MelEntry(MelEntry other)
    {
        sequenceNumber = other.sequenceNumber;
        eventType = other.eventType;
        timeStamp = other.timeStamp;
        description = other.description;
        priority = other.priority;
    }

    public long getSequenceNumber()
    {
        return sequenceNumber;
    }

    public void setSequenceNumber(long sequenceNumber)
    {
        this.sequenceNumber = sequenceNumber;
    }

    public int getEventType()
    {
        return eventType;
    }

    public void setEventType(int eventType)
    {
        this.eventType = eventType;
    }

    /** When the event happened, in seconds since 1970. */
    public long getTimeStamp()
    {
        return timeStamp;
    }

    /**
     * Takes seconds, not milliseconds: a value from System.currentTimeMillis() must first be
     * divided by 1000, so 5000 ms becomes 5.
     */
    public void setTimeStamp(long timeStamp)
    {
        this.timeStamp = timeStamp;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    /** 1 for a critical event, 0 for an informational one. */
    public int getPriority()
    {
        return priority;
    }

    /**
     * Stored as given; nothing here limits it to 0 or 1.
     */
    public void setPriority(int priority)
    {
        this.priority = priority;
    }
}
