/*
 * Builds and drives the main window of a desktop tool that lists storage arrays in a sortable
 * table and runs discovery, refresh, log viewing, data capture, staged-firmware clearing, download
 * and activation on the selected rows. Every button on the panel and every row-selection change is
 * routed back into this frame. enableDisableButtons then recomputes which actions are allowed from
 * the upgrade status held in each selected ArrayTableRow. That status is the main shared state:
 * this class sets it and then fires an update for column 1 of the shared table model, whose
 * listener schedules another button recomputation, while the rows also listen to the pre-check and
 * progress threads. Download and activation first run checkUpgradeability, which waits for the
 * pre-check threads to end, then checkStatus in a background task. That either returns null, so
 * the download or activation dialog opens directly, or builds a ConditionsCheckIssuesDialog whose
 * yes answer opens that same dialog.
 */
package zaltevo.versioned.sam.main;

import zaltevo.dmv.CFWAddDeviceDialog;
import zaltevo.shared.UserInterfaceConstants;
import zaltevo.trace.CFWLogger;
import zaltevo.trace.CommonLogFile;
import zaltevo.trace.Trace;
import zaltevo.versioned.sam.VersionStamp;
import zaltevo.versioned.sam.controllerdownload.DownloadMainScreenDialog;
import zaltevo.versioned.sam.controllerdownload.DownloadProgressThread;
import zaltevo.versioned.sam.jal.ControllerInfo;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.recoveryprofile.RecoveryProfileMgr;
import zaltevo.versioned.sam.scriptengine.ScriptEngine;
import zaltevo.versioned.sam.scriptengine.ScriptException;
import zaltevo.versioned.sam.util.BackgroundTaskAdapter;
import zaltevo.versioned.sam.util.ConfirmationDialog;
import zaltevo.versioned.sam.util.SamUtilities;
import zaltevo.versioned.shared.Configuration;
import zaltevo.versioned.shared.HTMLDocumentWrapper;
import zaltevo.versioned.shared.HyperlinkButton;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.shared.MessageBoxWithTraceHook;
import zaltevo.versioned.shared.SortEnabledJTable;
import zaltevo.versioned.shared.StorageArrayDataCapture;
import zaltevo.versioned.shared.ThemeFrame;
import zaltevo.versioned.shared.wizard.DialogPanel;
import zaltevo.versioned.shared.wizard.MessagePanel;
import zaltevo.versioned.shared.wizard.MessagePanelWithMixedContents;
import zaltevo.versioned.symbol.SAData;
import zaltevo.versioned.symbol.UnicodeTranslator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Serves as the single listener for every button it places and for the table's row selection, and
 * supplies captureArrayData for the StorageArrayDataCapture role. Most methods read
 * m_ArrayTable.getSelectedObjects() at the moment they run and cast each element to ArrayTableRow,
 * so the table model must hold only ArrayTableRow objects.
 */
