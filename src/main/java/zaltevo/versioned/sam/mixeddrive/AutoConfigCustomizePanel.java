/*
 * Builds and drives one drive-type page of an automatic storage configuration wizard. On it the
 * user picks a RAID level, a number of volume groups, drives per group, hot spares and
 * equal-capacity volumes per group, while the panel keeps running totals of allocated and
 * unassigned drives. Spin box and combo box listeners update shared count fields and labels as
 * values change. getValidatedTemplate rereads every control, checks limits and RAID rules, fills
 * an AutoConfigTemplate and sets the wizard's m_AreParametersValid flag. The Show Summary button
 * sends a valid template to a background facade query and opens a summary dialog for the first
 * candidate returned.
 */
package zaltevo.versioned.sam.mixeddrive;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.SpinBox;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.util.BackgroundTaskAdapter;
import zaltevo.versioned.sam.util.VolumeUsagePanel;
import zaltevo.versioned.sam.volume.CreateVolumeConstants;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.shared.QuickHelpButton;
import zaltevo.versioned.shared.TextAreaNoFocus;
import zaltevo.versioned.symbol.AutoConfigCandidateList;
import zaltevo.versioned.symbol.AutoConfigSummary;
import zaltevo.versioned.symbol.AutoConfigTemplate;
import zaltevo.versioned.symbol.FeatureParams;
import zaltevo.versioned.symbol.PhysicalDriveType;
import zaltevo.versioned.symbol.RAIDLevel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The panel is its own ActionListener, ItemListener and ChangeListener; each handler tells events
 * apart by comparing the event source with the component fields, so any new control needs its own
 * branch in the matching handler.
 */
class AutoConfigCustomizePanel extends JPanel implements ActionListener, ItemListener, ChangeListener
{
    /**
     * Receives the whole layout: buildVolumeGroupsPanel adds the vertical box to this inner panel
     * under BorderLayout.NORTH rather than to this JPanel itself.
     */
    JPanel m_CustomizeComponentsPanel;

    /**
     * Display name of the drive type, inserted into the not-customized error message and passed to
     * the summary dialog.
     */
    String m_DriveName;
    /**
     * Drive type code: 2, 3 and 4 select the wizard's Fibre, SATA and PATA fields in
     * setupDriveTypeCharacteristicString and getValidatedTemplate; any other value matches none of
     * those branches.
     */
    int m_DriveType;

    /**
     * Segment size in bytes written to the template: 64 * 1024 = 65536 for the file system preset
     * and 128 * 1024 = 131072 for multimedia.
     */
    int m_SegmentSizeForTemplate;

    /**
     * Read-ahead value for the template; getValidatedTemplate replaces it with 8, 1 or 0 for the
     * named presets and keeps the stored value only for the custom characteristic.
     */
    int m_ReadAhead;

    /**
     * Holds -1 while no level is chosen, otherwise the chosen RAIDLevel value;
     * getValidatedTemplate and getMinimumDriveCountString switch on it.
     */
    int m_SelectedRAIDLevelValue;
    /**
     * Localized display string of the current I/O characteristic; every decision compares it with
     * Resource strings, so it is recognized only while it equals one of those strings exactly.
     */
    String m_CharacteristicType;

    JLabel m_SegmentSizeLabel;

    JLabel m_CharacteristicLabel;

    JLabel m_CacheReadAheadLabel;

    /**
     * Drive count for this panel's type: the constructor argument at first, then replaced in
     * getValidatedTemplate by the wizard's count for m_DriveType.
     */
    int m_NumberOfAvailableDrives;
    /**
     * Volume groups × drives per group + hot spares, refreshed by getNumberOfAllocatedDrives;
     * updateAllocatedDrivesLabel shows whatever this field holds at the time.
     */
    int m_NumberOfAllocatedDrives;

    /**
     * Segment size combo index that is restored into the dialog when the characteristic is custom.
     */
    int m_SegmentSizeComboBoxIndex;
    private JPanel m_BuildVolumesPanel;
    private VolumeUsagePanel m_VolumeUsagePanel;
    private int m_DrivesPerVolumeGroup;
    private int m_HotSpareDrives;
    private int m_EqualSizedVolumes;
    /**
     * Both limits come from the array's feature parameters in buildVolumeGroupsPanel: the hot
     * spare maximum here and the volumes-per-group maximum in m_TotalEqualCapacityVolumes.
     */
    private int m_MaximumHotSpares;
    private int m_TotalEqualCapacityVolumes;
    private int m_NumberOfVolumeGroups;
    /**
     * Available minus allocated, clamped at zero by updateAllocatedDrivesLabel;
     * getValidatedTemplate writes it into the template as the unassigned drive count.
     */
    private int m_RemainingUnassignedDrives;
    private String m_SelectedRAIDLevelString;
    /**
     * True while allocated drives exceed available drives; it turns the total label red and
     * chooses between the configuration error messages.
     */
    private boolean m_IsAvailableExceeded;

    private SpinBox m_EqualCapacitySpinBox;

    private SpinBox m_VolumeGroupsSpinBox;
    private SpinBox m_DrivesPerGroupSpinBox;
    private SpinBox m_HotSpareDrivesSpinBox;

    /**
     * Replaced by a new dialog on every click of the characteristic button.
     */
    private ChangeVolumeUsageDialog m_ChangeVolumeUsageDialog;
    private JComboBox m_RAIDLevelComboBox;
    AutoConfigWizard m_AutoConfigWizard;
    private AutoConfigCustomizeCard m_CustomizeCard;

    /**
     * Holds exactly one template, because the facade query takes an array.
     */
    AutoConfigTemplate m_AutoConfigTemplates[];

    /**
     * Written by the background task's performOp and read by its success callback.
     */
    AutoConfigCandidateList m_AutoConfigSummaryCandidateList;
    private JLabel m_RaidLevelLabel;
    private JLabel m_TotalDrivesLabel;
    private JLabel m_AllocatedDrivesPerGroupLabel;
    private JLabel m_AllocatedHotSpareDrivesLabel;
    private JLabel m_AllocationUnassignedDrivesLabel;
    private JLabel m_AllocatedTotalDrivesLabel;
    private JButton m_CharacteristicButton;
    private JButton m_ShowSummaryButton;
    private QuickHelpButton m_AllocatingCapacityQuickHelpButton;
    private QuickHelpButton m_RAIDLevelQuickHelpButton;
    private QuickHelpButton m_CharacteristicsQuickHelpButton;
    /**
     * Combo box items: a prompt string at index 0, followed by one display string per wizard RAID
     * level in array order.
     */
    private Vector m_RaidLevelVector;

    /**
     * Original foreground of the total label, saved so the red warning color can be undone.
     */
    private Color m_LabelColor;
    private FeatureParams m_FeatureParams;

    /**
     * availableDrives is the number of available drives of this panel's type. The components are
     * created before buildVolumeGroupsPanel, which lays them out and attaches listeners.
     */
    AutoConfigCustomizePanel(AutoConfigCustomizeCard customizeCard, AutoConfigWizard wizard, int availableDrives)
    {
        m_CustomizeComponentsPanel = new JPanel(new BorderLayout());
        m_SegmentSizeLabel = new JLabel();
        m_CharacteristicLabel = new JLabel();
        m_CacheReadAheadLabel = new JLabel();
        m_BuildVolumesPanel = new JPanel();
        m_EqualCapacitySpinBox = new SpinBox();
        m_VolumeGroupsSpinBox = new SpinBox();
        m_DrivesPerGroupSpinBox = new SpinBox();
        m_HotSpareDrivesSpinBox = new SpinBox();
        m_RaidLevelLabel = new JLabel();
        m_TotalDrivesLabel = new JLabel();
        m_AllocatedDrivesPerGroupLabel = new JLabel();
        m_AllocatedHotSpareDrivesLabel = new JLabel();
        m_AllocationUnassignedDrivesLabel = new JLabel();
        m_AllocatedTotalDrivesLabel = new JLabel();
        m_CharacteristicButton = new JButton();
        m_ShowSummaryButton = new JButton();
        m_RaidLevelVector = new Vector();
        m_AutoConfigWizard = wizard;
        m_CustomizeCard = customizeCard;
        // buildVolumeGroupsPanel reads m_AutoConfigWizard and m_NumberOfAvailableDrives, so both
        // must be assigned before the call below.
        m_NumberOfAvailableDrives = availableDrives;
        buildVolumeGroupsPanel();
    }

