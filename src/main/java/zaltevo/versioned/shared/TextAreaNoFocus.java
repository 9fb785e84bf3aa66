package zaltevo.versioned.shared;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A read-only, word-wrapping text area that never takes the keyboard focus, used as a multi-line
 * label: it has the label font and no border, and takes the given background colour.
 */
public class TextAreaNoFocus extends JTextArea
{
    public TextAreaNoFocus()
    {
        super();
        initialize();
    }

    public TextAreaNoFocus(String text)
    {
        super(text);
        initialize();
    }

    /**
     * @param rows    starting height in rows
     * @param columns starting width in columns
     */
    public TextAreaNoFocus(String text, int rows, int columns)
    {
        super(text, rows, columns);
        initialize();
    }

    public TextAreaNoFocus(Color background)
    {
        super();
        initialize();
        setBackground(background);
    }

    public TextAreaNoFocus(Color background, String text)
    {
        super(text);
        initialize();
        // initialize sets no background, so the given colour stays.
        setBackground(background);
    }

    private void initialize()
    {
        setEditable(false);
        // Tab skips it, and its text cannot be selected from the keyboard.
        setFocusable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        setFont(UIManager.getFont("Label.font"));
        // With no border, the text lines up with ordinary labels.
        setBorder(BorderFactory.createEmptyBorder());
    }
}
