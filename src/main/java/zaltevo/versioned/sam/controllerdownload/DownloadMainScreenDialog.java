/*
 * Builds the modal dialog where the user picks a firmware file, and optionally an NVSRAM file, for
 * one or more storage arrays, and then confirms the download. The constructor lays out the
 * controls and works out the first download scenario. Each SelectFileInformationPanel opens a file
 * selection dialog and stores a valid choice both in itself and in the owner's m_FilesToDownload,
 * then asks the owner to recompute the scenario and the OK button state. OK opens a confirmation
 * MessageBox. On the affirmative reply the dialog closes, one DownloadProgressThread is built per
 * array, and the list is sent to listeners as a DOWNLOAD_CONFIRMED property change.
 * setVisible(true) shows nothing unless every controller of every array reports status 1.
 */
package zaltevo.versioned.sam.controllerdownload;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.jal.ControllerInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.shared.Configuration;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.shared.ParentModalDialog;
import zaltevo.versioned.shared.StorageArrayDataCapture;
import zaltevo.versioned.shared.TextAreaNoFocus;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class DownloadMainScreenDialog extends ParentModalDialog
    implements ItemListener, ActionListener
{
    /**
     * One facade per selected array: confirmation builds one progress thread per entry, and the
     * version labels read entry 0 only when there is exactly one.
     */
    StorageArrayFacade[] m_StorageArrayFacades;
    /**
     * Raw list of DownloadProgressThread objects filled in the confirmation box's windowClosed
     * handler and handed to listeners as the new value of the DOWNLOAD_CONFIRMED event.
     */
    ArrayList m_ProgressThreadArrayList;
    /**
     * Two slots indexed by FILE_FIRMWARE and FILE_NVSRAM, filled by fileSelected of the matching
     * panel; a slot stays null until its panel gets a valid file.
     */
    File [] m_FilesToDownload;
    private HelpBroker m_HelpBroker;

    /**
     * Built for the FIRMWARE file type when m_DownloadTask is FIRMWARE; its file decides OK in
     * every scenario and supplies argument 0 of the confirmation message.
     */
    private SelectFileInformationPanel m_FirstFileSelectionPanel;
    /**
     * Created only in the FIRMWARE layout, for NVSRAM files; it stays null otherwise.
     */
    private SelectFileInformationPanel m_SecondFileSelectionPanel;
    /**
     * Created only in the FIRMWARE layout; starts selected but disabled, and fileSelected enables
     * it once any file is chosen.
     */
    private JCheckBox m_DownloadNVSRAMCheckBox;
    /**
     * Constructed here rather than in the layout code so that updateDownloadScenario can call
     * isSelected even when the configuration property keeps it off screen; in that case it stays
     * unselected and only activate scenarios occur.
     */
    private JCheckBox m_TransferOnlyCheckBox = new JCheckBox();

    /** Used to determine what type of download is requested.. either
     *  firmware (which could include NVSRAM), or just NVSRAM.
     */
    public static final int NVSRAM = 0;
    /**
     * These two values are also the file types passed to SelectFileInformationPanel and
     * DownloadFileSelectionDialog.
     */
    public static final int FIRMWARE = 1;
    /**
     * Holds one of the DOWNLOAD_* codes; updateDownloadScenario rewrites it on every check box or
     * file change, and the OK logic, the message text and the thread build all switch on it.
     */
    int m_DownloadScenario;
    /**
     * Set to FIRMWARE in the constructor; it picks the title, the first panel's file type and
     * whether the NVSRAM and transfer-only controls are built.
     */
    private int m_DownloadTask;

    /**
     * Carries the DOWNLOAD_CONFIRMED event to listeners added through the four delegating methods
     * below.
     */
    PropertyChangeSupport m_PropertyChangeSupport;
    public static final String DOWNLOAD_CONFIRMED = "DOWNLOAD_CONFIRMED";
    /**
     * Becomes true only when the confirmation box returns the affirmative reply, and it is set
     * before the dialog is closed.
     */
    boolean m_IsDownloadConfirmed;
    
    private JButton m_OkButton;
    private JButton m_CancelButton;

    /**
     * Scenario codes: the NVSRAM check box adds an NVSRAM file, and the transfer-only check box
     * turns activate into stage; DOWNLOAD_NVSRAM is used only for the NVSRAM task.
     */
    private static final int DOWNLOAD_FIRMWARE_ACTIVATE         = 1;
    private static final int DOWNLOAD_FIRMWARE_STAGE            = 2;
    private static final int DOWNLOAD_FIRMWARE_NVSRAM_ACTIVATE  = 3;
    private static final int DOWNLOAD_FIRMWARE_NVSRAM_STAGE     = 4;
    private static final int DOWNLOAD_NVSRAM                    = 5;

    /**
     * Indices into m_FilesToDownload.
     */
    private static final int FILE_FIRMWARE                      = 0;
    private static final int FILE_NVSRAM                        = 1;
    /**
     * Guards the confirmation handler so that threads are built at most once; a reply of 16 clears
     * it again.
     */
    boolean                 m_isThreadArrayBuilt;
    
    /**
     * Passed unchanged to every DownloadProgressThread.
     */
    StorageArrayDataCapture m_StorageArrayDataCapture;

    /**
     * Constructor.  Creates the dialog window in a modal state.
     * @param owner The owner window.
     * @param storageArrayFacades The storage array facades
     * @param helpBroker to display context sensitive help topics
     * @param storageArrayDataCapture passed on to the download progress threads
     */
    public DownloadMainScreenDialog(Window owner, StorageArrayFacade [] storageArrayFacades, HelpBroker helpBroker,
                                    StorageArrayDataCapture storageArrayDataCapture)
    {
        super(owner);
        m_StorageArrayFacades = storageArrayFacades;
        // Filled only after confirmation, so listeners see an empty list if none is built.
        m_ProgressThreadArrayList = new ArrayList();

        // Both slots start null, and null means no file chosen for the OK enablement and for the
        // NVSRAM argument of the progress threads.
        m_FilesToDownload = new File [2];
        m_FilesToDownload[FILE_FIRMWARE] = null;
        m_FilesToDownload[FILE_NVSRAM] = null;

        m_DownloadTask = DownloadMainScreenDialog.FIRMWARE;

        m_HelpBroker = helpBroker;
        m_StorageArrayDataCapture = storageArrayDataCapture;

        m_PropertyChangeSupport = new PropertyChangeSupport(this);

        // With m_DownloadTask fixed just above, the title here and the branches in
        // setupMainScreenDialog follow the FIRMWARE path.
        if (m_DownloadTask == FIRMWARE)
            setTitle(Resource.getString("MAIN_SCREEN_TITLE_FIRMWARE_DOWNLOAD"));
        else
            setTitle(Resource.getString("MAIN_SCREEN_TITLE_NVSRAM_DOWNLOAD"));

        // The layout has to exist before updateDownloadScenario, which reads both check boxes.
        // With the NVSRAM box selected and transfer-only cleared, the first scenario is
        // DOWNLOAD_FIRMWARE_NVSRAM_ACTIVATE.
        setupMainScreenDialog();
        updateDownloadScenario();
        setSize(getPreferredSize());
    }

    /**
     * Fills a GridBag content panel from top to bottom: an optional current-version panel, the
     * file panels with the NVSRAM check box, an optional transfer-only check box, and the button
     * row.
     */
    private void setupMainScreenDialog()
    {
        JPanel contentPanel = new JPanel();
        GridBagConstraints constraints;
        
        getContentPane().add(contentPanel);
        contentPanel.setLayout(new GridBagLayout());
        contentPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        // Minimum size of 372 by 410 pixels for the content panel.
        contentPanel.setMinimumSize(new Dimension(372, 410));

        // The version labels describe a single array, so they appear only when exactly one facade
        // was passed in.
        boolean isConfigurationUniform = m_StorageArrayFacades.length==1;
        
        // Current versions are shown only when a single storage array is selected.
        if (isConfigurationUniform)
        {
            // Configuration panel with required label
            JPanel configurationPanel = new JPanel();
            JLabel label;
 
            // Establish the configuration panel as a vertical box layout.
            configurationPanel.setLayout(new BoxLayout(configurationPanel, BoxLayout.Y_AXIS));
            configurationPanel.setBorder(
                BorderFactory.createTitledBorder(
                    Resource.getString("CONFIG_PANEL_BORDER_TITLE")
                )
            );

            // Both labels query m_StorageArrayFacades[0], which exists because this branch runs
            // only when the length is 1.
            label = new JLabel(getFirmwareVersion());
            label.setBorder(BorderFactory.createEmptyBorder(1, 12, 1, 1));
            configurationPanel.add(label);
            label = new JLabel(getNVSRAMVersion());
            label.setBorder(BorderFactory.createEmptyBorder(1, 12, 6, 1));
            configurationPanel.add(label);

            // Add to parent container.
            constraints = new GridBagConstraints();
            // REMAINDER ends the row, so each following component starts on its own grid row.
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.anchor = GridBagConstraints.NORTHWEST;

            contentPanel.add(configurationPanel, constraints);
        }

        // Files panel with required labels and file selection panels.
        JPanel filesPanel = new JPanel();

        filesPanel.setLayout(new GridBagLayout());
        // The first panel follows the task, so it selects firmware unless the task is NVSRAM.
        if (m_DownloadTask == DownloadMainScreenDialog.FIRMWARE)
            m_FirstFileSelectionPanel = new SelectFileInformationPanel(this, FIRMWARE);
        else
            m_FirstFileSelectionPanel = new SelectFileInformationPanel(this, NVSRAM);

        constraints = new GridBagConstraints();
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(6, 12, 12, 0);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        // Weights of 1.0 let the panel take extra space when the dialog is resized; the insets
        // indent it 12 pixels from the left.
        filesPanel.add(m_FirstFileSelectionPanel, constraints);

        constraints = new GridBagConstraints();
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        contentPanel.add(filesPanel, constraints);

        String filesPanelBorderTitle = null;

        if (m_DownloadTask == DownloadMainScreenDialog.FIRMWARE)
        {
            // Second panel for the NVSRAM file; its Browse button starts disabled in its
            // constructor.
            m_SecondFileSelectionPanel = new SelectFileInformationPanel(this, NVSRAM);

            // Download NVSRAM check box now.
            m_DownloadNVSRAMCheckBox = new JCheckBox(Resource.getString("CHECKBOX_DOWNLOAD_NVSRAM"));
            m_DownloadNVSRAMCheckBox.setMnemonic(Resource.getChar("CHECKBOX_DOWNLOAD_NVSRAM_MNEMONIC"));
            // Selected means an NVSRAM file is expected by default; the box stays disabled until
            // fileSelected enables it after the first file choice.
            m_DownloadNVSRAMCheckBox.setSelected(true);
            m_DownloadNVSRAMCheckBox.addItemListener(this);
            m_DownloadNVSRAMCheckBox.setEnabled(false);

            constraints = new GridBagConstraints();
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.anchor = GridBagConstraints.NORTHWEST;
            filesPanel.add(m_DownloadNVSRAMCheckBox, constraints);

            constraints = new GridBagConstraints();
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.fill = GridBagConstraints.BOTH;
            constraints.insets = new Insets(6, 12, 6, 0);
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.weightx = 1.0;
            constraints.weighty = 1.0;
            filesPanel.add(m_SecondFileSelectionPanel, constraints);
         
            filesPanelBorderTitle = Resource.getString("MAIN_SCREEN_FILE_SELECTION_BORDER_FILES");
 
            // Show the "transfer only" check box only when the configuration allows it.
            if (Configuration.isPropertyEnabled("ALLOW_DOWNLOAD_WITHOUT_ACTIVATION"))
            {
                // Text, mnemonic and listener are attached only when the configuration allows
                // download without activation, so the stage scenarios can only be reached through
                // this branch.
                m_TransferOnlyCheckBox.setText(Resource.getString("CHECKBOX_TRANSFER_ONLY"));
                m_TransferOnlyCheckBox.setMnemonic(Resource.getChar("CHECKBOX_TRANSFER_ONLY_MNEMONIC"));
                m_TransferOnlyCheckBox.addItemListener(this);
        
                // Add to parent container.
                constraints = new GridBagConstraints();
                constraints.gridwidth = GridBagConstraints.REMAINDER;
                constraints.fill = GridBagConstraints.HORIZONTAL;
                constraints.insets = new Insets(0, 6, 0, 0);
                contentPanel.add(m_TransferOnlyCheckBox, constraints);
            }
        } 
        else
        {
            filesPanelBorderTitle = Resource.getString("MAIN_SCREEN_FILE_SELECTION_BORDER");
        }
 
        // The border title names one file or several, depending on the task.
        filesPanel.setBorder(BorderFactory.createTitledBorder(filesPanelBorderTitle));

        // Action buttons with required mnemonics.
        JPanel actionButtonPanel = new JPanel();

        m_OkButton = new JButton(Resource.getGlobalString("OKDOT"));
        m_OkButton.addActionListener(this);
        // Stays disabled until updateForSelectionChange finds every file the current scenario
        // needs.
        m_OkButton.setEnabled(false);
        actionButtonPanel.add(m_OkButton);
        
        m_CancelButton = new JButton(Resource.getGlobalString("CANCEL"));
        m_CancelButton.addActionListener(this);
        actionButtonPanel.add(m_CancelButton);

        // No listener is attached in this class; clicks reach help only through the HelpBroker
        // wiring below.
        JButton helpButton = new JButton(Resource.getGlobalString("HELP"));
        helpButton.setMnemonic(Resource.getGlobalChar("HELP_MNEMONIC"));
        actionButtonPanel.add(helpButton);

        constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        contentPanel.add(actionButtonPanel, constraints);

        // Help setup.
        if (m_HelpBroker != null)
        {
            // The same topic serves the Help button and the help key on the root pane; without a
            // broker the Help button does nothing.
            m_HelpBroker.enableHelpOnButton(helpButton, "download_firmware", null);
            m_HelpBroker.enableHelpKey(getRootPane(),   "download_firmware", null);
        }

        // Focus starts on the first panel's Browse button, because choosing a file is the first
        // required step.
        setInitialFocusTo(m_FirstFileSelectionPanel.m_BrowseButton);   
    }

    /**
     * Maps the task and the two check boxes to a scenario code. For example, with the firmware
     * task, transfer-only checked and the NVSRAM box cleared, the result is
     * DOWNLOAD_FIRMWARE_STAGE (2); with both checked it is DOWNLOAD_FIRMWARE_NVSRAM_STAGE (4).
     */
    private void updateDownloadScenario()
    {
        if (m_DownloadTask == NVSRAM)
        {
            m_DownloadScenario = DOWNLOAD_NVSRAM;
        } 
        else if (m_TransferOnlyCheckBox.isSelected())
        {
            if (m_DownloadNVSRAMCheckBox.isSelected())
                m_DownloadScenario = DOWNLOAD_FIRMWARE_NVSRAM_STAGE;
            else
                m_DownloadScenario = DOWNLOAD_FIRMWARE_STAGE;
        }
        else
        {
            if (m_DownloadNVSRAMCheckBox.isSelected())
                m_DownloadScenario = DOWNLOAD_FIRMWARE_NVSRAM_ACTIVATE;
            else
                m_DownloadScenario = DOWNLOAD_FIRMWARE_ACTIVATE;
        }
    }

    /**
     * Sets whether or not the dialog should be visible.  Overridden so
     * that we may do some validation before showing the dialog.
     * @param visible Flag specifying visibility of dialog.
     */
    public void setVisible(boolean visible)
    {
        // Showing the dialog first checks every controller. If any is not optimal, the dialog is
        // not shown and only a trace line records it; hiding always passes through.
        if (visible)
        {
            if (!areAllControllersOptimal())
            {
                if (Trace.isTracing(16))
                    Trace.println(16, "Controllers aren't optimal");
            }
            else
                super.setVisible(true);
        }
        else
            super.setVisible(visible);
    }


    /**
     * Cancel dispatches WINDOW_CLOSING so that it takes the same closing path as the title bar
     * close button, instead of only hiding the dialog.
     */
    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();

        if (source == m_OkButton)
            displayDownloadConfirmationDialog();
        else if (source == m_CancelButton)
            dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));      
    }


    /**
     * Fires for both check boxes. Only the NVSRAM box toggles the second panel, while either
     * change recomputes the scenario and the OK state.
     */
    public void itemStateChanged(ItemEvent e)
    {
        if (e.getSource() == m_DownloadNVSRAMCheckBox)
        {
            // Enable/disable based on selected state.        
            if (m_DownloadNVSRAMCheckBox.isSelected()){
                // Uses the panel's overridden setEnabled, which toggles its text field and Browse
                // button.
                m_SecondFileSelectionPanel.setEnabled(true);
            }else {
                m_SecondFileSelectionPanel.setEnabled(false);
            }
        }
       
        updateForSelectionChange();
    }

    /**
     * Called after each check box change and each valid file choice. Single-file scenarios need
     * only the first panel's file, and two-file scenarios need both. For example, with a firmware
     * file chosen and the NVSRAM box checked but no NVSRAM file, OK stays disabled; clearing the
     * box gives DOWNLOAD_FIRMWARE_ACTIVATE and enables it.
     */
    void updateForSelectionChange(){
        // Enable/disable OK button based on whether or not a file 
        // has been selected
        updateDownloadScenario();

        switch (m_DownloadScenario)
        {
        case DOWNLOAD_FIRMWARE_ACTIVATE:
        case DOWNLOAD_FIRMWARE_STAGE: 
        case DOWNLOAD_NVSRAM:
            // Reads the panel's own m_SelectedFile, which is set together with the
            // m_FilesToDownload slot in fileSelected.
            if (null == m_FirstFileSelectionPanel.m_SelectedFile)
            {
                m_OkButton.setEnabled(false);
            } 
            else{
                m_OkButton.setEnabled(true);
            }
            break;
        case DOWNLOAD_FIRMWARE_NVSRAM_ACTIVATE:
        case DOWNLOAD_FIRMWARE_NVSRAM_STAGE:
            if ((null != m_FirstFileSelectionPanel.m_SelectedFile) &&
                (null != m_SecondFileSelectionPanel.m_SelectedFile)){
                m_OkButton.setEnabled(true);
            } 
            else{
                m_OkButton.setEnabled(false);
            }
            break;
        default:
            m_OkButton.setEnabled(false);
            break;
        }      
    }

    /**
     * Listeners can register for the DOWNLOAD_CONFIRMED name alone; the overloads below all
     * delegate to m_PropertyChangeSupport.
     */
    public void addPropertyChangeListener(String propertyName,
                                          PropertyChangeListener listener)
    {
        m_PropertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }


    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        m_PropertyChangeSupport.addPropertyChangeListener(listener);
    }


    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        m_PropertyChangeSupport.removePropertyChangeListener(listener);
    }


    public void removePropertyChangeListener(String propertyName,
                                             PropertyChangeListener listener)
    {
        m_PropertyChangeSupport.removePropertyChangeListener(propertyName,
                                                             listener);
    }


    /**
     * Meant to be read after the dialog closes; it is false for Cancel, for a window close and for
     * any reply other than the affirmative one.
     */
    public boolean wasDownloadConfirmed()
    {
        return m_IsDownloadConfirmed;
    }


    /**
     * Walks every controller of every array and returns false at the first one whose status value
     * differs from 1. With no arrays, or arrays without controllers, it returns true.
     */
    private boolean areAllControllersOptimal()
    {
        for (int arrayIndex=0;
                 arrayIndex < m_StorageArrayFacades.length;
                 arrayIndex++)
        {
            ControllerInfo [] controllerInfos;
            
            // Controller information is fetched from each facade's storage array info each time
            // the dialog is shown.
            controllerInfos = m_StorageArrayFacades[arrayIndex].getStorageArrayInfo().getControllerInfos();
            
            for (int controllerIndex=0;
                     controllerIndex < controllerInfos.length;
                     controllerIndex++)
            {
                // Status value 1 means optimal.
                if (controllerInfos[controllerIndex].getStatus().getValue() != 1)
                {
                    return(false);
                }
            }
        }
        return(true);
    }


    /**
     * Appends the NVSRAM version of the first array to the label resource, and uses the
     * unknown-version text when the version string is empty.
     */
    private String getNVSRAMVersion()
    {
        StringBuffer label = new StringBuffer(Resource.getString("NVSRAM_VERSION_LABEL"));
        String nvsramVersion = m_StorageArrayFacades[0].getStorageArrayInfo().getSaData().getNvsramVersion();

        if (nvsramVersion.length() < 1)
            nvsramVersion = Resource.getString("UNKNOWN_NVSRAM_VERSION");

        // Add retrieved or unknown NVSRAM version.
        label.append(nvsramVersion);
        return(label.toString());
    }


    /**
     * Builds the label resource, then the firmware prefix and a space when the prefix is not
     * empty, then the version string or the unknown-version text when that string is empty.
     */
    private String getFirmwareVersion()
    {
        StringBuffer label = new StringBuffer(Resource.getString("FIRMWARE_VERSION_LABEL"));
        String versionPart = m_StorageArrayFacades[0].getStorageArrayInfo().getSaData().getFwPrefix();

        // Add the firmware prefix, if any.
        if (versionPart.length() > 0)
            label.append(versionPart + " ");

        // versionPart is reused for the version itself once the prefix has been appended.
        versionPart = m_StorageArrayFacades[0].getStorageArrayInfo().getFwVersionString();

        if (versionPart.length() < 1)
            versionPart = Resource.getString("UNKNOWN_FIRMWARE_VERSION");

        // Add retrieved or unknown firmware version.
        label.append(versionPart);

        return(label.toString());
    }


    /**
     * Builds the confirmation text for the current scenario with MessageFormat. Argument 0 is the
     * firmware file name. In single-file scenarios argument 1 is the staged-area text; in two-file
     * scenarios argument 1 is the NVSRAM file name and argument 2 the staged-area text. Then it
     * opens a MessageBox whose reply is handled when that box closes.
     */
    private void displayDownloadConfirmationDialog()
    {
        StringBuffer message = new StringBuffer();

        // Formatted message array for message box.
        Object[] messageArguments = new Object[3];

        // Not null here, because OK is enabled only once the first panel has a file.
        messageArguments[0] = m_FirstFileSelectionPanel.m_SelectedFile.getName();

        switch(m_DownloadScenario)
        {
            case DOWNLOAD_FIRMWARE_ACTIVATE:
                
                if (m_DownloadScenario != -1) 
                    messageArguments[1] = Resource.getString("STAGED_AREA_FILES_INFORMATION_TEXT");
                else 
                    messageArguments[1] = null;
                
                // Single-file scenarios leave slot 2 empty.
                messageArguments[2] = null;
                message.append(
                    MessageFormat.format(
                        Resource.getString("FIRMWARE_TRANSFER_AND_ACTIVATION_CONFIRMATION_MSG"),
                        messageArguments));
                break;
            case DOWNLOAD_FIRMWARE_STAGE:
                if (m_DownloadScenario != -1) 
                    messageArguments[1] = Resource.getString("STAGED_AREA_FILES_INFORMATION_TEXT");
                else 
                    messageArguments[1] = null;
                
                messageArguments[2] = null;
                message.append(
                    MessageFormat.format(
                        Resource.getString("FIRMWARE_TRANSFER_ONLY_CONFIRMATION_MSG"), messageArguments));
                break;
            case DOWNLOAD_FIRMWARE_NVSRAM_ACTIVATE:
                // Not null here, because OK requires both files in the two-file scenarios.
                messageArguments[1] = m_SecondFileSelectionPanel.m_SelectedFile.getName();
                
                if (m_DownloadScenario != -1) 
                    messageArguments[2] = Resource.getString("STAGED_AREA_FILES_INFORMATION_TEXT");
                else 
                    messageArguments[2] = null;
                
                message.append(
                    MessageFormat.format(
                        Resource.getString("FIRMWARE_NVSRAM_TRANSFER_AND_ACTIVATION_MSG"), messageArguments));
                break;
            case DOWNLOAD_FIRMWARE_NVSRAM_STAGE:
                messageArguments[1] = m_SecondFileSelectionPanel.m_SelectedFile.getName();
                
                if (m_DownloadScenario != -1) 
                    messageArguments[2] = Resource.getString("STAGED_AREA_FILES_INFORMATION_TEXT");
                else 
                    messageArguments[2] = null;
                
                message.append(
                    MessageFormat.format(
                        Resource.getString("FIRMWARE_NVSRAM_TRANSFER_ONLY_MSG"), messageArguments));
                break;
            case DOWNLOAD_NVSRAM:
                // This case is impossible to reach.
                if (Trace.isTracing(16))
                    Trace.println(16, "Error!  Download NVSRAM only.. this case should never happen.");
                break;
            default:
                break;
        }
        
        // The reply is not read after this call; it is read in the windowClosed listener added
        // just below.
        MessageBox box = new MessageBox(this, Resource.getString("DOWNLOAD_CONFIRMATION_DIALOG_TITLE"), message.toString(), 
                                          3, 8, 10);
        box.addWindowListener (
            new WindowAdapter()
            {
                public void windowClosed(WindowEvent e)
                {
                    // Acts only on this box's first close, so a repeated windowClosed event cannot
                    // build the thread list a second time.
                    if (!m_isThreadArrayBuilt && e.getSource()==box) {
                        m_isThreadArrayBuilt = true;
                        int response = box.getResponse();
                        
                        // Affirmative reply: mark the download confirmed, close this dialog, build
                        // one thread per array, then notify listeners.
                        if (response == 14) 
                        {                            
                            m_IsDownloadConfirmed = true;

                            // The confirmed flag is already true when the dialog goes through its
                            // closing path, so code reacting to the close can read it through
                            // wasDownloadConfirmed.
                            dispatchEvent(new WindowEvent(DownloadMainScreenDialog.this, WindowEvent.WINDOW_CLOSING));

                            // Threads are added in the same order as m_StorageArrayFacades, so
                            // list index i belongs to array i.
                            for (int arrayIndex=0;
                                     arrayIndex < m_StorageArrayFacades.length;
                                     arrayIndex++)
                            {
                                switch (m_DownloadScenario)
                                {
                                case DOWNLOAD_FIRMWARE_ACTIVATE:
                                    // Firmware only: no NVSRAM file goes with it, even when one
                                    // was chosen before the NVSRAM check box was cleared.
                                    m_ProgressThreadArrayList.add(
                                        new DownloadProgressThread(m_StorageArrayFacades[arrayIndex],
                                                                   2,
                                                                   m_FilesToDownload[FILE_FIRMWARE],
                                                                   null,
                                                                   m_StorageArrayDataCapture));
                                    break;
                                    
                                // Staging passes 0 where the activate scenarios pass 2, with the
                                // same firmware file and no NVSRAM file.
                                case DOWNLOAD_FIRMWARE_STAGE:
                                    m_ProgressThreadArrayList.add(
                                        new DownloadProgressThread(m_StorageArrayFacades[arrayIndex],
                                                                   0,
                                                                   m_FilesToDownload[FILE_FIRMWARE],
                                                                   null,
                                                                   m_StorageArrayDataCapture));
                                    break;
                                    
                                case DOWNLOAD_FIRMWARE_NVSRAM_ACTIVATE:
                                    // Passes the NVSRAM slot that the second panel's fileSelected
                                    // filled, along with the firmware file.
                                    m_ProgressThreadArrayList.add(
                                        new DownloadProgressThread(m_StorageArrayFacades[arrayIndex],
                                                                   2,
                                                                   m_FilesToDownload[FILE_FIRMWARE],
                                                                   m_FilesToDownload[FILE_NVSRAM],
                                                                   m_StorageArrayDataCapture));
                                    break;
                                    
                                case DOWNLOAD_FIRMWARE_NVSRAM_STAGE:
                                    m_ProgressThreadArrayList.add(
                                        new DownloadProgressThread(m_StorageArrayFacades[arrayIndex],
                                                                   0,
                                                                   m_FilesToDownload[FILE_FIRMWARE],
                                                                   m_FilesToDownload[FILE_NVSRAM],
                                                                   m_StorageArrayDataCapture));
                                    break;
                                    
                                case DOWNLOAD_NVSRAM:
                                    // This case is impossible to reach.
                                    if (Trace.isTracing(16))
                                        Trace.println(16, "Error!  Download NVSRAM only.. this case should never happen.");
                                    break;

                                default:
                                    break;
                                }
                            }
                            
                            // An old value of null makes PropertyChangeSupport fire even though a
                            // list is the new value; listeners get the thread list from
                            // getNewValue.
                            m_PropertyChangeSupport.firePropertyChange(DOWNLOAD_CONFIRMED,
                                                                       null,
                                                                       m_ProgressThreadArrayList);
                        } 
                        else if (response == 16) 
                        {
                            // Clearing the guard lets a later confirmation box build the threads.
                            m_IsDownloadConfirmed = false;
                            m_isThreadArrayBuilt = false;
                        }            
                    }
                }
            }
        );
        
        
        // Shows the confirmation box; everything after confirmation happens in the listener above.
        box.setVisible(true);
    }

