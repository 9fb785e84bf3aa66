package zaltevo.versioned.sam.configuration;

import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.shared.ParentModalDialog;
import zaltevo.versioned.shared.SortEnabledJTable;
import zaltevo.versioned.shared.SortEnabledTableModel;
import zaltevo.versioned.shared.TextAreaNoFocus;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Hot spare coverage: lists the array's hot spare drives (tray, slot, whether in use, capacity)
 * and opens the AssignHotSpareDialog, preselecting the given drives. When an assignment started
 * from here succeeds, the list is read anew as the dialog comes back to the front.
 */
public class HotSpareCoverageDialog extends ParentModalDialog implements ActionListener
{
    /** The task code AssignHotSparesTask sets while it assigns drives. */
    public static final int ASSIGN_HS_TASK = 1;
    /**
     * No task pending; toFront resets to this after it has handled a finished assignment.
     */
    static final int NO_TASK = 0;

    StorageArrayFacade m_Facade;
    HelpBroker m_HelpBroker;
    DriveInfo[] m_SelectedDrives;
    HotSpareTableModel m_TableModel;
    SortEnabledJTable m_Table;
    JButton m_AssignButton;
    JButton m_CloseButton;
    JButton m_HelpButton;
    private int m_CurrentTask = NO_TASK;

    /**
     * @param selectedDrives the drives to preselect in the assign dialog, or null
     */
    public HotSpareCoverageDialog(Window parent, StorageArrayFacade facade, DriveInfo[] selectedDrives,
                                  HelpBroker helpBroker)
    {
        super(parent);
        m_Facade = facade;
        m_HelpBroker = helpBroker;
        m_SelectedDrives = selectedDrives;

        JPanel top = new JPanel(new BorderLayout());
        top.setBorder(BorderFactory.createEmptyBorder(10, 20, 5, 20));
        TextAreaNoFocus message = new TextAreaNoFocus(Resource.getString("HOT_SPARE_COVERAGE_MESSAGE"));
        // The text area takes the dialog's background so it reads as plain text.
        message.setBackground(getContentPane().getBackground());
        top.add(message, BorderLayout.NORTH);
        JLabel tableLabel = new JLabel(Resource.getString("HOT_SPARE_COVERAGE_TABLE_LABEL"));
        tableLabel.setDisplayedMnemonic(Resource.getChar("HOT_SPARE_COVERAGE_TABLE_LABEL_MNEMONIC"));
        top.add(tableLabel, BorderLayout.SOUTH);
        getContentPane().add(top, BorderLayout.NORTH);

        m_TableModel = new HotSpareTableModel();
        m_Table = new SortEnabledJTable(m_TableModel);
        m_Table.setBackground(Color.white);
        m_Table.setShowGrid(false);
        // The label's mnemonic moves focus to the table.
        tableLabel.setLabelFor(m_Table);
        JScrollPane scroller = new JScrollPane(m_Table);
        scroller.getViewport().setBackground(Color.white);
        JPanel center = new JPanel(new BorderLayout());
        center.setBorder(BorderFactory.createEmptyBorder(0, 15, 5, 15));
        center.add(scroller, BorderLayout.CENTER);
        getContentPane().add(center, BorderLayout.CENTER);
        addEscapeListener(m_Table);

        JPanel buttons = new JPanel(new FlowLayout());
        m_AssignButton = new JButton(Resource.getString("HOT_SPARE_ASSIGN_BUTTON"));
        m_AssignButton.setMnemonic(Resource.getChar("HOT_SPARE_ASSIGN_BUTTON_MNEMONIC"));
        m_AssignButton.addActionListener(this);
        buttons.add(m_AssignButton);
        m_CloseButton = new JButton(Resource.getString("CLOSE"));
        m_CloseButton.setMnemonic(Resource.getChar("CLOSE_MNEMONIC"));
        m_CloseButton.addActionListener(this);
        buttons.add(m_CloseButton);
        m_HelpButton = new JButton(Resource.getString("HELP"));
        m_HelpButton.setMnemonic(Resource.getChar("HELP_MNEMONIC"));
        // The Help button gets no action listener here; it acts only through the help broker, so
        // with a null broker it does nothing.
        buttons.add(m_HelpButton);
        if (helpBroker != null)
        {
            helpBroker.enableHelpKey(getRootPane(), "assign_hot_spare", null);
            helpBroker.enableHelpOnButton(m_HelpButton, "assign_hot_spare", null);
        }
        buttons.setBorder(BorderFactory.createEmptyBorder(5, 25, 10, 25));
        getContentPane().add(buttons, BorderLayout.SOUTH);

        setTitle(Resource.getString("HOT_SPARE_COVERAGE_TITLE"));
        // The table is filled from the facade's current state before the dialog is first shown.
        updateHotSpares();
        setSize(520, 360);
        setInitialFocusTo(m_AssignButton);
    }

