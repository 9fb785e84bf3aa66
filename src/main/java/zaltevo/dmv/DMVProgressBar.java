package zaltevo.dmv;

import java.awt.Dimension;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A 0 to 100 percent progress bar of the given preferred size, showing its percentage, that may
 * be updated from any thread.
 */
public class DMVProgressBar extends JProgressBar
{
    public DMVProgressBar(Dimension size)
    {
        // Fixes the range at 0 to 100, so every value passed to setProgressValue is read as a
        // percentage.
        super(0, 100);
        setPreferredSize(size);
        setStringPainted(true);
    }

    /**
     * Sets the percentage shown; called from worker threads, it is applied on the event thread.
     */
    public void setProgressValue(final int percent)
    {
        // On the event thread the value is set at once; elsewhere it is queued, so getValue may
        // still return the old value for a while.
        if (SwingUtilities.isEventDispatchThread())
        {
            setValue(percent);
        }
        else
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    setValue(percent);
                }
            });
        }
    }
}
