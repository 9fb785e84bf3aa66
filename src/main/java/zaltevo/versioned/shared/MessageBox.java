package zaltevo.versioned.shared;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.UIManager;

/**
 * A message box: an icon, a message and a row of buttons. Like every ParentModalDialog it does
 * not block: callers add a window listener and read {@link #getResponse()} in windowClosed.
 *
 * <p>The int arguments are codes:
 * <table>
 * <tr><td>message type (picks the icon)</td>
 *     <td>0 question, 2 warning, 3 information, 18 error; anything else shows no icon</td></tr>
 * <tr><td>button set</td>
 *     <td>4 OK; 7 OK and Cancel; 8 Yes and No; 23 Yes and No (a box with help);
 *         24 OK and Cancel (a box with help); 35 OK (the about box)</td></tr>
 * <tr><td>default button</td>
 *     <td>10 the first button; 11 the second button; or a response code (13, 14, 15, 16) naming
 *         the button with that response; the default button has the focus and answers Enter</td></tr>
 * <tr><td>response ({@link #getResponse()})</td>
 *     <td>13 OK, 14 Yes, 15 Cancel, 16 No; 0 when the box was closed without a button
 *         (title bar control or Escape)</td></tr>
 * </table>
 * A Help button is added by {@link #setHelpID(HelpBroker, String)} when a help broker is given.
 */
public class MessageBox extends ParentModalDialog
{
    /**
     * The codes match the response codes in the class comment; 0 means that no button was pressed.
     */
    private static final int NO_RESPONSE     = 0;
    private static final int RESPONSE_OK     = 13;
    private static final int RESPONSE_YES    = 14;
    private static final int RESPONSE_CANCEL = 15;
    private static final int RESPONSE_NO     = 16;

    private static final int MESSAGE_WIDTH = 380;

    /** The answer; set when a button is pressed. */
    protected int m_Response = NO_RESPONSE;

    /** Holds the message text and any further message components, top to bottom. */
    protected JPanel m_MessagePanel = new JPanel();

