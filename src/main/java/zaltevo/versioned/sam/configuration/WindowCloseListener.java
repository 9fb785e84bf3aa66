package zaltevo.versioned.sam.configuration;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes the window it is added to when the user closes it (its close control or Escape).
 */
public class WindowCloseListener extends WindowAdapter
{
    private Window m_Window;

    public WindowCloseListener(Window window)
    {
        m_Window = window;
    }

    /**
     * Disposing releases the window's native resources instead of only hiding it.
     */
    public void windowClosing(WindowEvent event)
    {
        m_Window.dispose();
    }
}
