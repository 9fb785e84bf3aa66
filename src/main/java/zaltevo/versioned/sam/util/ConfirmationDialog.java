package zaltevo.versioned.sam.util;

import zaltevo.versioned.sam.SamResource;
import zaltevo.versioned.shared.ParentModalDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A Yes/No question in a parent-modal dialog: an icon, the text, and any further texts and
 * components added before it is shown. setVisible(true) does not wait; listeners learn the
 * answer from wasConfirmed() when the window has closed. With a help broker and topic, a Help
 * button opens that topic.
 */
public class ConfirmationDialog extends ParentModalDialog
{
    /** Width of the texts, in pixels. */
    private static final int TEXT_WIDTH = 380;

    private boolean m_Confirmed;

    private JPanel m_MessagePanel = new JPanel();

    public ConfirmationDialog(Window parent, String title, String text, Icon icon)
    {
        this(parent, title, text, icon, null, null, false);
    }

    public ConfirmationDialog(Window parent, String title, String text, Icon icon, String helpTopic, HelpBroker helpBroker)
    {
        this(parent, title, text, icon, helpTopic, helpBroker, false);
    }

    /**
     * @param noIsDefault whether No, rather than Yes, is the default button
     */
    public ConfirmationDialog(Window parent, String title, String text, Icon icon, String helpTopic,
        HelpBroker helpBroker, boolean noIsDefault)
    {
        super(parent);
        setTitle(title);

        JPanel mainPanel = new JPanel(new BorderLayout(12, 12));
        mainPanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        if (icon != null)
        {
            JLabel iconLabel = new JLabel(icon);
            iconLabel.setVerticalAlignment(JLabel.TOP);
            mainPanel.add(iconLabel, BorderLayout.WEST);
        }
        m_MessagePanel.setLayout(new BoxLayout(m_MessagePanel, BoxLayout.Y_AXIS));
        mainPanel.add(m_MessagePanel, BorderLayout.CENTER);
        addMessage(text);

        JButton yesButton = new JButton(SamResource.getGlobalString("YES"));
        yesButton.setMnemonic(SamResource.getGlobalChar("YES_MNEMONIC"));
        yesButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_Confirmed = true;
                closeWindow();
            }
        });
        JButton noButton = new JButton(SamResource.getGlobalString("NO"));
        noButton.setMnemonic(SamResource.getGlobalChar("NO_MNEMONIC"));
        noButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_Confirmed = false;
                closeWindow();
            }
        });
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(yesButton);
        buttonPanel.add(noButton);
        if (helpBroker != null && helpTopic != null)
        {
            JButton helpButton = new JButton(SamResource.getGlobalString("HELP"));
            helpButton.setMnemonic(SamResource.getGlobalChar("HELP_MNEMONIC"));
            helpBroker.enableHelpOnButton(helpButton, helpTopic, null);
            buttonPanel.add(helpButton);
        }
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
        getContentPane().add(mainPanel);

        JButton defaultButton = noIsDefault ? noButton : yesButton;
        getRootPane().setDefaultButton(defaultButton);
        setInitialFocusTo(defaultButton);
    }

    /** Whether the user answered Yes. */
    public boolean wasConfirmed()
    {
        return m_Confirmed;
    }

    /** Adds a text below the texts and components already shown. */
    public void addMessage(String text)
    {
        JTextArea area = new JTextArea(text);
        area.setEditable(false);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        area.setOpaque(false);
        area.setFont(UIManager.getFont("Label.font"));
        area.setSize(new Dimension(TEXT_WIDTH, Short.MAX_VALUE));
        area.setPreferredSize(new Dimension(TEXT_WIDTH, area.getPreferredSize().height));
        addMessageComponent(area);
    }

    /** Adds a component below the texts and components already shown. */
    public void addMessageComponent(Component component)
    {
        if (component instanceof JComponent)
            ((JComponent) component).setAlignmentX(Component.LEFT_ALIGNMENT);
        m_MessagePanel.add(component);
    }

    /** Lays the dialog out for its contents before it is shown. */
    public void setVisible(boolean visible)
    {
        if (visible)
        {
            pack();
            setLocationRelativeTo(getOwner());
        }
        super.setVisible(visible);
    }
}