    /** Holds the buttons. */
    protected JPanel m_ButtonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 6, 0));

    /**
     * Holds the icon to the left of the message panel, with a gap of 12 pixels.
     */
    private JPanel m_BodyPanel = new JPanel(new BorderLayout(12, 12));

    public MessageBox(Window parent, String title, String message, int messageType, int buttonSet,
                      int defaultButton)
    {
        this(parent, title, message, null, iconForType(messageType), buttonSet, defaultButton);
    }

    public MessageBox(Window parent, String title, String message, Icon icon, int buttonSet,
                      int defaultButton)
    {
        this(parent, title, message, null, icon, buttonSet, defaultButton);
    }

    /**
     * @param moreInformation further text, shown under a Details toggle; none when null or empty
     */
    public MessageBox(Window parent, String title, String message, String moreInformation,
                      int messageType, int buttonSet, int defaultButton)
    {
        this(parent, title, message, moreInformation, iconForType(messageType), buttonSet,
             defaultButton);
    }

    private MessageBox(Window parent, String title, String message, String moreInformation,
                       Icon icon, int buttonSet, int defaultButton)
    {
        // Sizes and pieces are set before pack() at the end; later additions must pack() again.
        super(parent, false, true);
        setTitle(title);

        m_MessagePanel.setLayout(new BoxLayout(m_MessagePanel, BoxLayout.Y_AXIS));
        if (message != null)
        {
            addMessageText(message);
        }
        // An empty extra text gets no Details toggle.
        if (moreInformation != null && moreInformation.length() > 0)
        {
            addMoreInformation(moreInformation);
        }

        // With no icon, the message takes the whole width.
        if (icon != null)
        {
            JLabel iconLabel = new JLabel(icon);
            iconLabel.setVerticalAlignment(JLabel.TOP);
            m_BodyPanel.add(iconLabel, BorderLayout.WEST);
        }
        m_BodyPanel.add(m_MessagePanel, BorderLayout.CENTER);
        m_BodyPanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));

        // The buttons are added in set order, so "first" and "second" in the default-button codes
        // follow this order.
        int[] responses = responsesForSet(buttonSet);
        JButton defaultJButton = null;
        for (int index = 0; index < responses.length; index++)
        {
            JButton button = createButton(responses[index]);
            m_ButtonPanel.add(button);
            // For example, set 7 with default 15 makes Cancel the default; default 11 with set 4
            // finds no second button.
            if (defaultButton == responses[index]
                || (defaultButton == 10 && index == 0)
                || (defaultButton == 11 && index == 1))
            {
                defaultJButton = button;
            }
        }
        // No match falls back to the first button. Every set has at least one button, so component
        // 0 exists.
        if (defaultJButton == null)
        {
            defaultJButton = (JButton)m_ButtonPanel.getComponent(0);
        }
        getRootPane().setDefaultButton(defaultJButton);
        setInitialFocusTo(defaultJButton);
        m_ButtonPanel.setBorder(BorderFactory.createEmptyBorder(0, 12, 12, 12));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(m_BodyPanel, BorderLayout.CENTER);
        getContentPane().add(m_ButtonPanel, BorderLayout.SOUTH);
        pack();
    }

    /**
     * The answer: 13 OK, 14 Yes, 15 Cancel, 16 No, 0 when closed without a button.
     */
    public int getResponse()
    {
        return m_Response;
    }

    /**
     * Adds a Help button that opens the given help topic, and lets F1 open it. Nothing happens
     * when the help broker is null.
     */
    public void setHelpID(HelpBroker helpBroker, String helpID)
    {
        if (helpBroker == null)
        {
            return;
        }
        JButton helpButton = new JButton(UIManager.getString("FileChooser.helpButtonText"));
        helpBroker.enableHelpOnButton(helpButton, helpID, null);
        helpBroker.enableHelpKey(getRootPane(), helpID, null);
        m_ButtonPanel.add(helpButton);
        // The Help button is added after the first pack(), so the box is packed again to make
        // room.
        pack();
    }

    /**
     * Records the answer of a pressed button and closes the box.
     */
    protected void respond(int response)
    {
        m_Response = response;
        // m_Response is set before closing, so windowClosed listeners read the answer.
        closeWindow();
    }

    /**
     * Adds one paragraph of message text under what is there.
     */
    protected void addMessageText(String text)
    {
        TextAreaNoFocus textArea = new TextAreaNoFocus(text);
        textArea.setBackground(m_MessagePanel.getBackground());
        textArea.setAlignmentX(Component.LEFT_ALIGNMENT);
        // Wrap long text at a fixed width; a short text keeps its own width.
        textArea.setLineWrap(false);
        int width = textArea.getPreferredSize().width;
        textArea.setLineWrap(true);
        // The very tall size lets the wrapped area work out the height it needs for that width.
        textArea.setSize(new Dimension(Math.min(width, MESSAGE_WIDTH) + 1, Short.MAX_VALUE));
        Dimension size = textArea.getPreferredSize();
        textArea.setPreferredSize(new Dimension(Math.min(width, MESSAGE_WIDTH) + 1, size.height));
        m_MessagePanel.add(textArea);
    }

    private void addMoreInformation(String text)
    {
        // The details area is hidden until the toggle is selected.
        final TextAreaNoFocus textArea = new TextAreaNoFocus(text, 5, 30);
        final JScrollPane scrollPane = new JScrollPane(textArea);
        scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
        scrollPane.setVisible(false);
        final JToggleButton detailsButton =
            new JToggleButton(UIManager.getString("FileChooser.detailsViewButtonToolTipText"));
        detailsButton.setAlignmentX(Component.LEFT_ALIGNMENT);
        detailsButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                scrollPane.setVisible(detailsButton.isSelected());
                // The box is packed again so that it grows or shrinks with the details area.
                pack();
            }
        });
        m_MessagePanel.add(Box.createVerticalStrut(8));
        m_MessagePanel.add(detailsButton);
        m_MessagePanel.add(scrollPane);
    }

    private JButton createButton(final int response)
    {
        JButton button = new JButton();
        String prefix;
        switch (response)
        {
            case RESPONSE_YES:    prefix = "OptionPane.yesButton";    break;
            case RESPONSE_NO:     prefix = "OptionPane.noButton";     break;
            case RESPONSE_CANCEL: prefix = "OptionPane.cancelButton"; break;
            default:              prefix = "OptionPane.okButton";     break;
        }
        button.setText(UIManager.getString(prefix + "Text"));
        // The mnemonic is set only when the look and feel's value parses as an integer; otherwise
        // the button has none.
        Object mnemonic = UIManager.get(prefix + "Mnemonic");
        if (mnemonic != null)
        {
            try
            {
                button.setMnemonic(Integer.parseInt(mnemonic.toString()));
            }
            catch (NumberFormatException exception)
            {
                // No mnemonic for this button.
            }
        }
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                respond(response);
            }
        });
        return button;
    }

    /**
     * Sets 23 and 24 have the same buttons as 8 and 7; their Help button is added by setHelpID.
     */
    private static int[] responsesForSet(int buttonSet)
    {
        switch (buttonSet)
        {
            case 7:
            case 24:
                return new int[] {RESPONSE_OK, RESPONSE_CANCEL};
            case 8:
            case 23:
                return new int[] {RESPONSE_YES, RESPONSE_NO};
            // An unknown set shows OK alone.
            default:
                return new int[] {RESPONSE_OK};
        }
    }

    private static Icon iconForType(int messageType)
    {
        switch (messageType)
        {
            case 0:  return UIManager.getIcon("OptionPane.questionIcon");
            case 2:  return UIManager.getIcon("OptionPane.warningIcon");
            case 3:  return UIManager.getIcon("OptionPane.informationIcon");
            case 18: return UIManager.getIcon("OptionPane.errorIcon");
            // An unknown type gives no icon, so the box shows no icon label.
            default: return null;
        }
    }
}
