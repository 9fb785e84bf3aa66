package zaltevo.versioned.sam.util;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Asks the user to confirm a destructive operation by typing "yes": the button given to it is
 * enabled only while the text field holds that word (in any case, blanks around it ignored).
 */
public class YesConfirmationPanel extends JPanel
{
    private static final String CONFIRMATION_WORD = "yes";

    private JButton    m_Button;
    private JLabel     m_MessageLabel;
    private JTextField m_TextField;

    /**
     * @param button the button to enable; it starts disabled
     */
    public YesConfirmationPanel(JButton button)
    {
        m_Button = button;
        m_MessageLabel = new JLabel(Resource.getString("YES_CONFIRMATION_CONTINUE_MESSAGE"));
        m_TextField = new JTextField(8);
        m_MessageLabel.setLabelFor(m_TextField);
        // All three document events recheck the word, so typing, deleting and pasting each enable
        // or disable the button at once.
        m_TextField.getDocument().addDocumentListener(new DocumentListener()
        {
            public void insertUpdate(DocumentEvent event)
            {
                updateButton();
            }

            public void removeUpdate(DocumentEvent event)
            {
                updateButton();
            }

            public void changedUpdate(DocumentEvent event)
            {
                updateButton();
            }
        });

        setLayout(new BorderLayout(6, 0));
        setBorder(BorderFactory.createEmptyBorder(6, 12, 6, 12));
        add(m_MessageLabel, BorderLayout.WEST);
        add(m_TextField, BorderLayout.CENTER);
        // The field starts empty, so this first check leaves the button disabled.
        updateButton();
    }

    /** Replaces the text shown before the field; an empty text hides it. */
    public void setContinueMessage(String message)
    {
        m_MessageLabel.setText(message);
        // A null or empty message hides the label, so no blank gap is left before the field.
        m_MessageLabel.setVisible(message != null && message.length() > 0);
    }

    /** Puts the focus into the text field. */
    public boolean requestDefaultFocus()
    {
        return m_TextField.requestFocusInWindow();
    }

    private void updateButton()
    {
        // Trimmed and case-blind: " Yes " enables the button, while "yess" or "y" does not.
        m_Button.setEnabled(CONFIRMATION_WORD.equalsIgnoreCase(m_TextField.getText().trim()));
    }
}
