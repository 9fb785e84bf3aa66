package zaltevo.versioned.sam.configuration;

import zaltevo.versioned.sam.jal.VolumeCopyInfo;
import zaltevo.versioned.sam.jal.VolumeInterface;

import java.awt.BorderLayout;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * The progress of one volume copy in progress: the pair's source and target and a bar with the
 * percentage copied, which the CopyProgressActionThread sets.
 */
public class CopyProgressPanel extends JPanel
{
    private JProgressBar m_ProgressBar = new JProgressBar(0, 100);

    public CopyProgressPanel(VolumeCopyInfo copy)
    {
        super(new BorderLayout(0, 4));
        setBorder(BorderFactory.createEmptyBorder(6, 0, 6, 0));
        add(new JLabel(MessageFormat.format(Resource.getString("COPY_PROGRESS_LABEL"),
                                            new Object[] {label(copy.getSourceObjectInfo()), label(copy.getTargetObjectInfo())})),
            BorderLayout.NORTH);
        m_ProgressBar.setStringPainted(true);
        add(m_ProgressBar, BorderLayout.CENTER);
    }

    /** Shows the percentage copied. */
    public void setPercentComplete(int percent)
    {
        m_ProgressBar.setValue(percent);
    }

    private static String label(Object volume)
    {
        return volume instanceof VolumeInterface ? ((VolumeInterface) volume).getDisplayLabel() : "?";
    }
}
