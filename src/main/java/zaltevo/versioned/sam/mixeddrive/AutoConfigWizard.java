/*
 * Runs a four-card wizard that builds an automatic configuration for a storage array. Showing the
 * wizard first fetches the array's default candidates on a background task, sorts them by drive
 * type and RAID level, fills the choose and customize cards, and only then displays the dialog.
 * The user either picks one default RAID level, whose candidates go straight to the preview, or
 * customizes drive types, whose validated templates drive a second candidate fetch before the
 * preview. Finish submits whichever candidate list is current through the facade and closes the
 * wizard, so m_IsThisDefaultConfiguration and the candidate fields are state shared by every step.
 */
package zaltevo.versioned.sam.mixeddrive;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.util.BackgroundTaskAdapter;
import zaltevo.versioned.sam.util.WizardDialog;
import zaltevo.versioned.sam.volume.CreateVolumeConstants;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.symbol.AutoConfigCandidate;
import zaltevo.versioned.symbol.AutoConfigCandidateList;
import zaltevo.versioned.symbol.AutoConfigSummary;
import zaltevo.versioned.symbol.AutoConfigTemplate;
import zaltevo.versioned.symbol.PhysicalDriveType;
import zaltevo.versioned.symbol.RAIDLevel;

import java.awt.Window;
import java.text.MessageFormat;
import java.util.Vector;

import javax.help.HelpBroker;

/**
 * Card navigation is split between showingCard, which sets the title and back target, and
 * showedCard, which sets the next target; both branch on m_IsThisDefaultConfiguration to route
 * between the default and custom paths.
 */
