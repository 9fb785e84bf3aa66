package zaltevo.versioned.sam.util;

import zaltevo.versioned.shared.ParentModalDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A dialog with a list of the array's objects (the subclass fills m_ListData and the list) and
 * OK, Cancel and Help buttons: OK hands the selected items to modifyPropertiesForSelectedItems.
 */
public abstract class GlobalListPropertiesDialog extends ParentModalDialog implements ActionListener, ListSelectionListener
{
    private static final Dimension DEFAULT_SIZE = new Dimension(380, 420);

    protected Vector m_ListData = new Vector();
    protected JList m_List = new JList();
    protected JPanel m_ListActionPanel = new JPanel(new BorderLayout(0, 4));
    protected JScrollPane m_ListScrollPane = new JScrollPane(m_List);

    private JButton m_OkButton = new JButton(Resource.getString("OK"));
    private JButton m_CancelButton = new JButton(Resource.getString("CANCEL"));
    private JButton m_HelpButton = new JButton(Resource.getString("HELP"));

    public GlobalListPropertiesDialog(Window parent)
    {
        this(parent, null, '\0');
    }

    /**
     * @param listLabel the label above the list, or null for none
     * @param mnemonic  the label's mnemonic, which moves the focus to the list
     */
    public GlobalListPropertiesDialog(Window parent, String listLabel, char mnemonic)
    {
        super(parent);
        if (listLabel != null)
        {
            JLabel label = new JLabel(listLabel);
            label.setDisplayedMnemonic(mnemonic);
            label.setLabelFor(m_List);
            m_ListActionPanel.add(label, BorderLayout.NORTH);
        }
        m_ListActionPanel.add(m_ListScrollPane, BorderLayout.CENTER);
        m_ListActionPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        m_List.addListSelectionListener(this);

        m_OkButton.setEnabled(false);
        m_OkButton.addActionListener(this);
        m_CancelButton.addActionListener(this);
        m_HelpButton.setMnemonic(Resource.getChar("HELP_MNEMONIC"));
        m_HelpButton.setEnabled(false);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 12));
        buttons.add(m_OkButton);
        buttons.add(m_CancelButton);
        buttons.add(m_HelpButton);

        JPanel center = new JPanel(new BorderLayout());
        center.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12));
        center.add(m_ListActionPanel, BorderLayout.CENTER);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(center, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(m_OkButton);
        setInitialFocusTo(m_List);
    }

    /** Does the dialog's job with the items selected when OK is pressed. */
    protected abstract void modifyPropertiesForSelectedItems(Object[] selectedItems);

    /** The Help button opens the topic. */
    public void setHelpTopic(HelpBroker helpBroker, String topic)
    {
        if (helpBroker == null)
            return;
        CSH.setHelpIDString(m_HelpButton, topic);
        helpBroker.enableHelpOnButton(m_HelpButton, topic, null);
        helpBroker.enableHelpKey(getRootPane(), topic, null);
        m_HelpButton.setEnabled(true);
    }

    /** At least the default size, wider or taller if the contents want it. */
    public void setDefaultSize()
    {
        Dimension preferred = getPreferredSize();
        setSize(Math.max(preferred.width, DEFAULT_SIZE.width), Math.max(preferred.height, DEFAULT_SIZE.height));
    }

    /** OK is enabled while an item is selected. */
    public void valueChanged(ListSelectionEvent event)
    {
        m_OkButton.setEnabled(m_List.getSelectedValuesList().size() > 0);
    }

    public void actionPerformed(ActionEvent event)
    {
        if (event.getSource() == m_OkButton)
            modifyPropertiesForSelectedItems(m_List.getSelectedValuesList().toArray());
        else if (event.getSource() == m_CancelButton)
            closeWindow();
    }
}
