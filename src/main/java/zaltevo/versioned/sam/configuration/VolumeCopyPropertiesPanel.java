/*
 * Builds a vertical panel of a volume's copy reports, adds a progress panel for each copy whose
 * status value is 1, and stops the shared progress thread when the parent window closes.
 * buildPanel sorts the copies, writes one HTML report per copy into a single scrollable editor
 * pane, then registers each in-progress copy's panel as a listener on m_VolumeThread. dispose()
 * stops that thread only if at least one listener was registered.
 */
package zaltevo.versioned.sam.configuration;

import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.VolumeCopyInfo;
import zaltevo.versioned.sam.jal.VolumeInterface;
import zaltevo.versioned.sam.profile.VolumeCopyProfile;
import zaltevo.versioned.sam.util.CopyProgressActionThread;
import zaltevo.versioned.shared.EditorPaneForHTMLWithButtons;
import zaltevo.versioned.shared.HTMLDocumentWrapper;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/* Shows the volume copy reports of a volume together with
 * progress panels for the copies that are in progress.
 */
public class VolumeCopyPropertiesPanel extends JPanel
{
  private StorageArrayFacade m_Array = null;
  private VolumeInterface m_Volume = null;
  /**
   * One progress thread for this panel, shared by every progress panel added below.
   */
  private CopyProgressActionThread m_VolumeThread = null;
  /**
   * Becomes true once a progress panel has been registered; dispose() uses it to decide whether to
   * stop the thread.
   */
  private boolean m_ThreadStarted = false;

  public VolumeCopyPropertiesPanel(Window parent, StorageArrayFacade sa, VolumeInterface vol)
  {
    m_Array = sa;
    m_VolumeThread = new CopyProgressActionThread(m_Array);
    m_Volume = vol;

    buildPanel();
    // Ties the progress thread's lifetime to the parent window, so closing that window calls
    // dispose().
    parent.addWindowListener(new WindowAdapter()
    {
      public void windowClosed(WindowEvent e)
      {
        VolumeCopyPropertiesPanel.this.dispose();
      }
    });
  }

  public void dispose()
  {
    if (m_ThreadStarted)
      m_VolumeThread.setStop();
  }

  private void buildPanel()
  {
    VolumeCopyInfo[] copies = m_Array.getStorageArrayInfo().getVolumeCopyInfosFor(m_Volume.getSymbolReference());
    HTMLDocumentWrapper htmlWrapper = new HTMLDocumentWrapper();
    
    VolumeCopyProfile profile = new VolumeCopyProfile(m_Array);
    // With fewer than two copies there is nothing to order.
    if (copies.length > 1)
    {
      // Sort by status, then by copy priority with the higher priority first
      Arrays.sort(copies, new Comparator()
      {
        public int compare(Object op1, Object op2)
        {
          VolumeCopyInfo copy1 = (VolumeCopyInfo)op1;
          VolumeCopyInfo copy2 = (VolumeCopyInfo)op2;
          // A lower status value sorts first; within the same status the higher priority value
          // comes first. For example, statuses 1 and 2 put 1 first, and equal statuses with
          // priority values 3 and 5 put 5 first.
          if (copy1.getStatus().getValue() < copy2.getStatus().getValue())
          {
            return -1;
          }
          if (copy1.getStatus().getValue() > copy2.getStatus().getValue())
          {
            return 1;
          }
          // Same status, compare the priorities
          if ((copy1.getCopyPriority().getValue() < copy2.getCopyPriority().getValue()))
          {
            return 1;
          }
          if ((copy1.getCopyPriority().getValue() > copy2.getCopyPriority().getValue()))
          {
            return -1;
          }
          return 0;
        }
      });
    }

    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    for (int i = 0; i < copies.length; i++)
    {
      // All reports go into one shared document separated by new lines; that document is shown in
      // one pane, added before any progress panels.
      profile.addSingleVolumeCopyReport(htmlWrapper, m_Volume, copies[i]);
      htmlWrapper.addNewLine();
    }

    EditorPaneForHTMLWithButtons reportPane = htmlWrapper.getEditorPane();
    add(new JScrollPane(reportPane));

    for (int i = 0; i < copies.length; i++)
    {
      CopyProgressPanel progPan = null;
      if (copies[i].getStatus().getValue() == 1) //inprogress
      {
        progPan = new CopyProgressPanel(copies[i]);
        // Capping the maximum size at the preferred size keeps BoxLayout from stretching the
        // progress panel to fill the spare vertical space.
        progPan.setMaximumSize(progPan.getPreferredSize());
        m_VolumeThread.addProgressListener(progPan, copies[i]);
        m_ThreadStarted = true;
      }

      if (progPan != null)
        add(progPan);
    }
  }
}