public class AutoConfigWizard extends WizardDialog {
    static final String INTRO_CARD = "IntroCard";
    static final String CHOOSE_TYPE_CARD = "ChooseTypeCard";
    static final String CUSTOMIZE_CARD = "CustomizeCard";
    static final String PREVIEW_CARD = "PreviewCard";
    static final String DRIVE_TYPE_FIBRE = "FIBRE";
    static final String DRIVE_TYPE_SATA = "SATA";
    static final String DRIVE_TYPE_PATA = "PATA";
    static final String SPACE = " ";
    static final String COMMA = ",";
    static final String RAID0String = "RAID0";
    static final String RAID1String = "RAID1";
    static final String RAID3String = "RAID3";
    static final String RAID5String = "RAID5";
    static final int DATABASE_READ_AHEAD_DEFAULT = 0;
    static final int MULTIMEDIA_SEGMENT_SIZE_DEFAULT = 128;
    static final int MULTIMEDIA_READ_AHEAD_DEFAULT = 8;
    static final int SUMMARY_VIEW_WIDTH = 550;
    static final int SUMMARY_VIEW_HEIGHT = 185;
    static final int PREVIEW_VIEW_WIDTH = 600;
    static final int PREVIEW_VIEW_HEIGHT = 500;
    static final int SHOW_SUMMARY_VIEW_WIDTH = 550;
    static final int SHOW_SUMMARY_VIEW_HEIGHT = 230;
    static final int MINIMUM_SPIN_VALUE = 0;
    static final int READ_AHEAD_MINIMUM = 0;
    static final int READ_AHEAD_MAXIMUM = 65535;
    static final int FILE_SYSTEM_READ_AHEAD_DEFAULT = 1;
    static final int SEGMENT_SIZE_DEFAULT = 64;
    static final int RAID_5_3_MINIMUM_DRIVES = 3;
    static final int RAID_1_MINIMUM_DRIVES = 2;
    static final int RAID_0_MINIMUM_DRIVES = 1;
    static final int VIEW_TABLE_INDENTATION = 3;
    static final int VIEW_COLUMNS = 2;
    static final int VIEW_INTER_COLUMN_SPACES = 2;
    static final int VIEW_MAX_COLUMN_WIDTH[] = new int[]{50, 40};
    static final int RAID_LEVEL_1_DIVISOR = 2;
    static final int FIRST_ELEMENT = 0;
    static final int SINGLE_TEMPLATE_ARRAY = 1;
    static final int NO_RAID_LEVEL_SELECTED = -1;
    static final int SEGMENT_SIZE_DIVISOR_MULTIPLIER = 1024;
    static final int NO_AVAILABLE_DRIVES = 0;
    static final int MINIMUM_DRIVE_TYPE = 1;
    RAIDLevel m_AutoConfigRaidLevels[];
    Window m_Parent;
    CreateVolumeConstants m_CreateVolumeConstants;
    RAIDLevel m_CurrentRAIDLevel;
    HelpBroker m_HelpBroker;
    StorageArrayFacade m_Facade;
    /**
     * These four vectors hold candidates from the default list, grouped by their template's RAID
     * level in getDriveAndRAIDInformation; the preview copies the vector that matches the selected
     * radio button.
     */
    Vector m_DefaultRAID5SummaryVector;
    Vector m_DefaultRAID3SummaryVector;
    Vector m_DefaultRAID1SummaryVector;
    Vector m_DefaultRAID0SummaryVector;
    /**
     * Holds the Integer drive type values that have drives available, ordered 2, 3, 4 by the
     * insert positions used in getDriveAndRAIDInformation.
     */
    Vector m_DriveTypeVector;
    String m_FibreCharacteristicType;
    String m_SATACharacteristicType;
    String m_PATACharacteristicType;
    /**
     * Set by showingCard and tested in onNextFinish to decide whether a custom candidate fetch
     * must run before advancing.
     */
    String m_ShowingCard;
    String m_ErrorString;
    String m_MessageBoxTitle;
    /**
     * These configurability flags are only ever set to true by determineRAIDLevelConfigurability;
     * nothing in this class clears them.
     */
    boolean m_AreAllRAIDLevelsConfigurable;
    boolean m_IsRAID1Configurable;
    boolean m_IsRAID0Configurable;
    /**
     * Selects the default path (preview right after the choose card, finish with default
     * candidates) or the custom path; this class reads it but never assigns it.
     */
    boolean m_IsThisDefaultConfiguration;
    boolean m_AreDefaultCandidatesAvailable;
    boolean m_AreParametersValid;
    boolean m_IsChooseTypeCardPopulated;
    boolean m_IsCustomPanelPopulated;
    int m_AvailableFibreDrives;
    int m_AvailableSATADrives;
    int m_AvailablePATADrives;
    /**
     * Result of the custom fetch in onNextFinish; onFinish submits its candidates when the custom
     * path is active.
     */
    AutoConfigCandidateList m_AutoConfigCustomCandidateList;
    AutoConfigCandidate m_AutoConfigCustomCandidates[];
    AutoConfigCandidate m_AutoConfigDefaultCandidates[];
    AutoConfigCandidate m_AutoConfigCandidate;
    /**
     * Holds every default candidate after the first fetch, then is replaced by
     * updateDefaultConfigurationPreviewScreen with only the chosen RAID level's candidates, which
     * is the list onFinish submits.
     */
    AutoConfigCandidateList m_AutoConfigDefaultCandidateList;
    /**
     * This field and the next hold the candidate being processed by getDriveAndRAIDInformation;
     * getAvailableDrives and setTemplateIOCharacteristics read and change them, so they only make
     * sense during that loop.
     */
    AutoConfigSummary m_DefaultAutoConfigSummary;
    AutoConfigTemplate m_DefaultAutoConfigTemplate;
    /**
     * Templates passed to getAutoConfigCandidates: null for the default fetch, the validated
     * customize templates for the custom fetch.
     */
    AutoConfigTemplate m_AutoConfigTemplates[];
    AutoConfigTemplate m_AutoConfigTemplate;
    private AutoConfigIntroCard m_IntroCard;
    AutoConfigChooseTypeCard m_ChooseTypeCard;
    AutoConfigCustomizeCard m_CustomizeCard;
    AutoConfigPreviewCard m_PreviewCard;
    private String m_ShowedCard;
    private String m_BackCard;