    /** Records the task that is running on behalf of this dialog (ASSIGN_HS_TASK). */
    public void setCurrentTask(int task)
    {
        m_CurrentTask = task;
    }

    /** Comes to the front; after an assignment it first reads the hot spares anew. */
    public void toFront()
    {
        // The task is reset before the list is read, so a later toFront with no new assignment
        // does not read again.
        if (m_CurrentTask == ASSIGN_HS_TASK)
        {
            m_CurrentTask = NO_TASK;
            updateHotSpares();
        }
        super.toFront();
    }

    /** Lists the hot spares of the facade's last refresh. */
    void updateHotSpares()
    {
        ArrayList spares = new ArrayList();
        DriveInfo[] drives = m_Facade.getStorageArrayInfo().getDriveInfos();
        for (int i = 0; i < drives.length; i++)
        {
            // Every drive flagged as hot spare is listed, whether failed, in use or standby.
            if (drives[i].getHotSpare())
                spares.add(drives[i]);
        }
        m_TableModel.setData(spares.toArray());
    }

    public void actionPerformed(ActionEvent event)
    {
        if (event.getSource() == m_AssignButton)
        {
            // The drive type is 2 unless the first selected drive has a physical drive type; only
            // the first drive is consulted.
            int driveType = 2;
            if (m_SelectedDrives != null && m_SelectedDrives.length > 0
                && m_SelectedDrives[0].getPhyDriveType() != null)
                driveType = m_SelectedDrives[0].getPhyDriveType().getValue();
            // The selected drives go through as they are, possibly null.
            new AssignHotSpareDialog(this, m_Facade, m_SelectedDrives, driveType, m_HelpBroker).setVisible(true);
        }
        else if (event.getSource() == m_CloseButton)
        {
            closeWindow();
        }
    }

    /** The hot spares: tray, slot, status, capacity. */
    static class HotSpareTableModel extends SortEnabledTableModel
    {
        /**
         * Resource keys, looked up each time a heading is asked for.
         */
        private static final String[] HEADINGS = {"HOT_SPARE_COLUMN_TRAY", "HOT_SPARE_COLUMN_SLOT",
                                                  "HOT_SPARE_COLUMN_STATUS", "HOT_SPARE_COLUMN_CAPACITY"};

        public int getColumnCount()
        {
            return HEADINGS.length;
        }

        public String getColumnName(int column)
        {
            return Resource.getString(HEADINGS[column]);
        }

        protected Object getColumnAt(Object row, int column)
        {
            DriveInfo drive = (DriveInfo) row;
            switch (column)
            {
                case 0:
                    // A drive with no tray info shows an empty tray cell.
                    return drive.getLocationInfo().getTrayInfo() == null ? null
                           : Integer.valueOf(drive.getLocationInfo().getTrayInfo().getTrayId());
                case 1:
                    return Integer.valueOf(drive.getLocationInfo().getSlot());
                case 2:
                    // Any status other than 1 shows as failed; a null status does not, and the
                    // drive then shows in use if it spares another drive, otherwise standby.
                    if (drive.getStatus() != null && drive.getStatus().getValue() != 1)
                        return Resource.getString("HOT_SPARE_STATUS_FAILED");
                    return Resource.getString(drive.getSparedForDriveInfo() != null
                                              ? "HOT_SPARE_STATUS_IN_USE" : "HOT_SPARE_STATUS_STANDBY");
                default:
                    // The Capacity wrapper lets the column sort by bytes rather than by its text.
                    return new HotSpareDriveCandidateTableModel.Capacity(drive.getUsableCapacity());
            }
        }
    }
}
