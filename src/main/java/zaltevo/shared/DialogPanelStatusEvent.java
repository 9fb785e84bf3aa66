package zaltevo.shared;

/**
 * This class notifies listeners of some action on a dialog that will result in
 * the panel of the dialog or the entire dialog being refreshed or removed.
 */
public class DialogPanelStatusEvent extends java.util.EventObject
{
    /* Flag that indicates an event in which the dialog displays a new help topic. */
    public static final int EVENT_HELP_TOPIC_SET = 1;

    /* Flag that indicates an event in which the dialog clears the help topic. */
    public static final int EVENT_HELP_TOPIC_CLEARED = 2;

    /* Flag that indicates an event in which the dialog calls setCardName to
       display a panel other than the actual panel originally placed in the
       default card of the dialog content panel card layout. */
    public static final int CARD_NAME_SET = 3;

    /* Reference to the object returned from this event. This may be null. */
    private Object m_DataObject;

    /* Integer that distinguishes which event this object represents. */
    private int m_EventType;

    /**
     * Constructor that sets the source of this event.
     * @param source The source of the event.
     */
    public DialogPanelStatusEvent(Object source, int eventType)
    {
        // Events built this way carry a null data object.
        this(source, eventType, null);
    }

    /**
     * eventType is stored as given and is not checked against the constants above.
     */
    public DialogPanelStatusEvent(Object source, int eventType, Object dataObject)
    {
        super(source);

        m_EventType = eventType;
        m_DataObject = dataObject;
    }

    /**
     * Retrieves the integer that distinguishes this event.
     */
    public int getEventType()
    {
        return m_EventType;
    }

    /**
     * Retrieves the reference to the returned object set in the constructor.
     * @return The reference to the data object. This may be null.
     */
    public Object getDataObject()
    {
        return m_DataObject;
    }
}
