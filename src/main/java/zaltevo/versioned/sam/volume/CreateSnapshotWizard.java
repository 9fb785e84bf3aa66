package zaltevo.versioned.sam.volume;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Vector;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;

import zaltevo.versioned.sam.SamResource;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.VolumeCandidateInfo;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.sam.util.DisplayCapacity;
import zaltevo.versioned.sam.util.ExceptionHandler;
import zaltevo.versioned.sam.util.WizardDialog;
import zaltevo.versioned.shared.BackgroundTask;
import zaltevo.versioned.shared.BackgroundTaskComplete;
import zaltevo.versioned.shared.BusyWindow;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.shared.Utilities;
import zaltevo.versioned.symbol.RAIDLevel;
import zaltevo.versioned.symbol.RepositoryFullPolicy;

/**
 * Creates a snapshot of a standard volume together with its repository volume. Card 1 names the
 * snapshot and the repository; card 2 picks the free capacity the repository takes (a percent of
 * the base volume's capacity) and the repository-full warning threshold. Finish checks both names,
 * asks for confirmation (and warns about a small repository), then creates both volumes.
 * <p>
 * Its helpers are nested classes: FreeExtentCandidatesTask loads the free extents,
 * SnapshotNameFocusListener gives the name check's focus, and CloseWizardListener,
 * CloseWizardAfterDialogListener, ConfirmationCloseListener, SecondConfirmationCloseListener,
 * CreateSnapshotVolumeCloseListener and SecondCreateSnapshotVolumeCloseListener close the wizard
 * after its dialogs; this class declares no anonymous classes.
 */
public class CreateSnapshotWizard extends WizardDialog implements BackgroundTaskComplete
{
    static final String NAMES_CARD = "NAMES";
    static final String REPOSITORY_CARD = "REPOSITORY";
    /** The repository capacity the wizard proposes, and below which it warns: percent of the base. */
    static final int DEFAULT_REPOSITORY_PERCENT = 20;
    static final int SMALL_REPOSITORY_PERCENT = 10;
    static final int DEFAULT_WARNING_THRESHOLD = 50;

    StorageArrayFacade m_Facade;
    StorageArrayInfo m_StorageArrayInfo;
    VolumeCandidateInfo[] m_FEVolCandidateInfos = new VolumeCandidateInfo[0];
    JTextField m_SnapshotVolumeNameJTextField;
    JTextField m_RepositoryNameJTextField;

    private VolumeInfo m_BaseVolume;
    private JList m_FreeExtentList;
    private JSpinner m_PercentSpinner;
    private JSpinner m_ThresholdSpinner;
    private JLabel m_CapacityLabel;
    private BusyWindow m_BusyWindow;
    private boolean m_Loaded = false;

    /**
     * Both cards are built here from the base volume's label. The free extent list stays empty
     * until the first showing loads it.
     */
    public CreateSnapshotWizard(Window parent, StorageArrayFacade facade, VolumeInfo baseVolume, HelpBroker helpBroker)
    {
        super(parent, Resource.getString("CREATE_SNAPSHOT_TITLE"), helpBroker, "create_snapshot");
        m_Facade = facade;
        m_StorageArrayInfo = facade.getStorageArrayInfo();
        m_BaseVolume = baseVolume;
        addCard(createNamesCard(), NAMES_CARD, "create_snapshot");
        addCard(createRepositoryCard(), REPOSITORY_CARD, "create_snapshot");
        setSize(640, 400);
    }

    /** The first showing reads the free extents first. */
    public void setVisible(boolean visible)
    {
        // m_Loaded is set before the task starts, so a second show request during loading starts
        // no second task. This call never shows the wizard; done() shows it once the extents are
        // read. Later calls, and every hide, go straight to the superclass.
        if (visible && !m_Loaded)
        {
            m_Loaded = true;
            m_BusyWindow = new BusyWindow(getOwner());
            m_BusyWindow.setVisible(true);
            try
            {
                new FreeExtentCandidatesTask(this, this).start();
            }
            catch (ManagementOperationFailedException e)
            {
                // If the task cannot be created, the error dialog closes the wizard, which has not
                // been shown yet.
                handleException(e);
            }
            return;
        }
        super.setVisible(visible);
    }

