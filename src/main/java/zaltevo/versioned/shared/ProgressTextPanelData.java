package zaltevo.versioned.shared;

import javax.swing.JTextPane;

/**
 * The texts of a sequencer progress dialog: a fixed note, the running progress text, the text at
 * the end and the title. A StandardSequencerProgressDialog subclass that implements this supplies
 * its own texts. The numbers passed are the operations done and the failures so far.
 */
public interface ProgressTextPanelData
{
    String getStaticProgressNote();

    /**
     * Called with 0, 0 when the run starts and again after each operation, always on the dialog's
     * own text pane.
     */
    void updateProgressText(JTextPane textPane, int completed, int failures);

    void updateFinishedText(JTextPane textPane, int completed, int failures, boolean success);

    /**
     * Asked again on every progress step, so the title can carry the counts.
     */
    String getProgressTitle(int completed, int failures);
}