    /**
     * Lays out the help text and the volume group section, places the volumes section built by
     * buildVolumesPanel under it, and ends with setupComponentAvailability, which either disables
     * everything or attaches the listeners.
     */
    void buildVolumeGroupsPanel()
    {
        JPanel messagePanel = new JPanel();
        JPanel volumeGroupsPanel = new JPanel();
        JLabel availableDrivesLabel = new JLabel();
        JLabel allocatedDrivesLabel = new JLabel();
        JLabel drivesPerGroupLabel = new JLabel();
        JLabel volumeGroupsLabel = new JLabel();
        JLabel hotSpareDrivesLabel = new JLabel();
        JLabel unassignedDrivesLabel = new JLabel();
        Object labelArgs[] = new Object[1];
        TextAreaNoFocus messageTextArea = new TextAreaNoFocus(m_CustomizeComponentsPanel.getBackground(), Resource.getString("AUTO_CONFIG_CUSTOMIZE_CARD_TEXT"));
        Insets rightIndentInsets = new Insets(0, 20, 0, 0);
        Insets noInsets = new Insets(0, 0, 0, 0);
        Box verticalBox = Box.createVerticalBox();
        // The limits have to be read before buildVolumesPanel runs, because the equal-capacity
        // spin box takes m_TotalEqualCapacityVolumes as its maximum; the hot spare spin box later
        // uses m_MaximumHotSpares the same way.
        m_FeatureParams = m_AutoConfigWizard.m_Facade.getStorageArrayInfo().getFeatureParameters();
        m_MaximumHotSpares = m_FeatureParams.getMaxHotSpares();
        m_TotalEqualCapacityVolumes = m_FeatureParams.getMaxVolumesPerGroup();
        buildVolumesPanel();
        messagePanel.setLayout(new GridBagLayout());
        messageTextArea.setBorder(BorderFactory.createEmptyBorder(0, 15, 5, 12));
        m_AllocatingCapacityQuickHelpButton = new QuickHelpButton(Resource.getString("QUICK_HELP_CAPACITY_JBUTTON_LABEL"), "fatip_allocating_capacity", m_AutoConfigWizard.m_HelpBroker);
        m_AllocatingCapacityQuickHelpButton.setEnabled(true);
        GridBagConstraints messageTextConstraints = new GridBagConstraints();
        messageTextConstraints.gridx = 0;
        messageTextConstraints.gridy = 0;
        messageTextConstraints.gridwidth = 0;
        // fill 2 is GridBagConstraints.HORIZONTAL and gridwidth 0 is REMAINDER, so the text area
        // stretches across the full row.
        messageTextConstraints.fill = 2;
        messageTextConstraints.weightx = 1.0D;
        messageTextConstraints.weighty = 0.0D;
        messageTextConstraints.insets = noInsets;
        ((GridBagLayout) messagePanel.getLayout()).setConstraints(messageTextArea, messageTextConstraints);
        messagePanel.add(messageTextArea);
        GridBagConstraints quickHelpConstraints = new GridBagConstraints();
        quickHelpConstraints.gridwidth = 0;
        // Anchor 17 is GridBagConstraints.WEST; the left-aligned rows in this method use it, while
        // 13 (EAST) right-aligns the spin box column labels.
        quickHelpConstraints.anchor = 17;
        quickHelpConstraints.gridx = 0;
        quickHelpConstraints.gridy = 1;
        quickHelpConstraints.weightx = 1.0D;
        quickHelpConstraints.weighty = 0.0D;
        quickHelpConstraints.insets = new Insets(0, 11, 5, 0);
        ((GridBagLayout) messagePanel.getLayout()).setConstraints(m_AllocatingCapacityQuickHelpButton, quickHelpConstraints);
        messagePanel.add(m_AllocatingCapacityQuickHelpButton);
        verticalBox.add(messagePanel);
        Box.createHorizontalStrut(5);
        volumeGroupsPanel.setLayout(new GridBagLayout());
        volumeGroupsPanel.setBorder(new TitledBorder(Resource.getString("VOLUME_GROUPS_PANEL_BORDER")));
        // MessageFormat fills {0} of the resource pattern with the available drive count as text.
        labelArgs[0] = Integer.toString(m_NumberOfAvailableDrives);
        availableDrivesLabel.setText(MessageFormat.format(Resource.getString("AVAILABLE_DRIVES_LABEL"), labelArgs));
        GridBagConstraints availableDrivesLabelConstraints = new GridBagConstraints();
        availableDrivesLabelConstraints.gridx = 0;
        availableDrivesLabelConstraints.gridy = 0;
        availableDrivesLabelConstraints.gridwidth = 0;
        availableDrivesLabelConstraints.anchor = 17;
        availableDrivesLabelConstraints.weightx = 1.0D;
        availableDrivesLabelConstraints.weighty = 0.0D;
        availableDrivesLabelConstraints.insets = new Insets(0, 15, 0, 0);
        ((GridBagLayout) volumeGroupsPanel.getLayout()).setConstraints(availableDrivesLabel, availableDrivesLabelConstraints);
        volumeGroupsPanel.add(availableDrivesLabel);
        m_RAIDLevelQuickHelpButton = new QuickHelpButton(Resource.getString("QUICK_HELP_RAIDLEVEL_JBUTTON_LABEL"), "fa_raidlevel", m_AutoConfigWizard.m_HelpBroker);
        GridBagConstraints raidLevelQuickHelpConstraints = new GridBagConstraints();
        raidLevelQuickHelpConstraints.gridwidth = 0;
        raidLevelQuickHelpConstraints.anchor = 17;
        raidLevelQuickHelpConstraints.gridx = 0;
        raidLevelQuickHelpConstraints.gridy = 1;
        raidLevelQuickHelpConstraints.weightx = 1.0D;
        raidLevelQuickHelpConstraints.weighty = 0.0D;
        raidLevelQuickHelpConstraints.insets = new Insets(0, 11, 0, 0);
        ((GridBagLayout) volumeGroupsPanel.getLayout()).setConstraints(m_RAIDLevelQuickHelpButton, raidLevelQuickHelpConstraints);
        volumeGroupsPanel.add(m_RAIDLevelQuickHelpButton);
        m_RaidLevelLabel.setText(Resource.getString("RAID_LEVEL_LABEL"));
        m_RaidLevelLabel.setDisplayedMnemonic(Resource.getChar("RAID_LEVEL_LABEL_MNEMONIC"));
        GridBagConstraints raidLabelGridBagConstraints = new GridBagConstraints();
        raidLabelGridBagConstraints.gridwidth = 0;
        raidLabelGridBagConstraints.anchor = 17;
        raidLabelGridBagConstraints.gridx = 0;
        raidLabelGridBagConstraints.gridy = 2;
        raidLabelGridBagConstraints.weightx = 1.0D;
        raidLabelGridBagConstraints.weighty = 0.0D;
        raidLabelGridBagConstraints.insets = new Insets(5, 15, 0, 0);
        ((GridBagLayout) volumeGroupsPanel.getLayout()).setConstraints(m_RaidLevelLabel, raidLabelGridBagConstraints);
        volumeGroupsPanel.add(m_RaidLevelLabel);
        // The vector has to be filled first because the JComboBox is built from it, and it shows
        // the prompt at index 0.
        setupRaidLevelVector();
        m_RAIDLevelComboBox = new JComboBox(m_RaidLevelVector);
        m_RAIDLevelComboBox.setMaximumRowCount(5);
        m_RaidLevelLabel.setLabelFor(m_RAIDLevelComboBox);
        m_RAIDLevelComboBox.requestFocus();
        // -1 means no RAID level has been chosen yet
        m_SelectedRAIDLevelValue = -1;
        GridBagConstraints raidGridBagConstraints = new GridBagConstraints();
        raidGridBagConstraints.gridwidth = 0;
        raidGridBagConstraints.anchor = 17;
        raidGridBagConstraints.gridx = 0;
        raidGridBagConstraints.gridy = 3;
        raidGridBagConstraints.weightx = 1.0D;
        raidGridBagConstraints.weighty = 0.0D;
        raidGridBagConstraints.insets = new Insets(5, 15, 0, 0);
        ((GridBagLayout) volumeGroupsPanel.getLayout()).setConstraints(m_RAIDLevelComboBox, raidGridBagConstraints);
        volumeGroupsPanel.add(m_RAIDLevelComboBox);
        allocatedDrivesLabel.setText(Resource.getString("ALLOCATED_DRIVES_LABEL"));
        String allocatedFontName = allocatedDrivesLabel.getFont().getName();
        int allocatedFontSize = allocatedDrivesLabel.getFont().getSize();
        // Style 1 is Font.BOLD; every allocated-count label in column 2 is made bold the same way.
        allocatedDrivesLabel.setFont(new Font(allocatedFontName, 1, allocatedFontSize));
        GridBagConstraints allocatedDrivesLabelConstraints = new GridBagConstraints();
        allocatedDrivesLabelConstraints.gridwidth = 0;
        allocatedDrivesLabelConstraints.anchor = 17;
        // Column 2 holds the bold allocated counts, lined up with the inputs in rows 6, 8, 9 and
        // 10.
        allocatedDrivesLabelConstraints.gridx = 2;
        allocatedDrivesLabelConstraints.gridy = 4;
        allocatedDrivesLabelConstraints.weightx = 1.0D;
        allocatedDrivesLabelConstraints.weighty = 0.0D;
        allocatedDrivesLabelConstraints.insets = rightIndentInsets;
        ((GridBagLayout) volumeGroupsPanel.getLayout()).setConstraints(allocatedDrivesLabel, allocatedDrivesLabelConstraints);
        volumeGroupsPanel.add(allocatedDrivesLabel);
        volumeGroupsLabel.setText(Resource.getString("NUMBER_OF_VOLUME_GROUPS_LABEL"));
        volumeGroupsLabel.setDisplayedMnemonic(Resource.getChar("NUMBER_OF_VOLUME_GROUPS_LABEL_MNEMONIC"));
        GridBagConstraints numberVolumeGroupsLabelConstraints = new GridBagConstraints();
        numberVolumeGroupsLabelConstraints.gridwidth = 1;
        numberVolumeGroupsLabelConstraints.gridx = 0;
        numberVolumeGroupsLabelConstraints.gridy = 5;
        numberVolumeGroupsLabelConstraints.anchor = 13;
        numberVolumeGroupsLabelConstraints.weightx = 0.0D;
        numberVolumeGroupsLabelConstraints.weighty = 0.0D;
        numberVolumeGroupsLabelConstraints.insets = new Insets(0, 15, 5, 0);
        ((GridBagLayout) volumeGroupsPanel.getLayout()).setConstraints(volumeGroupsLabel, numberVolumeGroupsLabelConstraints);
        volumeGroupsPanel.add(volumeGroupsLabel);
        drivesPerGroupLabel.setText(Resource.getString("DRIVES_PER_VOLUME_GROUP_LABEL"));
        drivesPerGroupLabel.setDisplayedMnemonic(Resource.getChar("DRIVES_PER_VOLUME_GROUP_LABEL_MNEMONIC"));
        GridBagConstraints drivesVolumeGroupLabelConstraints = new GridBagConstraints();
        drivesVolumeGroupLabelConstraints.anchor = 13;
        drivesVolumeGroupLabelConstraints.gridwidth = 1;
        drivesVolumeGroupLabelConstraints.gridx = 1;
        drivesVolumeGroupLabelConstraints.gridy = 5;
        drivesVolumeGroupLabelConstraints.weightx = 1.0D;
        drivesVolumeGroupLabelConstraints.weighty = 0.0D;
        drivesVolumeGroupLabelConstraints.insets = new Insets(0, 0, 5, 0);
        ((GridBagLayout) volumeGroupsPanel.getLayout()).setConstraints(drivesPerGroupLabel, drivesVolumeGroupLabelConstraints);
        volumeGroupsPanel.add(drivesPerGroupLabel);
        // Both group spin boxes range from 0 up to the number of available drives and start at 0,
        // so nothing is allocated at first.
        m_VolumeGroupsSpinBox.setMinimum(0);
        m_VolumeGroupsSpinBox.setMaximum(m_NumberOfAvailableDrives);
        m_VolumeGroupsSpinBox.setPosition(0);
        GridBagConstraints numberVolumeGroupsSpinBoxConstraints = new GridBagConstraints();
        numberVolumeGroupsSpinBoxConstraints.gridwidth = 1;
        numberVolumeGroupsSpinBoxConstraints.anchor = 13;
        numberVolumeGroupsSpinBoxConstraints.weightx = 0.0D;
        numberVolumeGroupsSpinBoxConstraints.weighty = 0.0D;
        numberVolumeGroupsSpinBoxConstraints.gridx = 0;
        numberVolumeGroupsSpinBoxConstraints.gridy = 6;
        numberVolumeGroupsSpinBoxConstraints.insets = noInsets;
        ((GridBagLayout) volumeGroupsPanel.getLayout()).setConstraints(m_VolumeGroupsSpinBox, numberVolumeGroupsSpinBoxConstraints);
        m_VolumeGroupsSpinBox.setWatchEnterKey(false);
        volumeGroupsPanel.add(m_VolumeGroupsSpinBox);
        m_VolumeGroupsSpinBox.setLabelOf(volumeGroupsLabel);

        m_DrivesPerGroupSpinBox.setMinimum(0);
        m_DrivesPerGroupSpinBox.setMaximum(m_NumberOfAvailableDrives);
        m_DrivesPerGroupSpinBox.setPosition(0);

        GridBagConstraints drivesVolumeGroupConstraints = new GridBagConstraints();
        // gridwidth -1 is RELATIVE, which makes this spin box the next-to-last cell of its row and
        // leaves column 2 for the bold count label.
        drivesVolumeGroupConstraints.gridwidth = -1;
        drivesVolumeGroupConstraints.anchor = 13;
        drivesVolumeGroupConstraints.gridx = 1;
        drivesVolumeGroupConstraints.gridy = 6;
        drivesVolumeGroupConstraints.weightx = 1.0D;
        drivesVolumeGroupConstraints.weighty = 0.0D;
        drivesVolumeGroupConstraints.insets = noInsets;
        ((GridBagLayout) volumeGroupsPanel.getLayout()).setConstraints(m_DrivesPerGroupSpinBox, drivesVolumeGroupConstraints);
        m_DrivesPerGroupSpinBox.setWatchEnterKey(false);
        volumeGroupsPanel.add(m_DrivesPerGroupSpinBox);
        m_DrivesPerGroupSpinBox.setLabelOf(drivesPerGroupLabel);

        m_AllocatedDrivesPerGroupLabel.setText(Integer.toString(0));
        String driveFontName = m_AllocatedDrivesPerGroupLabel.getFont().getName();
        int driveFontSize = m_AllocatedDrivesPerGroupLabel.getFont().getSize();
        m_AllocatedDrivesPerGroupLabel.setFont(new Font(driveFontName, 1, driveFontSize));
        GridBagConstraints allocatedDrivesPerGroupLabelConstraints = new GridBagConstraints();
        allocatedDrivesPerGroupLabelConstraints.anchor = 17;
        allocatedDrivesPerGroupLabelConstraints.gridwidth = 0;
        allocatedDrivesPerGroupLabelConstraints.gridx = 2;
        allocatedDrivesPerGroupLabelConstraints.gridy = 6;
        allocatedDrivesPerGroupLabelConstraints.weightx = 1.0D;
        allocatedDrivesPerGroupLabelConstraints.weighty = 0.0D;
        allocatedDrivesPerGroupLabelConstraints.insets = rightIndentInsets;
        ((GridBagLayout) volumeGroupsPanel.getLayout()).setConstraints(m_AllocatedDrivesPerGroupLabel, allocatedDrivesPerGroupLabelConstraints);
        volumeGroupsPanel.add(m_AllocatedDrivesPerGroupLabel);

        hotSpareDrivesLabel.setText(Resource.getString("HOT_SPARE_DRIVES_LABEL"));
        hotSpareDrivesLabel.setDisplayedMnemonic(Resource.getChar("HOT_SPARE_DRIVES_LABEL_MNEMONIC"));
        GridBagConstraints hotsparesLabelConstraints = new GridBagConstraints();
        hotsparesLabelConstraints.gridwidth = 1;
        hotsparesLabelConstraints.anchor = 13;
        hotsparesLabelConstraints.gridx = 1;
        hotsparesLabelConstraints.gridy = 7;
        hotsparesLabelConstraints.weightx = 1.0D;
        hotsparesLabelConstraints.weighty = 0.0D;
        hotsparesLabelConstraints.insets = new Insets(10, 0, 0, 0);
        ((GridBagLayout) volumeGroupsPanel.getLayout()).setConstraints(hotSpareDrivesLabel, hotsparesLabelConstraints);
        volumeGroupsPanel.add(hotSpareDrivesLabel);

        m_HotSpareDrivesSpinBox.setMinimum(0);
        // The upper bound is the array's hot spare limit rather than the drive count.
        m_HotSpareDrivesSpinBox.setMaximum(m_MaximumHotSpares);
        m_HotSpareDrivesSpinBox.setPosition(0);

        GridBagConstraints hotSpareDriveSpinBoxConstraints = new GridBagConstraints();
        hotSpareDriveSpinBoxConstraints.gridwidth = -1;
        hotSpareDriveSpinBoxConstraints.anchor = 13;
        hotSpareDriveSpinBoxConstraints.gridx = 1;
        hotSpareDriveSpinBoxConstraints.gridy = 8;
        hotSpareDriveSpinBoxConstraints.weightx = 1.0D;
        hotSpareDriveSpinBoxConstraints.weighty = 0.0D;
        hotSpareDriveSpinBoxConstraints.insets = new Insets(5, 0, 0, 0);
        ((GridBagLayout) volumeGroupsPanel.getLayout()).setConstraints(m_HotSpareDrivesSpinBox, hotSpareDriveSpinBoxConstraints);
        m_HotSpareDrivesSpinBox.setWatchEnterKey(false);
        volumeGroupsPanel.add(m_HotSpareDrivesSpinBox);
        m_HotSpareDrivesSpinBox.setLabelOf(hotSpareDrivesLabel);

        m_AllocatedHotSpareDrivesLabel.setText(Integer.toString(0));
        String hotSpareFontName = m_AllocatedHotSpareDrivesLabel.getFont().getName();
        int hotSpareFontSize = m_AllocatedHotSpareDrivesLabel.getFont().getSize();
        m_AllocatedHotSpareDrivesLabel.setFont(new Font(hotSpareFontName, 1, hotSpareFontSize));
        GridBagConstraints allocatedHotSpareDrivesLabelConstraints = new GridBagConstraints();
        allocatedHotSpareDrivesLabelConstraints.anchor = 17;
        allocatedHotSpareDrivesLabelConstraints.gridwidth = 0;
        allocatedHotSpareDrivesLabelConstraints.gridx = 2;
        allocatedHotSpareDrivesLabelConstraints.gridy = 8;
        allocatedHotSpareDrivesLabelConstraints.weightx = 1.0D;
        allocatedHotSpareDrivesLabelConstraints.weighty = 0.0D;
        allocatedHotSpareDrivesLabelConstraints.insets = rightIndentInsets;
        ((GridBagLayout) volumeGroupsPanel.getLayout()).setConstraints(m_AllocatedHotSpareDrivesLabel, allocatedHotSpareDrivesLabelConstraints);
        volumeGroupsPanel.add(m_AllocatedHotSpareDrivesLabel);

        labelArgs[0] = Integer.toString(m_NumberOfAvailableDrives);
        m_TotalDrivesLabel.setText(MessageFormat.format(Resource.getString("TOTAL_DRIVES_LABEL"), labelArgs));
        GridBagConstraints totalDrivesLabelConstraints = new GridBagConstraints();
        totalDrivesLabelConstraints.gridwidth = 1;
        totalDrivesLabelConstraints.anchor = 13;
        totalDrivesLabelConstraints.gridx = 1;
        totalDrivesLabelConstraints.gridy = 9;
        totalDrivesLabelConstraints.weightx = 1.0D;
        totalDrivesLabelConstraints.weighty = 0.0D;
        totalDrivesLabelConstraints.insets = new Insets(5, 0, 5, 0);
        ((GridBagLayout) volumeGroupsPanel.getLayout()).setConstraints(m_TotalDrivesLabel, totalDrivesLabelConstraints);
        volumeGroupsPanel.add(m_TotalDrivesLabel);

        m_AllocatedTotalDrivesLabel.setText(Integer.toString(0));
        m_AllocatedTotalDrivesLabel.setIcon(null);
        // Alignment 4 is SwingConstants.RIGHT and text position 10 is LEADING, so the error icon
        // set by updateAllocatedDrivesLabel appears after the number.
        m_AllocatedTotalDrivesLabel.setHorizontalAlignment(4);
        m_AllocatedTotalDrivesLabel.setHorizontalTextPosition(10);
        // Captured before any red warning color can be applied, so updateAllocatedDrivesLabel can
        // restore it.
        m_LabelColor = m_AllocatedTotalDrivesLabel.getForeground();
        String totalFontName = m_AllocatedTotalDrivesLabel.getFont().getName();
        int totalFontSize = m_AllocatedTotalDrivesLabel.getFont().getSize();
        m_AllocatedTotalDrivesLabel.setFont(new Font(totalFontName, 1, totalFontSize));
        GridBagConstraints allocatedTotalDrivesLabelConstraints = new GridBagConstraints();
        allocatedTotalDrivesLabelConstraints.gridwidth = 0;
        allocatedTotalDrivesLabelConstraints.anchor = 17;
        allocatedTotalDrivesLabelConstraints.gridx = 2;
        allocatedTotalDrivesLabelConstraints.gridy = 9;
        allocatedTotalDrivesLabelConstraints.weightx = 1.0D;
        allocatedTotalDrivesLabelConstraints.weighty = 0.0D;
        allocatedTotalDrivesLabelConstraints.insets = new Insets(5, 20, 5, 0);
        ((GridBagLayout) volumeGroupsPanel.getLayout()).setConstraints(m_AllocatedTotalDrivesLabel, allocatedTotalDrivesLabelConstraints);
        volumeGroupsPanel.add(m_AllocatedTotalDrivesLabel);

        unassignedDrivesLabel.setText(Resource.getString("REMAINING_UNASSIGNED_DRIVES_LABEL"));
        GridBagConstraints unassignedDrivesLabelConstraints = new GridBagConstraints();
        unassignedDrivesLabelConstraints.gridwidth = 1;
        unassignedDrivesLabelConstraints.anchor = 13;
        unassignedDrivesLabelConstraints.gridx = 1;
        unassignedDrivesLabelConstraints.gridy = 10;
        unassignedDrivesLabelConstraints.weightx = 1.0D;
        unassignedDrivesLabelConstraints.weighty = 0.0D;
        unassignedDrivesLabelConstraints.insets = new Insets(5, 0, 0, 0);
        ((GridBagLayout) volumeGroupsPanel.getLayout()).setConstraints(unassignedDrivesLabel, unassignedDrivesLabelConstraints);
        volumeGroupsPanel.add(unassignedDrivesLabel);

        // Nothing is allocated yet, so every available drive starts out unassigned.
        m_AllocationUnassignedDrivesLabel.setText(Integer.toString(m_NumberOfAvailableDrives));
        String unassignedFontName = m_AllocationUnassignedDrivesLabel.getFont().getName();
        int unassignedFontSize = m_AllocationUnassignedDrivesLabel.getFont().getSize();
        m_AllocationUnassignedDrivesLabel.setFont(new Font(unassignedFontName, 1, unassignedFontSize));
        GridBagConstraints allocationUnassignedDrivesLabelConstraints = new GridBagConstraints();
        allocationUnassignedDrivesLabelConstraints.gridwidth = 0;
        allocationUnassignedDrivesLabelConstraints.anchor = 17;
        allocationUnassignedDrivesLabelConstraints.gridx = 2;
        allocationUnassignedDrivesLabelConstraints.gridy = 10;
        allocationUnassignedDrivesLabelConstraints.weightx = 1.0D;
        allocationUnassignedDrivesLabelConstraints.weighty = 0.0D;
        allocationUnassignedDrivesLabelConstraints.insets = new Insets(5, 20, 0, 0);
        ((GridBagLayout) volumeGroupsPanel.getLayout()).setConstraints(m_AllocationUnassignedDrivesLabel, allocationUnassignedDrivesLabelConstraints);
        volumeGroupsPanel.add(m_AllocationUnassignedDrivesLabel);

        verticalBox.add(volumeGroupsPanel);
        verticalBox.add(m_BuildVolumesPanel);
        m_CustomizeComponentsPanel.add(verticalBox, BorderLayout.NORTH);

        // Must come last: it selects the prompt item and attaches listeners, which needs every
        // component to exist first.
        setupComponentAvailability();

    }

