package zaltevo.shared;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JDialog;

/**
 * Dialog base that sends NewContainerEvents to its registered listeners and reports help topic and
 * card changes to a single status listener.
 */
public abstract class FrameworkDialog
    extends JDialog
    implements UserInterfaceConstants
{
    /* List of client registered NewContainerListener objects. */
    private Vector m_NewContainerListeners;

    /* The help string of this dialog. */
    private String m_HelpString;

    /* The listener for this dialog for the DialogPanelStatusEvent event. */
    private DialogPanelStatusListener m_StatusListener;

    public FrameworkDialog()
    {
        super();
        m_NewContainerListeners = new Vector();

        m_HelpString = "";

        m_StatusListener = null;
    }

    /**
     * Registers a new NewContainerListener with this object.
     */
    public void addNewContainerListener(NewContainerListener inListener)
    {
        m_NewContainerListeners.addElement(inListener);
    }
    /**
     * Registers a Collection of NewContainerListener with this object.
     */
    public void addNewContainerListeners(Collection inListeners)
    {
        // Elements are not type-checked here; any entry that is not a NewContainerListener throws
        // when an event is fired.
        m_NewContainerListeners.addAll(inListeners);
    }

    /**
     * Unregisters the given NewContainerListener with this object.
     */
    public boolean removeNewContainerListener(NewContainerListener inListener)
    {
        return m_NewContainerListeners.removeElement(inListener);
    }

    /**
     * Unregisters the given Collection of NewContainerListener with this object.
     */
    public void removeNewContainerListeners(Collection inListener)
    {
        m_NewContainerListeners.removeAll(inListener);
    }

    /** Returns the registered NewContainerListener objects. */
    public Collection getNewContainerListeners()
    {
        // Returns the live list, so callers' changes affect later events.
        return m_NewContainerListeners;
    }

    /**
     * Fires a NewContainerEvent to all the listeners of this object
     * with the given event.
     */
    public void fireNewContainerEvent(NewContainerEvent inEvent)
    {
        Object listener = null;
        // Listeners are called in the order they were registered, and a duplicate registration is
        // called twice.
        for (Enumeration el = m_NewContainerListeners.elements(); false != el.hasMoreElements();)
        {
            listener = el.nextElement();
            ((NewContainerListener) listener).displayNewContainer(inEvent);
        }
    }

    /**
     * Called to set the help string for the dialog panel for use by the help browser. This method
     * creates a DialogPanelStatusEvent which is received by client classes that implement the
     * DialogPanelStatusListener interface.
     * @param helpString The help string used for context-sensitive help for this dialog.
     */
    public void setHelpString(String helpString)
    {
        // Cache the help string.
        m_HelpString = helpString;

        // Fire a status change event to the listener of this dialog.
        if (null != m_StatusListener)
        {
            DialogPanelStatusEvent panelStatusEvent = null;

            // A null or empty string sends a topic-cleared event instead of a topic-set event.
            if (null != helpString && helpString.length() > 0)
            {
                panelStatusEvent =
                    new DialogPanelStatusEvent(
                        this,
                        DialogPanelStatusEvent.EVENT_HELP_TOPIC_SET,
                        helpString);
            }
            else
            {
                panelStatusEvent =
                    new DialogPanelStatusEvent(
                        this,
                        DialogPanelStatusEvent.EVENT_HELP_TOPIC_CLEARED);
            }

            m_StatusListener.panelStatusChanged(panelStatusEvent);
        }
    }

    /**
     * Returns the current help string for this dialog panel.
     * @return The current help string defined for this dialog panel.
     */
    public String getHelpString()
    {
        return m_HelpString;
    }

    /**
     * Called to set the listener to be notified of help string changes for this
     * dialog.
     * @param dialogPanelStatusListener The listener to notify of help events
     * in the dialog.
     */
    public void setDialogPanelStatusListener(DialogPanelStatusListener dialogPanelStatusListener)
    {
        m_StatusListener = dialogPanelStatusListener;
    }

    /**
     * Returns the reference to the current 'StatusListener' property value and
     * sets the value to null.
     * @return The DialogPanelStatusListener object. This may be null.
     */
    public DialogPanelStatusListener removeDialogPanelStatusListener()
    {
        DialogPanelStatusListener statusListener = m_StatusListener;
        m_StatusListener = null;

        return statusListener;
    }

    /**
     * Notifies the status listener that the card associated with cardName
     * should be displayed.
     * @param cardName The name of the card to display.
     */
    public void setCardName(String cardName)
    {
        // The event is built even when no listener is set, and is then simply dropped.
        DialogPanelStatusEvent panelStatusEvent = new DialogPanelStatusEvent(
            this, DialogPanelStatusEvent.CARD_NAME_SET, cardName);

        if (null != m_StatusListener)
        {
            m_StatusListener.panelStatusChanged(panelStatusEvent);
        }
    }
}
