package zaltevo.versioned.sam.volumecopy;

import zaltevo.versioned.sam.jal.VolumeInterface;
import zaltevo.versioned.sam.util.SamUtilities;
import zaltevo.versioned.sam.util.YesConfirmationPanel;
import zaltevo.versioned.shared.TextAreaNoFocus;
import zaltevo.versioned.symbol.VolumeCopyPriority;

import java.awt.BorderLayout;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The create copy wizard's last card: the source, target and priority chosen, the warning that
 * the target's data is overwritten and the target becomes read-only, and a field where the user
 * types "yes" before Finish is enabled.
 */
class VolumeCopyPreviewCard
{
    private JPanel m_Card;
    private TextAreaNoFocus m_PreviewText;
    private JButton m_FinishButton;
    private YesConfirmationPanel m_YesConfirmationPanel;

    /** @param finishButton the wizard's Next/Finish button, enabled only while "yes" is typed */
    VolumeCopyPreviewCard(JButton finishButton)
    {
        // Kept so each new YesConfirmationPanel controls the same button.
        m_FinishButton = finishButton;
        m_Card = new JPanel(new BorderLayout(0, 10));
        m_PreviewText = new TextAreaNoFocus(m_Card.getBackground());
        m_Card.add(m_PreviewText, BorderLayout.NORTH);
        m_Card.add(new TextAreaNoFocus(m_Card.getBackground(), Resource.getString("PREVIEW_CAUTION_TEXT")),
                   BorderLayout.CENTER);
        m_YesConfirmationPanel = new YesConfirmationPanel(m_FinishButton);
        m_Card.add(m_YesConfirmationPanel, BorderLayout.SOUTH);
    }

    JPanel getCard()
    {
        return m_Card;
    }

    /** Empties the confirmation field (a new one takes its place), which disables Finish. */
    void clearYesConfirmString()
    {
        // The panel is swapped for a fresh one rather than emptied. revalidate and repaint make
        // the swap visible on a card that is already shown.
        m_Card.remove(m_YesConfirmationPanel);
        m_YesConfirmationPanel = new YesConfirmationPanel(m_FinishButton);
        m_Card.add(m_YesConfirmationPanel, BorderLayout.SOUTH);
        m_Card.revalidate();
        m_Card.repaint();
    }

    /** Shows what the copy will do. */
    void updatePreviewDialog(VolumeInterface source, VolumeInterface target, VolumeCopyPriority priority,
                             JButton finishButton)
    {
        // The current confirmation panel keeps the button it was built with; only a later
        // clearYesConfirmString hands it the new one.
        m_FinishButton = finishButton;
        // Placeholders: {0} is the source, {1} the target, {2} the priority text.
        m_PreviewText.setText(MessageFormat.format(Resource.getString("PREVIEW_TEXT"), new Object[] {
            source.getDisplayLabel(), target.getDisplayLabel(), SamUtilities.priorityValueToString(priority.getValue())}));
    }
}