    /** The free extents are read: lists those that can hold the smallest repository. */
    public void done()
    {
        m_BusyWindow.dispose();
        Vector extents = new Vector();
        for (int i = 0; i < m_FEVolCandidateInfos.length; i++)
        {
            // Candidates without free extent info are left out, because FreeExtentChoice and
            // performCreate read it. The size floor is 1% of the base, the percent spinner's
            // minimum: a base of 50,000,000,000 bytes needs an extent of at least 500,000,000
            // bytes.
            if (m_FEVolCandidateInfos[i].getFreeExtentInfo() != null
                && m_FEVolCandidateInfos[i].getUsableSize() >= minimumRepositoryCapacity())
                extents.add(new FreeExtentChoice(m_FEVolCandidateInfos[i]));
        }
        // With no usable extent the wizard is never shown, and closing this error closes it.
        if (extents.isEmpty())
        {
            // Owned by the wizard's owner; the wizard has not been shown at this point.
            MessageBox box = new MessageBox(getOwner(), SamResource.getGlobalString("ERROR"),
                Resource.getString("CREATE_SNAPSHOT_NO_FREE_CAPACITY"), 18, 0, 13);
            box.addWindowListener(new CloseWizardAfterDialogListener(this));
            box.setVisible(true);
            return;
        }
        m_FreeExtentList.setListData(extents);
        // Selecting the first entry means an extent is selected when the card first shows.
        m_FreeExtentList.setSelectedIndex(0);
        // Filled here because the percent spinner has not changed yet, so its listener has not
        // run.
        updateCapacityLabel();
        super.setVisible(true);
    }

    public void handleException(Exception ex)
    {
        // The busy window is null if this runs before any was created.
        if (m_BusyWindow != null)
            m_BusyWindow.dispose();
        // Both branches close the wizard once the error dialog is closed.
        if (ex instanceof ManagementOperationFailedException)
            ExceptionHandler.showDialog(getOwner(), (ManagementOperationFailedException) ex, m_Facade,
                                        new CloseWizardListener(this));
        else
            ExceptionHandler.showDialog(getOwner(), ex, ex.toString(), getTitle(), m_Facade, new CloseWizardListener(this));
    }

    /**
     * Finish: both names must be valid (else an error, and the focus goes to the first bad one);
     * then the confirmation, a warning for a small repository, and the creation.
     */
    protected void onFinish()
    {
        // The wizard stays open after this error; the box's listener moves the focus to the first
        // bad field.
        if (!namesValid())
        {
            MessageBox box = new MessageBox(this, SamResource.getGlobalString("ERROR"),
                Resource.getString("CREATE_SNAPSHOT_INVALID_NAME"), 18, 0, 13);
            box.addWindowListener(new SnapshotNameFocusListener(this));
            box.setVisible(true);
            return;
        }
        // Arguments are the trimmed snapshot name, the base label and the repository capacity as
        // displayed.
        Object[] args = {m_SnapshotVolumeNameJTextField.getText().trim(), m_BaseVolume.getUserAssignedLabel(),
                         new DisplayCapacity(repositoryCapacity(), true).toString()};
        MessageBox confirm = new MessageBox(this, Resource.getString("CREATE_SNAPSHOT_TITLE"),
            MessageFormat.format(Resource.getString("CREATE_SNAPSHOT_CONFIRM"), args), 0, 7, 13);
        // Two listeners split the answer. Response 13 goes on through ProceedListener, and any
        // other response closes the wizard, so exactly one of them acts.
        confirm.addWindowListener(new ConfirmationCloseListener(this));
        confirm.addWindowListener(new ProceedListener(this, true));
        confirm.setVisible(true);
    }

    /** True when the snapshot and repository names are both valid. */
    boolean namesValid()
    {
        return Utilities.isNameValid(m_SnapshotVolumeNameJTextField.getText().trim())
            && Utilities.isNameValid(m_RepositoryNameJTextField.getText().trim());
    }

