package zaltevo.versioned.sam.volume;

import zaltevo.versioned.sam.PreferenceStoreProvider;
import zaltevo.versioned.sam.SamResource;
import zaltevo.versioned.sam.jal.FreeExtentInfo;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.VolumeCandidateInfo;
import zaltevo.versioned.sam.jal.VolumeGroupInfo;
import zaltevo.versioned.sam.util.DefaultHostTypeDialog;
import zaltevo.versioned.sam.util.DisplayCapacity;
import zaltevo.versioned.sam.util.ExceptionHandler;
import zaltevo.versioned.sam.util.SelectionEvent;
import zaltevo.versioned.sam.util.VolumeUsagePanel;
import zaltevo.versioned.sam.util.WizardDialog;
import zaltevo.versioned.shared.BackgroundTask;
import zaltevo.versioned.shared.BackgroundTaskComplete;
import zaltevo.versioned.shared.BusyWindow;
import zaltevo.versioned.shared.FixedLengthDocument;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.shared.WorkaroundJLabel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Creates a standard volume. Card 1 picks the capacity (free capacity of this or another volume
 * group, or unconfigured capacity of a drive type); on unconfigured capacity card 2 picks the new
 * volume group's RAID level and drives; the last card takes the name, the capacity and the I/O
 * characteristics. Finish creates the volume. When the window's preferences ask for it, the
 * default host type dialog is shown as the wizard opens.
 */
public class CreateVolumeWizard extends WizardDialog implements ListSelectionListener, BackgroundTaskComplete
{
    static final String FREE_CAPACITY_CARD = "FreeCapacity";
    static final String VOLUME_GROUP_CARD = "VolumeGroup";
    static final String PARAMETERS_CARD = "Parameters";
    /** The preference that turns the default host type dialog off (Boolean false). */
    static final String HOST_DIALOG_PREFERENCE = "zaltevo.versioned.sam.volume.CreateVolumeWizard_HOST_DIALOG";

    StorageArrayFacade m_Facade;
    SelectFreeSpacePanel m_SelectFreeSpacePanel;
    VolumeCandidatePanel m_VolumeCandidatePanel;
    JTextField m_NameField = new JTextField(24);
    JTextField m_CapacityField = new JTextField(10);
    CapacityUnitsJComboBox m_CapacityUnitsComboBox = new CapacityUnitsJComboBox();
    VolumeUsagePanel m_VolumeUsagePanel;

    private Window m_MainFrame;
    private HelpBroker m_HelpBroker;
    /**
     * Stays -999 unless useSelection finds a volume group in the selection. The first showing
     * passes it unchanged to populateFreeExtentList.
     */
    private int m_DefaultVolumeGroupNum = -999;
    /** The candidate the volume is made on: a free extent, or new drives. */
    private VolumeCandidateInfo m_VolumeCandidate;
    private JLabel m_MaximumCapacityLabel = new WorkaroundJLabel();
    private BusyWindow m_BusyWindow;
    private boolean m_Started = false;

    /**
     * @param selection the window's selection: a volume group or its free capacity proposes that
     *                  group, unconfigured capacity proposes that drive type
     */
    public CreateVolumeWizard(Window mainFrame, StorageArrayFacade facade, HelpBroker helpBroker, SelectionEvent selection)
    {
        super(mainFrame, Resource.getString("CREATE_VOLUME_TITLE"), helpBroker, "create_volume");
        m_MainFrame = mainFrame;
        m_Facade = facade;
        m_HelpBroker = helpBroker;

        m_SelectFreeSpacePanel = new SelectFreeSpacePanel(this, facade, false);
        m_SelectFreeSpacePanel.addListSelectionListener(this);
        m_VolumeCandidatePanel = new VolumeCandidatePanel(facade, this);
        m_VolumeCandidatePanel.addListSelectionListener(this);
        m_VolumeUsagePanel = new VolumeUsagePanel(facade);
        // This runs before the cards are added and before the first showing. The defaults it sets
        // on the free capacity panel are therefore in place when setVisible fills that panel's
        // list.
        if (selection != null)
            useSelection(selection);

        addCard(createCard("CREATE_VOLUME_FREE_CAPACITY_TEXT", m_SelectFreeSpacePanel), FREE_CAPACITY_CARD, "create_volume");
        addCard(createCard("CREATE_VOLUME_VOLUME_GROUP_TEXT", m_VolumeCandidatePanel), VOLUME_GROUP_CARD, "create_volume");
        addCard(createParametersCard(), PARAMETERS_CARD, "create_volume");
        // Next starts out focused. The first showing then disables it until card 1 holds a usable
        // choice.
        setInitialFocusTo(m_NextFinishButton);
        setSize(600, 480);
    }

