package zaltevo.versioned.shared;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * The label class the dialogs use for their field labels and value texts; it behaves as a plain
 * JLabel.
 */
public class WorkaroundJLabel extends JLabel
{
    /**
     * The constructors only pass their argument to JLabel and add no behaviour.
     */
    public WorkaroundJLabel()
    {
        super();
    }

    public WorkaroundJLabel(String text)
    {
        super(text);
    }

    public WorkaroundJLabel(Icon icon)
    {
        super(icon);
    }
}
