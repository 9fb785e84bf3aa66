package zaltevo.shared;

/**
 * A FrameworkDialog's request to its NewContainerListeners to display a new container; the source
 * is the dialog.
 */
public class NewContainerEvent extends java.util.EventObject
{
    public NewContainerEvent(Object source)
    {
        // EventObject throws IllegalArgumentException for a null source.
        super(source);
    }
}
