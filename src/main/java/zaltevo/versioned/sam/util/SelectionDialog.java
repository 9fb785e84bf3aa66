package zaltevo.versioned.sam.util;

import zaltevo.versioned.shared.ParentModalDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionListener;

/**
 * A dialog with a selection (a list or a table of the array's objects) above a row of buttons:
 * the action button, which starts disabled and does the dialog's job with the selection, Cancel,
 * which closes the dialog, and Help, enabled once a help topic is set.
 */
public abstract class SelectionDialog extends ParentModalDialog implements ActionListener, ListSelectionListener
{
    /** The button that does the dialog's job with the selection; the subclass enables it. */
    protected JButton m_ActionButton;

    private JButton m_CancelButton = new JButton(Resource.getString("CANCEL"));
    private JButton m_HelpButton = new JButton(Resource.getString("HELP"));

    /**
     * The button is only stored here. layOut disables it and adds the listener, so subclasses must
     * call layOut exactly once; a second call would make one press run performAction twice.
     */
    protected SelectionDialog(Window parent, JButton actionButton)
    {
        super(parent);
        m_ActionButton = actionButton;
    }

    /** Puts the selection's panel above the buttons. */
    protected void layOut(JComponent selectionPanel)
    {
        // Stays disabled until the subclass enables it, typically from valueChanged once the
        // selection allows the action.
        m_ActionButton.setEnabled(false);
        m_ActionButton.addActionListener(this);
        m_CancelButton.addActionListener(this);
        m_HelpButton.setMnemonic(Resource.getChar("HELP_MNEMONIC"));
        m_HelpButton.setEnabled(false);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 12));
        buttons.add(m_ActionButton);
        buttons.add(m_CancelButton);
        buttons.add(m_HelpButton);

        JPanel center = new JPanel(new BorderLayout());
        center.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12));
        center.add(selectionPanel, BorderLayout.CENTER);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(center, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    /** Does the dialog's job: the action button was pressed. */
    protected abstract void performAction();

    /** The Help button opens the topic. */
    public void setHelpTopic(HelpBroker helpBroker, String topic)
    {
        // Without a broker the topic is ignored and Help stays disabled.
        if (helpBroker == null)
            return;
        CSH.setHelpIDString(m_HelpButton, topic);
        helpBroker.enableHelpOnButton(m_HelpButton, topic, null);
        // The help key anywhere in the dialog opens the same topic as the button.
        helpBroker.enableHelpKey(getRootPane(), topic, null);
        m_HelpButton.setEnabled(true);
    }

    public void actionPerformed(ActionEvent event)
    {
        // Help is not handled here; the broker's own listener on the button opens the topic.
        if (event.getSource() == m_ActionButton)
            performAction();
        else if (event.getSource() == m_CancelButton)
            closeWindow();
    }
}
