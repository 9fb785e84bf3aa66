package zaltevo.shared;

/**
 * Told by a FrameworkDialog when its help topic is set or cleared or another card is to be shown.
 */
public interface DialogPanelStatusListener extends java.util.EventListener
{
    void panelStatusChanged(DialogPanelStatusEvent event);
}
