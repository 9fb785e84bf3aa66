package zaltevo.versioned.shared;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A plain text document that holds at most a fixed number of characters. An insert that would
 * go past the limit is cut to what still fits, and the user hears a beep.
 */
public class FixedLengthDocument extends PlainDocument
{
    private int m_MaximumLength;

    public FixedLengthDocument(int maximumLength)
    {
        m_MaximumLength = maximumLength;
    }

    public void insertString(int offset, String text, AttributeSet attributes)
        throws BadLocationException
    {
        // A null insert changes nothing and does not beep.
        if (text == null)
        {
            return;
        }
        // For example, with a limit of 10 and 8 characters already there, inserting "abcd" inserts
        // only "ab" and beeps.
        int room = m_MaximumLength - getLength();
        if (text.length() > room)
        {
            Toolkit.getDefaultToolkit().beep();
            // Room can be below zero when the document already holds more than the limit; the text
            // is then cut to nothing.
            text = text.substring(0, Math.max(room, 0));
        }
        // An insert that has been cut to nothing is not passed on.
        if (text.length() > 0)
        {
            super.insertString(offset, text, attributes);
        }
    }
}
