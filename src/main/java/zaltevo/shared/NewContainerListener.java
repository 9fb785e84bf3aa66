package zaltevo.shared;

/**
 * Told by a FrameworkDialog that a new container is to be displayed.
 */
public interface NewContainerListener extends java.util.EventListener
{
    void displayNewContainer(NewContainerEvent event);
}