    /**
     * Each card is built with the wizard itself and registered under the same name string that the
     * navigation methods compare against, together with its help topic.
     */
    public AutoConfigWizard(Window parent, StorageArrayFacade argFacade, HelpBroker helpBroker) {
        super(parent, Resource.getString("INTRO_TITLE"), helpBroker, "autoconfigwiz_intro");
        m_DefaultRAID5SummaryVector = new Vector();
        m_DefaultRAID3SummaryVector = new Vector();
        m_DefaultRAID1SummaryVector = new Vector();
        m_DefaultRAID0SummaryVector = new Vector();
        m_DriveTypeVector = new Vector();
        m_Parent = parent;
        m_Facade = argFacade;
        m_HelpBroker = helpBroker;
        m_CreateVolumeConstants = new CreateVolumeConstants();
        m_AutoConfigRaidLevels = CreateVolumeConstants.SUPPORTED_RAID_LEVELS;
        m_IntroCard = new AutoConfigIntroCard(this);
        addCard(m_IntroCard, "IntroCard", "autoconfigwiz_intro");
        m_ChooseTypeCard = new AutoConfigChooseTypeCard(this);
        addCard(m_ChooseTypeCard, "ChooseTypeCard", "autoconfigwiz_choose");
        m_CustomizeCard = new AutoConfigCustomizeCard(this);
        addCard(m_CustomizeCard, "CustomizeCard", "autoconfigwiz_createown");
        m_PreviewCard = new AutoConfigPreviewCard(this);
        addCard(m_PreviewCard, "PreviewCard", "autoconfigwiz_preview");
    }

