package zaltevo.dmv;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The message line under a progress bar. While an operation is in progress, one to three dots
 * cycle after the message so the user sees that work goes on. May be updated from any thread.
 */
public class DMVProgressLabel extends JLabel
{
    private static final int DOT_INTERVAL = 500; // milliseconds

    private String m_Message = "";
    private int    m_Dots = 0;
    private Timer  m_Timer;

    public DMVProgressLabel()
    {
        // A single space keeps the label's height while no message is shown; showMessage keeps to
        // that for an empty text.
        super(" ");
        // A Swing Timer fires on the event thread, where setMessage and setProgressing also run,
        // so m_Dots and m_Message are only touched there and need no locking.
        m_Timer = new Timer(DOT_INTERVAL, new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // Cycles 1, 2, 3, 1 and so on; after a reset to 0 the first tick shows one dot.
                m_Dots = (m_Dots % 3) + 1;
                showMessage();
            }
        });
    }

    /**
     * Starts or stops the progress dots.
     */
    public void setProgressing(final boolean progressing)
    {
        runOnEventThread(new Runnable()
        {
            public void run()
            {
                // Starting or stopping restarts the cycle, so the text shown after stopping
                // carries no dots.
                m_Dots = 0;
                if (progressing)
                {
                    m_Timer.start();
                }
                else
                {
                    m_Timer.stop();
                }
                showMessage();
            }
        });
    }

    /**
     * Replaces the message; callable from any thread.
     */
    public void setMessage(final String message)
    {
        runOnEventThread(new Runnable()
        {
            public void run()
            {
                // Null is stored as empty, so showMessage never appends dots to null.
                m_Message = (message == null) ? "" : message;
                showMessage();
            }
        });
    }

    private void showMessage()
    {
        StringBuffer text = new StringBuffer(m_Message);
        for (int dot = 0; dot < m_Dots; dot++)
        {
            text.append('.');
        }
        setText(text.length() == 0 ? " " : text.toString());
    }

    private static void runOnEventThread(Runnable runnable)
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            runnable.run();
        }
        else
        {
            SwingUtilities.invokeLater(runnable);
        }
    }
}
