package zaltevo.versioned.shared;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextPane;
import javax.swing.UIManager;

/**
 * The progress dialog of a GuiTaskSequencer: a note, a progress bar, a progress text and a
 * Cancel button (which becomes OK when the run ends). The sequencer shows it when it starts. A
 * subclass supplies the texts (ProgressTextPanelData); the numbers passed are the operations done
 * and the failures so far.
 */
public abstract class StandardSequencerProgressDialog extends ParentModalDialog implements ProgressTextPanelData
{
    private GuiTaskSequencer m_Sequencer;

    private JProgressBar m_ProgressBar;

    private JTextPane m_ProgressText;

    private JButton m_Button;

    private boolean m_Finished;

    public StandardSequencerProgressDialog(Window parent, GuiTaskSequencer sequencer)
    {
        super(parent);
        m_Sequencer = sequencer;
        // Registers this dialog, so the sequencer can report start, progress and end to it.
        sequencer.setProgressDialog(this);

        JPanel panel = new JPanel(new BorderLayout(0, 8));
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));

        // Called from the constructor, so a subclass override runs before the subclass's own
        // fields are set.
        String note = getStaticProgressNote();
        if (note != null && note.length() > 0)
            panel.add(new JLabel(note), BorderLayout.NORTH);

        // At least 1, so a run with no arguments still gives the bar a valid range (0 to 1).
        m_ProgressBar = new JProgressBar(0, Math.max(1, sequencer.getArgumentCount()));
        m_ProgressText = new JTextPane();
        m_ProgressText.setEditable(false);
        m_ProgressText.setOpaque(false);
        JPanel center = new JPanel(new BorderLayout(0, 6));
        center.add(m_ProgressBar, BorderLayout.NORTH);
        center.add(m_ProgressText, BorderLayout.CENTER);
        panel.add(center, BorderLayout.CENTER);

        m_Button = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        m_Button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Before the end the button asks once to cancel and is then disabled; after the
                // end it closes the dialog.
                if (m_Finished)
                    closeWindow();
                else
                {
                    m_Sequencer.cancel();
                    m_Button.setEnabled(false);
                }
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(m_Button);
        panel.add(buttons, BorderLayout.SOUTH);

        getContentPane().add(panel);
        pack();
    }

    public GuiTaskSequencer getSequencer()
    {
        return m_Sequencer;
    }

    /** No note unless the subclass gives one. */
    public String getStaticProgressNote()
    {
        return "";
    }

    /** Shows the progress text once more for the final numbers. */
    public void updateFinishedText(JTextPane textPane, int completed, int failures, boolean success)
    {
        // The success flag is ignored unless a subclass overrides this.
        updateProgressText(textPane, completed, failures);
    }

    /** The run has started: shows the dialog. */
    void sequenceStarted()
    {
        setTitle(getProgressTitle(0, 0));
        updateProgressText(m_ProgressText, 0, 0);
        // Centred over the owner again at every start.
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    /** One more operation is done. */
    void sequenceProgressed(int completed, int failures)
    {
        m_ProgressBar.setValue(completed);
        setTitle(getProgressTitle(completed, failures));
        updateProgressText(m_ProgressText, completed, failures);
    }

    /** The run has ended. */
    void sequenceFinished(int completed, int failures, boolean success)
    {
        m_Finished = true;
        // The bar is not moved here; it keeps the last value from sequenceProgressed.
        m_Button.setText(UIManager.getString("OptionPane.okButtonText"));
        m_Button.setEnabled(true);
        updateFinishedText(m_ProgressText, completed, failures, success);
    }
}
