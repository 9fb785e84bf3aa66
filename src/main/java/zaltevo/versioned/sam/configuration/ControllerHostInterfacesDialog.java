package zaltevo.versioned.sam.configuration;

import zaltevo.versioned.sam.jal.ControllerInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

/**
 * A controller's Fibre Channel host interfaces, as the controller menu shows them: the table of
 * FibreHostInterfaceDialog, read from the controller when the dialog opens, and a button that
 * changes the selected port's preferred loop ID (ChangeLoopIdDialog); the table shows the new
 * preferred ID once the change is made.
 */
public class ControllerHostInterfacesDialog extends FibreHostInterfaceDialog implements ActionListener
{
    JButton m_ChangeButton;
    JButton m_CloseButton;
    JButton m_HelpButton;

    /** Reads the controller's host interfaces; the dialog shows itself when they arrive. */
    public ControllerHostInterfacesDialog(Window parent, StorageArrayFacade facade, ControllerInfo controller,
                                          HelpBroker helpBroker)
    {
        super(parent, facade, controller, helpBroker);
        setTitle(Resource.getString("HOST_INTERFACES_TITLE") + " " + controller.getControllerSlotName());
        m_HostInterfacePanel.setBorder(BorderFactory.createEmptyBorder(MARGIN, MARGIN, 0, MARGIN));
        getContentPane().add(m_HostInterfacePanel, BorderLayout.CENTER);
        m_HostInterfaceTable.setRowSelectionAllowed(true);
        m_HostInterfaceTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 12));
        m_ChangeButton = new JButton(Resource.getString("CHANGE_PREFERRED_ID_BUTTON"));
        m_ChangeButton.setMnemonic(Resource.getChar("CHANGE_PREFERRED_ID_BUTTON_MNEMONIC"));
        m_ChangeButton.setEnabled(false);
        m_ChangeButton.addActionListener(this);
        buttons.add(m_ChangeButton);
        m_CloseButton = new JButton(Resource.getString("CLOSE"));
        m_CloseButton.setMnemonic(Resource.getChar("CLOSE_MNEMONIC"));
        m_CloseButton.addActionListener(this);
        buttons.add(m_CloseButton);
        m_HelpButton = new JButton(Resource.getString("HELP"));
        m_HelpButton.setMnemonic(Resource.getChar("HELP_MNEMONIC"));
        buttons.add(m_HelpButton);
        if (helpBroker != null)
            helpBroker.enableHelpOnButton(m_HelpButton, "change_preferred_ID", null);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setInitialFocusTo(m_CloseButton);

        getHostInterfaces();
    }

    protected void showDialog()
    {
        if (m_HostInterfaceTable.getRowCount() > 0)
            m_HostInterfaceTable.setRowSelectionInterval(0, 0);
        setVisible(true);
    }

    /** The change button acts on the selected port. */
    public void valueChanged(ListSelectionEvent event)
    {
        m_ChangeButton.setEnabled(m_HostInterfaceTable.getSelectedRow() >= 0);
    }

    public void actionPerformed(ActionEvent event)
    {
        if (event.getSource() == m_ChangeButton)
            changePreferredId(m_HostInterfaceTable.getSelectedRow());
        else if (event.getSource() == m_CloseButton)
            closeWindow();
    }

    /** Opens the change dialog on the port of the row; its result goes into the table. */
    void changePreferredId(final int row)
    {
        if (row < 0)
            return;
        int current = ((LoopID) m_HostTableModel.getValueAt(row, CURRENT_ID_COLUMN)).getValue();
        final ChangeLoopIdDialog dialog = new ChangeLoopIdDialog(this, m_Facade, m_Controller,
            m_HostInterfaceList[row].getFibre().getInterfaceRef(), current, m_HelpBroker);
        dialog.addWindowListener(new WindowAdapter()
        {
            public void windowClosed(WindowEvent event)
            {
                updateLoopID(row, dialog.getValue());
            }
        });
        dialog.setVisible(true);
    }
}
