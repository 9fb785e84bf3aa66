package zaltevo.versioned.shared;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JComponent;

/**
 * A message box whose message is built piece by piece from paragraphs of text and other
 * components (such as a panel with a QuickHelpButton), shown top to bottom in the order added.
 * Codes and responses are those of {@link MessageBox}.
 */
public class MessageBoxWithMixedContents extends MessageBox
{
    /**
     * @param message the first paragraph, or null to start with an empty message
     */
    public MessageBoxWithMixedContents(Window parent, String title, String message, int messageType,
                                       int buttonSet, int defaultButton)
    {
        super(parent, title, message, messageType, buttonSet, defaultButton);
    }

    /**
     * Adds a paragraph of text under the message.
     */
    public void addMessage(String text)
    {
        // Packed after each addition so the box grows to fit.
        addMessageText(text);
        pack();
    }

    /**
     * Adds a component under the message.
     */
    public void addMessageComponent(JComponent component)
    {
        // Left alignment matches the text paragraphs. In a vertical BoxLayout, mixed alignments
        // would shift the pieces against each other.
        component.setAlignmentX(Component.LEFT_ALIGNMENT);
        m_MessagePanel.add(component);
        pack();
    }
}
