package zaltevo.versioned.sam.volume;

import zaltevo.versioned.sam.SamResource;
import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.jal.FreeExtentInfo;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.VolumeGroupInfo;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.sam.util.DisplayCapacity;
import zaltevo.versioned.sam.util.ExceptionHandler;
import zaltevo.versioned.sam.util.SamUtilities;
import zaltevo.versioned.shared.BackgroundTask;
import zaltevo.versioned.shared.BackgroundTaskComplete;
import zaltevo.versioned.shared.BusyWindow;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.shared.ParentModalDialog;
import zaltevo.versioned.shared.WorkaroundJLabel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The base of the dialogs that increase a volume's capacity (a standard volume, a snapshot
 * repository): the subclass's attribute panel, the capacity to add with its unit, the final
 * capacity, and drives to add to the volume group first (DVEAddDrivesDialog). Showing it reads
 * the free capacity of the volume's group; OK asks for confirmation and expands the volume.
 */
public abstract class IncreaseCapacityDialog extends ParentModalDialog implements ActionListener, BackgroundTaskComplete
{
    VolumeInfo m_SelectedVolume;
    StorageArrayFacade m_Facade;
    StorageArrayInfo m_StorageArrayInfo;
    CapacityUnitsJComboBox m_CapacityUnitsComboBox = new CapacityUnitsJComboBox();
    JLabel m_CurrentCapValueLabel;
    JLabel m_FreeCapValueLabel;
    JLabel m_FinalCapValueLabel = new WorkaroundJLabel();
    long m_CurrentCapInBytes;
    long m_FreeCapInBytes;
    long m_FinalCapInBytes;
    /** The final capacity that the group's own free capacity allows, without added drives. */
    long m_OrigFinalCapInBytes;
    /** The drives to add to the volume group, or null. */
    DriveInfo[] m_DriveInfos;
    /** A further note for the confirmation, or null. */
    String m_MessageString;
    JButton m_HelpButton;

    private HelpBroker m_HelpBroker;
    private long m_GroupFreeCapInBytes;
    JTextField m_IncreaseField = new JTextField(8);
    private JButton m_AddDrivesButton;
    private JButton m_OkButton;
    private JButton m_CancelButton;
    private BusyWindow m_BusyWindow;
    private boolean m_Expanding = false;