    /**
     * The first showing shows the first card, reads the free capacity, and shows the default host
     * type dialog unless the window's preferences turned it off.
     */
    public void setVisible(boolean visible)
    {
        // The window is shown first. The guard below then limits the list filling and the host
        // type dialog to the first showing, not every later one.
        super.setVisible(visible);
        if (!visible || m_Started)
            return;
        m_Started = true;
        // Only valueChanged enables Next again, and only for a choice on card 1 that it accepts.
        m_NextFinishButton.setEnabled(false);
        m_SelectFreeSpacePanel.populateFreeExtentList(m_DefaultVolumeGroupNum);
        // The dialog shows when the preference is missing or holds anything other than
        // Boolean.FALSE. A main window without a preference store never shows it.
        if (m_MainFrame instanceof PreferenceStoreProvider
            && !Boolean.FALSE.equals(((PreferenceStoreProvider) m_MainFrame).getPreferenceStore().get(HOST_DIALOG_PREFERENCE)))
        {
            new DefaultHostTypeDialog(this, m_MainFrame, m_Facade, m_Facade.getStorageArrayInfo(), m_HelpBroker, true)
                .setVisible(true);
        }
    }

    /** Closes the wizard (the default host type dialog's password prompt was cancelled). */
    public void cancel()
    {
        onCancel();
    }

    /** The capacity choice (card 1) or the drive choice (card 2) changed. */
    public void valueChanged(ListSelectionEvent event)
    {
        if (event.getSource() == m_SelectFreeSpacePanel)
        {
            // With unconfigured capacity the candidate is picked on card 2. Any candidate from an
            // earlier choice is dropped, and Next needs a drive type above 0.
            if (m_SelectFreeSpacePanel.isNewVolumeGroup())
            {
                m_VolumeCandidate = null;
                m_NextFinishButton.setEnabled(m_SelectFreeSpacePanel.getUnconfiguredDriveType() > 0);
            }
            else
            {
                m_VolumeCandidate = m_SelectFreeSpacePanel.getVolumeCandidate();
                m_NextFinishButton.setEnabled(m_VolumeCandidate != null);
            }
        }
        else if (event.getSource() == m_VolumeCandidatePanel && VOLUME_GROUP_CARD.equals(getCurrentCard()))
        {
            m_VolumeCandidate = (VolumeCandidateInfo) m_VolumeCandidatePanel.getVolumeCandidate();
            m_NextFinishButton.setEnabled(m_VolumeCandidate != null);
        }
    }

    /** Leaving card 1 by Next: unconfigured capacity goes to the drive choice, free capacity on. */
    protected void showedCard(String name)
    {
        super.showedCard(name);
        // Going back, or leaving any card but card 1, keeps the default next card.
        if (backButtonHit() || !FREE_CAPACITY_CARD.equals(name))
            return;
        if (m_SelectFreeSpacePanel.isNewVolumeGroup())
        {
            // The drive type is set before the tables, because the tables are filled for that
            // type.
            m_VolumeCandidatePanel.setDriveType(m_SelectFreeSpacePanel.getUnconfiguredDriveType());
            m_VolumeCandidatePanel.populateTables();
        }
        else
        {
            // Free capacity already gives the candidate, so card 2 is skipped.
            setNextCard(PARAMETERS_CARD);
        }
    }

    protected void showingCard(String name)
    {
        super.showingCard(name);
        // Every card starts with Next enabled; card 2 then requires a chosen candidate.
        m_NextFinishButton.setEnabled(true);
        if (VOLUME_GROUP_CARD.equals(name))
        {
            m_VolumeCandidate = (VolumeCandidateInfo) m_VolumeCandidatePanel.getVolumeCandidate();
            m_NextFinishButton.setEnabled(m_VolumeCandidate != null);
        }
        else if (PARAMETERS_CARD.equals(name))
        {
            // Back returns to whichever card led here, matching the skip in showedCard.
            setBackCard(m_SelectFreeSpacePanel.isNewVolumeGroup() ? VOLUME_GROUP_CARD : FREE_CAPACITY_CARD);
            // Not null here: Next out of card 1 (free capacity) and out of card 2 is enabled only
            // with a candidate set.
            long maximum = m_VolumeCandidate.getUsableSize();
            m_MaximumCapacityLabel.setText(MessageFormat.format(Resource.getString("CREATE_VOLUME_MAXIMUM_CAPACITY"),
                new Object[] {new DisplayCapacity(maximum, true).toString()}));
            // The field starts at the full maximum, in the unit currently shown.
            m_CapacityField.setText(DisplayCapacity.convertToString(maximum, m_CapacityUnitsComboBox.getUnit()));
        }
    }

