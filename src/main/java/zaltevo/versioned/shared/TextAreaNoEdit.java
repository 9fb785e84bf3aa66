package zaltevo.versioned.shared;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A read-only, word-wrapping text area that still takes the keyboard focus, so that its text can
 * be selected, copied and read by a screen reader.
 */
public class TextAreaNoEdit extends JTextArea
{
    public TextAreaNoEdit()
    {
        super();
        setEditable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        // The label font makes the text match the labels around it.
        setFont(UIManager.getFont("Label.font"));
    }
}