    /**
     * Showing is deferred: a true argument starts the default-candidate fetch, and the dialog
     * appears only from that task's success handler, so a failed or empty fetch never displays it.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            getAutoConfigDefaultCandidates();
        } else {
            super.setVisible(false);
        }
    }

    void closeWizard() {
        onCancel();
    }

    protected void showingCard(String cardName) {
        m_ShowingCard = cardName;
        // This check stands apart from the chain below; IntroCard matches none of the later
        // branches.
        if (cardName.equals("IntroCard")) {
            setTitle(Resource.getString("INTRO_TITLE"));
            setBackCard(null);
        }
        if (cardName.equals("ChooseTypeCard")) {
            setTitle(Resource.getString("CHOOSE_CONFIGURATION_TITLE"));
            setBackCard("IntroCard");
        } else if (cardName.equals("CustomizeCard")) {
            setTitle(Resource.getString("CUSTOMIZE_TITLE"));
            setBackCard("ChooseTypeCard");
        } else if (cardName.equals("PreviewCard")) {
            setTitle(Resource.getString("PREVIEW_TITLE"));
            // On the default path the preview is rebuilt each time it is shown, from the vector of
            // the selected RAID radio button; if no button is selected, the preview card keeps its
            // previous data.
            if (m_IsThisDefaultConfiguration) {
                setBackCard("ChooseTypeCard");
                if (m_ChooseTypeCard.m_RAID5RadioButton.isSelected())
                    updateDefaultConfigurationPreviewScreen(m_DefaultRAID5SummaryVector);
                else if (m_ChooseTypeCard.m_RAID3RadioButton.isSelected())
                    updateDefaultConfigurationPreviewScreen(m_DefaultRAID3SummaryVector);
                else if (m_ChooseTypeCard.m_RAID1RadioButton.isSelected())
                    updateDefaultConfigurationPreviewScreen(m_DefaultRAID1SummaryVector);
                else if (m_ChooseTypeCard.m_RAID0RadioButton.isSelected())
                    updateDefaultConfigurationPreviewScreen(m_DefaultRAID0SummaryVector);
            } else {
                setBackCard("CustomizeCard");
                m_BackCard = "CustomizeCard";
            }
        }
    }

    /**
     * Only the customize card needs work before advancing. A validation failure leaves the wizard
     * on that card; otherwise the custom candidates are fetched in the background, and the base
     * advance runs from the success handler once the preview card has the new list. Intro, choose
     * and preview advance at once.
     */
    protected void onNextFinish() {
        try {
            if (m_ShowingCard == "CustomizeCard") {
                if (!validateDriveTypePanels())
                    return;
                (new BackgroundTaskAdapter(this, m_Facade) {

                    public void performOp()
                            throws ManagementOperationFailedException {
                        if (Trace.isTracing(82))
                            Trace.println(82, "AutoConfigWizard:getAutoConfigCustomCandidates being called");
                        // m_AutoConfigTemplates here is the array that validateDriveTypePanels has
                        // just built.
                        m_AutoConfigCustomCandidateList = m_Facade.getAutoConfigCandidates(m_AutoConfigTemplates);
                    }

                    public void success() {
                        Trace.println(82, "AutoConfigWizard:getAutoConfigCustomCandidates success method");
                        m_PreviewCard.getPreviewInformation(m_AutoConfigCustomCandidateList);
                        AutoConfigWizard.this.superOnNextFinish();
                    }

                    public void handleException(Exception exception) {
                        // On a failed custom fetch a trace line is written and the error is shown.
                        // The wizard stays on the customize card so the user can try again.
                        if (exception instanceof ManagementOperationFailedException)
                            Trace.println(79, "AutoConfigWizard:getCustomCandidates: handleException: "
                                    + ((ManagementOperationFailedException) exception).getJALReturnCode().getValue());
                        // The base handler reports the error and no navigation follows.
                        super.handleException(exception);
                    }

                    // Cancelling the password prompt closes the whole wizard, not just this fetch.
                    public void passwordCancel() {
                        AutoConfigWizard.this.onCancel();
                    }

                }).start();
            } else if (m_ShowingCard == "ChooseTypeCard" || m_ShowingCard == "IntroCard" || m_ShowingCard == "PreviewCard")
                superOnNextFinish();
        } catch (Throwable thrown) {
            // Rethrows anything thrown while creating or starting the task, unchanged and
            // unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Sets the Next target after a card is shown: intro leads to choose; choose leads to preview
     * on the default path and to customize otherwise; customize leads to preview. Preview sets no
     * next card.
     */
    protected void showedCard(String cardName) {
        if (cardName.equals("IntroCard"))
            setNextCard("ChooseTypeCard");
        else if (cardName.equals("ChooseTypeCard")) {
            if (m_IsThisDefaultConfiguration)
                setNextCard("PreviewCard");
            else
                setNextCard("CustomizeCard");
        } else if (cardName.equals("CustomizeCard")) {
            setNextCard("PreviewCard");
            m_ShowedCard = "PreviewCard";
        }
    }

    /**
     * Submits the creation request in the background. It uses the default or the custom candidate
     * array, depending on m_IsThisDefaultConfiguration when the task runs. On success an
     * informational box is shown and the wizard closes.
     */
    protected void onFinish() {
        try {
            (new BackgroundTaskAdapter(this, m_Facade) {

                public void performOp()
                        throws ManagementOperationFailedException {
                    if (Trace.isTracing(82))
                        Trace.println(82, "AutoConfigWizard:onFinish, createAutoConfig being called");
                    if (m_IsThisDefaultConfiguration) {
                        if (Trace.isTracing(82))
                            Trace.println(82, "AutoConfigWizard:onFinish, default createAutoConfig");
                        // On the default path this list holds only the chosen RAID level's
                        // candidates, because showingCard replaced it when the preview was shown.
                        m_AutoConfigDefaultCandidates = m_AutoConfigDefaultCandidateList.getAutoConfigCandidate();
                        m_Facade.createAutoConfig(m_AutoConfigDefaultCandidates);
                    } else {
                        if (Trace.isTracing(82))
                            Trace.println(82, "AutoConfigWizard:onFinish, custom createAutoConfig");
                        m_AutoConfigCustomCandidates = m_AutoConfigCustomCandidateList.getAutoConfigCandidate();
                        m_Facade.createAutoConfig(m_AutoConfigCustomCandidates);
                    }
                }

                public void success() {
                    if (Trace.isTracing(82))
                        Trace.println(82, "AutoConfigWizard:onFinish, request successfully received by array");
                    (new MessageBox(m_Parent, Resource.getString("WIZARD_INFORMATIONAL"),
                            Resource.getString("AUTOCFG_REQUEST_RECEIVED"), 3, 4, 10))
                            .setVisible(true);
                    // Closes the wizard after the message box call returns.
                    AutoConfigWizard.this.onCancel();
                }

                public void handleException(Exception exception) {
                    // The base handler reports the error before the wizard decides whether to
                    // close.
                    super.handleException(exception);
                    if (exception instanceof ManagementOperationFailedException) {
                        // Every return code ends in onCancel; code 6 only adds a trace line.
                        // Exceptions of any other type are only reported, and the wizard stays
                        // open.
                        switch (((ManagementOperationFailedException) exception).getJALReturnCode().getValue()) {
                            default:
                                break;

                            case 6:
                                if (Trace.isTracing(79))
                                    Trace.println(79, "AutoConfigWizard:getDefaultCandidates: handleException: "
                                            + ((ManagementOperationFailedException) exception).getJALReturnCode().getValue());
                                break;
                        }
                        AutoConfigWizard.this.onCancel();
                    }
                }

                public void passwordCancel() {
                    if (Trace.isTracing(79))
                        Trace.println(79, "AutoConfigWizard:onFinish, createAutoConfig, passWordCancel");
                    AutoConfigWizard.this.onCancel();
                }

            }).start();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Requests candidates with m_AutoConfigTemplates set to null, unlike the custom fetch, which
     * passes validated templates. The task is tied to m_Parent rather than the wizard, which is
     * still hidden at this point.
     */
    private void getAutoConfigDefaultCandidates() {
        try {
            m_AutoConfigTemplates = null;
            (new BackgroundTaskAdapter(m_Parent, m_Facade) {

                public void performOp()
                        throws ManagementOperationFailedException {
                    if (Trace.isTracing(82))
                        Trace.println(82, "AutoConfigWizard:getAutoConfigDefaultCandidates being called");
                    m_AutoConfigDefaultCandidateList = m_Facade.getAutoConfigCandidates(m_AutoConfigTemplates);
                }

                public void success() {
                    if (Trace.isTracing(82))
                        Trace.println(82, "AutoConfigWizard:getDefaultCandidates: success");
                    // If the list is empty this shows an error and cancels the wizard, which is
                    // then not shown.
                    checkValidCandidatesReturned();
                    if (m_AutoConfigDefaultCandidateList.getAutoConfigCandidate().length == 0)
                        return;
                    getDriveAndRAIDInformation();
                    // The cards are filled only after getDriveAndRAIDInformation has set the
                    // vectors and configurability flags.
                    m_ChooseTypeCard.populateChooseCardPanel();
                    m_CustomizeCard.populateDriveTypePanel();
                    // The dialog is packed and then sized to its preferred size before it is first
                    // shown.
                    AutoConfigWizard.this.pack();
                    AutoConfigWizard.this.setSize(AutoConfigWizard.this.getPreferredSize());
                    // Calls the base setVisible directly, because the override in this class would
                    // start another fetch.
                    AutoConfigWizard.super.setVisible(true);
                }

                public void handleException(Exception exception) {
                    super.handleException(exception);
                    if (exception instanceof ManagementOperationFailedException) {
                        // Codes 264 and 6 only add a trace line; every
                        // ManagementOperationFailedException then closes the wizard, while other
                        // exceptions are only reported.
                        switch (((ManagementOperationFailedException) exception).getJALReturnCode().getValue()) {
                            default:
                                break;

                            case 264:
                                if (Trace.isTracing(79))
                                    Trace.println(79, "AutoConfigWizard:getDefaultCandidates: handleException: "
                                            + ((ManagementOperationFailedException) exception).getJALReturnCode().getValue());
                                break;

                            case 6:
                                if (Trace.isTracing(79))
                                    Trace.println(79, "AutoConfigWizard:getDefaultCandidates: handleException: "
                                            + ((ManagementOperationFailedException) exception).getJALReturnCode().getValue());
                                break;
                        }
                        AutoConfigWizard.this.onCancel();
                    }
                }

                // Cancelling the password prompt before the first fetch closes the wizard, which
                // then never appears.
                public void passwordCancel() {
                    if (Trace.isTracing(79))
                        Trace.println(79, "AutoConfigWizard:getDefaultCandidates: passwordCancel");
                    AutoConfigWizard.this.onCancel();
                }

            }).start();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Shows an error box and cancels when the default list has no candidates; the method returns
     * nothing, so its caller checks the length again to stop.
     */
    final void checkValidCandidatesReturned() {
        if (m_AutoConfigDefaultCandidateList.getAutoConfigCandidate().length == 0) {
            if (Trace.isTracing(79))
                Trace.println(79, "AutoConfigWizard: getDefaultCandidates, candidatelist empty");
            (new MessageBox(m_Parent, Resource.getString("WIZARD_ERROR"),
                    Resource.getString("NO_CONFIGURATION_ERROR"),
                    18, 4, 10)).setVisible(true);
            onCancel();
        }
    }

    /**
     * Counts the drives behind the current default candidate as volume group width times group
     * count, plus hot spares, plus unassigned drives. For example, width 5, 2 groups, 1 hot spare
     * and 0 unassigned give 5*2+1+0 = 11.
     */
    private int getAvailableDrives() {
        return (m_DefaultAutoConfigTemplate.getVolumeGroupWidth() * m_DefaultAutoConfigSummary.getTotalVolumeGroups()) + (m_DefaultAutoConfigSummary.getHotSpareCount() + m_DefaultAutoConfigSummary.getUnassignedCount());
    }

    /**
     * Walks the default candidates in order. Each one's summary and template are loaded into the
     * shared fields, its drive type is recorded with a drive count, and configurability flags are
     * raised. The candidate is then filed into the vector for its RAID level, after its template's
     * segment size and read ahead are set.
     */
    final void getDriveAndRAIDInformation() {
        boolean isFibre = false;
        AutoConfigCandidate candidateArray[] = m_AutoConfigDefaultCandidateList.getAutoConfigCandidate();
        for (int i = 0; i < candidateArray.length; i++) {
            m_DefaultAutoConfigSummary = candidateArray[i].getAutoConfigSummary();
            m_DefaultAutoConfigTemplate = candidateArray[i].getAutoConfigTemplate();
            PhysicalDriveType driveType = m_DefaultAutoConfigTemplate.getPhyDriveType();
            RAIDLevel raidLevel = m_DefaultAutoConfigTemplate.getRaidLevel();
            switch (driveType.getValue()) {
                case 2:
                    // Each count field is overwritten per candidate, so it keeps the value from
                    // the last candidate of that type.
                    m_AvailableFibreDrives = getAvailableDrives();
                    if (m_AvailableFibreDrives > 0) {
                        // Integer.equals compares by value, so each drive type enters the vector
                        // once.
                        if (!m_DriveTypeVector.contains(new Integer(driveType.getValue()))) {
                            isFibre = true;
                            // Type 2 always goes to the front and type 4 to the end; type 3 goes
                            // to index 0, or to index 1 once type 2 has been inserted in this
                            // pass. Tracing input order 3, 4, 2 gives [3], [3,4], [2,3,4]; tracing
                            // 2, 4, 3 gives [2], [2,4], [2,3,4].
                            m_DriveTypeVector.insertElementAt(new Integer(driveType.getValue()),
                                    0);
                        }
                        determineRAIDLevelConfigurability(m_AvailableFibreDrives);
                    }
                    break;

                case 4:
                    m_AvailablePATADrives = getAvailableDrives();
                    if (m_AvailablePATADrives > 0) {
                        if (!m_DriveTypeVector.contains(new Integer(driveType.getValue())))
                            m_DriveTypeVector.addElement(new Integer(driveType.getValue()));
                        determineRAIDLevelConfigurability(m_AvailablePATADrives);
                    }
                    break;

                case 3:
                    m_AvailableSATADrives = getAvailableDrives();
                    if (m_AvailableSATADrives > 0) {
                        if (!m_DriveTypeVector.contains(new Integer(driveType.getValue())))
                            if (!isFibre)
                                m_DriveTypeVector.insertElementAt(new Integer(driveType.getValue()),
                                        0);
                            else
                                m_DriveTypeVector.insertElementAt(new Integer(driveType.getValue()),
                                        1);
                        determineRAIDLevelConfigurability(m_AvailableSATADrives);
                    }
                    break;
            }
            switch (raidLevel.getValue()) {
                case 0:
                    setTemplateIOCharacteristics(false);
                    // Writes the changed template back into the candidate, so the candidate that
                    // is previewed and submitted carries the new segment size and read ahead.
                    candidateArray[i].setAutoConfigTemplate(m_DefaultAutoConfigTemplate);
                    m_DefaultRAID0SummaryVector.addElement(candidateArray[i]);
                    break;

                case 3:
                    setTemplateIOCharacteristics(true);
                    candidateArray[i].setAutoConfigTemplate(m_DefaultAutoConfigTemplate);
                    m_DefaultRAID3SummaryVector.addElement(candidateArray[i]);
                    break;

                case 5:
                    setTemplateIOCharacteristics(false);
                    candidateArray[i].setAutoConfigTemplate(m_DefaultAutoConfigTemplate);
                    m_DefaultRAID5SummaryVector.addElement(candidateArray[i]);
                    break;

                case 1:
                    setTemplateIOCharacteristics(false);
                    candidateArray[i].setAutoConfigTemplate(m_DefaultAutoConfigTemplate);
                    m_DefaultRAID1SummaryVector.addElement(candidateArray[i]);
                    break;

                // RAID value 2 and unknown levels are only traced; those candidates go into no
                // vector, so the default path cannot preview or submit them.
                case 2:
                default:
                    if (Trace.isTracing(82))
                        Trace.println(82, "AutoConfigWizard: getDriveRAIDInfo, no raid levels found");
                    break;
            }
        }
    }

    /**
     * Copies the chosen level's candidates into a new list, which replaces
     * m_AutoConfigDefaultCandidateList, and hands it to the preview card; onFinish later submits
     * this list.
     */
    private void updateDefaultConfigurationPreviewScreen(Vector autoConfigVector) {
        AutoConfigCandidate autoConfigCandidate[] = new AutoConfigCandidate[autoConfigVector.size()];
        for (int i = 0; i < autoConfigCandidate.length; i++)
            autoConfigCandidate[i] = (AutoConfigCandidate) autoConfigVector.elementAt(i);

        m_AutoConfigDefaultCandidateList = new AutoConfigCandidateList();
        m_AutoConfigDefaultCandidateList.setAutoConfigCandidate(autoConfigCandidate);
        m_PreviewCard.getPreviewInformation(m_AutoConfigDefaultCandidateList);
    }

    /**
     * The thresholds match the RAID minimum-drive constants: 3 or more drives set the all-levels
     * flag, 2 set RAID1 and RAID0, and 1 sets RAID0. With counts of 4 and 2 from two drive types,
     * all three flags end up true.
     */
    private void determineRAIDLevelConfigurability(int availableDrives) {
        if (availableDrives >= 3)
            m_AreAllRAIDLevelsConfigurable = true;
        else if (availableDrives >= 2) {
            m_IsRAID1Configurable = true;
            m_IsRAID0Configurable = true;
        } else if (availableDrives == 1)
            m_IsRAID0Configurable = true;
    }

    /**
     * A drive type counts as not customized when it has drives available but none allocated; every
     * other type, including one with no available drives, is approved. Validation fails if every
     * type is not customized, or if any approved type yields invalid parameters.
     */
    private boolean validateDriveTypePanels() {
        Vector approvedDriveTypes = new Vector();
        int notCustomizedDrives = 0;
        Object failedArguments[] = new Object[1];
        for (int i = 0; i < m_CustomizeCard.m_AutoConfigCustomizeDriveTypes.length; i++)
            if (m_CustomizeCard.m_AutoConfigCustomizeDriveTypes[i].m_NumberOfAvailableDrives > 0 && m_CustomizeCard.m_AutoConfigCustomizeDriveTypes[i].m_NumberOfAllocatedDrives == 0)
                notCustomizedDrives++;
            else
                approvedDriveTypes.addElement(new Integer(i));

        if (notCustomizedDrives == m_CustomizeCard.m_AutoConfigCustomizeDriveTypes.length) {
            // With more than one drive type, a single generic message covers them all.
            if (m_CustomizeCard.m_AutoConfigCustomizeDriveTypes.length > 1) {
                (new MessageBox(this, Resource.getString("INVALID_CONFIGURATION_TITLE"),
                        Resource.getString("NO_DRIVE_TYPES_CUSTOMIZED"),
                        18, 4, 10)).setVisible(true);
                return false;
            }
            // With exactly one drive type, approvedDriveTypes is empty, so its size of 0 indexes
            // that one type to name it in the message.
            failedArguments[0] = m_CustomizeCard.m_AutoConfigCustomizeDriveTypes[approvedDriveTypes.size()].m_DriveName;
            (new MessageBox(this, Resource.getString("INVALID_CONFIGURATION_TITLE"),
                    MessageFormat.format(Resource.getString("DRIVE_TYPE_NOT_CUSTOMIZED_ERROR"), failedArguments),
                    18, 4, 10)).setVisible(true);
            return false;
        }
        // Builds one template per approved type, in the card's drive-type order.
        m_AutoConfigTemplates = new AutoConfigTemplate[approvedDriveTypes.size()];
        if (Trace.isTracing(82))
            Trace.println(82, "AutoConfigWizard: Number of templates: " + m_AutoConfigTemplates.length);
        for (int templateCounter = 0; templateCounter < m_AutoConfigTemplates.length; templateCounter++) {
            AutoConfigTemplate currentTemplate = m_CustomizeCard.m_AutoConfigCustomizeDriveTypes[((Integer) approvedDriveTypes.elementAt(templateCounter)).intValue()].getValidatedTemplate();
            // m_AreParametersValid is read right after each getValidatedTemplate call; the first
            // false returns at once and leaves m_AutoConfigTemplates partly filled.
            if (m_AreParametersValid)
                m_AutoConfigTemplates[templateCounter] = currentTemplate;
            else {
                if (Trace.isTracing(82))
                    Trace.println(82, "AutoConfigWizard: Customize config parameters invalid");
                return false;
            }
        }

        return true;
    }

    /**
     * RAID3 candidates get segment size 0x20000 (131072) and read ahead 8; all others get 0x10000
     * (65536) and read ahead 1. The values are written into m_DefaultAutoConfigTemplate, so that
     * field must already hold the current candidate's template.
     */
    private void setTemplateIOCharacteristics(boolean isRAID3) {
        int readAhead = 0;
        int segmentSize = 0;
        if (!isRAID3) {
            segmentSize = 0x10000;
            readAhead = 1;
        } else {
            segmentSize = 0x20000;
            readAhead = 8;
        }
        m_DefaultAutoConfigTemplate.setSegmentSize(segmentSize);
        m_DefaultAutoConfigTemplate.setReadAhead(readAhead);
    }

    /**
     * Gives the anonymous task in onNextFinish, and the other cards' branch, a direct route to the
     * base class's advance, bypassing this class's override.
     */
    final void superOnNextFinish() {
        super.onNextFinish();
    }

    // Rethrows a checked exception without wrapping it or declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the erased T is unchecked, so the original throwable propagates as it is;
        // callers write throw sneakyThrow(...) so the compiler sees no normal return.
        throw (T) thrown;
    }

}