    /**
     * Builds the volume settings section: the equal-capacity spin box, the I/O characteristic
     * summary labels, the Change button and a right-aligned Show Summary button. It also sets the
     * file system defaults for the characteristic, read-ahead and segment size.
     */
    public void buildVolumesPanel()
    {
        JPanel volumeSettingsPanel = new JPanel();
        JPanel summaryButtonPanel = new JPanel();
        JLabel equalCapacityLabel = new JLabel();
        Object labelArgs[] = new Object[1];
        Object segmentSizeArgs[] = new Object[2];
        m_BuildVolumesPanel.setLayout(new BorderLayout());
        // FlowLayout constant 2 is FlowLayout.RIGHT, so the summary button sits at the right edge.
        summaryButtonPanel.setLayout(new FlowLayout(2));
        volumeSettingsPanel.setLayout(new GridBagLayout());
        volumeSettingsPanel.setBorder(new TitledBorder(Resource.getString("VOLUME_PANEL_BORDER")));
        equalCapacityLabel.setText(Resource.getString("EQUAL_CAPACITY_LABEL"));
        equalCapacityLabel.setDisplayedMnemonic(Resource.getChar("EQUAL_CAPACITY_LABEL_MNEMONIC"));
        GridBagConstraints equalCapacityLabelConstraints = new GridBagConstraints();
        equalCapacityLabelConstraints.gridwidth = 0;
        equalCapacityLabelConstraints.anchor = 17;
        equalCapacityLabelConstraints.gridx = 0;
        equalCapacityLabelConstraints.gridy = 0;
        equalCapacityLabelConstraints.weightx = 1.0D;
        equalCapacityLabelConstraints.weighty = 0.0D;
        equalCapacityLabelConstraints.insets = new Insets(0, 15, 5, 0);
        ((GridBagLayout) volumeSettingsPanel.getLayout()).setConstraints(equalCapacityLabel, equalCapacityLabelConstraints);
        volumeSettingsPanel.add(equalCapacityLabel);

        m_EqualCapacitySpinBox.setMinimum(0);
        // The maximum is the array's volumes-per-group limit read in buildVolumeGroupsPanel.
        m_EqualCapacitySpinBox.setMaximum(m_TotalEqualCapacityVolumes);
        m_EqualCapacitySpinBox.setPosition(0);

        // Reusing the constraints object is safe because GridBagLayout.setConstraints stores a
        // copy; only gridy changes, which moves the spin box to the row under its label.
        equalCapacityLabelConstraints.gridx = 0;
        equalCapacityLabelConstraints.gridy = 1;
        equalCapacityLabelConstraints.weightx = 1.0D;
        equalCapacityLabelConstraints.weighty = 0.0D;
        equalCapacityLabelConstraints.gridwidth = 0;
        equalCapacityLabelConstraints.anchor = 17;
        equalCapacityLabelConstraints.insets = new Insets(0, 15, 5, 0);
        ((GridBagLayout) volumeSettingsPanel.getLayout()).setConstraints(m_EqualCapacitySpinBox, equalCapacityLabelConstraints);
        m_EqualCapacitySpinBox.setLabelOf(equalCapacityLabel);
        volumeSettingsPanel.add(m_EqualCapacitySpinBox);
        m_EqualCapacitySpinBox.setWatchEnterKey(false);

        m_CharacteristicsQuickHelpButton = new QuickHelpButton(Resource.getString("QUICK_HELP_CHARACTERISTICS_JBUTTON_LABEL"), "fa_iochartype", m_AutoConfigWizard.m_HelpBroker);
        GridBagConstraints characteristicsQuickHelpConstraints = new GridBagConstraints();
        characteristicsQuickHelpConstraints.gridwidth = 0;
        characteristicsQuickHelpConstraints.anchor = 17;
        characteristicsQuickHelpConstraints.gridx = 0;
        characteristicsQuickHelpConstraints.gridy = 2;
        characteristicsQuickHelpConstraints.weightx = 1.0D;
        characteristicsQuickHelpConstraints.weighty = 0.0D;
        characteristicsQuickHelpConstraints.insets = new Insets(0, 11, 0, 0);
        ((GridBagLayout) volumeSettingsPanel.getLayout()).setConstraints(m_CharacteristicsQuickHelpButton, characteristicsQuickHelpConstraints);
        volumeSettingsPanel.add(m_CharacteristicsQuickHelpButton);

        // The page starts with the file system characteristic, matching the defaults that
        // setIOCharacteristicValues(false) applies later.
        m_CharacteristicType = Resource.getString("FILE_SYSTEM");
        labelArgs[0] = m_CharacteristicType;

        m_CharacteristicLabel.setText(MessageFormat.format(Resource.getString("IO_CHARACTERISTIC_TYPE_LABEL"), labelArgs));
        GridBagConstraints characteristicLabelConstraints = new GridBagConstraints();
        characteristicLabelConstraints.gridwidth = 0;
        characteristicLabelConstraints.anchor = 17;
        characteristicLabelConstraints.gridx = 0;
        characteristicLabelConstraints.gridy = 3;
        characteristicLabelConstraints.weightx = 1.0D;
        characteristicLabelConstraints.weighty = 0.0D;
        characteristicLabelConstraints.insets = new Insets(0, 15, 0, 0);
        ((GridBagLayout) volumeSettingsPanel.getLayout()).setConstraints(m_CharacteristicLabel, characteristicLabelConstraints);
        volumeSettingsPanel.add(m_CharacteristicLabel);
        // Read-ahead 1 is the same value getValidatedTemplate assigns for the file system preset.
        m_ReadAhead = 1;
        labelArgs[0] = Integer.toString(m_ReadAhead);
        m_CacheReadAheadLabel.setText(MessageFormat.format(Resource.getString("CACHE_READ_AHEAD_VALUE_LABEL"), labelArgs));
        GridBagConstraints cacheReadAheadLabelConstraints = new GridBagConstraints();
        cacheReadAheadLabelConstraints.gridwidth = 1;
        cacheReadAheadLabelConstraints.anchor = 17;
        cacheReadAheadLabelConstraints.gridx = 0;
        cacheReadAheadLabelConstraints.gridy = 4;
        cacheReadAheadLabelConstraints.weightx = 1.0D;
        cacheReadAheadLabelConstraints.weighty = 0.0D;
        cacheReadAheadLabelConstraints.insets = new Insets(0, 20, 0, 0);
        ((GridBagLayout) volumeSettingsPanel.getLayout()).setConstraints(m_CacheReadAheadLabel, cacheReadAheadLabelConstraints);
        volumeSettingsPanel.add(m_CacheReadAheadLabel);

        m_SegmentSizeForTemplate = 64 * 1024;
        // The label text comes from resource strings, while the template value is the separate
        // m_SegmentSizeForTemplate field, so the two must be kept in agreement by hand.
        segmentSizeArgs[0] = Resource.getString("DEFAULT_SEGMENT_SIZE");
        segmentSizeArgs[1] = Resource.getString("CAPACITY_UNITS_KB");
        m_SegmentSizeLabel.setText(MessageFormat.format(Resource.getString("SEGMENT_SIZE_VALUE_LABEL"), segmentSizeArgs));
        GridBagConstraints segmentSizeLabelConstraints = new GridBagConstraints();
        segmentSizeLabelConstraints.gridwidth = 1;
        segmentSizeLabelConstraints.anchor = 17;
        segmentSizeLabelConstraints.gridx = 0;
        segmentSizeLabelConstraints.gridy = 5;
        segmentSizeLabelConstraints.weightx = 1.0D;
        segmentSizeLabelConstraints.weighty = 0.0D;
        segmentSizeLabelConstraints.insets = new Insets(0, 20, 0, 0);
        ((GridBagLayout) volumeSettingsPanel.getLayout()).setConstraints(m_SegmentSizeLabel, segmentSizeLabelConstraints);
        volumeSettingsPanel.add(m_SegmentSizeLabel);

        m_CharacteristicButton.setText(Resource.getString("CHANGE_IO_TYPE_BUTTON"));
        m_CharacteristicButton.setMnemonic(Resource.getChar("CHANGE_IO_TYPE_BUTTON_MNEMONIC"));
        GridBagConstraints characteristicButtonConstraints = new GridBagConstraints();
        characteristicButtonConstraints.gridwidth = 0;
        // The button spans the read-ahead and segment size rows (gridheight 2) and uses anchor 14,
        // GridBagConstraints.SOUTHEAST, to sit in their lower right corner.
        characteristicButtonConstraints.gridheight = 2;
        characteristicButtonConstraints.anchor = 14;
        characteristicButtonConstraints.gridx = 3;
        characteristicButtonConstraints.gridy = 4;
        characteristicButtonConstraints.weightx = 1.0D;
        characteristicButtonConstraints.weighty = 0.0D;
        characteristicButtonConstraints.insets = new Insets(0, 0, 5, 0);
        ((GridBagLayout) volumeSettingsPanel.getLayout()).setConstraints(m_CharacteristicButton, characteristicButtonConstraints);
        volumeSettingsPanel.add(m_CharacteristicButton);

        m_ShowSummaryButton.setText(Resource.getString("SHOW_SUMMARY_BUTTON"));
        m_ShowSummaryButton.setMnemonic(Resource.getChar("SHOW_SUMMARY_BUTTON_MNEMONIC"));
        summaryButtonPanel.add(m_ShowSummaryButton);
        summaryButtonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 12, 0));
        m_BuildVolumesPanel.add(volumeSettingsPanel, BorderLayout.NORTH);
        m_BuildVolumesPanel.add(summaryButtonPanel, BorderLayout.SOUTH);
    }

    /**
     * Handles the two buttons: the characteristic button opens the volume usage dialog preset from
     * the current characteristic, and the summary button validates the settings and starts the
     * summary query.
     */
    public void actionPerformed(ActionEvent actionEvent)
    {
        Object messageArgs[] = new Object[1];
        AutoConfigTemplate validatedTemplate = null;
        Object source = actionEvent.getSource();
        if (source == m_CharacteristicButton)
        {
            // A new dialog is built on every click, so the radio buttons and controls have to be
            // preset again from m_CharacteristicType each time.
            m_ChangeVolumeUsageDialog = null;
            m_ChangeVolumeUsageDialog = new ChangeVolumeUsageDialog(m_AutoConfigWizard, this);
            // The branches below work directly on the dialog's usage panel fields.
            m_VolumeUsagePanel = m_ChangeVolumeUsageDialog.m_VolumeUsagePanel;
            // Each named characteristic preselects its radio button and a fixed preset. The preset
            // number passed to setSegmentSizeAndReadAhead is the m_CharacteristicType code:
            // file system 1, database 2, multimedia 3. Keep each pair together when editing.
            if (m_CharacteristicType.equals(Resource.getString("FILE_SYSTEM")))
            {
                m_ChangeVolumeUsageDialog.setInitialFocusTo(m_VolumeUsagePanel.m_FileSystemRadioButton);
                m_VolumeUsagePanel.m_FileSystemRadioButton.setSelected(true);
                m_VolumeUsagePanel.setSegmentSizeAndReadAhead(1);
                m_VolumeUsagePanel.m_SegmentSizeComboBox.setEnabled(false);
                m_VolumeUsagePanel.m_ReadAheadSpinBox.setEnabled(false);
                m_VolumeUsagePanel.m_CharacteristicType = 1;
            }
            else if (m_CharacteristicType.equals(Resource.getString("MULTIMEDIA")))
            {
                m_ChangeVolumeUsageDialog.setInitialFocusTo(m_VolumeUsagePanel.m_MultimediaRadioButton);
                m_VolumeUsagePanel.m_MultimediaRadioButton.setSelected(true);
                m_VolumeUsagePanel.setSegmentSizeAndReadAhead(3);
                m_VolumeUsagePanel.m_SegmentSizeComboBox.setEnabled(false);
                m_VolumeUsagePanel.m_ReadAheadSpinBox.setEnabled(false);
                m_VolumeUsagePanel.m_CharacteristicType = 3;
            }
            else if (m_CharacteristicType.equals(Resource.getString("DATABASE")))
            {
                m_ChangeVolumeUsageDialog.setInitialFocusTo(m_VolumeUsagePanel.m_DatabaseRadioButton);
                m_VolumeUsagePanel.m_DatabaseRadioButton.setSelected(true);
                m_VolumeUsagePanel.setSegmentSizeAndReadAhead(2);
                m_VolumeUsagePanel.m_SegmentSizeComboBox.setEnabled(false);
                m_VolumeUsagePanel.m_ReadAheadSpinBox.setEnabled(false);
                m_VolumeUsagePanel.m_CharacteristicType = 2;
            }
            else if (m_CharacteristicType.equals(Resource.getString("CUSTOM")))
            {
                m_ChangeVolumeUsageDialog.setInitialFocusTo(m_VolumeUsagePanel.m_CustomRadioButton);
                m_VolumeUsagePanel.m_CustomRadioButton.setSelected(true);
                m_VolumeUsagePanel.m_SegmentSizeComboBox.setEnabled(true);
                // Custom restores the last saved segment size index and read-ahead and unlocks
                // both controls; the named presets lock them at fixed values instead.
                m_VolumeUsagePanel.m_SegmentSizeComboBox.setSelectedIndex(m_SegmentSizeComboBoxIndex);
                m_VolumeUsagePanel.m_ReadAheadSpinBox.setEnabled(true);
                m_VolumeUsagePanel.m_ReadAheadSpinBox.setPosition(m_ReadAhead);
                m_VolumeUsagePanel.m_CharacteristicType = 4;
            }
            // When m_CharacteristicType matches none of the four strings, the dialog opens with no
            // radio button preset.
            m_ChangeVolumeUsageDialog.setVisible(true);
            return;
        }

        if (source == m_ShowSummaryButton)
        {
            m_NumberOfAllocatedDrives = getNumberOfAllocatedDrives();
            // A type with drives but nothing allocated cannot be summarized: for example 10
            // available drives with every spin box at 0 gives 0 × 0 + 0 = 0, which raises the
            // not-customized error.
            if (m_NumberOfAvailableDrives != 0 && m_NumberOfAllocatedDrives == 0)
            {
                messageArgs[0] = m_DriveName;
                String message = MessageFormat.format(Resource.getString("DRIVE_TYPE_NOT_CUSTOMIZED_ERROR"), messageArgs);
                new MessageBox(m_AutoConfigWizard, Resource.getString("INVALID_CONFIGURATION_TITLE"), message, 18, 4, 10).setVisible(true);
                return;
            }
            // getValidatedTemplate shows its own error message and reports success only through
            // the wizard's m_AreParametersValid flag, so the flag must be checked here rather than
            // the returned template.
            validatedTemplate = getValidatedTemplate();
            if (m_AutoConfigWizard.m_AreParametersValid)
            {
                // The template array has to be filled before getAutoConfigSummaryCandidate starts,
                // because the task's performOp reads this field.
                m_AutoConfigTemplates = new AutoConfigTemplate[1];
                m_AutoConfigTemplates[0] = validatedTemplate;
                getAutoConfigSummaryCandidate();
                return;
            }
        }
    }

    /**
     * Runs the candidate query through a BackgroundTaskAdapter tied to the wizard and its facade.
     * performOp queries the facade, success opens the summary dialog, and passwordCancel closes
     * the whole wizard.
     */
    void getAutoConfigSummaryCandidate()
    {
        try
        {
            BackgroundTaskAdapter summaryTask = new BackgroundTaskAdapter(m_AutoConfigWizard, m_AutoConfigWizard.m_Facade)
            {

                public void performOp()
                throws ManagementOperationFailedException
                {
                    if (Trace.isTracing(82))
                        Trace.println(82, "AutoConfigWizard:getAutoConfigCustomCandidates being called");
                    // Sends the single-template array built by actionPerformed and stores the
                    // result for success to read.
                    m_AutoConfigSummaryCandidateList = m_AutoConfigWizard.m_Facade.getAutoConfigCandidates(m_AutoConfigTemplates);
                }


                public void success()
                {
                    // Only the first candidate's summary is shown; the dialog also receives the
                    // selected RAID value and the drive name.
                    AutoConfigSummary autoconfigSummary = m_AutoConfigSummaryCandidateList.getAutoConfigCandidate()[0].getAutoConfigSummary();
                    ShowSummaryDialog showSummaryDialog = new ShowSummaryDialog(m_AutoConfigWizard, autoconfigSummary, m_SelectedRAIDLevelValue, m_DriveName);
                    showSummaryDialog.setVisible(true);
                }


                public void passwordCancel()
                {
                    m_AutoConfigWizard.closeWizard();
                }

            };
            // Nothing runs until start is called; the anonymous subclass only defines the
            // callbacks.
            summaryTask.start();
        }
        catch (Throwable t)
        {
            // rethrow passes the original Throwable on unchanged, including checked ones, even
            // though this method declares none.
            throw rethrow(t);
        }
    }

    /**
     * Applies one of two fixed presets: isMultimedia selects multimedia with a 128 KB template
     * segment size, otherwise file system with 64 KB. The labels use the preset's resource
     * strings, and the choice is recorded on the wizard for this drive type.
     */
    void setIOCharacteristicValues(boolean isMultimedia)
    {
        Object labelArgs[] = new Object[1];
        Object segmentSizeArgs[] = new Object[2];
        String readAhead;
        String segmentSize;
        // m_ReadAhead is not touched here; getValidatedTemplate derives it from
        // m_CharacteristicType later.
        if (!isMultimedia)
        {
            m_CharacteristicType = Resource.getString("FILE_SYSTEM");
            m_SegmentSizeForTemplate = 64 * 1024;
            segmentSize = Resource.getString("DEFAULT_SEGMENT_SIZE");
            readAhead = Resource.getString("FILE_SYSTEM_DEFAULT_READ_AHEAD");
        }
        else
        {
            m_CharacteristicType = Resource.getString("MULTIMEDIA");
            m_SegmentSizeForTemplate = 128 * 1024;
            segmentSize = Resource.getString("MULTIMEDIA_DEFAULT_SEGMENT_SIZE");
            readAhead = Resource.getString("MULTIMEDIA_DEFAULT_READ_AHEAD");
        }
        labelArgs[0] = m_CharacteristicType;
        m_CharacteristicLabel.setText(MessageFormat.format(Resource.getString("IO_CHARACTERISTIC_TYPE_LABEL"), labelArgs));
        segmentSizeArgs[0] = segmentSize;
        segmentSizeArgs[1] = Resource.getString("CAPACITY_UNITS_KB");
        m_SegmentSizeLabel.setText(MessageFormat.format(Resource.getString("SEGMENT_SIZE_VALUE_LABEL"), segmentSizeArgs));
        labelArgs[0] = readAhead;
        m_CacheReadAheadLabel.setText(MessageFormat.format(Resource.getString("CACHE_READ_AHEAD_VALUE_LABEL"), labelArgs));
        // Has to run after m_CharacteristicType is set, because it copies that string into the
        // wizard.
        setupDriveTypeCharacteristicString();
    }

    /**
     * Copies the current characteristic string into the wizard field for this panel's drive type,
     * so the wizard keeps one choice per type; codes other than 2, 3 and 4 record nothing.
     */
    void setupDriveTypeCharacteristicString()
    {
        if (m_DriveType == 2)
            m_AutoConfigWizard.m_FibreCharacteristicType = m_CharacteristicType;
        else
        if (m_DriveType == 3)
            m_AutoConfigWizard.m_SATACharacteristicType = m_CharacteristicType;
        else
        if (m_DriveType == 4)
            m_AutoConfigWizard.m_PATACharacteristicType = m_CharacteristicType;
    }

    /**
     * Rereads only the spin box that changed and recomputes the bounded total from the stored
     * values of the others. For example, with 2 groups, 5 drives per group and 1 hot spare, 2 × 5
     * + 1 = 11 drives are allocated; against 10 available drives this sets the exceeded flag.
     */
    public void stateChanged(ChangeEvent changeEvent)
    {
        if (changeEvent.getSource() == m_VolumeGroupsSpinBox)
        {
            // Integer.parseInt throws NumberFormatException if the spin box text is not a plain
            // integer.
            m_NumberOfVolumeGroups = Integer.parseInt(m_VolumeGroupsSpinBox.getTextValue());
            // The product uses the stored drives-per-group value, which is still 0 until that spin
            // box has changed.
            m_AllocatedDrivesPerGroupLabel.setText(Integer.toString(m_NumberOfVolumeGroups * m_DrivesPerVolumeGroup));
            if (m_NumberOfVolumeGroups > m_NumberOfAvailableDrives)
                showVolumeGroupsExceededMessage();
        }
        else
        if (changeEvent.getSource() == m_DrivesPerGroupSpinBox)
        {
            m_DrivesPerVolumeGroup = Integer.parseInt(m_DrivesPerGroupSpinBox.getTextValue());
            m_AllocatedDrivesPerGroupLabel.setText(Integer.toString(m_NumberOfVolumeGroups * m_DrivesPerVolumeGroup));
        }
        else
        if (changeEvent.getSource() == m_HotSpareDrivesSpinBox)
        {
            m_HotSpareDrives = Integer.parseInt(m_HotSpareDrivesSpinBox.getTextValue());
            m_AllocatedHotSpareDrivesLabel.setText(Integer.toString(m_HotSpareDrives));
            // The spin box has already changed, so the message only warns; the value above the
            // limit stays in the field until getValidatedTemplate rejects it.
            if (m_HotSpareDrives > m_MaximumHotSpares)
                showHotSparesExceededMessage();
        }
        else
        if (changeEvent.getSource() == m_EqualCapacitySpinBox)
        {
            m_EqualSizedVolumes = Integer.parseInt(m_EqualCapacitySpinBox.getTextValue());
            if (m_EqualSizedVolumes > m_TotalEqualCapacityVolumes)
                showVolumesPerVolumeGroupExceededMessage();
        }
        // getNumberOfAllocatedDrives also refreshes m_NumberOfAllocatedDrives, which
        // updateAllocatedDrivesLabel needs below.
        if (getNumberOfAllocatedDrives() > m_NumberOfAvailableDrives)
            m_IsAvailableExceeded = true;
        else
            m_IsAvailableExceeded = false;
        updateAllocatedDrivesLabel();
    }

    /**
     * Shows m_NumberOfAllocatedDrives and the unassigned remainder, then marks the total red with
     * an error icon when m_IsAvailableExceeded is set. Callers must refresh both fields first, as
     * stateChanged and getValidatedTemplate do.
     */
    void updateAllocatedDrivesLabel()
    {
        m_AllocatedTotalDrivesLabel.setText(Integer.toString(m_NumberOfAllocatedDrives));
        m_RemainingUnassignedDrives = m_NumberOfAvailableDrives - m_NumberOfAllocatedDrives;
        // Clamped so the label never shows a negative count: 10 available and 11 allocated gives
        // 10 − 11 = −1, which is shown as 0.
        if (m_RemainingUnassignedDrives < 0)
            m_RemainingUnassignedDrives = 0;
        m_AllocationUnassignedDrivesLabel.setText(Integer.toString(m_RemainingUnassignedDrives));
        if (m_IsAvailableExceeded)
        {
            m_AllocatedTotalDrivesLabel.setForeground(Color.red);
            m_AllocatedTotalDrivesLabel.setIcon(Resource.getIcon(getClass(), "ALLOCATION_ERROR_ICON"));
        }
        else
        {
            m_AllocatedTotalDrivesLabel.setForeground(m_LabelColor);
            m_AllocatedTotalDrivesLabel.setIcon(null);
        }
    }

    /**
     * A JComboBox fires DESELECTED for the old item and SELECTED for the new one, so ignoring
     * everything but SELECTED runs the handler once per change.
     */
    public void itemStateChanged(ItemEvent itemEvent)
    {
        if (ItemEvent.SELECTED != itemEvent.getStateChange())
            return;
        else
            raidLevelChangedAction();
    }

    /**
     * Maps the selected combo string to a RAIDLevel, adjusts the hot spare spin box and the I/O
     * preset, and updates the label with the drive minimum for that level, or resets everything
     * when no level matched.
     */
    private void raidLevelChangedAction()
    {
        RAIDLevel raidLevel = null;
        if (Trace.isTracing(82))
            Trace.println(82, "raidLevelChangedAction() - called");
        m_SelectedRAIDLevelString = (String) m_RAIDLevelComboBox.getSelectedItem();
        // Matching is by localized display string, so the combo entries built by
        // setupRaidLevelVector must equal these RAID_LEVEL_n resource strings; the prompt item
        // matches none of them and leaves raidLevel null.
        if (m_SelectedRAIDLevelString.equals(Resource.getString("RAID_LEVEL_5")))
            raidLevel = new RAIDLevel(5);
        else
        if (m_SelectedRAIDLevelString.equals(Resource.getString("RAID_LEVEL_3")))
            raidLevel = new RAIDLevel(3);
        else
        if (m_SelectedRAIDLevelString.equals(Resource.getString("RAID_LEVEL_1")))
            raidLevel = new RAIDLevel(1);
        else
        if (m_SelectedRAIDLevelString.equals(Resource.getString("RAID_LEVEL_0")))
            raidLevel = new RAIDLevel(0);
        // RAID 0 disables hot spares and resets the count to 0; the position change fires
        // stateChanged, which updates the hot spare label and totals.
        if (m_SelectedRAIDLevelString.equals(Resource.getString("RAID_LEVEL_0")))
        {
            m_HotSpareDrivesSpinBox.setEnabled(false);
            m_HotSpareDrivesSpinBox.setPosition(0);
        }
        else
        {
            m_HotSpareDrivesSpinBox.setEnabled(true);
        }
        // Only RAID 3 switches to the multimedia preset; every other selection, the prompt
        // included, goes back to file system.
        if (m_SelectedRAIDLevelString.equals(Resource.getString("RAID_LEVEL_3")))
            setIOCharacteristicValues(true);
        else
            setIOCharacteristicValues(false);
        // With no level matched, the label loses its drive minimum and the value returns to -1, so
        // getValidatedTemplate will demand a RAID level if drives are allocated.
        if (raidLevel == null)
        {
            m_RaidLevelLabel.setText(Resource.getString("RAID_LEVEL_LABEL"));
            m_SelectedRAIDLevelValue = -1;
            setIOCharacteristicValues(false);
            return;
        }
        else
        {
            m_SelectedRAIDLevelValue = raidLevel.getValue();
            // Called only after one of the four levels has matched, so the switch in
            // getMinimumDriveCountString has a case for the value.
            getMinimumDriveCountString();
            return;
        }
    }

    /**
     * Each show…Message method opens a MessageBox owned by the wizard, with title and text read
     * from Resource; the versions that take an argument put the relevant limit into {0} of the
     * pattern.
     */
    void showInvalidRAIDLevelSelectedMessage()
    {
        new MessageBox(m_AutoConfigWizard, Resource.getString("INVALID_CONFIGURATION_TITLE"), Resource.getString("RAID_LEVEL_REQUIRED_ERROR"), 18, 4, 10).setVisible(true);
    }

    void showDrivesOverAllocatedMessage()
    {
        new MessageBox(m_AutoConfigWizard, Resource.getString("INVALID_CONFIGURATION_TITLE"), Resource.getString("DRIVE_OVER_ALLOCATION_ERROR"), 18, 4, 10).setVisible(true);
    }

    void showInvalidDrivesForRAIDLevelMessage()
    {
        new MessageBox(m_AutoConfigWizard, Resource.getString("INVALID_CONFIGURATION_TITLE"), Resource.getString("INVALID_DRIVES_PER_RAID_LEVEL_ERROR"), 18, 4, 10).setVisible(true);
    }

    void showMaximumDrivesPerGroupMessage()
    {
        Object messageArgs[] = new Object[1];
        // The maximum drives per group shown is the available drive count, the same bound
        // getValidatedTemplate checks.
        messageArgs[0] = Integer.toString(m_NumberOfAvailableDrives);
        String message = MessageFormat.format(Resource.getString("MAXIMUM_VALUE_EXCEEDED_DRIVES_PER_GROUP_ERROR"), messageArgs);
        new MessageBox(m_AutoConfigWizard, Resource.getString("MAXIMUM_VALUE_EXCEEDED_TITLE"), message, 18, 4, 10).setVisible(true);
    }

    void showInvalidConfigurationMessage()
    {
        new MessageBox(m_AutoConfigWizard, Resource.getString("INVALID_CONFIGURATION_TITLE"), Resource.getString("INVALID_CONFIGURATION_ERROR"), 18, 4, 10).setVisible(true);
    }

    void showInvalidCacheReadAheadValueMessage()
    {
        new MessageBox(m_AutoConfigWizard, Resource.getString("MAXIMUM_VALUE_EXCEEDED_TITLE"), Resource.getString("CACHE_READ_AHEAD_ERROR"), 18, 4, 10).setVisible(true);
    }

    void showHotSparesExceededMessage()
    {
        Object messageArgs[] = new Object[1];
        // Shows the array's hot spare limit read in buildVolumeGroupsPanel.
        messageArgs[0] = Integer.toString(m_MaximumHotSpares);
        String message = MessageFormat.format(Resource.getString("MAXIMUM_VALUE_EXCEEDED_HOT_SPARE_ERROR"), messageArgs);
        new MessageBox(m_AutoConfigWizard, Resource.getString("MAXIMUM_VALUE_EXCEEDED_TITLE"), message, 18, 4, 10).setVisible(true);
    }

    void showVolumeGroupsExceededMessage()
    {
        Object messageArgs[] = new Object[1];
        // The maximum number of volume groups shown is again the available drive count.
        messageArgs[0] = Integer.toString(m_NumberOfAvailableDrives);
        String message = MessageFormat.format(Resource.getString("MAXIMUM_VALUE_EXCEEDED_VOLUMES_ERROR"), messageArgs);
        new MessageBox(m_AutoConfigWizard, Resource.getString("MAXIMUM_VALUE_EXCEEDED_TITLE"), message, 18, 4, 10).setVisible(true);
    }

    void showVolumesPerVolumeGroupExceededMessage()
    {
        Object messageArgs[] = new Object[1];
        // Shows the array's volumes-per-group limit.
        messageArgs[0] = Integer.toString(m_TotalEqualCapacityVolumes);
        String message = MessageFormat.format(Resource.getString("MAXIMUM_VALUE_EXCEEDED_VOLUME_GROUP_ERROR"), messageArgs);
        new MessageBox(m_AutoConfigWizard, Resource.getString("MAXIMUM_VALUE_EXCEEDED_TITLE"), message, 18, 4, 10).setVisible(true);
    }

    void showVolumesPerVolumeGroupInvalidMessage()
    {
        new MessageBox(m_AutoConfigWizard, Resource.getString("INVALID_CONFIGURATION_TITLE"), Resource.getString("INVALID_VALUE_VOLUME_GROUP_ERROR"), 18, 4, 10).setVisible(true);
    }

    void showEqualCapacityVolumesInvalidMessage()
    {
        new MessageBox(m_AutoConfigWizard, Resource.getString("INVALID_CONFIGURATION_TITLE"), Resource.getString("INVALID_VALUE_EQUAL_CAPACITY_ERROR"), 18, 4, 10).setVisible(true);
    }

    /**
     * A drive type with no drives gets a fully disabled page and no listeners, so none of its
     * handlers ever run; otherwise the prompt is selected and listeners are attached.
     */
    void setupComponentAvailability()
    {
        if (m_NumberOfAvailableDrives == 0)
        {
            m_RAIDLevelComboBox.setEnabled(false);
            m_VolumeGroupsSpinBox.setEnabled(false);
            m_DrivesPerGroupSpinBox.setEnabled(false);
            m_HotSpareDrivesSpinBox.setEnabled(false);
            m_EqualCapacitySpinBox.setEnabled(false);
            m_CharacteristicButton.setEnabled(false);
            m_ShowSummaryButton.setEnabled(false);
        }
        else
        {
            // The prompt is selected before the item listener is attached, so this selection does
            // not trigger raidLevelChangedAction.
            m_RAIDLevelComboBox.setSelectedIndex(0);
            m_RAIDLevelComboBox.addItemListener(this);
            m_VolumeGroupsSpinBox.addChangeListener(this);
            m_DrivesPerGroupSpinBox.addChangeListener(this);
            m_HotSpareDrivesSpinBox.addChangeListener(this);
            m_EqualCapacitySpinBox.addChangeListener(this);
            m_CharacteristicButton.addActionListener(this);
            m_ShowSummaryButton.addActionListener(this);
        }
    }

    /**
     * Rereads every spin box, checks the values in a fixed order and builds a template. At the
     * first failure it shows a message, sets the wizard's m_AreParametersValid to false and
     * returns the partly filled template; callers must check the flag before using the result.
     */
    AutoConfigTemplate getValidatedTemplate()
    {
        PhysicalDriveType physicalDriveType = null;
        // set when the drive count does not fit the selected RAID level
        int invalidRaidConfiguration = 0;
        // set when only hot spares are allocated, without any volume group drives
        int hotSparesAsDataDrives = 0;
        AutoConfigTemplate autoconfigTemplate = new AutoConfigTemplate();
        // Each count is reparsed from its spin box instead of trusting the fields set by
        // stateChanged, so the checks see what is on screen.
        m_NumberOfVolumeGroups = Integer.parseInt(m_VolumeGroupsSpinBox.getTextValue());
        if (m_NumberOfVolumeGroups > m_NumberOfAvailableDrives)
        {
            showVolumeGroupsExceededMessage();
            m_AutoConfigWizard.m_AreParametersValid = false;
            return autoconfigTemplate;
        }
        m_DrivesPerVolumeGroup = Integer.parseInt(m_DrivesPerGroupSpinBox.getTextValue());
        if (m_DrivesPerVolumeGroup > m_NumberOfAvailableDrives)
        {
            showMaximumDrivesPerGroupMessage();
            m_AutoConfigWizard.m_AreParametersValid = false;
            return autoconfigTemplate;
        }
        // The labels are refreshed here because the values may differ from the last ones
        // stateChanged saw.
        m_AllocatedDrivesPerGroupLabel.setText(Integer.toString(m_NumberOfVolumeGroups * m_DrivesPerVolumeGroup));
        m_HotSpareDrives = Integer.parseInt(m_HotSpareDrivesSpinBox.getTextValue());
        if (m_HotSpareDrives > m_MaximumHotSpares)
        {
            showHotSparesExceededMessage();
            m_AutoConfigWizard.m_AreParametersValid = false;
            return autoconfigTemplate;
        }
        m_AllocatedHotSpareDrivesLabel.setText(Integer.toString(m_HotSpareDrives));
        autoconfigTemplate.setNumberHotSpares(m_HotSpareDrives);
        // No data drives but at least one hot spare means a hot-spares-only setup, which later
        // skips the RAID level and segment checks.
        if (m_DrivesPerVolumeGroup == 0 && m_HotSpareDrives > 0)
        {
            hotSparesAsDataDrives = 1;
        }
        m_EqualSizedVolumes = Integer.parseInt(m_EqualCapacitySpinBox.getTextValue());
        if (m_EqualSizedVolumes > m_TotalEqualCapacityVolumes)
        {
            showVolumesPerVolumeGroupExceededMessage();
            m_AutoConfigWizard.m_AreParametersValid = false;
            return autoconfigTemplate;
        }
        // A hot-spares-only setup has no groups to hold volumes, so any equal-capacity volume
        // count is rejected.
        if (hotSparesAsDataDrives != 0 && m_EqualSizedVolumes > 0)
        {
            showVolumesPerVolumeGroupInvalidMessage();
            m_AutoConfigWizard.m_AreParametersValid = false;
            return autoconfigTemplate;
        }
        // Every requested volume group must contain at least one volume: for example 2 groups with
        // 0 volumes fails here.
        if (m_NumberOfVolumeGroups > 0 && m_EqualSizedVolumes == 0)
        {
            showEqualCapacityVolumesInvalidMessage();
            m_AutoConfigWizard.m_AreParametersValid = false;
            return autoconfigTemplate;
        }
        autoconfigTemplate.setVolumesPerGroup(m_EqualSizedVolumes);
        int selectedRAIDLevel = m_SelectedRAIDLevelValue;
        autoconfigTemplate.setVolumeGroupWidth(m_DrivesPerVolumeGroup);
        m_NumberOfAllocatedDrives = getNumberOfAllocatedDrives();
        // With no RAID level, an empty allocation is valid and returns at once with zeroed
        // settings and no drive type; a hot-spares-only setup continues without a level; anything
        // else requires one.
        if (selectedRAIDLevel == -1)
        {
            if (m_NumberOfAvailableDrives != 0 && m_NumberOfAllocatedDrives == 0)
            {
                m_AutoConfigWizard.m_AreParametersValid = true;
                return autoconfigTemplate;
            }
            if (hotSparesAsDataDrives == 0)
            {
                showInvalidRAIDLevelSelectedMessage();
                m_AutoConfigWizard.m_AreParametersValid = false;
                return autoconfigTemplate;
            }
        }
        // Sets the physical drive type and reloads the available count from the wizard for this
        // type; other codes leave physicalDriveType null and the count unchanged.
        switch (m_DriveType)
        {
            case 2:
                physicalDriveType = new PhysicalDriveType(2);
                m_NumberOfAvailableDrives = m_AutoConfigWizard.m_AvailableFibreDrives;
                break;

            case 3:
                physicalDriveType = new PhysicalDriveType(3);
                m_NumberOfAvailableDrives = m_AutoConfigWizard.m_AvailableSATADrives;
                break;

            case 4:
                physicalDriveType = new PhysicalDriveType(4);
                m_NumberOfAvailableDrives = m_AutoConfigWizard.m_AvailablePATADrives;
                break;
        }
        // The switch has no case for -1, so a hot-spares-only setup without a RAID level gets no
        // level and no RAID error.
        if (m_NumberOfAvailableDrives != 0)
            switch (selectedRAIDLevel)
            {
                case 1:
                    // RAID 1 needs a positive, even group width: 4 passes, while 3 or 0 fails. A
                    // hot-spares-only setup (width 0) skips the failure and still gets the RAID 1
                    // entry.
                    if (m_DrivesPerVolumeGroup % 2 != 0 || m_DrivesPerVolumeGroup <= 0)
                    {
                        if (hotSparesAsDataDrives == 0)
                        {
                            invalidRaidConfiguration = 1;
                            break;
                        }
                    }
                    // The template takes its RAIDLevel from a fixed index of the wizard's array (5
                    // at 0, 3 at 1, 1 at 2, 0 at 3), so that array's order must match these
                    // indices.
                    autoconfigTemplate.setRaidLevel(m_AutoConfigWizard.m_AutoConfigRaidLevels[2]);
                    break;

                case 0:
                    // RAID 0 only needs at least one drive per group; hot spares do not excuse a
                    // width of 0.
                    if (m_DrivesPerVolumeGroup == 0)
                        invalidRaidConfiguration = 1;
                    else
                        autoconfigTemplate.setRaidLevel(m_AutoConfigWizard.m_AutoConfigRaidLevels[3]);
                    break;

                case 3:
                case 5:
                    // RAID 3 and RAID 5 need at least 3 drives per group unless the setup is hot
                    // spares only: a width of 2 fails and 3 passes.
                    if (m_DrivesPerVolumeGroup < 3 && hotSparesAsDataDrives == 0)
                        invalidRaidConfiguration = 1;
                    else
                    if (selectedRAIDLevel == 5)
                        autoconfigTemplate.setRaidLevel(m_AutoConfigWizard.m_AutoConfigRaidLevels[0]);
                    else
                        autoconfigTemplate.setRaidLevel(m_AutoConfigWizard.m_AutoConfigRaidLevels[1]);
                    break;
            }
        // The exceeded flag is recomputed against the count just reloaded from the wizard, and the
        // labels are refreshed before any message appears.
        if (m_NumberOfAllocatedDrives > m_NumberOfAvailableDrives)
        {
            m_IsAvailableExceeded = true;
            updateAllocatedDrivesLabel();
        }
        else
        {
            m_IsAvailableExceeded = false;
            updateAllocatedDrivesLabel();
        }
        // These three checks pick one message from the two failure flags: both set gives the
        // general invalid-configuration error, over-allocation alone the over-allocation error,
        // and a bad RAID width alone the per-level drive error.
        if (invalidRaidConfiguration != 0 && m_IsAvailableExceeded)
        {
            showInvalidConfigurationMessage();
            m_AutoConfigWizard.m_AreParametersValid = false;
            return autoconfigTemplate;
        }
        if (invalidRaidConfiguration == 0 && m_IsAvailableExceeded)
        {
            showDrivesOverAllocatedMessage();
            m_AutoConfigWizard.m_AreParametersValid = false;
            return autoconfigTemplate;
        }
        if (invalidRaidConfiguration != 0 && !m_IsAvailableExceeded)
        {
            showInvalidDrivesForRAIDLevelMessage();
            m_AutoConfigWizard.m_AreParametersValid = false;
            return autoconfigTemplate;
        }
        autoconfigTemplate.setPhyDriveType(physicalDriveType);
        // Only setups with data drives get a segment size and read-ahead; a hot-spares-only setup
        // reports 0 unassigned drives instead.
        if (hotSparesAsDataDrives == 0)
        {
            autoconfigTemplate.setSegmentSize(m_SegmentSizeForTemplate);
            // Named presets set read-ahead to multimedia 8, file system 1 and database 0,
            // overwriting m_ReadAhead; custom sends the stored value unchanged.
            if (!m_CharacteristicType.equals(Resource.getString("CUSTOM")))
            {
                if (m_CharacteristicType.equals(Resource.getString("MULTIMEDIA")))
                {
                    m_ReadAhead = 8;
                    autoconfigTemplate.setReadAhead(m_ReadAhead);
                }
                else
                if (m_CharacteristicType.equals(Resource.getString("FILE_SYSTEM")))
                {
                    m_ReadAhead = 1;
                    autoconfigTemplate.setReadAhead(m_ReadAhead);
                }
                else
                if (m_CharacteristicType.equals(Resource.getString("DATABASE")))
                {
                    m_ReadAhead = 0;
                    autoconfigTemplate.setReadAhead(m_ReadAhead);
                }
            }
            else
            {
                autoconfigTemplate.setReadAhead(m_ReadAhead);
            }
            // Uses the remainder that updateAllocatedDrivesLabel just computed, already clamped at
            // zero.
            autoconfigTemplate.setNumberUnassignedDrives(m_RemainingUnassignedDrives);
        }
        else
        {
            m_RemainingUnassignedDrives = 0;
            autoconfigTemplate.setNumberUnassignedDrives(m_RemainingUnassignedDrives);
        }
        // Reached only when every check has passed.
        m_AutoConfigWizard.m_AreParametersValid = true;
        return autoconfigTemplate;
    }

    /**
     * Total drives claimed by the current settings: for example 3 groups × 4 drives + 2 hot spares
     * = 14. It also refreshes the shared field that updateAllocatedDrivesLabel displays.
     */
    int getNumberOfAllocatedDrives()
    {
        m_NumberOfAllocatedDrives = m_NumberOfVolumeGroups * m_DrivesPerVolumeGroup + m_HotSpareDrives;
        return m_NumberOfAllocatedDrives;
    }

    /**
     * Builds the combo box items: the prompt goes to index 0 and each wizard RAID level follows at
     * index i + 1 as its display string.
     */
    private void setupRaidLevelVector()
    {
        int vectorSize = m_AutoConfigWizard.m_AutoConfigRaidLevels.length;
        m_RaidLevelVector.insertElementAt(Resource.getString("SELECT_RAID_LEVEL"), 0);
        for (int raidCount = 0; raidCount < vectorSize; raidCount++)
        {
            RAIDLevel raidLevel = m_AutoConfigWizard.m_AutoConfigRaidLevels[raidCount];
            String displayString = CreateVolumeConstants.getDisplayStringFor(raidLevel);
            // The display strings have to equal the RAID_LEVEL_n resource strings that
            // raidLevelChangedAction compares against, or a chosen level would be treated as no
            // selection.
            m_RaidLevelVector.add(raidCount + 1, displayString);
        }

    }

    /**
     * Puts the drive minimum for the selected level into the RAID level label's pattern; the
     * minimums themselves are resource strings and are not the values that getValidatedTemplate
     * checks.
     */
    private void getMinimumDriveCountString()
    {
        Object labelArgs[] = new Object[1];
        switch (m_SelectedRAIDLevelValue)
        {
            case 1:
                labelArgs[0] = Resource.getString("RAID1_MINIMUM_DRIVES");
                break;

            case 3:
                labelArgs[0] = Resource.getString("RAID3_MINIMUM_DRIVES");
                break;

            case 5:
                labelArgs[0] = Resource.getString("RAID5_MINIMUM_DRIVES");
                break;

            case 0:
                labelArgs[0] = Resource.getString("RAID0_MINIMUM_DRIVES");
                break;
        }
        m_RaidLevelLabel.setText(MessageFormat.format(Resource.getString("RAID_LEVEL_LABEL_REQUIRED_DRIVES"), labelArgs));
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased at run time, so the original Throwable is thrown
        // as it is; the RuntimeException return type only lets callers write throw rethrow(t), and
        // the method never returns normally.
        throw (T) thrown;
    }
}