    /** After the confirmation: the small-repository warning, or the creation. */
    void confirmed()
    {
        // Below 10 percent, a second box must also be answered with 13. At 10 percent and above,
        // creation starts at once.
        if ((Integer) m_PercentSpinner.getValue() < SMALL_REPOSITORY_PERCENT)
        {
            MessageBox warning = new MessageBox(this, Resource.getString("CREATE_SNAPSHOT_TITLE"),
                Resource.getString("CREATE_SNAPSHOT_SMALL_REPOSITORY"), 2, 7, 13);
            warning.addWindowListener(new SecondConfirmationCloseListener(this));
            warning.addWindowListener(new ProceedListener(this, false));
            warning.setVisible(true);
        }
        else
        {
            create();
        }
    }

    /** Creates the snapshot and its repository in the background. */
    void create()
    {
        // Owned by the wizard, which stays open until the result message is closed.
        m_BusyWindow = new BusyWindow(this);
        m_BusyWindow.setVisible(true);
        new CreateSnapshotTask(this, new CreateSnapshotVolumeComplete(this)).start();
    }

    /** Runs the creation (on the background task's thread). */
    void performCreate()
    {
        // Reads the extent selected on card 2. The names are trimmed the same way as in
        // namesValid, so the names checked are the names created.
        FreeExtentChoice choice = (FreeExtentChoice) m_FreeExtentList.getSelectedValue();
        m_Facade.createSnapshot(m_BaseVolume, m_SnapshotVolumeNameJTextField.getText().trim(),
                                m_RepositoryNameJTextField.getText().trim(), repositoryCapacity(),
                                choice.m_Candidate.getFreeExtentRef(),
                                ((Integer) m_ThresholdSpinner.getValue()).intValue(), new RepositoryFullPolicy(0));
    }

    /** The repository capacity chosen: the percent of the base volume's capacity, in bytes. */
    long repositoryCapacity()
    {
        // Divides before multiplying, so the remainder below 1% is dropped. A base of
        // 1,000,000,050 bytes at 20 percent gives 10,000,000 × 20 = 200,000,000 bytes.
        return m_BaseVolume.getCapacity() / 100 * ((Integer) m_PercentSpinner.getValue()).intValue();
    }

    private long minimumRepositoryCapacity()
    {
        // The capacity at 1%, the percent spinner's minimum, rounded down the same way as
        // repositoryCapacity.
        return m_BaseVolume.getCapacity() / 100;
    }

    void updateCapacityLabel()
    {
        // Shown next to the percent spinner and refreshed on every change to it.
        m_CapacityLabel.setText(new DisplayCapacity(repositoryCapacity(), true).toString());
    }

    private JPanel createNamesCard()
    {
        String base = m_BaseVolume.getUserAssignedLabel();
        // The defaults derive from the base label: a base named "Data" gives "Data-1" and
        // "Data-R1".
        m_SnapshotVolumeNameJTextField = new JTextField(base + "-1", 24);
        m_RepositoryNameJTextField = new JTextField(base + "-R1", 24);
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(4, 4, 4, 4);
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        c.gridy = 0;
        // The base-volume line spans both columns; the later rows put each label and its field
        // side by side.
        c.gridwidth = 2;
        panel.add(new JLabel(MessageFormat.format(Resource.getString("CREATE_SNAPSHOT_BASE_VOLUME"),
                                                  new Object[] {base})), c);
        c.gridwidth = 1;
        c.gridy = 1;
        JLabel snapshotLabel = new JLabel(Resource.getString("CREATE_SNAPSHOT_NAME"));
        snapshotLabel.setDisplayedMnemonic(Resource.getChar("CREATE_SNAPSHOT_NAME_MNEMONIC"));
        snapshotLabel.setLabelFor(m_SnapshotVolumeNameJTextField);
        panel.add(snapshotLabel, c);
        c.gridx = 1;
        panel.add(m_SnapshotVolumeNameJTextField, c);
        c.gridx = 0;
        c.gridy = 2;
        JLabel repositoryLabel = new JLabel(Resource.getString("CREATE_SNAPSHOT_REPOSITORY_NAME"));
        repositoryLabel.setDisplayedMnemonic(Resource.getChar("CREATE_SNAPSHOT_REPOSITORY_NAME_MNEMONIC"));
        repositoryLabel.setLabelFor(m_RepositoryNameJTextField);
        panel.add(repositoryLabel, c);
        c.gridx = 1;
        panel.add(m_RepositoryNameJTextField, c);
        JPanel card = new JPanel(new BorderLayout());
        card.add(panel, BorderLayout.NORTH);
        return card;
    }