    /**
     * Finish: the name must be valid and the capacity above 0 and within the maximum (else a
     * message, and the field gets the focus); then the volume is created.
     */
    protected void onFinish()
    {
        String name = m_NameField.getText().trim();
        // The name is checked before the capacity. Each failure shows a message and focuses its
        // field, and the wizard stays open.
        if (!zaltevo.versioned.shared.Utilities.isNameValid(name))
        {
            showError(Resource.getString("CREATE_VOLUME_INVALID_NAME"), m_NameField);
            return;
        }
        final long capacity = getCapacityInBytes();
        // This also catches text that is no number or lies above the maximum, since
        // getCapacityInBytes gives 0 for both.
        if (capacity <= 0)
        {
            showError(Resource.getString("CREATE_VOLUME_INVALID_CAPACITY"), m_CapacityField);
            return;
        }
        // Name, capacity, candidate and segment size are all fixed on the event thread before the
        // background task runs.
        final VolumeCandidateInfo candidate = m_VolumeCandidate;
        final int segmentSize = m_VolumeUsagePanel.getSegmentSize();
        // done or handleException closes it again.
        m_BusyWindow = new BusyWindow(this);
        m_BusyWindow.setVisible(true);
        new BackgroundTask(this)
        {
            public void performOp() throws ManagementOperationFailedException
            {
                m_Facade.createVolume(name, capacity, candidate, segmentSize);
            }
        }.start();
    }