/*********************************************

Class SelectFileInformationPanel

**********************************************/
    static class SelectFileInformationPanel extends JPanel
        implements ActionListener
    {
        /**
         * This is set when the selection dialog closes with a valid file, and kept when it closes
         * with nothing or an invalid file selected.
         */
        File                                    m_SelectedFile;
        /**
         * Package-visible so the owner can give it initial focus and fileSelected can enable the
         * NVSRAM panel's Browse button.
         */
        JButton                                 m_BrowseButton;

        /**
         * Preferred size of the file description area, 425 by 100 pixels.
         */
        private final Dimension                 INFO_SIZE;
        /**
         * Either FIRMWARE or NVSRAM; it picks the resource texts and the file type given to the
         * selection dialog.
         */
        private int                             m_FileType;
        private JTextField                      m_FileTextField;
        private TextAreaNoFocus                 m_FileDescriptionArea;
        /**
         * Replaced on every Browse click; fileSelected reads the file attributes from it, so it
         * must be the dialog that produced m_SelectedFile.
         */
        DownloadFileSelectionDialog             m_Dialog;
        /**
         * The nested class is static, so the owning dialog is held explicitly to reach its
         * controls and file slots.
         */
        private final DownloadMainScreenDialog  owner;
        

        /**
         * Sets up a label, a read-only path field with a Browse button on the same row, and a
         * description area below them. For NVSRAM, Browse starts disabled until a file is chosen.
         */
        SelectFileInformationPanel(DownloadMainScreenDialog owner, int fileType)
        {
            this.owner = owner;

            INFO_SIZE = new Dimension(425, 100);
            m_FileType = fileType;

            String labelText = null;
            String browseButtonText = null;
            String informationAreaBorderTitle = null;
            char   labelMnemonic = '\0';
            char   browseButtonMnemonic = '\0';

            m_FileTextField = new JTextField();
            m_BrowseButton = new JButton();
            m_FileDescriptionArea = new TextAreaNoFocus();
            
            JLabel label = new JLabel();
            
            if (m_FileType == FIRMWARE)
            {
                labelText = Resource.getString("SELECTED_FIRMWARE_FILE_LABEL_TEXT");
                labelMnemonic = Resource.getChar("SELECTED_FIRMWARE_FILE_LABEL_MNEMONIC");
                browseButtonMnemonic = Resource.getChar("BROWSE_FIRMWARE_BUTTON_MNEMONIC");
                informationAreaBorderTitle = Resource.getString("SELECT_FIRMWARE_FILE_INFORMATION_AREA_BORDER");
            }
            else
            {
                labelText = Resource.getString("SELECTED_NVSRAM_FILE_LABEL_TEXT");
                labelMnemonic = Resource.getChar("SELECTED_NVSRAM_FILE_LABEL_MNEMONIC");
                browseButtonMnemonic = Resource.getChar("BROWSE_NVSRAM_BUTTON_MNEMONIC");
                informationAreaBorderTitle = Resource.getString("SELECT_NVSRAM_FILE_INFORMATION_AREA_BORDER");
                // Enabled again by fileSelected once a file has been chosen.
                m_BrowseButton.setEnabled(false);
            }

            browseButtonText = Resource.getString("BROWSE_BUTTON_TEXT");

            // Layout this file selection panel.
            this.setLayout(new GridBagLayout());

            // The label's mnemonic moves focus to the path field.
            label.setLabelFor(m_FileTextField);
            label.setText(labelText);
            label.setDisplayedMnemonic(labelMnemonic);
            
            GridBagConstraints constraints = new GridBagConstraints();

            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.anchor = GridBagConstraints.NORTHWEST;
            this.add(label, constraints);

            // Read-only: the path can change only through the Browse dialog.
            m_FileTextField.setEditable(false);
            
            constraints = new GridBagConstraints();
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.insets = new Insets(0, 0, 0, 12);
            constraints.anchor = GridBagConstraints.WEST;
            constraints.weightx = 1.0;
            // The path field takes the spare width, and the Browse button that follows ends the
            // row.
            this.add(m_FileTextField, constraints);

            m_BrowseButton.setText(browseButtonText);
            m_BrowseButton.setMnemonic(browseButtonMnemonic);
            m_BrowseButton.addActionListener(this);
            
            constraints = new GridBagConstraints();
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.insets = new Insets(0, 0, 0, 6);
            constraints.anchor = GridBagConstraints.EAST;
            this.add(m_BrowseButton, constraints);

            // The description area takes the panel background so that it reads as information
            // rather than an input field.
            m_FileDescriptionArea.setBackground((Color) UIManager.getDefaults().get("Panel.background"));
            m_FileDescriptionArea.setEditable(false);
            m_FileDescriptionArea.setBorder(BorderFactory.createTitledBorder(informationAreaBorderTitle));

            constraints = new GridBagConstraints();
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.fill = GridBagConstraints.BOTH;
            constraints.insets = new Insets(6, 0, 0, 6);
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.weightx = 1.0;
            constraints.weighty = 1.0;
            this.add(m_FileDescriptionArea, constraints);

            // Preferred size set last; the fill BOTH constraint above can still stretch it.
            m_FileDescriptionArea.setPreferredSize(INFO_SIZE);
        }

        /**
         * The wait cursor covers only the construction of the selection dialog and is restored
         * before the dialog is shown.
         */
        public void actionPerformed(ActionEvent e)
        {
            Object source = e.getSource();
            Cursor waitCursor;
            
            waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);

            if (source == m_BrowseButton)
            {
                Cursor cursor = this.getCursor();
                setCursor(waitCursor);
                
                if (m_FileType == FIRMWARE){
                    // A new selection dialog is built on each click and given the owner's arrays
                    // and this panel's file type.
                    m_Dialog = new DownloadFileSelectionDialog(owner, owner.m_StorageArrayFacades, FIRMWARE);
                }else{
                    m_Dialog = new DownloadFileSelectionDialog(owner, owner.m_StorageArrayFacades, NVSRAM);
                }
                
                m_Dialog.addWindowListener(
                    new WindowAdapter()
                    {
                        // The result is taken on windowClosing. A null file or an invalid file
                        // returns early, so m_SelectedFile and m_FilesToDownload keep the earlier
                        // choice.
                        public void windowClosing(WindowEvent event)
                        {
                            // On cancel or an invalid file the earlier selection stays, as the
                            // text field and the OK button still show it.
                            File selectedFile = m_Dialog.getSelectedFile();

                            if ( (selectedFile == null) ||        
                                 (!m_Dialog.isSelectedFileValid()) )
                                return; // Since user cancelled or an invalid file was selected

                            // Must be set before fileSelected, which copies it into the owner's
                            // slot and shows its path.
                            m_SelectedFile = selectedFile;
                            fileSelected();
                        }
                    }
                );

                setCursor(cursor);
                m_Dialog.setVisible(true);
            }
        }

        // Called when a valid file has been selected.
        public void fileSelected()
        {
            // Platform line separator, so each attribute appears on its own line in the text area.
            String newLine = System.getProperty("line.separator");

            // Once a file is chosen, the NVSRAM selection becomes available.
            if (m_SelectedFile != null) {
                // A choice from either panel enables the NVSRAM check box and the second Browse
                // button; both exist only in the FIRMWARE layout.
                owner.m_DownloadNVSRAMCheckBox.setEnabled(true);            
                owner.m_SecondFileSelectionPanel.m_BrowseButton.setEnabled(true);
            }
            
            // The panel's identity decides which slot of m_FilesToDownload receives the file.
            if (this == owner.m_FirstFileSelectionPanel)
                owner.m_FilesToDownload[FILE_FIRMWARE] = m_SelectedFile;
            else if (this == owner.m_SecondFileSelectionPanel)
                owner.m_FilesToDownload[FILE_NVSRAM] = m_SelectedFile;
           

            // Update file information text area.
            m_FileTextField.setText(m_SelectedFile.getAbsolutePath());
            // Clears the previous file's description before the new lines are appended.
            m_FileDescriptionArea.setText(null);
            
            // get the latest file attributes that were computed in 
            // DownloadFileSelectionDialog every time a file which is 
            // accepted by DownloadFileSelectionDialog is selected
            String[] fileDescription = m_Dialog.getFileAttributes(); 
 
            // Display file information actual values.
            if (null != fileDescription && fileDescription.length!=0)
            {
                // Appends each attribute followed by a line separator; a null or empty array shows
                // the no-attributes text instead.
                for (int lineIndex = 0; lineIndex < fileDescription.length; lineIndex++)
                {
                    m_FileDescriptionArea.append(fileDescription[lineIndex] + newLine);
                }
            } else m_FileDescriptionArea.append(Resource.getString("NO_DISPLAYABLE_ATTRIBUTES"));

            // Recomputes the scenario and the OK state now that a file slot has changed.
            owner.updateForSelectionChange();
        }

        /**
         * Toggles only the path field and the Browse button; the description area and the panel's
         * own enabled state are left unchanged.
         */
        public void setEnabled(boolean value)
        {
            m_FileTextField.setEnabled(value);
            m_BrowseButton.setEnabled(value);
        }
    }
}
