package zaltevo.versioned.sam.advanced.gathersupportdata;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.PreferenceStoreProvider;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.shared.ExtensionFileFilter;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.shared.PMJFileChooser;
import zaltevo.versioned.shared.ParentModalDialog;
import zaltevo.versioned.shared.QuickHelpButton;
import zaltevo.versioned.shared.TextAreaNoFocus;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.help.HelpBroker;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Dialog for gathering the support data of a storage array into an output file.
 */

public class GatherSupportDataUI extends ParentModalDialog
                                 implements ActionListener
                                          , GatherSupportDataInterface
{
    // The facade class
    private StorageArrayFacade m_Facade;
    // The help broker object to implement online help linking
    private HelpBroker m_HelpBroker;
    // Text field where the output file name is entered or chosen from browser
    JTextField m_FileTextField;
    // All the buttons on the GUI
    private JButton m_BrowseButton;
    /**
     * Status text of the worker thread is only ever appended here, by GUIUpdater on the event
     * dispatch thread.
     */
    private TextAreaNoFocus m_MsgTextArea;
    private JProgressBar m_ProgressBar;
    /**
     * One button serves as both Start and Ok; m_IsStartText tells which role it has at the moment.
     */
    JButton m_StartOkButton;
    private JButton m_CancelButton;
    private JButton m_HelpButton;
    // The thread class instance to do the real work
    GatherSupportData m_Task;
    // This flag determines the purpose of the Start Button and is used throughout the lifetime
    // of this dialog
    private boolean m_IsStartText = true;
    // A custom file chooser to choose the support data zip output file from
    private PMJFileChooser m_PMChooser;
    // Flag to determine whether the selected filename is from the browser or keyed in
    private boolean m_IsBrowserUsed = false;
    // A File instance containing the filepath selected from browser
    private File m_OutputFile;
    // An inner listener class the instance of which is given to the custom file chooser
    private BrowserListener m_BrowserListener;
    // Determine whether the user wants the file to be used despite the fact that it exists
    boolean m_IsFileReusable = false;
    // Flag to determine if user wants to cancel the entire operation by clicking cancel
    private boolean m_UserPressedCancel = false;
    // Provides the preference store holding the last used output directory
    private PreferenceStoreProvider m_PreferenceStoreProvider;


    /**
     * Constructor
     *
     * @param parent Main application frame
     * @param facade Facade Instance used for all communication to the controller
     * @param broker Help broker used for online help
     */
    public GatherSupportDataUI( Window parent
                            , StorageArrayFacade facade
                            , HelpBroker broker)
    {
        // Ensures this gets to be a modal dialog
        super(parent);
        Trace.println(66, "Creating GatherSupportDataUI.");

        m_Facade = facade;
        m_HelpBroker = broker;
        m_Task = null;
        // The parent window must also be a PreferenceStoreProvider, or this cast throws
        // ClassCastException before any component is built.
        m_PreferenceStoreProvider = (PreferenceStoreProvider)parent;

        // Builds all the GUI components
        buildGatherSupportDataDialog();
    }

    /**
     * All the functionality associated with various buttons are handled in this single method.
     * This method is the catalyst in turning on this whole support data maintenance machinery..
     * The user has a seemingly simple tasks to do here - click a button and wait.
     *
     * @param event ActionEvent Object identifying the specific event
     */
    public void actionPerformed(ActionEvent event)
    {
        Object source = event.getSource();

        if (source == m_FileTextField)
        {
            // Enter in the field acts as Start only before gathering begins; once the button reads
            // Ok, Enter here does nothing.
            if (m_IsStartText)
            {
                m_StartOkButton.doClick();
            }
        }
        else if (source == m_BrowseButton)
        {
            selectFileFromBrowser();
        }
        else if (source == m_CancelButton)
        {
            Trace.println(66, "Click cancel button.");
            // Now check what is the status - thread running or it has completed execution
            // Check whether the thread is null is redundant but just to be sure, I have
            // the check
            m_UserPressedCancel = true;
            // While the worker runs, Cancel only asks it to stop; the dialog closes later, when
            // the final progress update sees m_UserPressedCancel and clicks Ok.
            if ((m_Task != null) && (m_Task.isAlive()))
            {
                // Set the flag which indicates that the parent wants the task to be cancelled
                m_Task.setCancelled();
            }
            else
            {
                // With no worker running, or one that has already finished, Cancel closes the
                // dialog at once.
                cancel();
            }
        }
        else if (source == m_StartOkButton)
        {
            Trace.println(66, "Click start button.");
            // We dont need to specify the action explicitly for buttons. All we need to know
            // is what is the label of button now and take course of action accordingly
            if (!m_IsStartText)
            {
                // The button has become Ok, which means the work is finished, so it closes the
                // dialog.
                cancel();
            }
            // For Start, it means that users would have entered something in the text field
            // so we use this opportunity to validate whether the filename is good, if yes
            // start the thread
            else if (fileIsGood(m_FileTextField.getText().trim()))
            {
                initiateGatheringSupportData();
            }
            // In case the filename entered is no good, the flow of control will just return,
            // waiting for the Start button to be pressed again.
        }
    }

    /**
     * Update GUI components specified by the worker thread while it is processing.
     * The SwingUtilities.invokeLater() call is needed to handle inter-thread comm.
     *
     * @param percentComplete The percentage value to update to the progress bar
     * @param msg The message to be displayed in the message text area
     */
    public void updateProgress(int percentComplete, String msg)
    {
        // Called from the worker thread; the Swing components may only be touched on the event
        // dispatch thread, so the update is queued there rather than run directly.
        SwingUtilities.invokeLater(new GUIUpdater(percentComplete, msg));
    }

    /**
     * Display error and exit gracefully when file open failed
     */
    public void handleFileOpenError()
    {
        // Display an error message and safely and gracefully return
        MessageBox msgbox = new MessageBox(  this
                                           , Resource.getString("ERROR_OPEN_FILE_TITLE")
                                           , Resource.getString("ERROR_OPEN_FILE_MESSAGE")
                                           , 2
                                           , 4
                                           , 10);
        // The message box is given this dialog as parent, so its setVisible call is expected to
        // block until it is dismissed.
        msgbox.setVisible(true);
    }

    /**
     * Display error and exit gracefully when file zip failed
     */
    public void handleFileZipError()
    {
        // Display an error message and safely and gracefully return
        MessageBox msgbox = new MessageBox(  this
                                           , Resource.getString("ERROR_ZIP_FILE_TITLE")
                                           , Resource.getString("ERROR_ZIP_FILE_MESSAGE")
                                           , 2
                                           , 4
                                           , 10);
        msgbox.setVisible(true);
    }

    /**
     * Build GUI components
     */
    private void buildGatherSupportDataDialog()
    {
        // Dimension constants
        final int MIN_WIDTH = 480;
        final int MIN_HEIGHT = 425;
        final int NONE = 0;
        final int TINY_SPACE = 5;
        final int SMALL_SPACE = 15;
        final int MED_SPACE = 20;
        final int RIGHT_SPACE = 25;

        // File field panel
        // File text field
        m_FileTextField = new JTextField();
        // The very large width with a fixed height lets BoxLayout stretch the field sideways
        // without letting it grow taller.
        m_FileTextField.setMaximumSize(new Dimension(32767, 20));
        // So that when user hits Enter, the Start button is invoked right away
        m_FileTextField.addActionListener(this);
        m_FileTextField.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent event)
            {
                // A name changed by hand is no longer the one picked in the browser
                m_IsBrowserUsed = false;
            }

            public void keyReleased(KeyEvent event)
            {
                // To prevent the Start button from getting enabled when the field is empty
                // or a support data gathering job is running
                if ((m_FileTextField.getText().trim().length() == 0)
                    || ((m_Task != null) && (m_Task.isAlive())))
                {
                    m_StartOkButton.setEnabled(false);
                }
                else
                {
                    m_StartOkButton.setEnabled(true);
                    // Make the Start Button the default button so that Enter triggers it
                    getRootPane().setDefaultButton(m_StartOkButton);
                }
            }
        }
        );
        // Button to launch standard filechooser dialog
        m_BrowseButton = new JButton();
        m_BrowseButton.setText(Resource.getString("BROWSE_BUTTON_TEXT"));
        m_BrowseButton.setMnemonic(Resource.getChar("BROWSE_BUTTON_MNEUMONIC"));
        m_BrowseButton.addActionListener(this);

        // Cuebanner
        JLabel fileLabel = new JLabel(Resource.getString("FILE_PANEL_FILE"));
        fileLabel.setDisplayedMnemonic(Resource.getChar("FILE_PANEL_MNEUMONIC"));
        fileLabel.setLabelFor(m_FileTextField);

        // Consolidate all of these components into a JPanel
        JPanel filePanel = new JPanel();
        filePanel.setLayout(new BoxLayout(filePanel, BoxLayout.Y_AXIS));
        filePanel.setBorder(new TitledBorder(Resource.getString("FILE_PANEL_BORDER_LABEL")));

        JPanel fileLabelRow = new JPanel();
        fileLabelRow.setLayout(new BoxLayout(fileLabelRow, BoxLayout.X_AXIS));
        fileLabelRow.add(Box.createRigidArea(new Dimension(SMALL_SPACE, NONE)));
        fileLabelRow.add(fileLabel);
        fileLabelRow.add(Box.createHorizontalGlue());

        JPanel fileEntryPanel = new JPanel();
        fileEntryPanel.setLayout(new BoxLayout(fileEntryPanel, BoxLayout.X_AXIS));
        fileEntryPanel.add(Box.createRigidArea(new Dimension(SMALL_SPACE, NONE)));
        fileEntryPanel.add(m_FileTextField);
        fileEntryPanel.add(Box.createRigidArea(new Dimension(MED_SPACE, NONE)));
        fileEntryPanel.add(m_BrowseButton);
        fileEntryPanel.add(Box.createRigidArea(new Dimension(TINY_SPACE, NONE)));

        filePanel.add(fileLabelRow);
        filePanel.add(fileEntryPanel);
        filePanel.add(Box.createRigidArea(new Dimension(NONE, TINY_SPACE)));

        // Messages Panel
        // Status messagee text area
        JPanel msgPanel = new JPanel();
        msgPanel.setLayout(new BorderLayout());
        msgPanel.setBorder(new TitledBorder(Resource.getString("MSG_PANEL_BORDER_LABEL")));
        m_MsgTextArea = new TextAreaNoFocus(UIManager.getColor("window"));
        JScrollPane textScrollPane = new JScrollPane(m_MsgTextArea);
        msgPanel.add(Box.createRigidArea(new Dimension(SMALL_SPACE, NONE)), BorderLayout.WEST);
        msgPanel.add(textScrollPane, BorderLayout.CENTER);
        msgPanel.add(Box.createRigidArea(new Dimension(TINY_SPACE, NONE)), BorderLayout.EAST);
        msgPanel.add(Box.createRigidArea(new Dimension(NONE, TINY_SPACE)), BorderLayout.SOUTH);
        // Progress bar - for showing the visual progress of the file compressing activity
        m_ProgressBar = new JProgressBar();
        m_ProgressBar.setStringPainted(false);
        m_ProgressBar.setMinimum(0);
        m_ProgressBar.setMaximum(100);
        m_ProgressBar.setValue(0);
        m_ProgressBar.setBorder(new TitledBorder(Resource.getString("PROGRESS_LABEL_TEXT")));

        // Bottom Button Bar
        // Start button
        m_StartOkButton = new JButton();
        m_StartOkButton.setText(Resource.getString("START_BUTTON_TEXT_START"));
        m_StartOkButton.setMnemonic(Resource.getChar("START_BUTTON_MNEUMONIC"));
        // Always gets enabled only when a valid file name is entered
        m_StartOkButton.setEnabled(false);
        m_StartOkButton.addActionListener(this);
        // Cancel button
        m_CancelButton = new JButton();
        m_CancelButton.setText(Resource.getString("CANCEL_BUTTON_TEXT"));
        m_CancelButton.addActionListener(this);
        // Help button
        m_HelpButton = new JButton();
        m_HelpButton.setText(Resource.getString("HELP_BUTTON_TEXT"));
        m_HelpButton.setMnemonic(Resource.getChar("HELP_BUTTON_MNEUMONIC"));
        // Online help is optional; with no broker, neither the help key nor the Help button is
        // wired.
        if (m_HelpBroker != null)
        {
            m_HelpBroker.enableHelpKey(getRootPane(), "gather_support_data", null);
            m_HelpBroker.enableHelpOnButton(m_HelpButton, "gather_support_data", null);
        }
        // Organize the buttons in a JPanel too
        JPanel buttonPanel = new JPanel();
        buttonPanel.setBorder(new EmptyBorder( NONE, TINY_SPACE
                                             , SMALL_SPACE, TINY_SPACE));
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, MED_SPACE, TINY_SPACE));
        buttonPanel.add(m_StartOkButton);
        buttonPanel.add(m_CancelButton);
        buttonPanel.add(m_HelpButton);

        // Construct content panel with all other panels
        JPanel contentPanel = new JPanel();
        contentPanel.setBorder(new EmptyBorder(TINY_SPACE, TINY_SPACE, TINY_SPACE, TINY_SPACE));
        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(filePanel, BorderLayout.NORTH);
        contentPanel.add(msgPanel, BorderLayout.CENTER);
        contentPanel.add(m_ProgressBar, BorderLayout.SOUTH);

        // Panel with quick help link and static message about the functionality
        // QuickHelp
        QuickHelpButton help = new QuickHelpButton( Resource.getString("QUICK_HELP_LINK")
            , "fa_support_data", m_HelpBroker);
        help.setMargin(new Insets(NONE, NONE, NONE, NONE));
        JTextArea message = new TextAreaNoFocus(Resource.getString("CONFIRM_GATHER_SUPPORT_DATA_MESSAGE"));
        message.setBackground(getContentPane().getBackground());
        message.setMargin(new Insets(TINY_SPACE, TINY_SPACE, TINY_SPACE, RIGHT_SPACE));
        JPanel infoPanel = new JPanel();
        infoPanel.setBorder(new EmptyBorder(TINY_SPACE, TINY_SPACE, TINY_SPACE, TINY_SPACE));
        infoPanel.setLayout(new BorderLayout());
        infoPanel.add(help, BorderLayout.NORTH);
        infoPanel.add(message, BorderLayout.CENTER);

        // Contruct main dialog interface
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(infoPanel, BorderLayout.NORTH);
        contentPane.add(contentPanel, BorderLayout.CENTER);
        contentPane.add(buttonPanel, BorderLayout.SOUTH);

        // Finish up
        int width = Math.max((int)getContentPane().getPreferredSize().getWidth(), MIN_WIDTH);
        int height = Math.max((int)getContentPane().getPreferredSize().getHeight(), MIN_HEIGHT);

        setSize(new Dimension(width, height));
        setTitle(Resource.getString("TITLE_BAR"));
        addWindowListener(new WindowAdapter()
        {
            // Closing the window while the worker runs only flags it as cancelled; the thread
            // itself is not waited for.
            public void windowClosed(WindowEvent e)
            {
                if ((m_Task != null) && (m_Task.isAlive()))
                {
                    m_Task.setCancelled();
                }

                // Unregister this listener so the closed dialog holds no further references
                e.getWindow().removeWindowListener(this);
            }

            public void windowOpened(WindowEvent e)
            {
                // We set focus to the one that we are likely to require to operate on
                // to save time for the user
                m_FileTextField.requestFocus();
            }
        }
        );
    }


    // Private class methods follow
    // Used by the handlers to close the entire UI and exit the maintenance activity
    private void cancel()
    {
        // Sends WINDOW_CLOSING rather than calling dispose, so closing goes through the same
        // handling as the window's own close control.
        dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

    /**
     * Invoke a file chooser dialog to select the support data output file.
     */
    private void selectFileFromBrowser()
    {
        File pathToDirectory = null;
        // Things get placed in the selected file in the main panel - so reset things here
        m_IsBrowserUsed = false;
        // Need to get the context for showing the default directory option
        File defaultPath = (File)m_PreferenceStoreProvider.getPreferenceStore()
            .getApplicationPreference("zaltevo.versioned.sam.advanced.gathersupportdata.GatherSupportData_DIR");

        if (m_BrowserListener == null)
        {
            m_BrowserListener = new BrowserListener(this);
        }
        // A new chooser is created on every Browse, opening in the directory remembered from the
        // last accepted choice.
        m_PMChooser = new PMJFileChooser( this, m_BrowserListener
                                        , defaultPath,  28);
        m_PMChooser.setTitle(Resource.getString("FILE_CHOOSER_TITLE"));
        JFileChooser pmJFileChooser = m_PMChooser.getPMJFileChooser();
        pmJFileChooser.addChoosableFileFilter(
            new ExtensionFileFilter(  Resource.getString("GSD_OUTPUT_FILE_FILTER_EXT")
                                    , Resource.getString("GSD_OUTPUT_FILE_FILTER_DESCRIPTION")));
        pmJFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        m_PMChooser.setVisible(true);
    }

    // Called after the button is invoked
    private boolean fileIsGood(String filename)
    {
        // Proactively add the extension to the selected file name
        String ext = Resource.getString("GSD_OUTPUT_FILE_FILTER_EXT");
        // Example: with extension zip, "out" becomes "out.zip", while "out.zip" is left unchanged.
        if (!filename.endsWith("." + ext))
        {
            filename = filename + "." + ext;
            // The chooser did not confirm this name, so the overwrite question is still asked
            m_IsBrowserUsed = false;
        }

        // An empty string is taken care of by disabling the Start button while
        // the file name field is empty
        m_OutputFile = new File(filename);

        // Now we just need to confirm whether the file exists. If yes, then we need to open
        // up an interactive confirmation dialog. If nope, then we just return true to
        // start the support data generation
        if (m_OutputFile.exists())
        {
            m_FileTextField.setText(m_OutputFile.getAbsolutePath());
        }

        // A file picked in the browser skips this question; the chooser is left to handle any
        // overwrite confirmation.
        if (!m_IsBrowserUsed)
        {
            // Check if we need to get a confirmation from the user (in case the file exists) only
            // if the user hasnt selected the file name from the browser.
            // There is no need to re-ask whether the user wants to re-use the existing file, if he
            // has already agreed to it
            if (m_OutputFile.exists() && !m_IsFileReusable)
            {
                return canReuseFile();
            }
        }

        return true;
    }

    // Used during the mainline processing, to ask if user wants to reuse an existing file
    private boolean canReuseFile()
    {
        // Set focus back to main UI
        m_FileTextField.requestFocus();
        if (m_OutputFile.canWrite())
        {
            // Whatever this returns is based on m_IsFileReusable, so the answer is only counted if
            // the message box is modal and closes before the return.
            PMJFileChooser.displayOverwriteMessageBox( this
                                                     , m_OutputFile
                                                     // Records the user's answer to the overwrite question
                                                     , new WindowAdapter()
                                                     {
                                                        public void windowClosed(WindowEvent e)
                                                        {
                                                            // A response of 16 refuses reuse and 14 accepts it;
                                                            // any other response leaves the earlier value
                                                            // unchanged.
                                                            if((((MessageBox)e.getSource()).getResponse()) == 16)
                                                            {
                                                                m_IsFileReusable = false;
                                                            }
                                                            else if((((MessageBox)e.getSource()).getResponse()) == 14)
                                                            {
                                                                m_IsFileReusable = true;
                                                            }
                                                        }
                                                     }
                                                   );
        }
        else
        {
            PMJFileChooser.displayNoPermissionsMessageBox( this
                                                         , m_OutputFile);

            // A file that cannot be written is never reused, however the user answered before.
            m_IsFileReusable = false;
        }
        return m_IsFileReusable;
    }

    // This is called after we get the filename validated and we need to start the thread
    private void initiateGatheringSupportData()
    {
        // The UI changes when we actually start generating the support data
        // Part of these task have been already done in the Browser handling routine,
        // but just to make sure, GUI components are again taken care of here
        m_FileTextField.removeActionListener(this);
        m_FileTextField.setText(m_OutputFile.getAbsolutePath());
        m_FileTextField.setEditable(false);

        // Just make sure Cancel is left enabled as it is a corollary of turning
        // the m_FileTextField to a read only one
        m_CancelButton.setEnabled(true);

        m_StartOkButton.setEnabled(false);
        m_BrowseButton.setEnabled(false);

        ((TitledBorder)(m_ProgressBar.getBorder())).setTitle(Resource.getString("PROGRESS_LABEL_TEXT"));

        // Create and start the work thread
        m_Task = new GatherSupportData(this, m_Facade, m_OutputFile);
        m_Task.start();
    }


    /*************************************************************************************************
    * Inner Classes Implementation
    **************************************************************************************************
    */
    static class BrowserListener extends WindowAdapter
    {
        private final GatherSupportDataUI dialog;

        BrowserListener( GatherSupportDataUI dialog)
        {
            this.dialog = dialog;
        }

        public void windowClosing(WindowEvent event)
        {
            // Only a response of 14 counts as accepting the chooser; any other response keeps both
            // the directory and the field unchanged.
            if (((PMJFileChooser)event.getWindow()).getResponse() == 14)
            {
                // The directory is stored even when no file was picked, so the next Browse opens
                // there.
                dialog.m_PreferenceStoreProvider.getPreferenceStore()
                    .putApplicationPreference("zaltevo.versioned.sam.advanced.gathersupportdata.GatherSupportData_DIR", dialog.m_PMChooser.getDirectory());

                if (dialog.m_PMChooser.getFile() != null)
                {
                    dialog.m_IsBrowserUsed = true;
                    // Marks the name as browser-chosen, which turns off the overwrite question in
                    // fileIsGood.
                    dialog.m_FileTextField.setText(dialog.m_PMChooser.getFilePath());
		            // Only now that the user finally agreed to save this file would we want to activate
		            // the Start Button !!!
		            dialog.m_StartOkButton.setEnabled(true);
		            dialog.m_StartOkButton.requestFocus();
		            dialog.getRootPane().setDefaultButton(dialog.m_StartOkButton);
                }
            }
        }
    }

    /**
     * Performs the GUI updates on the event dispatch thread
     */
    private class GUIUpdater implements Runnable
    {
        private int m_Percent;
        private String m_Msg;

        GUIUpdater(int percent, String msg)
        {
            m_Percent = percent;
            m_Msg = msg;
        }

        public void run()
        {
            // Update Progress bar
            m_ProgressBar.setValue(m_Percent);
            // Update message text area
            m_MsgTextArea.append(m_Msg);
            // When we are almost done, we do the following things
            if (m_Percent >= 100)
            {
                ((TitledBorder)(m_ProgressBar.getBorder())).setTitle(Resource.getString("PROGRESS_LABEL_TEXT_COMPLETE"));

                m_IsStartText = false;
                m_StartOkButton.setText(Resource.getString("START_BUTTON_TEXT_DONE"));
                m_StartOkButton.setEnabled(true);
                // This is to ensure that the Start Button becomes the default button
                // so that pressing enter after the Start button becomes Ok closes the dialog
                m_StartOkButton.requestFocus();
                getRootPane().setDefaultButton(m_StartOkButton);
                // Now, if the user hit the cancel button, then we need to now close the entire dailog
                if (m_UserPressedCancel)
                {
                    // doClick goes through actionPerformed, and because m_IsStartText is now false
                    // it calls cancel.
                    m_StartOkButton.doClick();
                }
            }
        }
    }
}