    /**
     * The capacity typed, in bytes, in the unit chosen; a value that rounds to the maximum is the
     * maximum. 0 when it is no number, not above 0 or above the maximum.
     */
    long getCapacityInBytes()
    {
        try
        {
            double value = Double.parseDouble(m_CapacityField.getText().trim());
            long divisor = m_CapacityUnitsComboBox.getDivisor();
            // The cast truncates toward zero. NaN becomes 0, a negative value stays negative, and
            // Infinity becomes Long.MAX_VALUE; all three give 0 below.
            long bytes = (long) (value * divisor);
            long maximum = m_VolumeCandidate.getUsableSize();
            // The tolerance is divisor/1000 bytes. With a divisor of 1,000,000 and a maximum of
            // 5,000,000, typing 5.0004 lands about 400 over, so 5,000,000 is used; 5.002 is 2,000
            // over and gives 0. Integer division makes the tolerance 0 for divisors below 1000.
            if (bytes > maximum && bytes - maximum <= divisor / 1000)
                bytes = maximum;
            return bytes > 0 && bytes <= maximum ? bytes : 0;
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    /** The volume was created: a message, then the wizard closes. */
    public void done()
    {
        closeBusyWindow();
        // The name is read again from the field.
        MessageBox box = new MessageBox(this, getTitle(), MessageFormat.format(Resource.getString("CREATE_VOLUME_COMPLETE"),
            new Object[] {m_NameField.getText().trim()}), 3, 4, 10);
        // Closing this message closes the wizard through onCancel.
        box.addWindowListener(new CloseListener(this));
        box.setVisible(true);
    }

    public void handleException(Exception e)
    {
        // The wizard stays open after the error, so values can be changed and Finish pressed
        // again.
        closeBusyWindow();
        if (e instanceof ManagementOperationFailedException)
            ExceptionHandler.showDialog(this, (ManagementOperationFailedException) e, m_Facade);
        else
            ExceptionHandler.showDialog(this, e, e.toString(), getTitle(), m_Facade);
    }

    private void useSelection(SelectionEvent selection)
    {
        VolumeGroupInfo group = null;
        switch (selection.getSelectionType())
        {
            case SelectionEvent.SELECTION_VOLUME_GROUP:
                group = selection.getVolumeGroup();
                break;
            case SelectionEvent.SELECTION_FREE_EXTENT:
                FreeExtentInfo extent = selection.getFreeExtent();
                // A free extent without a volume group proposes no group.
                group = extent == null ? null : extent.getVolumeGroupInfo();
                break;
            case SelectionEvent.SELECTION_UNCONFIGURED_FC:
                // The unconfigured cases choose capacity, not a group, so m_DefaultVolumeGroupNum
                // keeps its value.
                m_SelectFreeSpacePanel.setDefaultUnconfiguredCapacity(true, 2);
                break;
            case SelectionEvent.SELECTION_UNCONFIGURED_SATA:
                m_SelectFreeSpacePanel.setDefaultUnconfiguredCapacity(true, 3);
                break;
            case SelectionEvent.SELECTION_UNCONFIGURED_PATA:
                m_SelectFreeSpacePanel.setDefaultUnconfiguredCapacity(true, 4);
                break;
            case SelectionEvent.SELECTION_UNCONFIGURED_ORGANIZER:
                m_SelectFreeSpacePanel.setDefaultUnconfiguredCapacity(true);
                break;
            default:
                break;
        }
        if (group != null)
            m_DefaultVolumeGroupNum = group.getSequenceNum();
    }

    private void showError(String message, JTextField field)
    {
        MessageBox box = new MessageBox(this, SamResource.getGlobalString("ERROR"), message, 18, 4, 10);
        box.addWindowListener(new FocusListener(field));
        box.setVisible(true);
    }

    private void closeBusyWindow()
    {
        // Does nothing when no busy window is open. Clearing the field makes a second call do
        // nothing too.
        if (m_BusyWindow != null)
            m_BusyWindow.dispose();
        m_BusyWindow = null;
    }

    private static JPanel createCard(String textKey, JPanel content)
    {
        JPanel card = new JPanel(new BorderLayout(0, 8));
        card.add(new WorkaroundJLabel(Resource.getString(textKey)), BorderLayout.NORTH);
        card.add(content, BorderLayout.CENTER);
        return card;
    }

    private JPanel createParametersCard()
    {
        // The document is replaced before the field is laid out, limiting names to
        // MAX_USER_ASSIGNED_LABEL_LENGTH characters.
        m_NameField.setDocument(new FixedLengthDocument(CreateVolumeConstants.MAX_USER_ASSIGNED_LABEL_LENGTH));
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(4, 4, 4, 4);
        c.gridy = 0;
        // Row 0 holds the maximum capacity, spanning the three columns used by the rows below.
        c.gridwidth = 3;
        panel.add(m_MaximumCapacityLabel, c);
        c.gridy = 1;
        c.gridwidth = 1;
        JLabel capacityLabel = new WorkaroundJLabel(Resource.getString("CREATE_VOLUME_CAPACITY"));
        capacityLabel.setDisplayedMnemonic(Resource.getChar("CREATE_VOLUME_CAPACITY_MNEMONIC"));
        capacityLabel.setLabelFor(m_CapacityField);
        panel.add(capacityLabel, c);
        panel.add(m_CapacityField, c);
        panel.add(m_CapacityUnitsComboBox, c);
        c.gridy = 2;
        JLabel nameLabel = new WorkaroundJLabel(Resource.getString("CREATE_VOLUME_NAME"));
        nameLabel.setDisplayedMnemonic(Resource.getChar("CREATE_VOLUME_NAME_MNEMONIC"));
        nameLabel.setLabelFor(m_NameField);
        panel.add(nameLabel, c);
        // The name field spans the columns of the capacity field and the unit box.
        c.gridwidth = 2;
        panel.add(m_NameField, c);
        JPanel card = new JPanel(new BorderLayout(0, 8));
        card.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        card.add(panel, BorderLayout.NORTH);
        card.add(m_VolumeUsagePanel, BorderLayout.CENTER);
        return card;
    }

    /** Closes the wizard when the completion message is closed. */
    private static class CloseListener extends WindowAdapter
    {
        private final CreateVolumeWizard m_Wizard;

        CloseListener(CreateVolumeWizard wizard)
        {
            m_Wizard = wizard;
        }

        public void windowClosed(WindowEvent event)
        {
            m_Wizard.onCancel();
        }
    }

    /** Gives the field the focus when the error message is closed. */
    private static class FocusListener extends WindowAdapter
    {
        private final JTextField m_Field;

        FocusListener(JTextField field)
        {
            m_Field = field;
        }

        public void windowClosed(WindowEvent event)
        {
            // Selecting the text lets the next keystrokes replace the rejected value.
            m_Field.requestFocus();
            m_Field.selectAll();
        }
    }
}
