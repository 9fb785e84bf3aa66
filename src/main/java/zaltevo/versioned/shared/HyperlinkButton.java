package zaltevo.versioned.shared;

import java.awt.Cursor;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.UIManager;

/**
 * A button drawn as an underlined link: no border or background, a hand cursor over it. It fires
 * its action listeners like any button.
 */
public class HyperlinkButton extends JButton
{
    public HyperlinkButton(String text)
    {
        // The text goes inside HTML, so any markup in it is interpreted rather than shown.
        super("<html><u>" + text + "</u></html>");
        setBorderPainted(false);
        setContentAreaFilled(false);
        // With no border or background, the focus mark is the only sign that the button has
        // keyboard focus.
        setFocusPainted(true);
        setMargin(new Insets(0, 0, 0, 0));
        setForeground(UIManager.getColor("textHighlight"));
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
}
