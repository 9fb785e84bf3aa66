package zaltevo.versioned.shared.wizard;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A DialogPanel with a message: an icon for the message type (2 warning, 3 information,
 * 4 error) beside the text, and the buttons of the button type (3 OK, 5 Yes and No).
 */
public class MessagePanel extends DialogPanel
{
    private static final int WARNING_MESSAGE = 2;

    private static final int INFORMATION_MESSAGE = 3;

    private static final int ERROR_MESSAGE = 4;

    private static final int YES_NO_BUTTONS = 5;

    /** Width of the message text, in pixels. */
    private static final int TEXT_WIDTH = 380;

    /**
     * @param resizable whether the dialog may be resized
     */
    public MessagePanel(String title, String text, int messageType, int buttonType, boolean resizable)
    {
        // Any button type other than 5 gives a single OK button.
        super(title, buttonType == YES_NO_BUTTONS ? new String[] { YES_LABEL, NO_LABEL } : new String[] { OK_LABEL },
            resizable);

        // Any other message type, or a look and feel without the icon, leaves the icon null. In
        // that case no icon column is added.
        Icon icon = null;
        if (messageType == WARNING_MESSAGE)
            icon = UIManager.getIcon("OptionPane.warningIcon");
        else if (messageType == INFORMATION_MESSAGE)
            icon = UIManager.getIcon("OptionPane.informationIcon");
        else if (messageType == ERROR_MESSAGE)
            icon = UIManager.getIcon("OptionPane.errorIcon");
        if (icon != null)
        {
            JLabel iconLabel = new JLabel(icon);
            iconLabel.setVerticalAlignment(JLabel.TOP);
            iconLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 12));
            // The icon goes on this panel's west edge, outside the content area, so anything added
            // to the content lines up with the text.
            add(iconLabel, BorderLayout.WEST);
        }
        // The text takes NORTH and leaves CENTER of the content panel free for subclasses.
        getContentPanel().add(createTextArea(text), BorderLayout.NORTH);
    }

    /** A read-only, wrapping text area that looks like a label. */
    static JTextArea createTextArea(String text)
    {
        JTextArea area = new JTextArea(text);
        area.setEditable(false);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        area.setOpaque(false);
        area.setFont(UIManager.getFont("Label.font"));
        // Setting a width of 380 first makes the preferred height that of the text wrapped at that
        // width. The huge height only keeps the size from limiting it.
        area.setSize(new Dimension(TEXT_WIDTH, Short.MAX_VALUE));
        // Fixes the preferred size for this text, so layout does not wrap it again at another
        // width.
        area.setPreferredSize(new Dimension(TEXT_WIDTH, area.getPreferredSize().height));
        return area;
    }
}
