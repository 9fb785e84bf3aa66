package zaltevo.dmv;

import java.awt.Window;

/**
 * A window that shows the progress of a long operation (such as automatic discovery) in a
 * progress bar and a message label, and is told when the operation ends.
 */
public interface MainViewProgress
{
    /**
     * The bar and the label in which the operation's progress is shown; both may be updated from
     * any thread.
     */
    public DMVProgressBar getProgressBar();

    public DMVProgressLabel getProgressLabel();

    /** Sets the buttons for the current state of the operation. */
    public void enableDisableButtons();

    /** The window over which pop-up windows are shown. */
    public Window getContainingWindow();

    /** The operation has ended, successfully or not. */
    public void operationComplete();
}