    public IncreaseCapacityDialog(JFrame parent, StorageArrayFacade facade, VolumeInfo volume, HelpBroker helpBroker)
    {
        super(parent);
        m_Facade = facade;
        m_StorageArrayInfo = facade.getStorageArrayInfo();
        m_SelectedVolume = volume;
        m_HelpBroker = helpBroker;
        m_CurrentCapInBytes = volume.getCapacity();
        // Read from the facade's cached storage array info; done reads it again after the refresh.
        m_GroupFreeCapInBytes = groupFreeCapacity();
        m_FreeCapInBytes = m_GroupFreeCapInBytes;
        m_FinalCapInBytes = m_CurrentCapInBytes;
        // Current capacity plus the group's own free capacity, without any drives to add.
        m_OrigFinalCapInBytes = m_CurrentCapInBytes + m_GroupFreeCapInBytes;

        // This runs inside this constructor, before subclass field initializers, so the panel can
        // use only what is set above. It must create m_CurrentCapValueLabel and
        // m_FreeCapValueLabel, because changeDrives and unitChanged write to them.
        JPanel attributePanel = createAttributePanel();

        JPanel increasePanel = new JPanel(new GridBagLayout());
        increasePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                                                 Resource.getString("INCREASE_CAP_INCREASE_BORDER_TEXT")));
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 2, 6, 6);
        JLabel increaseLabel = new WorkaroundJLabel(Resource.getString("INCREASE_CAP_INCREASE_LABEL"));
        increaseLabel.setDisplayedMnemonic(Resource.getChar("INCREASE_CAP_INCREASE_LABEL_MNEMONIC"));
        increaseLabel.setLabelFor(m_IncreaseField);
        increasePanel.add(increaseLabel, c);
        increasePanel.add(m_IncreaseField, c);
        increasePanel.add(m_CapacityUnitsComboBox, c);
        c.gridy = 1;
        increasePanel.add(new WorkaroundJLabel(Resource.getString("INCREASE_CAP_FINAL_CAPACITY")), c);
        c.gridwidth = 2;
        increasePanel.add(m_FinalCapValueLabel, c);
        c.gridy = 2;
        c.gridwidth = 1;
        m_AddDrivesButton = new JButton(Resource.getString("INCREASE_CAP_ADD_DRIVES_BUTTON"));
        m_AddDrivesButton.setMnemonic(Resource.getChar("INCREASE_CAP_ADD_DRIVES_BUTTON_MNEMONIC"));
        m_AddDrivesButton.addActionListener(this);
        increasePanel.add(m_AddDrivesButton, c);
        // Runs before the listeners are added; the final capacity starts equal to the current one.
        updateFinalCapValueLabel();

        m_IncreaseField.getDocument().addDocumentListener(new IncreaseListener(this));
        m_CapacityUnitsComboBox.addItemListener(new UnitListener(this));

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 12));
        m_OkButton = new JButton(SamResource.getGlobalString("OK"));
        m_OkButton.addActionListener(this);
        m_CancelButton = new JButton(SamResource.getGlobalString("CANCEL"));
        m_CancelButton.addActionListener(this);
        m_HelpButton = new JButton(SamResource.getGlobalString("HELP"));
        buttonPanel.add(m_OkButton);
        buttonPanel.add(m_CancelButton);
        buttonPanel.add(m_HelpButton);
        // Without a help broker the Help button stays disabled.
        if (helpBroker != null)
        {
            CSH.setHelpIDString(m_HelpButton, "increase_vol_capacity");
            helpBroker.enableHelpOnButton(m_HelpButton, "increase_vol_capacity", null);
        }
        else
        {
            m_HelpButton.setEnabled(false);
        }

        JPanel center = new JPanel(new BorderLayout(0, 10));
        center.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12));
        center.add(attributePanel, BorderLayout.NORTH);
        center.add(increasePanel, BorderLayout.CENTER);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(center, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(m_OkButton);
        setInitialFocusTo(m_IncreaseField);
        pack();
    }

    /** The subclass's panel naming the volume and its capacities; called by the constructor. */
    public abstract JPanel createAttributePanel();

    protected abstract String getSubClassTitle();

    protected abstract String buildConfirmMsg();

    /** Shows the labels that only the subclass has in the capacity unit chosen. */
    protected abstract void updateVolumeTypeSpecificLabels();

    /** Shown only after the free capacity of the volume's group has been read. */
    public void setVisible(boolean show)
    {
        // Hiding, or showing an already visible dialog, passes straight through. Only a showing of
        // a hidden dialog refreshes first.
        if (!show || isVisible())
        {
            super.setVisible(show);
            return;
        }
        // The dialog is not showing yet, so the busy window is placed over its owner.
        m_BusyWindow = new BusyWindow(getOwner());
        m_BusyWindow.setVisible(true);
        new BackgroundTask(this)
        {
            public void performOp() throws ManagementOperationFailedException
            {
                m_Facade.refresh();
            }
        }.start();
    }

    /**
     * A background task ended: after the reading, the dialog shows the free capacity; after the
     * expansion, it closes.
     */
    public void done()
    {
        closeBusyWindow();
        // m_Expanding tells which task ended: after the expansion the dialog closes, after the
        // refresh it is shown.
        if (m_Expanding)
        {
            closeWindow();
            return;
        }
        // Re-read after the refresh; the group's free capacity and the final capacity without
        // drives follow from it.
        m_StorageArrayInfo = m_Facade.getStorageArrayInfo();
        m_GroupFreeCapInBytes = groupFreeCapacity();
        m_OrigFinalCapInBytes = m_CurrentCapInBytes + m_GroupFreeCapInBytes;
        changeDrives();
        // Calls super.setVisible rather than setVisible, so showing the dialog does not start
        // another refresh.
        if (!isVisible())
            super.setVisible(true);
    }

    public void handleException(Exception e)
    {
        closeBusyWindow();
        // Cleared so that a done after a later refresh is not taken as a finished expansion. The
        // dialog stays open.
        m_Expanding = false;
        if (e instanceof ManagementOperationFailedException)
            ExceptionHandler.showDialog(this, (ManagementOperationFailedException) e, m_Facade);
        else
            ExceptionHandler.showDialog(this, e, e.toString(), getSubClassTitle(), m_Facade);
    }

    /** The drives to add (m_DriveInfos) changed: the free capacity includes what they add. */
    void changeDrives()
    {
        // For example, group free capacity 100 plus two added drives of 50, with no smaller group
        // member and a RAID level other than 1, gives 200.
        m_FreeCapInBytes = m_GroupFreeCapInBytes + addedDriveCapacity();
        m_FreeCapValueLabel.setText(DisplayCapacity.convertToString(m_FreeCapInBytes, m_CapacityUnitsComboBox.getUnit()));
        increaseChanged();
    }

    /** The places of the drives to add. */
    String buildDriveLocationString()
    {
        return SamUtilities.buildDrivesString(m_DriveInfos);
    }

    void updateCurrentCapValueLabel()
    {
        m_CurrentCapValueLabel.setText(DisplayCapacity.convertToString(m_CurrentCapInBytes, m_CapacityUnitsComboBox.getUnit())
                                       + " " + m_CapacityUnitsComboBox.getCapacityUnitsAsString());
    }

    void updateFinalCapValueLabel()
    {
        m_FinalCapValueLabel.setText(DisplayCapacity.convertToString(m_FinalCapInBytes, m_CapacityUnitsComboBox.getUnit())
                                     + " " + m_CapacityUnitsComboBox.getCapacityUnitsAsString());
    }

    public void actionPerformed(ActionEvent event)
    {
        Object source = event.getSource();
        if (source == m_OkButton)
            confirm();
        else if (source == m_CancelButton)
            closeWindow();
        else if (source == m_AddDrivesButton)
            new DVEAddDrivesDialog(this, m_Facade, m_SelectedVolume.getVolumeGroupInfo(), m_HelpBroker).setVisible(true);
    }

    /** The capacity to add: the increase typed, in the unit chosen; -1 when it is no number. */
    long getIncreaseInBytes()
    {
        try
        {
            double value = Double.parseDouble(m_IncreaseField.getText().trim());
            // Negative input gives -1. NaN is not below 0 and casts to 0. The cast truncates: 1.5
            // with a divisor of 1024 gives 1536, and 0.0001 gives 0.
            return value < 0 ? -1 : (long) (value * m_CapacityUnitsComboBox.getDivisor());
        }
        catch (NumberFormatException e)
        {
            return -1;
        }
    }

    /** An increase above 0 and within the free capacity is confirmed, then the volume expanded. */
    private void confirm()
    {
        long increase = getIncreaseInBytes();
        // Rejects text that is no number (-1), 0, and anything above the free capacity including
        // the drives to add. The dialog stays open.
        if (increase <= 0 || increase > m_FreeCapInBytes)
        {
            new MessageBox(this, SamResource.getGlobalString("ERROR"), Resource.getString("INCREASE_CAP_INVALID_CAPACITY"),
                           18, 4, 10).setVisible(true);
            return;
        }
        // The expansion starts only from ConfirmListener, after this box closes.
        MessageBox box = new MessageBox(this, getSubClassTitle(), buildConfirmMsg(), 0, 8, 11);
        box.addWindowListener(new ConfirmListener(this));
        box.setVisible(true);
    }

    final void expand()
    {
        // The increase is read again when Yes is answered; the value checked in confirm is not
        // passed on.
        final long increase = getIncreaseInBytes();
        // Set before the task starts, so that done closes the dialog when the task ends.
        m_Expanding = true;
        m_BusyWindow = new BusyWindow(this);
        m_BusyWindow.setVisible(true);
        new BackgroundTask(this)
        {
            public void performOp() throws ManagementOperationFailedException
            {
                m_Facade.startVolumeExpansion(m_SelectedVolume, increase, m_DriveInfos);
            }
        }.start();
    }

    final void increaseChanged()
    {
        long increase = getIncreaseInBytes();
        // Text that is no number, or a negative value, shows the current capacity as the final
        // one. The free capacity limit is checked only in confirm.
        m_FinalCapInBytes = m_CurrentCapInBytes + (increase > 0 ? increase : 0);
        updateFinalCapValueLabel();
    }

    final void unitChanged()
    {
        // Every capacity shown switches to the new unit, with the subclass's labels updated last.
        updateCurrentCapValueLabel();
        m_FreeCapValueLabel.setText(DisplayCapacity.convertToString(m_FreeCapInBytes, m_CapacityUnitsComboBox.getUnit()));
        increaseChanged();
        updateVolumeTypeSpecificLabels();
    }

    private void closeBusyWindow()
    {
        if (m_BusyWindow != null)
            m_BusyWindow.dispose();
        m_BusyWindow = null;
    }

    /** The free capacity of the volume's group, in bytes. */
    private long groupFreeCapacity()
    {
        long free = 0;
        FreeExtentInfo[] extents = m_StorageArrayInfo.getFreeExtentInfos();
        VolumeGroupInfo group = m_SelectedVolume.getVolumeGroupInfo();
        // A volume without a group gets 0, and extents without a group never match.
        for (int i = 0; group != null && i < extents.length; i++)
        {
            // Groups are compared by their references, not by object identity.
            if (extents[i].getVolumeGroupInfo() != null
                && extents[i].getVolumeGroupInfo().getReference().equals(group.getReference()))
                free += extents[i].getRawCapacity();
        }
        return free;
    }

    /**
     * What the drives to add give the group: each data drive adds the capacity of the group's
     * smallest drive (RAID 1: every second drive).
     */
    private long addedDriveCapacity()
    {
        if (m_DriveInfos == null || m_DriveInfos.length == 0)
            return 0;
        VolumeGroupInfo group = m_SelectedVolume.getVolumeGroupInfo();
        // The smallest drive is taken across the group's members and the new drives together.
        DriveInfo[] members = m_StorageArrayInfo.getDriveInfosInVolGroup(group.getVolumeGroupRef());
        long smallest = Long.MAX_VALUE;
        for (int i = 0; i < members.length; i++)
            smallest = Math.min(smallest, members[i].getUsableCapacity());
        for (int i = 0; i < m_DriveInfos.length; i++)
            smallest = Math.min(smallest, m_DriveInfos[i].getUsableCapacity());
        // For example, members of 300 and 500 plus two new drives of 400 give a smallest of 300.
        // RAID level value 1 counts 2 / 2 = 1 data drive (300); other levels count 2 (600).
        // Integer division counts 3 RAID 1 drives as 1.
        int dataDrives = group.getRaidLevel().getValue() == 1 ? m_DriveInfos.length / 2 : m_DriveInfos.length;
        return smallest * dataDrives;
    }

    /** Expands when the confirmation is answered Yes. */
    private static class ConfirmListener extends WindowAdapter
    {
        private final IncreaseCapacityDialog m_Dialog;

        ConfirmListener(IncreaseCapacityDialog dialog)
        {
            m_Dialog = dialog;
        }

        public void windowClosed(WindowEvent event)
        {
            // Any response other than 14 leaves the volume unchanged.
            if (((MessageBox) event.getSource()).getResponse() == 14)
                m_Dialog.expand();
        }
    }

    /** Keeps the final capacity in step with the increase typed. */
    private static class IncreaseListener implements DocumentListener
    {
        private final IncreaseCapacityDialog m_Dialog;

        IncreaseListener(IncreaseCapacityDialog dialog)
        {
            m_Dialog = dialog;
        }

        public void insertUpdate(DocumentEvent e)
        {
            // Every document event, removals included, recomputes the final capacity.
            m_Dialog.increaseChanged();
        }

        public void removeUpdate(DocumentEvent e)
        {
            m_Dialog.increaseChanged();
        }

        public void changedUpdate(DocumentEvent e)
        {
            m_Dialog.increaseChanged();
        }
    }

    /** Shows every capacity in the unit chosen. */
    private static class UnitListener implements ItemListener
    {
        private final IncreaseCapacityDialog m_Dialog;

        UnitListener(IncreaseCapacityDialog dialog)
        {
            m_Dialog = dialog;
        }

        public void itemStateChanged(ItemEvent event)
        {
            // after the combo box itself has taken the new unit (it is told after this listener)
            if (event.getStateChange() == ItemEvent.SELECTED)
                SwingUtilities.invokeLater(m_Dialog::unitChanged);
        }
    }
}
