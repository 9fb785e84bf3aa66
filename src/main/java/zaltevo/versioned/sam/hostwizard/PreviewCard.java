package zaltevo.versioned.sam.hostwizard;

import zaltevo.versioned.sam.util.AbstractContentCard;
import zaltevo.versioned.shared.TextAreaNoFocus;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.help.HelpBroker;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The host wizard's last card: what Finish will define (host group, host, host type and host
 * ports), and a button that saves the definition as a script.
 */
class PreviewCard extends AbstractContentCard implements ActionListener
    {
    private CreateHostWizard m_Wizard;
    private JTextArea m_PreviewText;
    private JButton m_SaveScriptButton;

    /**
     * These starting values match what resetCard sets.
     */
    private String m_HostName = "";
    private String m_HostGroup = null;
    private boolean m_ShowHostGroup = false;
    private HbaPortIdentifier[] m_Identifiers = new HbaPortIdentifier[0];
    private boolean m_DefaultType = true;
    private String m_TypeName = "";

    PreviewCard(CreateHostWizard wizard, HelpBroker helpBroker)
        {
        m_Wizard = wizard;
        setLayout(new BorderLayout(4, 4));
        TextAreaNoFocus introText = new TextAreaNoFocus(Resource.getString("PREVIEW_INTRO_TEXT"));
        introText.setBackground(getBackground());
        add(introText, BorderLayout.NORTH);
        m_PreviewText = new JTextArea(10, 40);
        m_PreviewText.setEditable(false);
        add(new JScrollPane(m_PreviewText), BorderLayout.CENTER);
        m_SaveScriptButton = new JButton(Resource.getString("PREVIEW_SAVE_SCRIPT_BUTTON"));
        m_SaveScriptButton.setMnemonic(Resource.getChar("PREVIEW_SAVE_SCRIPT_BUTTON_MNEMONIC"));
        m_SaveScriptButton.addActionListener(this);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttonPanel.add(m_SaveScriptButton);
        add(buttonPanel, BorderLayout.SOUTH);
        }

    /** Finish is always allowed here. */
    public boolean isDataValid()
        {
        return true;
        }

    /**
     * Puts back the values the fields start with and redraws the text.
     */
    void resetCard()
        {
        m_HostName = "";
        m_HostGroup = null;
        m_ShowHostGroup = false;
        m_Identifiers = new HbaPortIdentifier[0];
        m_DefaultType = true;
        m_TypeName = "";
        updateText();
        }

    void setHostName(String hostName)
        {
        m_HostName = hostName;
        updateText();
        }

    void setHBAIdentifiers(HbaPortIdentifier[] identifiers)
        {
        // The caller's array itself is kept, so changes to it show at the next redraw.
        m_Identifiers = identifiers;
        updateText();
        }

    /**
     * Null means no group line is shown, even when positionHostLabel asks for one.
     */
    void setHostGroup(String hostGroup)
        {
        m_HostGroup = hostGroup;
        updateText();
        }

    /** Whether the host is shown inside its host group (true) or on its own. */
    void positionHostLabel(boolean inHostGroup)
        {
        m_ShowHostGroup = inHostGroup;
        updateText();
        }

    /** The host type shown; isDefault marks it as the array's default host type. */
    void setOSType(boolean isDefault, String typeName)
        {
        m_DefaultType = isDefault;
        m_TypeName = typeName;
        updateText();
        }

    public void actionPerformed(ActionEvent event)
        {
        // The save button is the only source of actions this card listens to.
        m_Wizard.saveAsScript();
        }

    private void updateText()
        {
        StringBuffer text = new StringBuffer();
        // The group line needs both the flag and a group name.
        if (m_ShowHostGroup && m_HostGroup != null)
            text.append(MessageFormat.format(Resource.getString("PREVIEW_HOST_GROUP"), new Object[] {m_HostGroup})).append('\n');
        text.append(MessageFormat.format(Resource.getString("PREVIEW_HOST"), new Object[] {m_HostName})).append('\n');
        text.append(MessageFormat.format(Resource.getString(m_DefaultType ? "PREVIEW_DEFAULT_HOST_TYPE" : "PREVIEW_HOST_TYPE"),
                                         new Object[] {m_TypeName})).append('\n');
        // One line per host port; an empty array gives none.
        for (int i = 0; i < m_Identifiers.length; i++)
            text.append(MessageFormat.format(Resource.getString("PREVIEW_HOST_PORT"),
                                             new Object[] {m_Identifiers[i].getName(), m_Identifiers[i].getAlias()})).append('\n');
        m_PreviewText.setText(text.toString());
        // Moves the caret to the start so the preview shows from the top after each redraw.
        m_PreviewText.setCaretPosition(0);
        }
    }
