package zaltevo.versioned.shared;

import java.awt.Color;
import java.awt.Cursor;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.UIManager;

/**
 * A button drawn as an underlined link ("What is ...?") that opens one help topic in the help
 * viewer. Without a help broker the button is shown disabled.
 */
public class QuickHelpButton extends JButton
{
    /**
     * @param text       the link text
     * @param helpID     the help topic to open
     * @param helpBroker the help system; may be null
     */
    public QuickHelpButton(String text, String helpID, HelpBroker helpBroker)
    {
        // Escaped so that <, > and & in the text show as written instead of being read as HTML.
        super("<html><u>" + escape(text) + "</u></html>");
        setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        setContentAreaFilled(false);
        setBorderPainted(false);
        setFocusPainted(true);
        setHorizontalAlignment(LEFT);
        // A look and feel may have no textHighlight colour; the button then keeps its default
        // foreground.
        Color linkColor = UIManager.getColor("textHighlight");
        if (linkColor != null)
        {
            setForeground(linkColor);
        }
        // The accessible name is the plain text, without the HTML markup.
        getAccessibleContext().setAccessibleName(text);

        if (helpBroker != null)
        {
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            helpBroker.enableHelpOnButton(this, helpID, null);
        }
        else
        {
            setEnabled(false);
        }
    }

    private static String escape(String text)
    {
        // The ampersand is replaced first; otherwise the entities made for < and > would be
        // escaped a second time.
        return text.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
    }
}
