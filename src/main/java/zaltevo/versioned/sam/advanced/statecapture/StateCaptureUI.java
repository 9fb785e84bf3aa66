package zaltevo.versioned.sam.advanced.statecapture;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.PreferenceStoreProvider;
import zaltevo.versioned.sam.VersionStamp;
import zaltevo.versioned.sam.jal.Convert;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.util.ConfirmationDialog;
import zaltevo.versioned.sam.util.SamUtilities;
import zaltevo.versioned.shared.ExtensionFileFilter;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.shared.PMJFileChooser;
import zaltevo.versioned.shared.ParentModalDialog;
import zaltevo.versioned.shared.TextAreaNoFocus;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Date;

import javax.help.HelpBroker;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/*****************************************************************************
 * This class provides a modal UI for the State Capture operation.
 * CAVEAT USER.  Instances of this object should be accessed only by the
 * Swing event dispatch thread, except as otherwise documented.
 *****************************************************************************/
public class StateCaptureUI extends ParentModalDialog implements
    ActionListener,  StateCaptureRequester {

    private StorageArrayFacade m_Facade;

    // UI components
    JTextField  m_FileTextField;
    private JButton m_BrowseButton;
    private TextAreaNoFocus m_MsgTextArea;
    private JProgressBar    m_ProgressBar;
    JButton     m_StartDoneButton;
    private JButton     m_CancelButton;
    private JButton     m_HelpButton;

    Thread m_Task;//The thread that runs the state capture.

    // A reference to the task object used by Start button.
    StateCapture m_StateCapture;

    FileWriter m_Writer = null;

    // A flag used to decide if the text on 'Start' button should be "Start"
    // or "Done"

    boolean m_IsStartText = true;


    private PMJFileChooser m_PMChooser;
    /**
     *  This member contains the state of the file browser after a
     *  selection has been made from the file browsing dialog.
     */
    private boolean m_IsBrowserUsed = false;
    /**
     *  This object represents the selected output file from the UI.
     *  It is only used during the operation.
     *  It is NULL if no file has been selected.
     */
    private File m_OutputFile;

    private BrowserListener m_BrowserListener;

    private PreferenceStoreProvider m_PreferenceStoreProvider;

    /**
     * This listener is attached to the PMJFileChooser.  When the dialog is
     * closed with approval, the directory and the chosen file are stored.
     */
    static class BrowserListener extends WindowAdapter {
        private final StateCaptureUI ui;

        BrowserListener(StateCaptureUI ui) {
            this.ui = ui;
        }
        public void windowClosing(WindowEvent e) {
            int resp = ((PMJFileChooser) e.getWindow()).getResponse();

            // Only a chooser response of 14 records the directory and the chosen file; any other
            // response leaves the text field, the flag and the Start button as they were.
            if (resp == 14) {
                // Preserve the directory that the user last chose, so it
                // it will be offered the next time, also.
                ui.m_PreferenceStoreProvider.getPreferenceStore()
                    .putApplicationPreference("zaltevo.versioned.sam.advanced.statecapture.StateCapture_DIR", 
                                         ui.m_PMChooser.getDirectory());

                if (ui.m_PMChooser.getFile() != null) {
                    // Marks the name as coming from the browser, so startCapture skips the
                    // typed-name overwrite and permission check.
                    ui.m_IsBrowserUsed = true;
                    ui.m_FileTextField.setText(ui.m_PMChooser.getFilePath());
                    ui.m_StartDoneButton.setEnabled(true);
                }
            }
        }
    }

    /**
     * This is the constructor for the class.  The given Window must also
     * provide the preference store.
     */


    public StateCaptureUI(Window window, StorageArrayFacade facade, 
                          HelpBroker helpBroker) {
        super(window);

        Trace.println(59, "Creating StateCaptureUI.");

        final int SPACING = 5;
        final int GAP = 20;
        m_Facade = facade;

        m_Task = null;
        // The given window must implement PreferenceStoreProvider, or this cast throws
        // ClassCastException.
        m_PreferenceStoreProvider = (PreferenceStoreProvider)window;
        m_FileTextField = new JTextField();
        m_FileTextField.setPreferredSize(new Dimension(350, 20));
        // The height is fixed at 20 while the width may grow, so the BoxLayout stretches the field
        // only horizontally.
        m_FileTextField.setMaximumSize(new Dimension(32767, 20));
        m_FileTextField.addActionListener(this);
        m_FileTextField.setFocusAccelerator(Resource.getChar("FILE_TEXT_FOCUS_ACCELERATOR"));
        m_FileTextField.addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    // Any edit to the name drops the reference to the writer opened for the
                    // previous name, and the name no longer counts as coming from the browser.
                    m_Writer = null;
                    m_IsBrowserUsed = false;

                    // This flag is set to false when a capture has completed
                    // and then the user enters a different file name
                    // for capture. It implies that the 'Start' button should
                    // be re-enabled.

                    if (!m_IsStartText) {
                        m_StartDoneButton.setText(Resource.getString("START_BUTTON_TEXT_START"));
                        m_IsStartText = true;
                    }

                    // Start is enabled only for a non-blank name and only while no capture thread
                    // is running, so typing during a capture cannot start a second one.
                    if (m_FileTextField.getText().trim().length() != 0 &&
                        (m_Task == null || !m_Task.isAlive())) {
                        m_StartDoneButton.setEnabled(true);
                    } else {
                        m_StartDoneButton.setEnabled(false);
                    }
                }
            });

        // Create the BROWSE Button

        m_BrowseButton = new JButton();
        m_BrowseButton.setText(Resource.getString("BROWSE_BUTTON_TEXT"));
        m_BrowseButton.setMnemonic(Resource.getChar("BROWSE_BUTTON_MNEUMONIC"));
        m_BrowseButton.addActionListener(this);

        // Create the panel for file name display/entry
        JPanel fileNamePanel = new JPanel();
        fileNamePanel.setPreferredSize(new Dimension(480, 75));
        fileNamePanel.setBorder(new TitledBorder(Resource.getString("FILE_PANEL_BORDER_LABEL")));
        fileNamePanel.setLayout(new BoxLayout(fileNamePanel, BoxLayout.Y_AXIS));

        JLabel fileLabel = new JLabel(Resource.getString("FILE_LABEL_TEXT"));
        Box fileLabelRow = Box.createHorizontalBox();
        fileLabelRow.add(Box.createRigidArea(new Dimension(GAP, 0)));
        fileLabelRow.add(fileLabel);
        fileLabelRow.add(Box.createHorizontalGlue());
        fileNamePanel.add(fileLabelRow);
        fileLabel.setLabelFor(m_FileTextField);

        JPanel fileEntryPanel = new JPanel();
        fileEntryPanel.setPreferredSize(new Dimension(480, 75));
        fileEntryPanel.setLayout(new BoxLayout(fileEntryPanel, BoxLayout.X_AXIS));
        fileEntryPanel.add(Box.createRigidArea(new Dimension(GAP, 0)));
        fileEntryPanel.add(m_FileTextField);
        fileEntryPanel.add(Box.createRigidArea(new Dimension(GAP, 0)));
        fileEntryPanel.add(m_BrowseButton);
        fileEntryPanel.add(Box.createRigidArea(new Dimension(GAP, 0)));
        fileNamePanel.add(fileEntryPanel);


        // Create a scrollable message area.
        m_MsgTextArea = new TextAreaNoFocus(UIManager.getColor("window"));
        JScrollPane msgScrollPane = new JScrollPane(m_MsgTextArea);
        msgScrollPane.setPreferredSize(new Dimension(480, 235));
        msgScrollPane.setBorder(new CompoundBorder(new TitledBorder(Resource.getString("MSG_PANEL_BORDER_LABEL")),
                                                    new EtchedBorder(EtchedBorder.LOWERED)));


        // Create the progress bar
        m_ProgressBar = new JProgressBar();

        m_ProgressBar.setStringPainted(false);
        m_ProgressBar.setMinimum(0);
        m_ProgressBar.setMaximum(100);
        m_ProgressBar.setValue(0);
        m_ProgressBar.setPreferredSize(new Dimension(480, 40));
        m_ProgressBar.setBorder(new TitledBorder(Resource.getString("PROGRESS_LABEL_TEXT")));

        // Create the buttons:  'Start/Done' and 'Cancel'
        m_StartDoneButton = new JButton();
        m_StartDoneButton.setText(Resource.getString("START_BUTTON_TEXT_START"));
        m_StartDoneButton.setMnemonic(Resource.getChar("START_BUTTON_MNEUMONIC"));
        m_StartDoneButton.setEnabled(false);
        m_StartDoneButton.addActionListener(this);

        m_CancelButton = new JButton();
        m_CancelButton.setText(Resource.getString("CANCEL_BUTTON_TEXT"));
        m_CancelButton.addActionListener(this);

        m_HelpButton = new JButton();
        m_HelpButton.setText(Resource.getString("HELP_BUTTON_TEXT"));
        m_HelpButton.setMnemonic(Resource.getChar("HELP_BUTTON_MNEUMONIC"));
        // Without a help broker the Help button is still shown but does nothing, and no help key
        // is bound.
        if (helpBroker != null) {
            helpBroker.enableHelpKey(getRootPane(), "state_capture", null);
            helpBroker.enableHelpOnButton(m_HelpButton, "state_capture", null);
        }

        // Create a panel for the row of buttons
        JPanel buttonRowPanel = new JPanel();
        buttonRowPanel.setBorder(new EmptyBorder(0, SPACING, 15, SPACING));
        buttonRowPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 5));
        buttonRowPanel.add(m_StartDoneButton);
        buttonRowPanel.add(m_CancelButton);
        buttonRowPanel.add(m_HelpButton);

        // Create the dialog window's main panel.
        JPanel mainPanel = new JPanel();
        mainPanel.setBorder(new EmptyBorder(SPACING, SPACING, SPACING, SPACING));
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(fileNamePanel, BorderLayout.NORTH);
        mainPanel.add(msgScrollPane, BorderLayout.CENTER);
        mainPanel.add(m_ProgressBar, BorderLayout.SOUTH);

        // Now that all the pieces are ready, assemble them in the window.
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(mainPanel, BorderLayout.CENTER);
        contentPane.add(buttonRowPanel, BorderLayout.SOUTH);

        setSize(new Dimension(480, 425));
        setTitle(Resource.getString("TITLE_BAR"));
        // Enter anywhere in the dialog activates Start/Done.
        getRootPane().setDefaultButton(m_StartDoneButton);

        // Add WindowListener to handle dispose().
        addWindowListener(new WindowAdapter() {
                public void windowClosed(WindowEvent e) {
                    // Closing the window while the thread still runs only flags the task as
                    // cancelled; the thread is expected to notice the flag and stop on its own.
                    if (m_Task != null && m_Task.isAlive()) {
                        // Window disposed while 'Start' was in progress.
                        m_StateCapture.setCancelled();
                    }
                    // The listener removes itself so it runs once per dialog.
                    e.getWindow().removeWindowListener(this);
                }
            });

        // Tab from Browse moves straight to Start/Done.
        m_BrowseButton.setNextFocusableComponent(m_StartDoneButton);
    }

    /*************************************************************************
     * Handle ActionEvent's from UI components.
     *************************************************************************/
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == m_FileTextField) {
            // Enter in the name field behaves exactly like the Start/Done button, including
            // closing the dialog once the label reads "Done".
            m_StartDoneButton.doClick();

        } else if (source == m_BrowseButton) {
            selectFileFromBrowser();

        } else if (source == m_CancelButton) {
            // Cancel sends WINDOW_CLOSING rather than disposing directly, so it takes the same
            // path as the title-bar close box.
            dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));

        } else if (source == m_StartDoneButton) {
            Trace.println(59, "Click start button.");

            // Once a capture has completed, the same button closes the dialog instead of starting
            // again.
            if (!m_IsStartText) {
                dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
            } else {
                startCapture(m_FileTextField.getText().trim());
            }
        }
    }

    /*************************************************************************
     * To be called from the task thread.
     * The calling thread will be the Task thread.  The GUI updates are done
     * in the Swing event dispatch thread.
     *************************************************************************/
    public void updateProgress(int percentage, String msg) {
        // Runs on the capture thread; invokeLater queues the Swing update on the event dispatch
        // thread, and updates are applied in the order they were posted.
        SwingUtilities.invokeLater(new GUIUpdater(percentage, msg));
    }

    /*************************************************************************
     * To be called from the state capture thread.
     *************************************************************************/
    public void cancel() {
        // Called from the state capture thread; it posts the same WINDOW_CLOSING event that Cancel
        // uses.
        dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

    private void selectFileFromBrowser() {
        File initialDir = null;
        // Reset before every browse so that a browse not approved with a file does not leave an
        // earlier true value in place.
        m_IsBrowserUsed = false;
        initialDir = (File)m_PreferenceStoreProvider.getPreferenceStore().getApplicationPreference("zaltevo.versioned.sam.advanced.statecapture.StateCapture_DIR");

        // The shared BrowserListener receives the chooser's close and stores the approved
        // directory and file.
        m_PMChooser = new PMJFileChooser(this, 
                                         getBrowserListener(),
                                         initialDir, 
                                         28);
        
        // Let the user know it is for whole state capture
        m_PMChooser.setTitle(Resource.getString("FILE_CHOOSER_TITLE"));
        JFileChooser fileChooser = m_PMChooser.getPMJFileChooser();
        fileChooser.addChoosableFileFilter(new ExtensionFileFilter(Resource.getString("SC_OUTPUT_FILE_FILTER_EXT"), 
                                                                    Resource.getString("SC_OUTPUT_FILE_FILTER_DESCRIPTION")));
        // Directories cannot be picked as the output file.
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        m_PMChooser.setVisible(true);
    }

    private void showErrorOpeningMsgBox(Window parentWindow) {
        MessageBox msgBox 
            = new MessageBox(parentWindow,
                             Resource.getString("ERROR_OPEN_FILE_TITLE"),
                             Resource.getString("ERROR_OPEN_FILE_MESSAGE"),
                             2, 4, 10);
        msgBox.setVisible(true);
    }

    /**
     * Returns an open writer positioned after the header, or null when no file is given, an
     * existing file cannot be deleted, or the open or the write fails. Because any existing file
     * is deleted first, append mode still starts from an empty file. On success the caller owns
     * the writer.
     */
    private FileWriter createAndWriteFile(File f, String header) {
        FileWriter writer = null;

        if (f == null) {
            return null;
        } else if (f.exists() && !f.delete()) {
            return null;
        }

        try {
            writer = new FileWriter(f.getAbsolutePath(), true);
            writer.write(header);
            return writer;

        } catch (IOException e) {
            Trace.println(79, "Create file and write header to it fails.");
            Trace.printStackTrace(79, e);

            // The writer is null here when the constructor itself threw, so there is nothing to
            // close.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ie) {}

                writer = null;
            }

            return null;
        }
    }


    private void startCapture(String filePath) {
        m_FileTextField.setEditable(false);

        // Determine if the user wants to overwrite an existing file
        // or even create a new file if it doesn't exist yet.
        String outputFileName 
            = SamUtilities.addExtensionIfNotPresent(filePath, Resource.getString("SC_OUTPUT_FILE_FILTER_EXT"));
        m_OutputFile = new File(outputFileName);

        // If the user entered the file name by hand but it exists,
        // test the permissions and ask before overwriting it.
        if (!m_IsBrowserUsed 
            && m_OutputFile.exists()) { 
            initiateCaptureToExistingFile();
        } else {
            displayConfirmationDialog();
        }
    }

    private void initiateCaptureToExistingFile() {
        if (m_OutputFile.canWrite()) {
            m_PMChooser.displayOverwriteMessageBox(this, 
                                                   m_OutputFile,
                                                   new WindowAdapter() {
                                                       public void windowClosed(WindowEvent e) {
                                                           // Response 16 sends the user back to edit the name,
                                                           // 14 continues to confirmation, and any other
                                                           // response does nothing more.
                                                           if (((MessageBox) e.getSource()).getResponse() == 16) {
                                                               m_FileTextField.setEditable(true);
                                                               m_FileTextField.requestFocus();
                                                           } else if (((MessageBox) e.getSource()).getResponse() 
                                                                      == 14) {
                                                               // Capture to the already existing file.
                                                               displayConfirmationDialog();
                                                           }
                                                       }
                                                   });
        } else {
            // A file that cannot be written is reported and no capture starts.
            m_PMChooser.displayNoPermissionsMessageBox(this, m_OutputFile);
            m_FileTextField.setEditable(true);
        }

        // Return focus to the file name field.
        m_FileTextField.requestFocus();
    }

    /******************************************************************
     * Writes the file header and starts the state capture thread.
     *******************************************************************/

    final void initiateCapture() {
        String outputFileName = m_OutputFile.getAbsolutePath();
        // The header pattern is formatted with these arguments; only indexes 0 to 4 are filled.
        Object[] args = new Object[6];

        // Shows the full absolute path, including any extension that was added, so the user sees
        // the exact file being written.
        m_FileTextField.setText(outputFileName);
        m_CancelButton.setEnabled(true);

        args[0] = new Date().toString();
        args[1] = VersionStamp.getVersion();
        args[2] = VersionStamp.getBuildTime();
        args[3] = m_Facade.getStorageArrayInfo().getUserAssignedLabel();
        // The array's world wide name goes into the header as hex without spaces.
        args[4] = Convert.toHexNoSpaces(m_Facade.getStorageArrayInfo().getSaData().getSaId().getWorldWideName());

        // State capture file header.
        String header = MessageFormat.format(Resource.getString("FILE_HEADER"), args);
        // The writer is opened and the header is written here, on the event dispatch thread,
        // before the capture thread begins writing to the same writer.
        m_Writer = createAndWriteFile(m_OutputFile, header);

        // When the file cannot be created, the dialog stays open with Start still enabled, so
        // another name can be tried.
        if (m_Writer == null) {
            showErrorOpeningMsgBox(this);
            m_FileTextField.setEditable(true);
            m_FileTextField.requestFocus();
            return;
        }

        Trace.println(59, "Header is written to file.");
        // Start and Browse stay disabled for the whole run; Start comes back only as "Done" when
        // progress reaches 100.
        m_StartDoneButton.setEnabled(false);
        m_BrowseButton.setEnabled(false);
        ((TitledBorder) m_ProgressBar.getBorder()).setTitle(Resource.getString("PROGRESS_LABEL_TEXT"));
        // Create a new StateCapture object each time.
        m_StateCapture = new StateCapture(this, m_Facade, m_Writer);
        // A new StateCapture and a new Thread are made on every start, because a Thread can be
        // started only once.
        m_Task = new Thread(m_StateCapture);
        m_Task.start();
    }

    final void displayConfirmationDialog() {
        ConfirmationDialog confirmBox
            = new ConfirmationDialog(this, 
                                     Resource.getString("CONFIRM_STATE_CAPTURE_TITLE"), 
                                     Resource.getString("CONFIRM_STATE_CAPTURE_MESSAGE"), 
                                     UIManager.getIcon("OptionPane.warningIcon"));
        confirmBox.addWindowListener(new WindowAdapter() {
                // The "outer this" is still referred to by the anonymous extension
                // of WindowListener
                public void windowClosed(WindowEvent e) {
                    ConfirmationDialog cd = (ConfirmationDialog) e.getSource();

                    // Declining the confirmation closes the whole dialog, not just the
                    // confirmation box.
                    if (cd.wasConfirmed()) {
                        initiateCapture();
                    } else {
                        dispatchEvent(new WindowEvent(StateCaptureUI.this, 
                                                      WindowEvent.WINDOW_CLOSING));
                    }
                }
            });
        confirmBox.setVisible(true);
    }

    // Lazy Initialization
    private BrowserListener getBrowserListener() {
        // One listener is created lazily and then reused for every chooser opened by this dialog.
        if (m_BrowserListener == null) { 
            m_BrowserListener = new BrowserListener(this); 
        } // end of if Browser Listener is null 
        return m_BrowserListener;
    }  // end of getBrowserListener method 


    /*************************************************************************
     * This is an inner class for updating the user interface.  It should be
     * invoked by the StateCapture task thread, so that the GUI updates are
     * done in the Swing Event Dispatch thread.
     *************************************************************************/
    private class GUIUpdater implements Runnable {
        /**
         * Each queued update keeps its own copy of the percentage and message, so later calls
         * cannot change one already waiting.
         */
        private int m_Percent;
        private String m_Msg;

        GUIUpdater(int percent, String msg) {
            m_Percent = percent;
            m_Msg = msg;
        }

        public void run() {
            m_ProgressBar.setValue(m_Percent);
            m_MsgTextArea.append(m_Msg);

            // A value of 100 or more marks completion; the progress bar's model limits the shown
            // value to its maximum of 100.
            if (m_Percent >= 100) {
                ((TitledBorder) m_ProgressBar.getBorder()).setTitle(Resource.getString("PROGRESS_LABEL_TEXT_COMPLETE"));

                // After the capture is complete, the button label is changed
                // to "Done".

                m_IsStartText = false;
                m_StartDoneButton.setText(Resource.getString("START_BUTTON_TEXT_DONE"));
                // Re-enabled as "Done" so the user can close the dialog; Cancel is disabled
                // because nothing is left to cancel.
                m_StartDoneButton.setEnabled(true);
                m_StartDoneButton.requestFocus();
                m_CancelButton.setEnabled(false);
            }
        }
    }
}
