package zaltevo.versioned.sam.volume;

import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.VolumeCandidateInfo;
import zaltevo.versioned.shared.TextAreaNoFocus;

import java.awt.BorderLayout;
import java.awt.Window;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * The last card of the mirroring activation wizard: a preview saying where the mirror repository
 * volumes go (a new volume group, or the existing group of the chosen free capacity).
 */
public class ActivateRVMConfirmCard extends JPanel
{
    protected boolean m_IsNewVolumeGroup = false;
    protected VolumeCandidateInfo m_VolumeCandidate;
    protected TextAreaNoFocus introTextArea = new TextAreaNoFocus();

    public ActivateRVMConfirmCard(Window parent, StorageArrayFacade facade)
    {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(introTextArea, BorderLayout.NORTH);
        // Runs before any candidate is set, so the existing-group text first gets an empty number.
        updateText();
    }

    public void setVolumeCandidate(VolumeCandidateInfo volumeCandidate)
    {
        m_VolumeCandidate = volumeCandidate;
        // Each setter re-renders the text, so the two setters may be called in either order.
        updateText();
    }

    public void setNewVolumeGroup(boolean isNewVolumeGroup)
    {
        m_IsNewVolumeGroup = isNewVolumeGroup;
        updateText();
    }

    private void updateText()
    {
        if (m_IsNewVolumeGroup)
        {
            introTextArea.setText(Resource.getString("ACTIVATE_MIRRORING_PREVIEW_NEW_VG_TEXT"));
        }
        else
        {
            // The argument is the volume group's sequence number. With no candidate, or a
            // candidate without free extent info, it is the empty string, so the message still
            // formats.
            Object[] args = {m_VolumeCandidate == null || m_VolumeCandidate.getFreeExtentInfo() == null ? ""
                             : Integer.toString(m_VolumeCandidate.getFreeExtentInfo().getVolumeGroupInfo().getSequenceNum())};
            introTextArea.setText(MessageFormat.format(Resource.getString("ACTIVATE_MIRRORING_PREVIEW_EXISTING_VG_TEXT"), args));
        }
    }
}
