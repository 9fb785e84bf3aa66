package zaltevo.versioned.sam.util;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.configuration.CopyProgressPanel;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.VolumeCopyInfo;
import zaltevo.versioned.symbol.VolumeActionProgress;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Reads the progress of volume copies from the array every two seconds and shows it on their
 * progress panels, until every copy is complete or setStop is called. It starts with its first
 * listener.
 */
public class CopyProgressActionThread extends Thread
{
    static final int POLL_INTERVAL = 2000;

    private StorageArrayFacade m_Facade;
    private List m_Panels = new ArrayList();
    private List m_Copies = new ArrayList();
    private volatile boolean m_Stop = false;

    public CopyProgressActionThread(StorageArrayFacade facade)
    {
        super("CopyProgressActionThread");
        setDaemon(true);
        m_Facade = facade;
    }

    /** Follows the copy's progress on the panel; the first listener starts the thread. */
    public synchronized void addProgressListener(CopyProgressPanel panel, VolumeCopyInfo copy)
    {
        m_Panels.add(panel);
        m_Copies.add(copy);
        if (getState() == Thread.State.NEW)
            start();
    }

    /** Ends the polling. */
    public void setStop()
    {
        m_Stop = true;
        interrupt();
    }

    public void run()
    {
        while (!m_Stop)
        {
            boolean allComplete = true;
            CopyProgressPanel[] panels;
            VolumeCopyInfo[] copies;
            synchronized (this)
            {
                panels = (CopyProgressPanel[]) m_Panels.toArray(new CopyProgressPanel[m_Panels.size()]);
                copies = (VolumeCopyInfo[]) m_Copies.toArray(new VolumeCopyInfo[m_Copies.size()]);
            }
            for (int i = 0; i < copies.length && !m_Stop; i++)
            {
                try
                {
                    VolumeActionProgress progress = m_Facade.getVolumeCopyProgress(copies[i]);
                    final int percent = progress.getPercentComplete();
                    final CopyProgressPanel panel = panels[i];
                    allComplete &= percent >= 100;
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            panel.setPercentComplete(percent);
                        }
                    });
                }
                catch (RuntimeException e)
                {
                    allComplete = false;
                    Trace.println(72, "CopyProgressActionThread: reading the progress failed: " + e);
                }
            }
            if (allComplete)
                return;
            try
            {
                Thread.sleep(POLL_INTERVAL);
            }
            catch (InterruptedException e)
            {
                // setStop: the loop ends
            }
        }
    }
}
