/*
 * Keeps the selection state that menu actions act on. The current selection event is set from
 * outside; BaseMenu pushes it to each handler added to it. saveSelectionEvent snapshots it into a
 * saved slot. Subclasses can also record a task code and description through the protected
 * accessors. As a WindowAdapter it can be added as a window listener, though no callbacks are
 * overridden here.
 */
package zaltevo.shared;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.EventObject;

public abstract class AbstractActionMenuHandler extends java.awt.event.WindowAdapter
{
    /** Stores the most recent selection event. */
    private EventObject	m_CurrentSelectionEvent;

    /**
     * Stores the saved selection event.
     */
    private EventObject m_SavedSelectionEvent;

    private int m_CurrentTask;

    private String m_CurrentTaskDescription;

    public void	AbstractActionHandler()
    {
    }

    /** Returns the most recent selection event. */
    public EventObject	getCurrentSelectionEvent()
    {
        return m_CurrentSelectionEvent;
    }

    public EventObject	getSavedSelectionEvent()
    {
        return m_SavedSelectionEvent;
    }

    /** Changes the current selection event on which this menu's actions will be acted against. */
    public void	setCurrentSelectionEvent(EventObject inEvent)
    {
        m_CurrentSelectionEvent = inEvent;
    }

    protected int getCurrentTask()
    {
        return m_CurrentTask;
    }

    protected String getCurrentTaskDescription()
    {
        return m_CurrentTaskDescription;
    }

    protected void setCurrentTask(int task)
    {
        m_CurrentTask = task;
    }

    protected void setCurrentTaskDescription(String taskStr)
    {
        m_CurrentTaskDescription = taskStr;
    }

    /** Stores the current selection event. */
    public void saveSelectionEvent()
    {
        // Copies only the reference, so a later setCurrentSelectionEvent leaves the saved event as
        // it was.
        m_SavedSelectionEvent = m_CurrentSelectionEvent;
    }

    /** Disposal of the object. */
    public void dispose()
    {
    }

    public static void centerComponentOverMain(Window mainWindow, Window childWindow)
    {
        Dimension mainSize = mainWindow.getSize();
        Point mainLocation = mainWindow.getLocationOnScreen();
        Rectangle childBounds = childWindow.getBounds();
        // Centres the child over the main window; e.g. main at (100,100) sized 800x600 and child
        // 400x300 give x = 100 + 200 = 300 and y = 100 + 150 = 250, while a child larger than the
        // main window gets a negative offset.
        int x = mainLocation.x + ((mainSize.width - childBounds.width) >> 1);
        int y = mainLocation.y + ((mainSize.height - childBounds.height) >> 1);
        Toolkit toolkit = childWindow.getToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        // If the centred child would run off the screen bottom, it is pinned to the bottom edge
        // and put beside the main window instead: to its right when the main window starts in the
        // left half of the screen, otherwise to its left.
        if (y + childBounds.height > screenSize.height)
        {
            y = screenSize.height - childBounds.height;
            x = (mainLocation.x < (screenSize.width >> 1)) ?
                (mainLocation.x + mainSize.width) :
                (mainLocation.x - childBounds.width);
        }
        // These clamps keep the child's top-left corner on screen; a child wider than the screen
        // ends at x = 0.
        if (x + childBounds.width > screenSize.width)
            x = screenSize.width - childBounds.width;
        if (x < 0)
            x = 0;
        if (y < 0)
            y = 0;
        childWindow.setLocation(x, y);
    }
}
