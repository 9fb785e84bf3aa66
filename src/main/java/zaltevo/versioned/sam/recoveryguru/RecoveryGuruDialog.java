package zaltevo.versioned.sam.recoveryguru;

import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.shared.ParentModalDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The Recovery Guru's window: the RecoveryGuruEditorPane with Recheck (read the failures anew)
 * and Close. It shows itself at once, then reads the array's failures over a busy window.
 */
public class RecoveryGuruDialog extends ParentModalDialog implements ActionListener
{
    RecoveryGuruEditorPane m_Pane;
    private JButton m_RecheckButton;
    private JButton m_CloseButton;

    public RecoveryGuruDialog(Window parent, StorageArrayFacade facade)
    {
        super(parent);
        // The facade's array info is read here, so it must already be available when the dialog is
        // built; its label is taken once and not updated after a Recheck.
        setTitle(RecGuruResource.getString("TITLE") + " - " + facade.getStorageArrayInfo().getUserAssignedLabel());
        m_Pane = new RecoveryGuruEditorPane(facade);
        getContentPane().add(m_Pane, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 10));
        m_RecheckButton = new JButton(RecGuruResource.getString("RECHECK_BUTTON"));
        m_RecheckButton.setMnemonic(RecGuruResource.getChar("RECHECK_BUTTON_MNEMONIC"));
        m_RecheckButton.addActionListener(this);
        buttons.add(m_RecheckButton);
        m_CloseButton = new JButton(RecGuruResource.getString("CLOSE_BUTTON"));
        m_CloseButton.setMnemonic(RecGuruResource.getChar("CLOSE_BUTTON_MNEMONIC"));
        m_CloseButton.addActionListener(this);
        buttons.add(m_CloseButton);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setInitialFocusTo(m_CloseButton);
        pack();
    }

    /** Shows the window, then reads the failures. */
    public void setVisible(boolean show)
    {
        // The window is shown before the read starts, so the busy window opens over a visible
        // owner; hiding the window reads nothing.
        super.setVisible(show);
        if (show)
            m_Pane.readFailures();
    }

    public void actionPerformed(ActionEvent event)
    {
        // Each Recheck starts a new read; if a busy window is already up it is reused rather than
        // doubled.
        if (event.getSource() == m_RecheckButton)
            m_Pane.readFailures();
        else if (event.getSource() == m_CloseButton)
            closeWindow();
    }
}
