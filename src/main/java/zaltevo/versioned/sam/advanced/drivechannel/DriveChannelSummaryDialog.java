package zaltevo.versioned.sam.advanced.drivechannel;

import zaltevo.versioned.sam.PreferenceStoreProvider;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.util.ExceptionHandler;
import zaltevo.versioned.shared.ParentModalDialog;
import zaltevo.versioned.shared.SortEnabledJTable;
import zaltevo.versioned.symbol.DriveChannel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.help.HelpBroker;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The drive channels of the array in a table (channel, state, data rates, each controller's
 * link); Show Details opens the details of the selected channels. The parent window must be a
 * PreferenceStoreProvider, as the details dialog saves through its preferences.
 */
public class DriveChannelSummaryDialog extends ParentModalDialog implements ActionListener, ListSelectionListener
{
    /**
     * The parent is kept for showDetails, which casts it to PreferenceStoreProvider.
     */
    private JFrame m_Parent;
    private StorageArrayFacade m_Facade;
    private HelpBroker m_HelpBroker;
    SortEnabledJTable m_Table;
    DriveChannelTableModel m_TableModel;
    private JButton m_DetailsButton;
    private JButton m_CloseButton;
    /** The details dialog last opened, or null. */
    DriveChannelDetailsDialog m_DetailsDialog;

    public DriveChannelSummaryDialog(JFrame parent, StorageArrayFacade facade, HelpBroker helpBroker)
    {
        super(parent);
        m_Parent = parent;
        m_Facade = facade;
        m_HelpBroker = helpBroker;
        setTitle(Resource.getString("SUMMARY_TITLE"));
        getContentPane().setLayout(new BorderLayout());

        DriveChannel[] channels;
        try
        {
            // If the channels cannot be read, an error is shown and the dialog still opens, with
            // an empty table.
            channels = m_Facade.getDriveChannels();
        }
        catch (RuntimeException e)
        {
            channels = new DriveChannel[0];
            ExceptionHandler.showDialog(parent, e, Resource.getString("SUMMARY_READ_ERROR"), null, m_Facade);
        }
        m_TableModel = new DriveChannelTableModel(channels, m_Facade.getStorageArrayInfo());
        m_Table = new SortEnabledJTable(m_TableModel);
        // The table starts sorted by channel.
        m_Table.setSortOnColumn(DriveChannelTableModel.COLUMN_CHANNEL, true);
        // The selection drives whether Show Details is enabled.
        m_Table.getSelectionModel().addListSelectionListener(this);
        JScrollPane scrollPane = new JScrollPane(m_Table);
        scrollPane.setPreferredSize(new Dimension(600, 150));

        JPanel tablePanel = new JPanel(new BorderLayout());
        tablePanel.setBorder(new EmptyBorder(10, 10, 0, 10));
        JLabel label = new JLabel(Resource.getString("SUMMARY_TABLE_LABEL"));
        label.setLabelFor(m_Table);
        tablePanel.add(BorderLayout.NORTH, label);
        tablePanel.add(BorderLayout.CENTER, scrollPane);
        getContentPane().add(BorderLayout.CENTER, tablePanel);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 12));
        m_DetailsButton = new JButton(Resource.getString("SHOW_DETAILS"));
        m_DetailsButton.setMnemonic(Resource.getChar("SHOW_DETAILS_MNEMONIC"));
        // Show Details stays off until a row is selected.
        m_DetailsButton.setEnabled(false);
        m_DetailsButton.addActionListener(this);
        buttons.add(m_DetailsButton);
        m_CloseButton = new JButton(Resource.getGlobalString("CLOSE"));
        m_CloseButton.setMnemonic(Resource.getGlobalChar("CLOSE_MNEMONIC"));
        m_CloseButton.addActionListener(this);
        buttons.add(m_CloseButton);
        getContentPane().add(BorderLayout.SOUTH, buttons);
        // The help key is bound only when a help broker is given.
        if (helpBroker != null)
            helpBroker.enableHelpKey(getRootPane(), "change_drive_channel_state", null);
        pack();
    }

    public void valueChanged(ListSelectionEvent event)
    {
        m_DetailsButton.setEnabled(m_Table.getSelectedRowCount() > 0);
    }

    public void actionPerformed(ActionEvent event)
    {
        if (event.getSource() == m_CloseButton)
        {
            dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
        }
        else if (event.getSource() == m_DetailsButton)
        {
            showDetails();
        }
    }

    /** Opens the details of the selected channels. */
    final void showDetails()
    {
        // The selected row objects are the channels themselves, so the sort order does not affect
        // which channels are picked.
        Object[] selected = m_Table.getSelectedObjects();
        DriveChannel[] channels = new DriveChannel[selected.length];
        for (int i = 0; i < selected.length; i++)
            channels[i] = (DriveChannel) selected[i];
        // The cast throws ClassCastException when the parent window is not a
        // PreferenceStoreProvider.
        m_DetailsDialog = new DriveChannelDetailsDialog(this, (PreferenceStoreProvider) m_Parent, m_Facade, channels, m_HelpBroker);
        // Each call replaces the field with a new dialog.
        m_DetailsDialog.setVisible(true);
    }
}
