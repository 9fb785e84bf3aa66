package zaltevo.shared;

import zaltevo.trace.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import javax.swing.AbstractButton;

/**
 * Sends each registered menu item's action to its handler: the handler saves the current
 * selection event (saveSelectionEvent), then its public no-argument method named by the item's
 * command is called by reflection.
 */
public class ActionHandlerRedirector implements ActionListener
{
    private HashMap m_Handlers = new HashMap();

    public void registerMenuItemHandler(AbstractButton menuItem, AbstractActionMenuHandler handler, String commandName)
    {
        // The command name is also the name of the handler method; renaming that method breaks the
        // menu item without a compile error.
        menuItem.setActionCommand(commandName);
        // Keyed by the item. Registering the same item twice keeps only the last handler, but adds
        // this listener twice, so the handler runs twice per click.
        m_Handlers.put(menuItem, handler);
        menuItem.addActionListener(this);
    }

    public void actionPerformed(ActionEvent event)
    {
        AbstractActionMenuHandler handler = (AbstractActionMenuHandler) m_Handlers.get(event.getSource());
        String command = event.getActionCommand();
        if (handler == null)
            return;
        // Saved before the call, so the handler method sees the selection current at the click.
        handler.saveSelectionEvent();
        try
        {
            // getMethod finds only public methods that take no arguments, inherited ones included.
            handler.getClass().getMethod(command).invoke(handler);
        }
        catch (InvocationTargetException e)
        {
            Trace.println(81, "ActionHandlerRedirector: " + command + " failed: " + e.getCause());
            // Unchecked failures of the handler reach the caller unwrapped; checked ones are only
            // traced.
            if (e.getCause() instanceof RuntimeException)
                throw (RuntimeException) e.getCause();
            if (e.getCause() instanceof Error)
                throw (Error) e.getCause();
            Trace.printStackTrace(81, e.getCause());
        }
        catch (ReflectiveOperationException e)
        {
            // A missing or inaccessible method is traced, not thrown, so the click does nothing.
            Trace.println(81, "ActionHandlerRedirector: " + handler.getClass().getName() + " has no command " + command);
        }
    }
}