    private JPanel createRepositoryCard()
    {
        m_FreeExtentList = new JList();
        // One extent at a time, since performCreate reads a single selected value.
        m_FreeExtentList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Ranges from 1 to 100 percent and starts at 20. The listener keeps the capacity label in
        // step.
        m_PercentSpinner = new JSpinner(new SpinnerNumberModel(DEFAULT_REPOSITORY_PERCENT, 1, 100, 1));
        m_PercentSpinner.addChangeListener(new CapacityChangeListener(this));
        // Ranges from 1 to 99 and starts at 50. The value is passed to createSnapshot as an int.
        m_ThresholdSpinner = new JSpinner(new SpinnerNumberModel(DEFAULT_WARNING_THRESHOLD, 1, 99, 1));
        m_CapacityLabel = new JLabel();
        JPanel settings = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(4, 4, 4, 4);
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        c.gridy = 0;
        settings.add(new JLabel(Resource.getString("CREATE_SNAPSHOT_PERCENT_OF_BASE")), c);
        c.gridx = 1;
        settings.add(m_PercentSpinner, c);
        c.gridx = 2;
        settings.add(m_CapacityLabel, c);
        c.gridx = 0;
        c.gridy = 1;
        settings.add(new JLabel(Resource.getString("CREATE_SNAPSHOT_WARNING_THRESHOLD")), c);
        c.gridx = 1;
        settings.add(m_ThresholdSpinner, c);
        JPanel card = new JPanel(new BorderLayout(6, 6));
        card.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        card.add(new JLabel(Resource.getString("CREATE_SNAPSHOT_FREE_CAPACITY")), BorderLayout.NORTH);
        card.add(new JScrollPane(m_FreeExtentList), BorderLayout.CENTER);
        card.add(settings, BorderLayout.SOUTH);
        return card;
    }

    /** A free extent in the list: its capacity, volume group and RAID level. */
    static class FreeExtentChoice
    {
        final VolumeCandidateInfo m_Candidate;

        FreeExtentChoice(VolumeCandidateInfo candidate)
        {
            m_Candidate = candidate;
        }

        public String toString()
        {
            // Needs the free extent info and its volume group. done() admits only candidates that
            // have free extent info.
            Object[] args = {new DisplayCapacity(m_Candidate.getUsableSize(), true).toString(),
                             Integer.toString(m_Candidate.getFreeExtentInfo().getVolumeGroupInfo().getSequenceNum()),
                             Integer.toString(m_Candidate.getRaidLevel().getValue())};
            return MessageFormat.format(Resource.getString("CREATE_VOLUME_FREE_EXTENT"), args);
        }
    }

    /** Keeps the capacity label in step with the percent. */
    static class CapacityChangeListener implements javax.swing.event.ChangeListener
    {
        private final CreateSnapshotWizard m_Wizard;

        CapacityChangeListener(CreateSnapshotWizard wizard)
        {
            m_Wizard = wizard;
        }

        public void stateChanged(javax.swing.event.ChangeEvent event)
        {
            m_Wizard.updateCapacityLabel();
        }
    }

    /** Goes on when the confirmation (first) or the warning (second) is answered with OK. */
    static class ProceedListener extends java.awt.event.WindowAdapter
    {
        private final CreateSnapshotWizard m_Wizard;
        private final boolean m_First;

        ProceedListener(CreateSnapshotWizard wizard, boolean first)
        {
            m_Wizard = wizard;
            m_First = first;
        }

        public void windowClosed(java.awt.event.WindowEvent event)
        {
            // Any other response does nothing here; the close listeners added beside this one
            // handle it.
            if (((MessageBox) event.getSource()).getResponse() != 13)
                return;
            if (m_First)
                m_Wizard.confirmed();
            else
                m_Wizard.create();
        }
    }

    /** Creates the snapshot on its own thread. */
    static class CreateSnapshotTask extends BackgroundTask
    {
        private final CreateSnapshotWizard m_Wizard;

