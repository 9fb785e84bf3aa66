package zaltevo.versioned.shared.wizard;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * A MessagePanel to which further components and texts can be added below the message, in the
 * order of the calls.
 */
public class MessagePanelWithMixedContents extends MessagePanel
{
    private JPanel m_MixedContents = new JPanel();

    public MessagePanelWithMixedContents(String title, String text, int messageType, int buttonType, boolean resizable)
    {
        super(title, text, messageType, buttonType, resizable);
        // A vertical box stacks the added items top to bottom in call order.
        m_MixedContents.setLayout(new BoxLayout(m_MixedContents, BoxLayout.Y_AXIS));
        getContentPanel().add(m_MixedContents, java.awt.BorderLayout.CENTER);
    }

    public void addMessageComponent(Component component)
    {
        // BoxLayout lines children up by alignmentX. Setting left alignment on every Swing child
        // keeps them flush left, while other components keep their own alignment.
        if (component instanceof javax.swing.JComponent)
            ((javax.swing.JComponent) component).setAlignmentX(Component.LEFT_ALIGNMENT);
        m_MixedContents.add(component);
    }

    public void addMessage(String text)
    {
        // Added texts wrap at the same 380-pixel width as the main message.
        addMessageComponent(createTextArea(text));
    }
}