public class CFWUpgradeUtilFrame extends ThemeFrame implements ActionListener, ListSelectionListener, UserInterfaceConstants,
    StorageArrayDataCapture {

    /**
     * Class names compared with the system look and feel in setLookAndFeel; a Metal result is
     * replaced by Motif, and either Motif path also sets the Tree.changeSelectionWithFocus UI
     * default.
     */
    private static final String	METAL_LAF_CLASS_NAME	= "javax.swing.plaf.metal.MetalLookAndFeel";
    private static final String MOTIF_LAF_CLASS_NAME    = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
    
    /**
     * The three capture extensions are appended to one shared prefix in captureArrayData, so one
     * capture yields sibling files that differ only in extension: .cfg for the save-configuration
     * command, and .log and .csv for the MEL and RLS commands.
     */
    private static final String MEL_FILE_EXTENSION = ".log";
    private static final String RLS_FILE_EXTENSION = ".csv";
    private static final String SCRIPT_FILE_EXTENSION = ".cfg";
    
    /**
     * Platform line separator placed after each shell output block in the SPM capture; on Windows
     * that is two characters, so the written file matches local line endings.
     */
    private static final String  NEW_LINE = System.getProperty("line.separator");	

    /**
     * Shared by every icon button in buildGUI so their padding is the same.
     */
    private static final Insets BUTTON_MARGINS = new Insets(2, 5, 2, 5);
    /**
     * Initial frame size, applied in main before the frame is shown.
     */
    private static final Dimension FRAME_SIZE = new Dimension(795, 550);

    /**
     * Pixels added to the table's default row height in buildGUI; with a default height of 16 the
     * rows become 20 high.
     */
    private static final int TABLE_ROW_PADDING = 4;
    /**
     * Poll interval in milliseconds for the busy-wait loops in checkUpgradeability and
     * checkStatus; a check that ends just after a poll is noticed up to 250 ms later.
     */
    private static final int SLEEP_TIME = 250;
    
    /**
     * Set by showSplashScreen and left null if building or displaying it throws; hideSplashScreen
     * disposes it and clears the field.
     */
    private SplashScreen m_SplashScreen;

    private JButton m_AddButton;
    private JButton m_ViewLogButton;    
    private JButton m_RefreshButton;
    /**
     * These four are created with the frame, unlike the add, refresh and view-log buttons, so they
     * are non-null even when the configuration checks in buildGUI keep them off the panel;
     * enableDisableButtons still calls setEnabled on all of them.
     */
    private JButton m_DownloadButton = new JButton();
    private JButton m_ActivateButton = new JButton();
    private JButton m_ClearButton = new JButton();	
    private JButton m_GatherDataButton = new JButton();
    /**
     * The about link is built in every configuration; the readme link is built only when
     * SHOW_README_LINK is enabled and is otherwise null, which actionPerformed tolerates because
     * it only compares identities.
     */
    private HyperlinkButton m_AboutButton;
    private HyperlinkButton m_ReadmeButton;

    /**
     * Sortable view of m_ArrayTableModel; its getSelectedObjects result is what every row action
     * works on.
     */
    SortEnabledJTable m_ArrayTable;

    private JTextArea m_DetailsTextArea = new JTextArea();
    
    /**
     * Model shared with the discovery and progress listeners; each method here that changes a
     * row's upgrade status follows it with fireTableCellUpdated on column 1 of that row, so the
     * status cell repaints and the model listener from buildGUI re-evaluates the buttons.
     */
    ArrayTableModel m_ArrayTableModel = new ArrayTableModel();

    /**
     * Its viewport content is swapped wholesale by both updateDetailsText overloads rather than
     * editing m_DetailsTextArea.
     */
    private JScrollPane m_DetailsAreaScrollPane;

    /**
     * Row height after padding, computed once in buildGUI.
     */
    private int m_TableRowHeight;

    /**
     * Constructor initializes class members.
     */
    public CFWUpgradeUtilFrame() {
        // The title is the APPLICATION_TITLE pattern with the version string substituted for its
        // first placeholder.
        super(MessageFormat.format(Resource.getString("APPLICATION_TITLE"), 
              new String[] { VersionStamp.getVersion() } ));
        
        // The splash screen is displayed first, so it is up while buildGUI constructs the
        // components; a failure to create it is only traced.
        showSplashScreen();
        buildGUI();
    }
    
    /**
     * Main method creation and display UI.
     * 
     * @param	args	Not used for this program.
     */
    public static void main(String[] args) {
        // The look and feel is set before any component exists; Swing components take their UI
        // delegates when created, so setting it after the frame was built would leave the frame in
        // the old style.
        setLookAndFeel();
        
        // The frame is built only if the common log file exists; otherwise the user sees an error
        // box and the process exits when it closes.
        if (CommonLogFile.isCreated() == true)
        {
            // The cast assumes the icon resource is an ImageIcon; a null icon leaves the default
            // frame icon.
            Icon icon = Resource.getIcon(CFWUpgradeUtilFrame.class, "APPLICATION_ICON");

            CFWUpgradeUtilFrame upgradeUtilFrame = new CFWUpgradeUtilFrame();
                         
            if (icon != null) {
                upgradeUtilFrame.setIconImage(((ImageIcon) icon).getImage());
            }
                                         
            upgradeUtilFrame.setSize(FRAME_SIZE);
            // Closing the main window ends the whole process, including any background threads
            // still running.
            upgradeUtilFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            upgradeUtilFrame.show();
            
            // Discovery opens right after the frame is shown, so a fresh start begins with the
            // add-devices dialog rather than an empty table.
            upgradeUtilFrame.showDiscoverySelectionDialog();
            
            // Records the launch in the application log; the date uses SimpleDateFormat's default
            // pattern for the current locale.
            CFWLogger.getCFWLogger(Resource.getString("LOG_APPLICATION")).logToUser(null,  
                    Resource.getString("LOG_APPLICATION_START_UP_OPERATION"), 
                    MessageFormat.format(Resource.getString("LOG_APPLICATION_LAUNCHED"), 
                            new String[] { new SimpleDateFormat().format(new Date()) }));
        }
        else
        {
            MessageBox messageBox = new MessageBox(null,
                Resource.getString("LOG_CREATION_ERROR_TITLE"),
                Resource.getString("LOG_CREATION_ERROR_TEXT"),
                3, 4, 10);
                
            // Exits with status 0 once the box is closed, since no main frame was built on this
            // path.
            messageBox.addWindowListener(new WindowAdapter(){
                public void windowClosed(WindowEvent e){
                    System.exit(0);
                }});

            messageBox.setVisible(true);
        }    
            
    }
    
    /**
     * ListSelectionListener interface method.  Implements the actions to be performed
     * when the user selects (or deselects) rows in the table.
     */
    public void valueChanged(ListSelectionEvent e) {
        // Ignores the intermediate events of a drag or shift-selection so the buttons and details
        // text are recomputed once, when the selection settles.
        if (e.getValueIsAdjusting()) {
            return;
        }
        
       enableDisableButtons();        
    }

    /**
     * ActionListener interface method.  Implements the actions to be performed
     * when the user selects a button.
     */
    public void actionPerformed(ActionEvent e) {        
        // versionBuildTimeInfo is filled only in the About branch and readMeEditorPane only in the
        // Readme branch. The action is chosen by comparing the event source to each button field
        // by identity.
        String versionBuildTimeInfo[] = new String[2];
        JEditorPane readMeEditorPane = null;
        Object triggeringComponent = e.getSource();
         
        if (triggeringComponent == m_AddButton) {
            showDiscoverySelectionDialog();
        }
        else if (triggeringComponent == m_DownloadButton) {
            initiateDownload();
        }
        else if (triggeringComponent == m_ActivateButton) {
            initiateActivation();
        }
        else if (triggeringComponent == m_ClearButton) {
            // Clearing is a two-step flow: a confirmation dialog, then, from its windowClosed
            // handler, a sequencer over the selected arrays.
            final ConfirmationDialog confirmationDialog = new ConfirmationDialog(this, Resource.getString("DIALOG_TITLE_CLEAR_STAGED_FW"),
                    Resource.getString("DIALOG_TEXT_CLEAR_STAGED_FW"), UIManager.getIcon("OptionPane.warningIcon"),
                    null, null, true);
            
            confirmationDialog.addWindowListener(new WindowAdapter(){
                public void windowClosed(WindowEvent e){
                    // Nothing happens on cancel. The selection is read here, when the dialog
                    // closes, not when the button was pressed.
                    if (confirmationDialog.wasConfirmed() == true) {
                        // Build list of array table rows selected.
                        final Object rows[] = m_ArrayTable.getSelectedObjects();
                        StorageArrayFacade[] saFacades = new StorageArrayFacade[rows.length];
                        
                        for (int rowIndex = 0; rowIndex < rows.length; rowIndex++) {                        
                            saFacades[rowIndex] = ((ArrayTableRow) rows[rowIndex]).getStorageArrayFacade();
                        }
                        
                        ClearStagedFirmwareTaskSequencer clearStagedFirmwareTaskSequencer = 
                            new ClearStagedFirmwareTaskSequencer(saFacades);
                        
                        // Note, clear staged firmware task does not stop for individual array errors.
                        clearStagedFirmwareTaskSequencer.setStopOnError(false);
                        
                        // The progress dialog is attached to the sequencer before it starts, and
                        // closing it runs refreshArrays on the same rows so each gets a fresh
                        // condition check.
                        ClearStagedFirmwareProgressDialog progressDialog = 
                            new ClearStagedFirmwareProgressDialog(CFWUpgradeUtilFrame.this, clearStagedFirmwareTaskSequencer);
                        
                        progressDialog.addWindowListener(new WindowAdapter(){
                            public void windowClosed(WindowEvent e){
                                refreshArrays(rows);
                            }});
                        
                        // Started last, after the dialog and its close listener are in place.
                        clearStagedFirmwareTaskSequencer.start();
                    }
                }});
            
            confirmationDialog.setVisible(true);
        }
        else if (triggeringComponent == m_ViewLogButton) {
            Object[] selectedArrays = m_ArrayTable.getSelectedObjects();

            // The log view works on exactly one array; with any other selection size the press
            // does nothing, and enableDisableButtons disables this button for zero or several
            // rows.
            if (selectedArrays.length == 1)
            {
                ArrayTableRow arrayTableRow = (ArrayTableRow)selectedArrays[0];
                SAData saData = arrayTableRow.getSAData();

                showLog(saData);
            }
        }
        else if (triggeringComponent == m_RefreshButton) {
            // Re-checks every selected row without waiting; see refreshArrays.
            refreshArrays(m_ArrayTable.getSelectedObjects());
        }
        else if (triggeringComponent == m_AboutButton) {
            // Version and build time fill placeholders 0 and 1 of MB_ABOUT_TEXT.
            versionBuildTimeInfo[0] = VersionStamp.getVersion();
            versionBuildTimeInfo[1] = VersionStamp.getBuildTime();

            new MessageBoxWithTraceHook(this, Resource.getString("MB_ABOUT_TITLE"),
                MessageFormat.format(Resource.getString("MB_ABOUT_TEXT"), versionBuildTimeInfo),
                Resource.getIcon(getClass(), "ICON_ABOUT_BOX"), 35, 10).setVisible(true);
        }
        else if (triggeringComponent == m_ReadmeButton) {        
            try {
                // The readme is loaded as a class-path resource relative to this class; if loading
                // throws, the error is traced, readMeEditorPane stays null, and the viewer dialog
                // below is still opened with that null pane.
                URL readmeURL = getClass().getResource(Resource.getString("README_FILE_NAME"));
                readMeEditorPane = new JEditorPane(readmeURL);
            }
            catch (MalformedURLException exception) {
                Trace.println(79, "Error occurred during display of Readme");
                Trace.printStackTrace(79, exception);
            }
            catch (IOException exception) {
                Trace.println(79, "Error occurred during display of Readme");
                Trace.printStackTrace(79, exception);
            }

            FileViewerDialog readMeDialog = new FileViewerDialog(this,
                    Resource.getString("README_DIALOG_TITLE"), null,
                    Resource.getString("README_DIALOG_TEXT_AREA_LABEL"),
                    Resource.getChar("README_DIALOG_TEXT_AREA_LABEL_MNEMONIC"),
                    readMeEditorPane);

            readMeDialog.setVisible(true);
        }
        else if(triggeringComponent == m_GatherDataButton){		
            // Data capture runs through BackgroundTaskAdapter: performOp does the capture and
            // stores the directory in dirFile, success reports the result, and passwordCancel does
            // nothing.
            new BackgroundTaskAdapter(this){
                File dirFile;

                public void performOp() throws Exception{
                    Object[] selectedObjects = m_ArrayTable.getSelectedObjects(); 
                    ArrayTableRow arrayTableRow = (ArrayTableRow)selectedObjects[0];//we are sure only one row is selected as this button is enabled only in that case.
                    StorageArrayFacade storageArrayFacade = arrayTableRow.getStorageArrayFacade();
                    // Null when a capture script fails; captureArrayData has already marked the
                    // row by then.
                    dirFile = captureArrayData(storageArrayFacade);
                }

                public void success(){		
                    // A failed save script leaves no directory: the error is shown instead.
                    if (dirFile == null) {
                        new MessagePanel(Resource.getString("SAVE_DATA_ERROR_TITLE"),
                            Resource.getString("SAVE_DATA_ERROR_TEXT"),
                            4, 3, false).showDialog(CFWUpgradeUtilFrame.this, true);
                        return;
                    }
                    // Shows the absolute path, since captureArrayData creates a relative directory
                    // that resolves against the process's working directory.
                    MessagePanel messagePanel = new MessagePanel(
                            Resource.getString("SAVE_DATA_SUCCESSFUL_TITLE"),
                            MessageFormat.format(Resource.getString("SAVE_DATA_SUCCESSFUL_TEXT"), new String[]{dirFile.getAbsolutePath()}),
                            3,
                            3, false); 

                    messagePanel.showDialog(CFWUpgradeUtilFrame.this, true);                
                }
                public void passwordCancel(){}
            }.start();
        }
    }

    /**
     * Writes diagnostic files for one array into a directory named after it and returns that
     * directory, or null if one of the script commands fails. The argument must be a
     * StorageArrayFacade; anything else fails the cast. Steps run in order: save configuration,
     * save MEL, optionally RLS diagnostics, a RecoveryProfileMgr for the directory, and, when
     * ENHANCED_DATA_COLLECTION is on, SPM shell output. Errors in the SPM step still return the
     * directory.
     */
    public File captureArrayData(Object object){
        StorageArrayFacade storageArrayFacade = (StorageArrayFacade)object;

        // Log entries for the capture go to the LOG_DATA_CAPTURE logger, tagged with this array's
        // info.
        CFWLogger cfwLogger = CFWLogger.getCFWLogger(Resource.getString("LOG_DATA_CAPTURE"));
        StorageArrayInfo storageArrayInfo = storageArrayFacade.getStorageArrayInfo();

        cfwLogger.logToUser(storageArrayInfo, 
                Resource.getString("LOG_DATA_CAPTURE_OPERATION"), 
                Resource.getString("LOG_DATA_CAPTURE_BEGIN"));

        File directory; 
        // The directory is named after the array's label when the label has any bytes, otherwise
        // after its world wide name rendered by SamUtilities.byteToString; either way the path is
        // relative.
        if(storageArrayInfo.getSaData().getStorageArrayLabel().getValue().length > 0)
            directory = new File(UnicodeTranslator.getString(storageArrayInfo.getSaData().getStorageArrayLabel().getValue()));
        else
            directory = new File(SamUtilities.byteToString(storageArrayInfo.getSaData().getSaId().getWorldWideName(), false));
        // The boolean result of mkdir is not checked, so an existing directory from an earlier
        // capture is reused.
        directory.mkdir();

        // Prefix shared by all output files: directory, separator, user-assigned label,
        // underscore, world wide name string. For directory lab1, user label lab1 and name string
        // 0A1B on a Unix-like system the prefix is lab1/lab1_0A1B, giving lab1_0A1B.cfg,
        // lab1_0A1B.log, lab1_0A1B.csv and lab1_0A1B_SPMdata.txt.
        String fileNamePrefix = directory.getPath()+File.separator+storageArrayInfo.getUserAssignedLabel()
        +"_"+SamUtilities.byteToString(storageArrayInfo.getSaData().getSaId().getWorldWideName(), false);
        String captureName = fileNamePrefix+SCRIPT_FILE_EXTENSION; 

        // The SCRIPT_COMMAND_SAVE_CONFIGURATION pattern gets the target file name as placeholder
        // 0, producing a one-line script.
        String line = MessageFormat.format(Resource.getString("SCRIPT_COMMAND_SAVE_CONFIGURATION"),
                new String[]{captureName});

        // The script is fed through an in-memory reader and its output goes to an in-memory
        // writer, so nothing is read from or printed to the console.
        StringReader stringReader = new StringReader(line);
        BufferedReader bufferedReader = new BufferedReader(stringReader);

        StringWriter stringWriter = new StringWriter();
        BufferedWriter bufferedWriter = new BufferedWriter(stringWriter);

        // One engine is built for this facade and reused; later commands are swapped in with
        // initialize on a fresh reader instead of a new engine.
        ScriptEngine scriptEngine = new ScriptEngine(storageArrayFacade, bufferedReader, bufferedWriter);	
        try{
            scriptEngine.execute(false);
        }
        catch(ScriptException e){
            // On failure the row's status becomes 5 and column 1 is repainted, and null tells the
            // caller to show the save error instead of a path; the remaining captures are skipped.
            cfwLogger.logToUser(storageArrayInfo, 
                    Resource.getString("LOG_DATA_CAPTURE_CONFIG_SCRIPT_OPERATION"), 
                    Resource.getString("LOG_DATA_CAPTURE_FAILURE"));

            ArrayTableRow arrayTableRow = m_ArrayTableModel.getRowForStorageArrayFacade(storageArrayFacade);
            arrayTableRow.getCFWUpgradeStatus().setStatus(5);
            int row = m_ArrayTableModel.getRowForObject(arrayTableRow);
            m_ArrayTableModel.fireTableCellUpdated(row, 1);
            return null;
        }

        // Same prefix with the .log extension.
        captureName = fileNamePrefix+MEL_FILE_EXTENSION;
        line = MessageFormat.format(Resource.getString("SCRIPT_COMMAND_SAVE_MEL"),
                new String[]{captureName});

        bufferedReader = new BufferedReader(new StringReader(line));
        scriptEngine.initialize(bufferedReader);

        try{
            scriptEngine.execute(false);
        }
        catch(ScriptException e){
            cfwLogger.logToUser(storageArrayInfo, 
                    Resource.getString("LOG_DATA_CAPTURE_MEL_OPERATION"), 
                    Resource.getString("LOG_DATA_CAPTURE_FAILURE"));

            // Same failure handling as the configuration step: status 5, cell repaint, null.
            ArrayTableRow arrayTableRow = m_ArrayTableModel.getRowForStorageArrayFacade(storageArrayFacade);
            arrayTableRow.getCFWUpgradeStatus().setStatus(5);
            int row = m_ArrayTableModel.getRowForObject(arrayTableRow);
            m_ArrayTableModel.fireTableCellUpdated(row, 1);
            return null;
        }

        // Capture RLS diagnostics if any tray has technology type 2.
        for (int trayNumber = 0; trayNumber < storageArrayInfo.getTrayInfos().length; trayNumber++)
        {
            // getTrayInfos() is called again on each pass; with no trays, or none of technology
            // type 2, no .csv is produced and the engine is not re-initialized.
            if (storageArrayInfo.getTrayInfos()[trayNumber].getTrayTechnologyType().getValue() == 2) {
                captureName = fileNamePrefix+RLS_FILE_EXTENSION;
                String rlsDiagLine = MessageFormat.format(Resource.getString("SCRIPT_COMMAND_SAVE_RLS_DIAGNOSTICS"),
                        new String[]{captureName});

                scriptEngine.initialize(new BufferedReader(new StringReader(rlsDiagLine)));

                try{
                    scriptEngine.execute(false);
                }
                catch(ScriptException e){
                    cfwLogger.logToUser(storageArrayInfo, 
                            Resource.getString("LOG_DATA_CAPTURE_RLS_OPERATION"), 
                            Resource.getString("LOG_DATA_CAPTURE_FAILURE"));

                    // Same failure handling as the earlier script steps.
                    ArrayTableRow arrayTableRow = m_ArrayTableModel.getRowForStorageArrayFacade(storageArrayFacade);
                    arrayTableRow.getCFWUpgradeStatus().setStatus(5);
                    int row = m_ArrayTableModel.getRowForObject(arrayTableRow);
                    m_ArrayTableModel.fireTableCellUpdated(row, 1);
                    return null;
                }
                // A single capture is enough, so stop after the first matching tray.
                break;
            }
        }
        
        // Built with the facade and the capture directory path; the instance itself is not kept.
        new RecoveryProfileMgr(storageArrayFacade, directory.getPath());
                  
        // Capture SPM shell output from each controller.
        if(Configuration.isPropertyEnabled("ENHANCED_DATA_COLLECTION")) {
          // Each controller contributes two sections to spmBuffer, spmShow then spmShowMaps, each
          // preceded by a DATA_CAPTURE_SHELL_OUTPUT header with the slot name and followed by two
          // line separators; with two controllers the buffer holds four sections in controller
          // order.
          ControllerInfo[] controllerInfos = storageArrayInfo.getControllerInfos();
          StringBuffer  spmBuffer  = new StringBuffer();
          
          for (int index = 0; index < controllerInfos.length; index++) {
            String controllerSlotName = controllerInfos[index].getControllerSlotName();
            
            try {
              spmBuffer.append(MessageFormat.format(Resource.getString("DATA_CAPTURE_SHELL_OUTPUT"), 
                               new String[] {controllerSlotName} ));
              spmBuffer.append(storageArrayFacade.exeShellCommand(controllerInfos[index], "spmShow"));
              spmBuffer.append(NEW_LINE);
              spmBuffer.append(NEW_LINE);
              spmBuffer.append(MessageFormat.format(Resource.getString("DATA_CAPTURE_SHELL_OUTPUT"), 
                               new String[] {controllerSlotName} ));
              spmBuffer.append(storageArrayFacade.exeShellCommand(controllerInfos[index], "spmShowMaps"));
              spmBuffer.append(NEW_LINE);
              spmBuffer.append(NEW_LINE);
            }     
            catch (UnsupportedEncodingException e) {
                // Returns at once with the directory: the error text appended to spmBuffer is not
                // written, any remaining controllers are skipped, and the caller reports success.
                Trace.println(79, "UnsupportedEncodingException thrown during array data capture.");
                Trace.printStackTrace(79, e);
                
                spmBuffer.append(Resource.getString("SAVE_DATA_ERROR_TEXT"));
                spmBuffer.append(NEW_LINE);
                
                return directory;
            }
            catch (ManagementOperationFailedException e) {
              // Shows the JAL return code in a message from within the capture and then returns
              // the directory, so the later success message still appears and no SPM file is
              // written.
              new MessagePanel(Resource.getString("SAVE_DATA_ERROR_TITLE"),
                  MessageFormat.format(Resource.getString("SAVE_DATA_MOF_ERROR_TEXT"), 
                                       new Integer[] { new Integer(e.getJALReturnCode().getValue()) }),                    
                  4, 3, false).showDialog(this, true);

                return directory;
            } 
          }
            
          // Write SPM data to file.
          try {
            // Written with FileWriter, which uses the platform default encoding and replaces any
            // file of the same name.
            String spmOutputStr = fileNamePrefix + "_SPMdata.txt";
            FileWriter spmFileWriter = new FileWriter(spmOutputStr);
            
            spmFileWriter.write(spmBuffer.toString());
            spmFileWriter.flush();
            spmFileWriter.close();
          } 
          catch ( IOException fe ) {
            // A write failure only shows an error; the directory is still returned and the success
            // message follows.
            new MessagePanel(Resource.getString("SAVE_DATA_ERROR_TITLE"),
                Resource.getString("SAVE_DATA_ERROR_TEXT"),
                4, 3, false).showDialog(this, true);
          }
        }
        return directory;
    }    
    
    /**
     * Sets every action button from the current selection. Flags start true and each selected row
     * can only clear them, so one ineligible row disables an action for the whole selection. An
     * empty selection disables all six buttons and blanks the details area.
     */
    private void enableDisableButtons() {
        boolean downloadEnabled = true;
        boolean activateEnabled = true;
        boolean clearEnabled = true;
        boolean viewEnabled = true;
        boolean refreshEnabled = true;
        boolean gatherDataButtonEnabled = true;
                
        Object[] rows = m_ArrayTable.getSelectedObjects();
        
        if ((rows == null) || (rows.length == 0)) {
            m_RefreshButton.setEnabled(false);
            m_ClearButton.setEnabled(false);
            m_DownloadButton.setEnabled(false);
            m_ActivateButton.setEnabled(false);
            m_ViewLogButton.setEnabled(false);
            m_GatherDataButton.setEnabled(false);
            updateDetailsText("");
        }
        else {           
            for (int rowCount = 0; rowCount < rows.length; rowCount++) {
            	// Clear needs every selected row to have a facade whose staged firmware is valid;
            	// a row without a facade disables it.
            	StorageArrayFacade storageArrayFacade = ((ArrayTableRow) rows[rowCount]).getStorageArrayFacade();
            	if(storageArrayFacade != null)
            	    clearEnabled &= ((ArrayTableRow) rows[rowCount]).getStorageArrayFacade().getStorageArrayInfo().getStagedFirmware().getStagedFwValid();
            	else
            		clearEnabled = false;
            	
                // Statuses 1, 8 and 9 leave download eligible and only 1 leaves activation
                // eligible. Statuses 4, 10, 2 and 7 also disable refresh and data gathering, then
                // fall into default, which disables download, activate and clear and, for rows
                // that are not manageable, refresh and gathering. The default label sits before
                // cases 8 and 9, but those have their own labels, so they never reach it.
                switch(((ArrayTableRow) rows[rowCount]).getCFWUpgradeStatus().getStatus())
                {
                    case 1:
                        downloadEnabled &= true;
                        activateEnabled &= true;
                        break;
                    case 4:
                    case 10:
                    case 2:
                    case 7:
                        viewEnabled = true;
                        refreshEnabled = false;
                        gatherDataButtonEnabled = false;
                        // fall through
                    default:
                        downloadEnabled = false;
                        activateEnabled = false;
                        
                        if (!((ArrayTableRow) rows[rowCount]).isManageable())
                        {
                            refreshEnabled = false;
                            gatherDataButtonEnabled = false;
                        }
                        
                        clearEnabled = false;
                        break;
                    case 8:
                    case 9:
                    	downloadEnabled &= true;
                    	activateEnabled = false;
                        break;
                }
            }
            
            // If more than one array selected, disable download if one or more selected arrays are not the same model family.
            if (rows.length > 1) {           
                // View log and data gathering work on a single array only. Download additionally
                // requires every selected row's first controller model family to equal that of the
                // first row: rows with X and X keep it enabled, while X and Y, or a row reporting
                // no families, disable it.
                viewEnabled = false;
                gatherDataButtonEnabled = false;
                
                if (downloadEnabled) {
                    String modelName = ((ArrayTableRow) rows[0]).getControllerModelFamilies()[0];
                    
                    for (int selectCount = 1; selectCount < rows.length; selectCount++) {
                        String[] modelNames = ((ArrayTableRow) rows[selectCount]).getControllerModelFamilies();
                        
                        if (modelNames.length < 1 || !modelName.equals(modelNames[0])) {
                            downloadEnabled = false;
                            break;
                        }
                    }
                }
                
                String detailsMessage = Resource.getString("DETAILS_AREA_SELECT_ONE_ARRAY");
                
                updateDetailsText(detailsMessage);
            }
            else {
                // With one row the details area shows that row's status details.
                CFWUpgradeStatus cfwStatus = ((ArrayTableRow) rows[0]).getCFWUpgradeStatus();
                
                updateDetailsText(cfwStatus);
            }
            
            
            // All six buttons are set after the loop, including ones that buildGUI left off the
            // panel.
            m_ViewLogButton.setEnabled(viewEnabled);
            m_DownloadButton.setEnabled(downloadEnabled);
            m_RefreshButton.setEnabled(refreshEnabled);
            m_ActivateButton.setEnabled(activateEnabled);
            m_ClearButton.setEnabled(clearEnabled);
            m_GatherDataButton.setEnabled(gatherDataButtonEnabled);
        }
    }   
        
    /**
     * Lays out the left-hand panel as a two-column grid of icon-button and label pairs and puts
     * the table and details area in a split pane to the right. gbcRow is the next free grid row: a
     * button goes in column 0 of that row and its label in column 1, and only the label's
     * constraint advances gbcRow. Optional buttons depend on configuration flags, so row numbers
     * shift with whatever is enabled.
     */
    private void buildGUI() {
        JLabel aLabel;
        int gbcRow = 0;
        
        // font for section labels
        Font fontForSectionLabel;        
        
        // GridBagConstraints for adding components to dialog panels
        GridBagConstraints gbc;
        JPanel mainButtonPanel = new JPanel();
        
        // Get main frame content panel.
        Container contentArea = getContentPane();
        
        mainButtonPanel.setLayout(new GridBagLayout());
        
        // Add section 1 label.
        aLabel = new JLabel(Resource.getString("BUTTON_SECTION_1_LABEL"));
        // Section headings use a bold copy of the default label font, reused for the second
        // section.
        fontForSectionLabel = new Font(aLabel.getFont().getFontName(),
            Font.BOLD, aLabel.getFont().getSize());
        aLabel.setFont(fontForSectionLabel);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = gbcRow++;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(0, 0, 6, 0);
        mainButtonPanel.add(aLabel, gbc);

        // Add discover arrays button.
        m_AddButton = new JButton(Resource.getIcon(getClass(),
            "BUTTON_ADD_ICON"));
        m_AddButton.setMargin(BUTTON_MARGINS);
        m_AddButton.setToolTipText(Resource.getString("BUTTON_ADD_TOOLTIP"));
        m_AddButton.addActionListener(this);
        m_AddButton.setMnemonic(Resource.getChar("BUTTON_ADD_MNEMONIC"));
        
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = gbcRow;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(0, 0, 6, 6);
        mainButtonPanel.add(m_AddButton, gbc);

        aLabel = new JLabel(Resource.getString("BUTTON_ADD_LABEL"));
        // The label displays the same mnemonic character that is set on the button.
        aLabel.setDisplayedMnemonic(Resource.getChar("BUTTON_ADD_MNEMONIC"));
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = gbcRow++;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, 0, 6, 0);
        mainButtonPanel.add(aLabel, gbc);

        // Add the refresh button.
        m_RefreshButton = new JButton(Resource.getIcon(getClass(),
            "BUTTON_REFRESH_ICON"));
        m_RefreshButton.setMargin(BUTTON_MARGINS);
        m_RefreshButton.setToolTipText(Resource.getString("BUTTON_REFRESH_TOOLTIP"));
        m_RefreshButton.addActionListener(this);
        m_RefreshButton.setMnemonic(Resource.getChar("BUTTON_REFRESH_MNEMONIC"));
        // Starts disabled; enableDisableButtons turns it on once suitable rows are selected.
        m_RefreshButton.setEnabled(false);
                
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = gbcRow;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(0, 0, 6, 6);
        mainButtonPanel.add(m_RefreshButton, gbc);

        aLabel = new JLabel(Resource.getString("BUTTON_REFRESH_LABEL"));
        aLabel.setDisplayedMnemonic(Resource.getChar("BUTTON_REFRESH_MNEMONIC"));
        
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = gbcRow++;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, 0, 6, 0);
        mainButtonPanel.add(aLabel, gbc);
        
        // Add the view log button.
        m_ViewLogButton = new JButton(Resource.getIcon(getClass(),
            "BUTTON_VIEW_LOG_ICON"));
        m_ViewLogButton.setMargin(BUTTON_MARGINS);
        m_ViewLogButton.setToolTipText(Resource.getString("BUTTON_VIEW_LOG_TOOLTIP"));
        m_ViewLogButton.addActionListener(this);
        m_ViewLogButton.setMnemonic(Resource.getChar("BUTTON_VIEW_LOG_MNEMONIC"));
        m_ViewLogButton.setEnabled(false);
                
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = gbcRow;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(0, 0, 6, 6);
        mainButtonPanel.add(m_ViewLogButton, gbc);

        aLabel = new JLabel(Resource.getString("BUTTON_VIEW_LOG_LABEL"));
        aLabel.setDisplayedMnemonic(Resource.getChar("BUTTON_VIEW_LOG_MNEMONIC"));
        
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = gbcRow++;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, 0, 6, 0);
        mainButtonPanel.add(aLabel, gbc);
        
        // Add Gather data button
        if(Configuration.isPropertyEnabled("SHOW_SAVE_BUTTON"))
        {
        	// Placed only when SHOW_SAVE_BUTTON is enabled; the button object exists either way.
        	m_GatherDataButton.setIcon(Resource.getIcon(CFWUpgradeUtilFrame.class, "BUTTON_SAVE_DATA_ICON"));
        	m_GatherDataButton.setMargin(BUTTON_MARGINS);
        	m_GatherDataButton.setToolTipText(Resource.getString("BUTTON_SAVE_DATA_TOOLTIP"));
        	m_GatherDataButton.addActionListener(this);
        	m_GatherDataButton.setMnemonic(Resource.getChar("BUTTON_SAVE_DATA_MNEMONIC"));
        	m_GatherDataButton.setEnabled(false);

        	gbc = new GridBagConstraints();
        	gbc.gridx = 0;
        	gbc.gridy = gbcRow;
        	gbc.anchor = GridBagConstraints.NORTHWEST;
        	gbc.insets = new Insets(0, 0, 6, 6);
        	mainButtonPanel.add(m_GatherDataButton, gbc);

        	aLabel = new JLabel(Resource.getString("BUTTON_SAVE_DATA_LABEL"));
        	aLabel.setDisplayedMnemonic(Resource.getChar("BUTTON_SAVE_DATA_MNEMONIC"));

        	gbc = new GridBagConstraints();
        	gbc.gridx = 1;
        	gbc.gridy = gbcRow++;
        	gbc.anchor = GridBagConstraints.WEST;
        	gbc.insets = new Insets(0, 0, 6, 0);
        	mainButtonPanel.add(aLabel, gbc);
        }
        
        // The download, optional activate and clear buttons appear only when
        // ALLOW_CONTROLLER_FIRMWARE_OPERATIONS is enabled.
        if (Configuration.isPropertyEnabled("ALLOW_CONTROLLER_FIRMWARE_OPERATIONS")) {
          // Add section 2 label.
          aLabel = new JLabel(Resource.getString("BUTTON_SECTION_2_LABEL"));
          aLabel.setFont(fontForSectionLabel);
          
          gbc = new GridBagConstraints();
          gbc.gridx = 0;
          gbc.gridy = gbcRow++;
          gbc.gridwidth = 2;
          gbc.anchor = GridBagConstraints.NORTHWEST;
          gbc.insets = new Insets(0, 0, 6, 0);
          mainButtonPanel.add(aLabel, gbc);

          // Add the download firmware button.
          m_DownloadButton.setIcon(Resource.getIcon(getClass(),
                                                    "BUTTON_DOWNLOAD_ICON"));
          m_DownloadButton.setMargin(BUTTON_MARGINS);
          m_DownloadButton.setToolTipText(Resource.getString("BUTTON_DOWNLOAD_TOOLTIP"));
          m_DownloadButton.addActionListener(this);
          m_DownloadButton.setMnemonic(Resource.getChar("BUTTON_DOWNLOAD_MNEMONIC"));
          m_DownloadButton.setEnabled(false);

          gbc = new GridBagConstraints();
          gbc.gridx = 0;
          gbc.gridy = gbcRow;
          gbc.anchor = GridBagConstraints.NORTHWEST;
          gbc.insets = new Insets(0, 0, 6, 6);
          mainButtonPanel.add(m_DownloadButton, gbc);
          aLabel = new JLabel(Resource.getString("BUTTON_DOWNLOAD_LABEL"));
          aLabel.setDisplayedMnemonic(Resource.getChar("BUTTON_DOWNLOAD_MNEMONIC"));
          
          gbc = new GridBagConstraints();
          gbc.gridx = 1;
          gbc.gridy = gbcRow++;
          gbc.anchor = GridBagConstraints.WEST;
          gbc.insets = new Insets(0, 0, 6, 0);
          mainButtonPanel.add(aLabel, gbc);
          
          // Add the activate button.
          if (Configuration
              .isPropertyEnabled("ALLOW_DOWNLOAD_WITHOUT_ACTIVATION")) {
            // The activate button is added only if ALLOW_DOWNLOAD_WITHOUT_ACTIVATION is also
            // enabled.
            m_ActivateButton.setIcon(Resource.getIcon(getClass(),
                                                      "BUTTON_ACTIVATE_ICON"));
            m_ActivateButton.setMargin(BUTTON_MARGINS);
            m_ActivateButton.setToolTipText(Resource.getString("BUTTON_ACTIVATE_TOOLTIP"));
            m_ActivateButton.addActionListener(this);
            m_ActivateButton.setMnemonic(Resource.getChar("BUTTON_ACTIVATE_MNEMONIC"));
            m_ActivateButton.setEnabled(false);

            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = gbcRow;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.insets = new Insets(0, 0, 6, 6);
            mainButtonPanel.add(m_ActivateButton, gbc);
            aLabel = new JLabel(Resource.getString("BUTTON_ACTIVATE_LABEL"));
            aLabel.setDisplayedMnemonic(Resource.getChar("BUTTON_ACTIVATE_MNEMONIC"));

            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = gbcRow++;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.insets = new Insets(0, 0, 6, 0);
            mainButtonPanel.add(aLabel, gbc);
          }

          // Add the clear button.
          m_ClearButton.setIcon(Resource.getIcon(getClass(),
                                                 "BUTTON_CLEAR_ICON"));
          // Clear is the last button of the section, so its constraints have no bottom inset.
          m_ClearButton.setMargin(BUTTON_MARGINS);
          m_ClearButton.setToolTipText(Resource.getString("BUTTON_CLEAR_TOOLTIP"));
          m_ClearButton.addActionListener(this);
          m_ClearButton.setMnemonic(Resource.getChar("BUTTON_CLEAR_MNEMONIC"));
          m_ClearButton.setEnabled(false);

          gbc = new GridBagConstraints();
          gbc.gridx = 0;
          gbc.gridy = gbcRow;
          gbc.anchor = GridBagConstraints.NORTHWEST;
          mainButtonPanel.add(m_ClearButton, gbc);

          aLabel = new JLabel(Resource.getString("BUTTON_CLEAR_LABEL"));
          aLabel.setDisplayedMnemonic(Resource.getChar("BUTTON_CLEAR_MNEMONIC"));
          
          gbc = new GridBagConstraints();
          gbc.gridx = 1;
          gbc.gridy = gbcRow++;
          gbc.anchor = GridBagConstraints.WEST;
          mainButtonPanel.add(aLabel, gbc);
        }

        // Add a separator line to main content panel.
        gbc = new GridBagConstraints();
        // The separator spans both columns and stretches horizontally, with 12 pixels above and
        // below.
        gbc.gridx = 0;
        gbc.gridy = gbcRow++;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(12, 0, 12, 0);
        mainButtonPanel.add(new JSeparator(), gbc);
        
        if (Configuration.isPropertyEnabled("SHOW_README_LINK")) {
          // Add the readme button.
          m_ReadmeButton = new HyperlinkButton(Resource.getString("BUTTON_README"));
          m_ReadmeButton.addActionListener(this);
          m_ReadmeButton.setMaximumSize(m_ReadmeButton.getPreferredSize());
          m_ReadmeButton.setMinimumSize(m_ReadmeButton.getMaximumSize());

          gbc = new GridBagConstraints();
          gbc.gridx = 0;
          gbc.gridy = gbcRow++;
          gbc.anchor = GridBagConstraints.NORTHWEST;
          gbc.gridwidth = 2;
          gbc.fill = GridBagConstraints.HORIZONTAL;
          mainButtonPanel.add(m_ReadmeButton, gbc);
        }

        // Add the about button.
        m_AboutButton = new HyperlinkButton(Resource.getString("BUTTON_ABOUT"));
        // The about link is added in every configuration, as the last row of the panel.
        m_AboutButton.addActionListener(this);
        m_AboutButton.setMaximumSize(m_AboutButton.getPreferredSize());
        m_AboutButton.setMinimumSize(m_AboutButton.getMaximumSize());

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = gbcRow++;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        mainButtonPanel.add(m_AboutButton, gbc);

        // Set up the array table for the center portion of the content panel.
        m_ArrayTable = new SortEnabledJTable(m_ArrayTableModel);
        // Replaces the header renderer with TableHeaderRenderer, which copies the header's colors
        // and font and centers each title.
        m_ArrayTable.getTableHeader().setDefaultRenderer(new TableHeaderRenderer(this));
        
        m_ArrayTableModel.addTableModelListener(new TableModelListener()
        {
            public void tableChanged(TableModelEvent e) {
                // Enable or disable the various buttons as appropriate based on the selected rows.
                if(m_ArrayTable.getSelectedObjects().length > 0) {
                	// Any model change, such as a status cell update, re-evaluates the buttons
                	// while rows are selected. invokeLater queues the work on the event dispatch
                	// thread after the current event, so it runs there even when the change was
                	// fired from another thread. With nothing selected the buttons are left as
                	// they are.
                	SwingUtilities.invokeLater(new Runnable() {
                		public void run() {
                			enableDisableButtons();
                		}
                	});
                }
            }
        });
        
        m_ArrayTable.setRowSelectionAllowed(true);
        // Cells of column class CFWUpgradeStatus get their own renderer; other columns fall back
        // to the Object renderer.
        m_ArrayTable.setDefaultRenderer(Object.class, new CFWUpgradeTextCellRenderer());
        m_ArrayTable.setDefaultRenderer(CFWUpgradeStatus.class, new CFWUpgradeStatusCellRenderer());
                
        m_ArrayTable.setShowGrid(false);
        // The padded height is stored in m_TableRowHeight and applied to the table.
        m_TableRowHeight = m_ArrayTable.getRowHeight() + TABLE_ROW_PADDING;
        m_ArrayTable.setRowHeight(m_TableRowHeight);
        // Selection changes reach valueChanged in this frame.
        m_ArrayTable.getSelectionModel().addListSelectionListener(this);
        
        JScrollPane arrayTableScrollPane = new JScrollPane(m_ArrayTable);
        arrayTableScrollPane.setBackground(m_ArrayTable.getBackground());
        arrayTableScrollPane.getViewport().setBackground(
            m_ArrayTable.getBackground());

        // Build the overall main frame content panel layout and add components.
        contentArea.setLayout(new GridBagLayout());

        // The button panel sits in column 0 from row 1 over two rows; the split pane in column 1,
        // row 2, takes all extra width and height through its weights.
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridheight = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(0, 0, 0, 12);
        contentArea.add(mainButtonPanel, gbc);
        
        // Build Details Text Area
        m_DetailsAreaScrollPane = new JScrollPane(m_DetailsTextArea);
        
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, arrayTableScrollPane, m_DetailsAreaScrollPane);
        // The table side of the split receives 80% of any extra height and the details side 20%.
        splitPane.setResizeWeight(.8);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        
        contentArea.add(splitPane, gbc);        
    }
    
    private void updateDetailsText(CFWUpgradeStatus cfwUpgradeStatus) {
        // Shows the row's details as a formatted document, or the DETAILS_AREA_NO_PROBLEMS text
        // when its details list is empty.
        if (cfwUpgradeStatus.getStatusDetailsList().isEmpty()) {
            String textPlaceHolder = Resource.getString("DETAILS_AREA_NO_PROBLEMS");
            
            updateDetailsText(textPlaceHolder);
        }
        else {
            // The viewport is emptied before the new editor pane is added, so only one view is
            // shown.
            m_DetailsAreaScrollPane.getViewport().removeAll();
            m_DetailsAreaScrollPane.getViewport().add(cfwUpgradeStatus.createFormattedStatusDetailsDocument().getEditorPane());
        }
    }
    
    private void updateDetailsText(String textPlaceHolder) {
        // Wraps the plain text in a one-line HTML document so both overloads put the same kind of
        // editor pane in the viewport.
        HTMLDocumentWrapper htmlDocument = new HTMLDocumentWrapper();
        
        htmlDocument.addTextLine(textPlaceHolder);
        
        m_DetailsAreaScrollPane.getViewport().removeAll();
        m_DetailsAreaScrollPane.getViewport().add(htmlDocument.getEditorPane());
    }
    
    private void showDiscoverySelectionDialog() {
        // The dialog is told the current row count, and the listener it notifies receives the
        // table model and this frame.
        CFWAddDeviceDialog addDevicesDialog = new CFWAddDeviceDialog(this, m_ArrayTableModel.getRowCount());
            
        addDevicesDialog.addPropertyChangeListener(new DiscoveryPropertyChangeListener(m_ArrayTableModel, this));
        addDevicesDialog.setVisible(true);
    }
    
    final void refreshArrays(Object[] rows) {
        // Starts a fresh condition check for each given row without waiting for any of them. Each
        // row is set to status 4 with its details cleared and repainted before its check is queued
        // on the shared checker. Unlike checkUpgradeability, no thread group is used and the
        // details list is cleared.
        CFWUpgradeConditionsChecker checker = CFWUpgradeConditionsChecker.getCFWUpgradeConditionsChecker();
        
        for (int rowCount = 0; rowCount < rows.length; rowCount++) {
            ArrayTableRow arrayTableRow = (ArrayTableRow)rows[rowCount];
            
            arrayTableRow.getCFWUpgradeStatus().setStatus(4);
            arrayTableRow.getCFWUpgradeStatus().getStatusDetailsList().clear();

            m_ArrayTableModel.fireTableCellUpdated(m_ArrayTableModel.getRowForObject(arrayTableRow), 1);
                      
            CheckConditionsThread refreshThread = new CheckConditionsThread(arrayTableRow.getStorageArrayFacade());
                
            // Each row becomes a property change listener of its own check thread.
            refreshThread.addPropertyChangeListener(arrayTableRow);
                
            checker.execute(refreshThread);
        }
    }
    
    private void showLog(SAData saData) {
        // Opens a viewer on the log entries of one array, selected by its world wide name, with a
        // note naming the common log location and the array label in the title.
        JPanel noteAddOnPanel = new JPanel(new BorderLayout());

        JLabel logNoteLabel = new JLabel();
        
        logNoteLabel.setText(MessageFormat.format(Resource.getString("LOG_VIEWER_NOTE"),
            new String[] { CommonLogFile.getLogLocation() }));
        noteAddOnPanel.add(logNoteLabel, BorderLayout.WEST);
        
        FileViewerDialog logDialog = new FileViewerDialog(this,
            MessageFormat.format(Resource.getString("LOG_VIEWER_TITLE"), new String[] 
            { UnicodeTranslator.getString(saData.getStorageArrayLabel().getValue()) }),
            noteAddOnPanel, Resource.getString("LOG_VIEWER_TEXT_AREA_LABEL"), Resource
            .getChar("LOG_VIEWER_TEXT_AREA_LABEL_MNEMONIC"), CFWLogger.getSpecificLogs(saData.getSaId().getWorldWideName()));

        logDialog.setVisible(true);
    }

    private void initiateDownload() {
        // Build list of array table rows selected.
        final Object rows[] = m_ArrayTable.getSelectedObjects();
        
        // The pre-checks run synchronously on the calling thread, which for a button press is the
        // event dispatch thread; the results are then evaluated in a background task.
        checkUpgradeability(rows);
        
        BackgroundTaskAdapter statusCheckWorker = new BackgroundTaskAdapter(this) {
            // Set by performOp and read by success; null means no critical or warning arrays, so
            // the download dialog opens directly, otherwise the issues dialog is shown and a yes
            // answer opens it after all.
            private ConditionsCheckIssuesDialog mi_ConditionsCheckIssuesDialog = null;
            
            public void performOp() throws Exception {
                mi_ConditionsCheckIssuesDialog = checkStatus(rows, true);
            }

            public void success() {
                if (mi_ConditionsCheckIssuesDialog == null) {
                    showDownloadDialog();
                }
                else {
                    mi_ConditionsCheckIssuesDialog.showDialog(CFWUpgradeUtilFrame.this, true);
                }
            }

            public void passwordCancel() {
            }
        };

        statusCheckWorker.start();         
    }
    
    private void initiateActivation() {
        // Build list of array table rows selected.
        final Object rows[] = m_ArrayTable.getSelectedObjects();
        
        // Same flow as initiateDownload, but checkStatus runs in activation mode and a clean
        // result opens the activation confirmation.
        checkUpgradeability(rows);
        
        BackgroundTaskAdapter statusCheckWorker = new BackgroundTaskAdapter(this) {
            private ConditionsCheckIssuesDialog mi_ConditionsCheckIssuesDialog = null;
            
            public void performOp() throws Exception {
                mi_ConditionsCheckIssuesDialog = checkStatus(rows, false);
            }

            public void success() {
                if (mi_ConditionsCheckIssuesDialog == null) {
                    showActivateConfirmationDialog();
                }
                else {
                    mi_ConditionsCheckIssuesDialog.showDialog(CFWUpgradeUtilFrame.this, true);
                }
            }

            public void passwordCancel() {
            }
        };

        statusCheckWorker.start();         
    }
    
    private void checkUpgradeability(Object[] rows) 
    {
    	// A thread group new to each call, so the wait below covers only this call's checks.
    	ThreadGroup threadGroup = new ThreadGroup("UpgradePreCheckThreads");
        CFWUpgradeConditionsChecker checker = CFWUpgradeConditionsChecker.getCFWUpgradeConditionsChecker();
    	
    	for (int rowCount = 0; rowCount < rows.length; rowCount++) {
            ArrayTableRow arrayTableRow = (ArrayTableRow)rows[rowCount];
            
            // Each row is set to status 4 and repainted before its check is queued; checkStatus
            // later waits for every row to leave that status.
            arrayTableRow.getCFWUpgradeStatus().setStatus(4);
            
            m_ArrayTableModel.fireTableCellUpdated(m_ArrayTableModel.getRowForObject(arrayTableRow), 1);
            
            CheckConditionsThread upgradePreCheckThread = new CheckConditionsThread(threadGroup, arrayTableRow.getStorageArrayFacade());
            
            upgradePreCheckThread.addPropertyChangeListener(arrayTableRow);
            
            checker.execute(upgradePreCheckThread);
        }
            
        // Wait for upgrade pre-checks to be complete before continuing...
        while (threadGroup.activeCount() > 0) {
            // Polls every 250 ms until the group has no active threads. Interrupts are swallowed
            // and the wait continues, so the method returns only when the group is empty.
            try {
                Thread.sleep(SLEEP_TIME);
            }
            catch (InterruptedException e) {
            }
        }
    }
    
    final ConditionsCheckIssuesDialog checkStatus(Object[] rows, boolean isDownload) {
    	// Turns the finished pre-check statuses of the given rows into a result: null when every
    	// row is eligible and none needs attention, otherwise a ConditionsCheckIssuesDialog. It
    	// first waits, polling every 250 ms, until each row in turn has left status 4.
    	ArrayList<String> criticalArrays = new ArrayList<String>();
    	ArrayList<String> warningArrays = new ArrayList<String>();
    	
    	// operationType is passed to the dialog so a yes answer reopens the matching flow.
    	int operationType = isDownload ? ConditionsCheckIssuesDialog.DOWNLOAD_TYPE : ConditionsCheckIssuesDialog.ACTIVATE_TYPE;
    	
        for (int rowCount = 0; rowCount < rows.length; rowCount++) {
            ArrayTableRow arrayTableRow = (ArrayTableRow)rows[rowCount];
            int arrayStatus;
            
            // Wait until the pre-check for this row has finished.
            while (arrayTableRow.getCFWUpgradeStatus().getStatus() == 4) {
                try {
                    Thread.sleep(SLEEP_TIME);
                }
                catch (InterruptedException e) {
                }
            }
          
            arrayStatus = arrayTableRow.getCFWUpgradeStatus().getStatus();

            // Eligible statuses are 8, 9 and 1 for download and only 1 for activation; any other
            // status makes the array critical, and an eligible array whose SAData needs attention
            // is a warning. For a download over rows with statuses 1 and 5, the second is
            // critical; for activation, status 8 is critical too.
            if (!((isDownload && (arrayStatus == 8 
                                || arrayStatus == 9 
                                || arrayStatus == 1))
                    || 
                  (!isDownload && arrayStatus == 1))) {
                
            	criticalArrays.add(arrayTableRow.getArrayName());
            }
            else if (arrayTableRow.getSAData().getNeedsAttention()) {
                warningArrays.add(arrayTableRow.getArrayName());
            }
        }
        
        // No critical and no warning arrays, so the caller continues straight to the dialog.
        if (criticalArrays.size() == 0 && warningArrays.size() == 0) {
            return null;
        }

        ArrayList<String> listedArrays = null;
        String dialogText, dialogTitle;
        int messageType, buttonType;
        
        // Critical arrays take precedence and any warnings are dropped. Two or more critical
        // arrays get the multiple-array text plus a list of their names; exactly one gets the
        // single-array text with no list; warnings alone get the warning title, message type 2 and
        // button type 5, which adds the continue question.
        if (criticalArrays.size() > 1) {
            listedArrays = new ArrayList<String>(criticalArrays);
            
            if (isDownload) {
                dialogTitle = Resource.getString("DOWNLOAD_ERROR_DIALOG_TITLE");
            }
            else {
                dialogTitle = Resource.getString("ACTIVATE_ERROR_DIALOG_TITLE");
            }
            
            dialogText = Resource.getString("DOWNLOAD_ACTIVATE_ERROR_MULTIPLE_ARRAYS_DIALOG_TEXT");
            messageType = 4;
            buttonType = 3;
        }
        else if (criticalArrays.size() == 1) {
            if (isDownload) {
                dialogTitle = Resource.getString("DOWNLOAD_ERROR_DIALOG_TITLE");
            }
            else {
                dialogTitle = Resource.getString("ACTIVATE_ERROR_DIALOG_TITLE");
            }
            
            dialogText = Resource.getString("DOWNLOAD_ACTIVATE_ERROR_SINGLE_ARRAY_DIALOG_TEXT");
            messageType = 4;
            buttonType = 3;
        }
        else {
            if (isDownload) {
                dialogTitle = Resource.getString("DOWNLOAD_WARNING_DIALOG_TITLE");
            }
            else {
                dialogTitle = Resource.getString("ACTIVATE_WARNING_DIALOG_TITLE");
            }
            
            messageType = 2;
            buttonType = 5;
            
            // A list of warning arrays is passed only when there are two or more. A single warning
            // uses the single-array text, and listedArrays stays null, so the dialog adds no list.
            if (warningArrays.size() > 1) {
                listedArrays = new ArrayList<String>(warningArrays);
                dialogText = Resource.getString("DOWNLOAD_ACTIVATE_WARNING_MULTIPLE_ARRAYS_DIALOG_TEXT");
            }
            else {
                dialogText = Resource.getString("DOWNLOAD_ACTIVATE_WARNING_SINGLE_ARRAY_DIALOG_TEXT");
            }
        }
        
        // Built inside the task's performOp and shown later from its success method.
        return(new ConditionsCheckIssuesDialog(this, dialogTitle, dialogText, messageType, buttonType, listedArrays, operationType));
    }
    
    final void showActivateConfirmationDialog() {    
        // Build list of array table rows selected.
        final Object rows[] = m_ArrayTable.getSelectedObjects();
        
        // Reads the selection again when called, so it acts on the rows selected now. On commit
        // each row is set to status 2 and repainted, and a DownloadProgressThread for the row's
        // facade is queued on the shared pool, with a progress listener attached before it is
        // queued.
        MessagePanel messagePanel = new MessagePanel(
            Resource.getString("ACTIVATE_DIALOG_TITLE"),
            Resource.getString("ACTIVATE_CONFIRMATION_TEXT"),
            2, 5, false) {
            public void performCommitAction() {
                CFWDownloadAndActivateThreadPool threadPool = CFWDownloadAndActivateThreadPool.getCFWDownloadAndActivateThreadPool();
                
                // start activation
                for (int rowCount = 0; rowCount < rows.length; rowCount++) {
                    ArrayTableRow arrayTableRow = (ArrayTableRow)rows[rowCount];
                    
                    arrayTableRow.getCFWUpgradeStatus().setStatus(2);
                    
                    m_ArrayTableModel.fireTableCellUpdated(m_ArrayTableModel.getRowForObject(arrayTableRow), 1);
                    
                    DownloadProgressThread downloadProgressThread =
                        new DownloadProgressThread(arrayTableRow.getStorageArrayFacade(), 1, null, null, CFWUpgradeUtilFrame.this);
                    
                    downloadProgressThread.addPropertyChangeListener(new CFWDownloadAndActivateProgressListener(m_ArrayTableModel, arrayTableRow));
                    
                    threadPool.execute(downloadProgressThread);
                }
            }
        };   

        messagePanel.showDialog(this, true);
    }
    
    final void showDownloadDialog() {    
        // Build list of array table rows selected.
        final Object rows[] = m_ArrayTable.getSelectedObjects();
        // Opens the download dialog for the facades of the currently selected rows, in selection
        // order.
        StorageArrayFacade[] saFacades = new StorageArrayFacade[rows.length];
        
        for (int rowIndex = 0; rowIndex < saFacades.length; rowIndex++) {                        
            saFacades[rowIndex] = ((ArrayTableRow) rows[rowIndex]).getStorageArrayFacade();
        }
        
        DownloadMainScreenDialog downloadDialog = new DownloadMainScreenDialog(this, saFacades, null, this);
        
        downloadDialog.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // The dialog reports confirmation through a DOWNLOAD_CONFIRMED property change
                // whose new value is the list of threads to run; each is matched to its row by
                // facade, given a progress listener, queued on the shared pool, and its row set to
                // status 7 and repainted.
                String eventName = evt.getPropertyName();
                CFWDownloadAndActivateThreadPool threadPool = CFWDownloadAndActivateThreadPool.getCFWDownloadAndActivateThreadPool();
                
                if (eventName == "DOWNLOAD_CONFIRMED") {
                    // The cast is unchecked; the new value is taken to be a list of
                    // DownloadProgressThread.
                    ArrayList<DownloadProgressThread> threadArray = (ArrayList<DownloadProgressThread>)evt.getNewValue();

                    for (DownloadProgressThread downloadProgressThread : threadArray) {
                        ArrayTableRow arrayTableRow = m_ArrayTableModel
                            .getRowForStorageArrayFacade(downloadProgressThread.getStorageArrayFacade());
                        
                        downloadProgressThread.addPropertyChangeListener(new CFWDownloadAndActivateProgressListener(m_ArrayTableModel, arrayTableRow));
                        threadPool.execute(downloadProgressThread);
                        
                        arrayTableRow.getCFWUpgradeStatus().setStatus(7);
                        
                        m_ArrayTableModel.fireTableCellUpdated(m_ArrayTableModel.getRowForObject(arrayTableRow), 1);
                    }
                }
            }});
        
        downloadDialog.setVisible(true);        
    }
   
    /**
     * Method displays the splash screen.
     */    
    private void showSplashScreen()
    {
        // Any exception while creating or displaying the splash is traced and swallowed, so the
        // frame still opens without it.
        try
        {
            m_SplashScreen = new SplashScreen(this);
            m_SplashScreen.display();
        }
        catch (Exception exception)
        {
            Trace.printStackTrace(79, exception);
        }
    }
    
    /**
     * Method hides the splash screen.
     */    
    private void hideSplashScreen()
    {
        // Hides and disposes only a visible splash, and clears the field in every case, so a
        // second call does nothing.
        if ((m_SplashScreen != null) && (m_SplashScreen.isVisible()))
        {
            m_SplashScreen.setVisible(false);
            m_SplashScreen.dispose();
        }
        
        m_SplashScreen = null;
    }
    
    private static void setLookAndFeel() {
        // Chooses the system look and feel unless it is Metal, then Motif; whenever Motif ends up
        // selected, from either path, the Tree.changeSelectionWithFocus default is set to true. A
        // failure leaves the current look and feel and is traced only when tracing is on.
        String nativeLookAndFeelClassName;
                
        try {
            nativeLookAndFeelClassName = UIManager.getSystemLookAndFeelClassName();
                        
            // If the system L&F is "metal", set to Motif instead
            if (nativeLookAndFeelClassName.compareTo(METAL_LAF_CLASS_NAME) != 0) {
                UIManager.setLookAndFeel(nativeLookAndFeelClassName);

                if (nativeLookAndFeelClassName.compareTo(MOTIF_LAF_CLASS_NAME) == 0) {
                    UIManager.put("Tree.changeSelectionWithFocus", Boolean.TRUE);
                }
            }
            else {
                UIManager.setLookAndFeel(MOTIF_LAF_CLASS_NAME);
                UIManager.put("Tree.changeSelectionWithFocus", Boolean.TRUE);
            }
        }
        catch (UnsupportedLookAndFeelException exception) {
            if(Trace.isTracing(79))
                Trace.printf(79, "L&F not allowed on this platform: %s\n", exception.toString());
        }
        catch(ClassNotFoundException exception) {
            if(Trace.isTracing(79))
                Trace.printf(79, "L&F class not found: %s\n", exception.toString());
        }
        catch(InstantiationException exception) {
            if(Trace.isTracing(79))
                Trace.printf(79, "Unable to instantiate L&F class: %s\n", exception.toString());
        }
        catch(IllegalAccessException exception) {
            if(Trace.isTracing(79))
                Trace.printf(79, "L&F class not accessible: %s\n", exception.toString());
        }
        catch(Exception exception) {
            if(Trace.isTracing(79))
                Trace.printf(79, "Unidentified error loading L&F: %s\n", exception.toString());
        }
    }
    
    /**
     * Header renderer that takes colors and font from the table header on each call, shows an
     * empty string for a null value and centers the text. One instance is reused for every header
     * cell and returns itself.
     */
    private static class TableHeaderRenderer extends DefaultTableCellRenderer
    {
		private final CFWUpgradeUtilFrame frame;

		private TableHeaderRenderer(CFWUpgradeUtilFrame frame)
		{
			this.frame = frame;
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
		    JTableHeader tableHeader = table.getTableHeader();
		    
		    if (tableHeader != null)
		    {
		        setForeground(tableHeader.getForeground());
		        setBackground(tableHeader.getBackground());
		        setFont(tableHeader.getFont());
		    }
		    
		    setText((value == null) ? "" : value.toString());
		    setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		    setHorizontalAlignment(SwingConstants.CENTER);
		    
		    return this;
		}
	}
    
    /**
     * Message dialog listing the arrays found by checkStatus; a yes answer opens the download or
     * activation dialog chosen by m_Type.
     */
    static class ConditionsCheckIssuesDialog extends MessagePanelWithMixedContents {
        /**
         * Operation codes passed as the type argument; checkStatus in the outer class reads them
         * when building the dialog.
         */
        private static final int DOWNLOAD_TYPE = 0;
        private static final int ACTIVATE_TYPE = 1;
        
        private int m_Type;
		private final CFWUpgradeUtilFrame frame;
        
        /**
         * The list label and list are added only when listedArrays is non-null; type selects which
         * dialog a yes answer reopens.
         */
        public ConditionsCheckIssuesDialog(CFWUpgradeUtilFrame frame, String title, String text, int messageType, int buttonType, ArrayList listedArrays, int type) {
            super(title, text, messageType, buttonType, false);
			this.frame = frame;
            
            JPanel mainPanel = new JPanel(new GridBagLayout());
            GridBagConstraints gbc = new GridBagConstraints();
            
            m_Type = type;
            
            // Add a label for the messages to the main panel.
            if (listedArrays != null) {
                // Add the list label to the upper left of the table.        
                gbc.gridx = 0;
                // The label goes in row 0 and the scrollable list in row 1, which takes all extra
                // space.
                gbc.gridy = 0;
                gbc.insets = new Insets(12, 0, 6, 0);
                gbc.anchor = GridBagConstraints.NORTHWEST;
                
                JLabel messageLabel = new JLabel(Resource.getString("DOWNLOAD_ACTIVATE_ERROR_DIALOG_LIST_LABEL"));
                messageLabel.setDisplayedMnemonic(Resource.getChar("DOWNLOAD_ACTIVATE_ERROR_DIALOG_LIST_LABEL_MNEMONIC"));
                
                mainPanel.add(messageLabel, gbc);
                
                // Add the list to the panel.        
                gbc = new GridBagConstraints();
                gbc.gridx = 0;
                gbc.gridy = 1;
                gbc.anchor = GridBagConstraints.NORTHWEST;        
                gbc.fill = GridBagConstraints.BOTH;
                gbc.weightx = 1.0;
                gbc.weighty = 1.0;
                
                // The JList holds an array of the names taken when the dialog is built.
                JList messageList = new JList(listedArrays.toArray());

                messageLabel.setLabelFor(messageList);
                mainPanel.add(new JScrollPane(messageList), gbc);
                
                addMessageComponent(mainPanel);
            }
        
            // Button type 5 is the one checkStatus uses for warning-only results; it adds a
            // 12-pixel gap and the continue question.
            if (buttonType == 5) {
                addMessageComponent(Box.createVerticalStrut(12));
                addMessage(Resource.getString("WARNING_DIALOG_CONTINUE_QUESTION"));
            }
        }
        
        public void performCommitAction() throws Exception { 
            // On a yes response the dialog for the recorded operation opens directly, without
            // running the pre-checks again; other responses do nothing.
            if (getResponse() == DialogPanel.YES_LABEL) {
                if (m_Type == DOWNLOAD_TYPE) {
                	frame.showDownloadDialog();
                }
                else if (m_Type == ACTIVATE_TYPE) {
                	frame.showActivateConfirmationDialog();
                }
            }
        }
    }
}