        CreateSnapshotTask(CreateSnapshotWizard wizard, BackgroundTaskComplete callback)
        {
            super(callback);
            m_Wizard = wizard;
        }

        public void performOp()
        {
            m_Wizard.performCreate();
        }
    }

    /** The creation ended: a message (success or the failure), after which the wizard closes. */
    static class CreateSnapshotVolumeComplete implements BackgroundTaskComplete
    {
        CreateSnapshotWizard wizard;

        CreateSnapshotVolumeComplete(CreateSnapshotWizard wizard)
        {
            this.wizard = wizard;
        }

        public void done()
        {
            // Whatever the outcome, the busy window is removed and closing the message closes the
            // wizard.
            wizard.m_BusyWindow.dispose();
            Object[] args = {wizard.m_SnapshotVolumeNameJTextField.getText().trim(),
                             wizard.m_RepositoryNameJTextField.getText().trim()};
            MessageBox box = new MessageBox(wizard.getOwner(), Resource.getString("CREATE_SNAPSHOT_TITLE"),
                MessageFormat.format(Resource.getString("CREATE_SNAPSHOT_COMPLETE"), args), 3, 0, 13);
            box.addWindowListener(new CreateSnapshotVolumeCloseListener(this));
            box.setVisible(true);
        }

        public void handleException(Exception ex)
        {
            // The error dialog is owned by the wizard, while the success box is owned by the
            // wizard's owner. Both close the wizard when they are closed.
            wizard.m_BusyWindow.dispose();
            if (ex instanceof ManagementOperationFailedException)
                ExceptionHandler.showDialog(wizard, (ManagementOperationFailedException) ex, wizard.m_Facade,
                                            new SecondCreateSnapshotVolumeCloseListener(this));
            else
                ExceptionHandler.showDialog(wizard, ex, ex.toString(), wizard.getTitle(), wizard.m_Facade,
                                            new SecondCreateSnapshotVolumeCloseListener(this));
        }
    }

    /**
     * <p>An adapter used to close the CreateSnapshotWizard when the dialog it
     * is attached to is closed.</p>
     */

    static class CloseWizardListener extends WindowAdapter
    {
        private final CreateSnapshotWizard wizard;

        CloseWizardListener(CreateSnapshotWizard wizard)
        {
            this.wizard = wizard;
        }

        public void windowClosed(WindowEvent e)
        {
            // Posting WINDOW_CLOSING rather than calling dispose runs the wizard's own close handling,
            // so any closing listeners on the wizard still fire.
            wizard.dispatchEvent(new WindowEvent(wizard, WindowEvent.WINDOW_CLOSING));
        }
    }

    /**
     * <p>An adapter that moves the focus to the first name field holding an
     * invalid name when the dialog it is attached to is closed.</p>
     */

    static class SnapshotNameFocusListener extends WindowAdapter
    {
        private final CreateSnapshotWizard wizard;

        SnapshotNameFocusListener(CreateSnapshotWizard wizard)
        {
            this.wizard = wizard;
        }

        public void windowClosed(WindowEvent event)
        {
            // Names are trimmed before validation, so surrounding whitespace never makes a name
            // invalid; the snapshot name is checked first and wins focus.
            if (!Utilities.isNameValid(
                    wizard.m_SnapshotVolumeNameJTextField.getText().trim()))
            {
                wizard.m_SnapshotVolumeNameJTextField.requestFocus();
            }
            else if (!Utilities.isNameValid(
                    wizard.m_RepositoryNameJTextField.getText().trim()))
            {
                // Reached only when the snapshot name is valid, so at most one field ever receives
                // focus.
                wizard.m_RepositoryNameJTextField.requestFocus();
            }
        }
    }

    /**
     * <p>Background task to retrieve the set of free extent volume candidates.</p>
     */
    static class FreeExtentCandidatesTask extends BackgroundTask
    {
        private final CreateSnapshotWizard wizard;

        FreeExtentCandidatesTask(CreateSnapshotWizard wizard,
            BackgroundTaskComplete callback) throws ManagementOperationFailedException
        {
            super(callback);
            this.wizard = wizard;
        }

