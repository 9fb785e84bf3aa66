package zaltevo.versioned.sam.util;

import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.VolumeGroupInfo;
import zaltevo.versioned.shared.SortEnabledJTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.RootPaneContainer;

/**
 * The choice of unconfigured drives to add to a volume group: a table of the drives that can
 * join it (the group's drive type), Add and Cancel buttons that go to the owner's listener, and
 * Help. It fills its parent window's content pane.
 */
public class AddCapacityPanel extends JPanel
{
    private JButton m_AddButton;
    public JButton m_CancelButton;

    private VolumeGroupInfo m_VolumeGroup;
    private long m_GroupDriveCapacity = Long.MAX_VALUE;
    private DriveCapacityTableModel m_TableModel = new DriveCapacityTableModel(new String[] {
        Resource.getString("ADD_CAPACITY_COLUMN_TRAY"), Resource.getString("ADD_CAPACITY_COLUMN_SLOT"),
        Resource.getString("ADD_CAPACITY_COLUMN_TYPE"), Resource.getString("ADD_CAPACITY_COLUMN_CAPACITY")});
    private SortEnabledJTable m_Table = new SortEnabledJTable(m_TableModel);

    /**
     * @param anyDriveType whether drives of another type than the group's may be added too
     */
    public AddCapacityPanel(Window parent, StorageArrayFacade facade, VolumeGroupInfo volumeGroup, HelpBroker helpBroker,
                            String helpId, ActionListener buttonListener, boolean anyDriveType)
    {
        m_VolumeGroup = volumeGroup;
        DriveInfo[] members = facade.getStorageArrayInfo().getDriveInfosInVolGroup(volumeGroup.getVolumeGroupRef());
        int groupType = members.length > 0 && members[0].getPhyDriveType() != null ? members[0].getPhyDriveType().getValue() : 0;
        for (int i = 0; i < members.length; i++)
            m_GroupDriveCapacity = Math.min(m_GroupDriveCapacity, members[i].getUsableCapacity());
        DriveInfo[] drives = facade.getStorageArrayInfo().getDriveInfos();
        Vector rows = new Vector();
        for (int i = 0; i < drives.length; i++)
        {
            if (drives[i].getAvailable() && !drives[i].getHotSpare() && drives[i].getVolumeGroupInfo() == null
                && drives[i].getStatus() != null && drives[i].getStatus().getValue() == 1
                && (anyDriveType || groupType == 0
                    || (drives[i].getPhyDriveType() != null && drives[i].getPhyDriveType().getValue() == groupType)))
                rows.add(drives[i]);
        }
        m_TableModel.setData(rows.toArray());
        m_Table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        setLayout(new BorderLayout(0, 6));
        setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12));
        JLabel label = new JLabel(Resource.getString("ADD_CAPACITY_DRIVES_LABEL"));
        label.setLabelFor(m_Table);
        add(label, BorderLayout.NORTH);
        JScrollPane scrollPane = new JScrollPane(m_Table);
        scrollPane.setPreferredSize(new Dimension(420, 150));
        add(scrollPane, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 12));
        m_AddButton = new JButton(Resource.getString("ADD_CAPACITY_ADD"));
        m_AddButton.addActionListener(buttonListener);
        m_CancelButton = new JButton(Resource.getString("CANCEL"));
        m_CancelButton.addActionListener(buttonListener);
        JButton helpButton = new JButton(Resource.getString("HELP"));
        helpButton.setMnemonic(Resource.getChar("HELP_MNEMONIC"));
        if (helpBroker != null)
        {
            CSH.setHelpIDString(helpButton, helpId);
            helpBroker.enableHelpOnButton(helpButton, helpId, null);
        }
        else
        {
            helpButton.setEnabled(false);
        }
        buttons.add(m_AddButton);
        buttons.add(m_CancelButton);
        buttons.add(helpButton);
        add(buttons, BorderLayout.SOUTH);

        ((RootPaneContainer) parent).getContentPane().add(this);
        ((RootPaneContainer) parent).getRootPane().setDefaultButton(m_AddButton);
    }

    /** The drives selected in the table. */
    public DriveInfo[] getSelectedDrives()
    {
        Object[] selected = m_Table.getSelectedObjects();
        DriveInfo[] drives = new DriveInfo[selected.length];
        System.arraycopy(selected, 0, drives, 0, selected.length);
        return drives;
    }

    /**
     * The capacity of the selected drives that the group cannot use: what each has beyond the
     * capacity of the group's smallest drive.
     */
    public long unusedCapacity()
    {
        DriveInfo[] drives = getSelectedDrives();
        long unused = 0;
        for (int i = 0; i < drives.length; i++)
        {
            if (m_GroupDriveCapacity != Long.MAX_VALUE && drives[i].getUsableCapacity() > m_GroupDriveCapacity)
                unused += drives[i].getUsableCapacity() - m_GroupDriveCapacity;
        }
        return unused;
    }
}
