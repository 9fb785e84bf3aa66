package zaltevo.versioned.shared;

import javax.swing.JFrame;

/**
 * The main window of a program: a JFrame with the given title.
 */
public class ThemeFrame extends JFrame
{
    /**
     * Only sets the window title; size, content and close behaviour are left to the caller.
     */
    public ThemeFrame(String title)
    {
        super(title);
    }
}