        /**
         * Runs off the event thread; a facade failure propagates as ManagementOperationFailedException
         * to the task machinery rather than leaving a partial result.
         */
        public void performOp() throws ManagementOperationFailedException
        {
            // RAIDLevel(-1) is passed instead of any supported level (5, 3, 1, 0); the result
            // overwrites the wizard's candidate array and is read after the callback runs.
            wizard.m_FEVolCandidateInfos = wizard.m_Facade.getFreeExtentVolumeCandidates(
                new RAIDLevel(-1),
                wizard.m_StorageArrayInfo);
        }
    }

    /**
     * <p>An adapter used to close the CreateSnapshotWizard when the dialog it
     * is attached to is closed.</p>
     */

    static class CloseWizardAfterDialogListener extends WindowAdapter
    {
        private final CreateSnapshotWizard wizard;

        CloseWizardAfterDialogListener(CreateSnapshotWizard wizard)
        {
            this.wizard = wizard;
        }

        public void windowClosed(WindowEvent event)
        {
            // Same closing path as the wizard's own close, so its window-closing handling runs once
            // the dialog has gone.
            wizard.dispatchEvent(new WindowEvent(wizard, WindowEvent.WINDOW_CLOSING));
        }
    }

    /**
     * <p>Window adapter that closes the wizard when the confirmation
     * message box is closed without the confirming response.
     */
    static class ConfirmationCloseListener extends WindowAdapter
    {
        private final CreateSnapshotWizard wizard;

        ConfirmationCloseListener(CreateSnapshotWizard wizard)
        {
            this.wizard = wizard;
        }

        public void windowClosed(WindowEvent event)
        {
            MessageBox messageBox = (MessageBox)event.getSource();

            // Response 13 is the confirming answer, as DVEAddDrivesDialog also treats it; any other
            // response, including dismissing the box, closes the wizard.
            if (messageBox.getResponse() != 13)
            {
                wizard.dispatchEvent(new WindowEvent(wizard, WindowEvent.WINDOW_CLOSING));
            }
        }
    }

    /**
     * <p>Window adapter that closes the wizard when the confirmation
     * message box is closed without the confirming response.
     */
    static class SecondConfirmationCloseListener extends WindowAdapter
    {
        private final CreateSnapshotWizard wizard;

        SecondConfirmationCloseListener(CreateSnapshotWizard wizard)
        {
            this.wizard = wizard;
        }

        public void windowClosed(WindowEvent event)
        {
            MessageBox messageBox = (MessageBox)event.getSource();

            // Any response other than 13 closes the wizard; only the confirming answer leaves it open
            // to continue.
            if (messageBox.getResponse() != 13)
            {
                wizard.dispatchEvent(new WindowEvent(wizard, WindowEvent.WINDOW_CLOSING));
            }
        }
    }

    /**
     * <p>Window adapter that closes the wizard whenever the
     * message box is closed.
     */
    static class CreateSnapshotVolumeCloseListener extends WindowAdapter
    {
        private final CreateSnapshotWizard.CreateSnapshotVolumeComplete complete;

        CreateSnapshotVolumeCloseListener(
                CreateSnapshotWizard.CreateSnapshotVolumeComplete complete)
        {
            this.complete = complete;
        }

        public void windowClosed(WindowEvent event)
        {
            // Closes unconditionally, whatever response the message box returned, by posting
            // WINDOW_CLOSING to the wizard held by the completion object.
            complete.wizard.dispatchEvent(new WindowEvent(
                    complete.wizard, WindowEvent.WINDOW_CLOSING));
        }
    }

    /**
     * <p>Window adapter that closes the wizard whenever the
     * message box is closed.
     */
    static class SecondCreateSnapshotVolumeCloseListener extends WindowAdapter
    {
        private final CreateSnapshotWizard.CreateSnapshotVolumeComplete complete;

        SecondCreateSnapshotVolumeCloseListener(
                CreateSnapshotWizard.CreateSnapshotVolumeComplete complete)
        {
            this.complete = complete;
        }

        public void windowClosed(WindowEvent event)
        {
            // Unlike the confirmation listeners, no response is inspected; every close of the box ends
            // the wizard.
            complete.wizard.dispatchEvent(new WindowEvent(
                    complete.wizard, WindowEvent.WINDOW_CLOSING));
        }
    }
}
