/*
 * Routes drive context-menu commands to dialogs and storage-array operations on the drives held in
 * the saved selection event. Viewing commands open a locate, properties or advanced dialog at
 * once. Fail, revive and initialize first record a task code and description, then show a
 * ConfirmationDialog; once it closes confirmed, windowClosed runs the facade call for each drive
 * in a BackgroundTask behind a busy window. Reconstruct instead shows an AMWConfirmationBox whose
 * action event starts the work, and its task is given that box as its completion target. The task
 * code, set before each dialog opens, is the shared state that tells the callbacks which operation
 * to run.
 */
package zaltevo.versioned.sam.configuration;

import zaltevo.shared.AbstractActionMenuHandler;
import zaltevo.trace.Trace;
import zaltevo.versioned.sam.Locate;
import zaltevo.versioned.sam.advanced.CollectDriveDataDialog;
import zaltevo.versioned.sam.advanced.ParallelDriveDownloadWizard;
import zaltevo.versioned.sam.advanced.drivechannel.DriveChannelSummaryDialog;
import zaltevo.versioned.sam.advanced.unreadablesectors.UnreadableSectorsDialog;
import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.TrayInfo;
import zaltevo.versioned.sam.util.AMWConfirmationBox;
import zaltevo.versioned.sam.util.ConfirmationDialog;
import zaltevo.versioned.sam.util.ExceptionHandler;
import zaltevo.versioned.sam.util.SelectionEvent;
import zaltevo.versioned.shared.BackgroundTask;
import zaltevo.versioned.shared.BackgroundTaskComplete;
import zaltevo.versioned.shared.BusyWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.help.HelpBroker;
import javax.swing.JFrame;
import javax.swing.UIManager;

/**
 * Handles events from the drive context menu which result in actions on drives.
 */

public class DriveMenuHandler extends AbstractActionMenuHandler 
    implements ActionListener, BackgroundTaskComplete
{
    /**
     * Action commands of menu events handled by this class.
     */

    public static final String LOCATE_DRIVE = "locateDrive";
    /**
     * Each command string is spelled exactly like the name of the public method below that carries
     * out that command.
     */
    public static final String LOCATE_DRIVE_TRAY = "locateDriveTray" ;
    public static final String HOT_SPARE_COVERAGE = "showHotSpareCoverage";
    public static final String DRIVE_PROPERTIES = "showProperties";    
    public static final String FAIL_DRIVE = "startFailDrive";
    public static final String REVIVE_DRIVE = "startReviveDrive";
    public static final String RECONSTRUCT_DRIVE = "startReconstructDrive";
    public static final String INITIALIZE_DRIVE = "startInitializeDrive";
    public static final String DOWNLOAD_FIRMWARE = "downloadDriveFirmware";
    public static final String DRIVE_CHANNELS = "showDriveChannelsDialog";
    public static final String RUN_DRIVE_DIAGNOSTICS = "runDriveDiagnostics";
    public static final String UNREADABLE_SECTORS = "showUnreadableSectors";

    /**
     * Task codes for the operations that need a confirmation before they run.
     */

    public static final int TASK_FAIL_DRIVE = 1;
    /**
     * actionPerformed switches on the reconstruct code only, while windowClosed switches on the
     * fail, revive and initialize codes, matching the kind of dialog each start method opens.
     */
    public static final int TASK_REVIVE_DRIVE = 2;
    public static final int TASK_RECONSTRUCT_DRIVE = 3;
    public static final int TASK_INITIALIZE_DRIVE = 4;
    
    /**
     * Parent is used to position all dialogs.
     */

    private JFrame m_Parent;

    /**
     * Facade is used to execute commands.
     */

    StorageArrayFacade m_Facade;

    /**
     * Handed on to the dialogs that offer help; DriveProperties accepts a null broker and then
     * only skips the help wiring.
     */
    private HelpBroker m_HelpBroker;

    /**
     * Busy window.
     */

    private BusyWindow m_BusyWindow;

    /**
     * The currently-active confirmation box.
     */

    private AMWConfirmationBox m_CurrentConfirmationBox;

    /**
     * Creates the handler.
     */

    public DriveMenuHandler(JFrame parent, StorageArrayFacade sFacade,
                            HelpBroker help)
    {
        m_Parent = parent;
        m_Facade = sFacade;
        m_HelpBroker = help;
    }

    /**
     * Handle events from the confirmation boxes, since they show up here
     * too.
     */

    public void actionPerformed(ActionEvent e)
    {
        // Ignore the "closed" message from the confirmation dialog...
        if (e.getActionCommand().equalsIgnoreCase("Closed"))
        {
            // Every other command is treated as confirmation, so without this return, closing the
            // box would start a reconstruction.
            return;
        }

        // The task code here was set by startReconstructDrive, the only start method that
        // registers this handler as an action listener.
        switch (getCurrentTask())
        {
            case TASK_RECONSTRUCT_DRIVE:
                reconstructDrive();
                break;

            default:
                Trace.println(8, "Unknown task for AMWConfirmationBox.");
        }
    }

    /**
     * Invoked when the modal dialogs (currently, confirmation dialogs)
     * close.
     */

    public void windowClosed(WindowEvent e)
    {
        // The cast holds because this handler is added as a window listener only to
        // ConfirmationDialogs. A dialog closed without confirmation falls through and runs
        // nothing.
        ConfirmationDialog dialog = (ConfirmationDialog) e.getSource();

        if (dialog.wasConfirmed())
        {
            switch (getCurrentTask())
            {
                case TASK_FAIL_DRIVE:
                    failDrive();
                    break;

                case TASK_REVIVE_DRIVE:
                    reviveDrive();
                    break;

                case TASK_INITIALIZE_DRIVE:
                    initializeDrive();
                    break;

                default:
                    Trace.println(8, "Unknown task for ConfirmationDialog.");
            }
        }
    }

    /**
     * Invoked when the actual background task is finished.
     */

    public void done()
    {
        // Runs after the handler's own background tasks finish; it only removes the busy window
        // and triggers no refresh.
        hideBusyWindow();
    }

    /**
     * Called if an exception occurs while the background task is executing.
     */

    public void handleException(Exception e)
    {
        JFrame hParent = m_Parent;

        // The busy window is hidden first so that it does not stay up over the error dialog.
        hideBusyWindow();

        // Management failures get their own dialog form, while any other exception uses its
        // toString text as the message; both are captioned with the description saved by the start
        // method.
        if (e instanceof ManagementOperationFailedException)
        {
            ExceptionHandler.showDialog(hParent,
                    (ManagementOperationFailedException) e,
                    getCurrentTaskDescription(), m_Facade);
        }
        else
        {
            ExceptionHandler.showDialog(hParent, e, e.toString(),
                    getCurrentTaskDescription(), m_Facade);
        }
    }

    /**
     * Activate the drive identify. The drive information comes from the
     * saved selection event.
     */

    public void locateDrive() throws ManagementOperationFailedException
    {
        Locate locator = new Locate(m_Parent, m_Facade);

        // Every drive in the selection is located; a failure propagates to the caller instead of
        // going to handleException.
        locator.locateDrive(((SelectionEvent) getSavedSelectionEvent()).getDrives());
    }

    /**
     * Identify the enclosure(s) that the drives are in.
     */

    public void locateDriveTray()
    {
        Locate locator = new Locate(m_Parent, m_Facade);

        // Trays are reduced to distinct entries first, so an enclosure holding several selected
        // drives is located only once.
        locator.locateTray(getTrayInfosFromDriveList(((SelectionEvent) getSavedSelectionEvent()).getDrives()));
    }

    /**
     * Shows the hot spare coverage dialog.
     */

    public void showHotSpareCoverage()
    {
        HotSpareOptionsDialog sDialog = new HotSpareOptionsDialog(m_Parent,
                m_Facade, (SelectionEvent) getSavedSelectionEvent(), m_HelpBroker);

        sDialog.setVisible(true);
    }

    /**
     * Shows the drive properties dialog.
     */

    public void showProperties()
    {
        // Only the first selected drive is shown, and an empty selection would throw
        // ArrayIndexOutOfBoundsException.
        DriveProperties properties =
                new DriveProperties(m_Parent,
                        ((SelectionEvent) getSavedSelectionEvent()).getDrives()[0],
                        m_HelpBroker);

        properties.setVisible(true);
    }

    /**
     * Pops up the "failDrive" confirmation dialog.
     */

    public void startFailDrive()
    {
        // The code and description must be set before the dialog opens, because windowClosed and
        // handleException read them later.
        setCurrentTask(TASK_FAIL_DRIVE);
        setCurrentTaskDescription(Resource.getString("OPERATION_FAIL_DRIVE"));

        String confirmationText;
        // Only the first drive decides the wording, even when several drives are selected and will
        // all be failed.
        if (((SelectionEvent) getSavedSelectionEvent()).getDrives()[0].getAvailable())
            confirmationText = new String(Resource.getString("MB_FAIL_UNASSIGNED_DRIVE_TEXT"));
        else
            confirmationText = new String(Resource.getString("MB_FAIL_DRIVE_TEXT"));

        ConfirmationDialog cDialog = new ConfirmationDialog(
                m_Parent,
                Resource.getString("MB_FAIL_DRIVE_TITLE"),
                confirmationText,
                UIManager.getIcon("OptionPane.warningIcon"));

        // This listener registration is what lets windowClosed carry out the failure once the
        // dialog is confirmed.
        cDialog.addWindowListener(this);
        cDialog.setVisible(true);
    }

    /**
     * Pops up the "reviveDrive" confirmation dialog.
     */

    public void startReviveDrive()
    {
        setCurrentTask(TASK_REVIVE_DRIVE);
        setCurrentTaskDescription(Resource.getString("OPERATION_REVIVE_DRIVE"));

        ConfirmationDialog cDialog = new ConfirmationDialog(
                m_Parent,
                Resource.getString("MB_REVIVE_DRIVE_TITLE"), // title
                Resource.getString("MB_REVIVE_DRIVE_TEXT"), // text
                UIManager.getIcon("OptionPane.warningIcon"));

        cDialog.addWindowListener(this);
        cDialog.setVisible(true);
    }

    /**
     * Pops up the reconstruct drive confirmation box.
     */

    public void startReconstructDrive()
    {
        setCurrentTask(TASK_RECONSTRUCT_DRIVE);
        setCurrentTaskDescription(Resource.getString("OPERATION_RECONSTRUCT_DRIVE"));

        // The box is kept in a field because reconstructDrive hands it to the BackgroundTask in
        // place of this handler.
        m_CurrentConfirmationBox = new AMWConfirmationBox(
                m_Parent,
                Resource.getString("MB_RECONSTRUCT_DRIVE_TITLE"), // title
                Resource.getString("MB_RECONSTRUCT_DRIVE_TEXT"), // text
                Resource.getIcon(getClass(),"MB_ICON_DRIVE_RECONSTRUCT"), // icon
                8,
                11,
                m_Facade);

        // An action listener is used here rather than a window listener, so the reconstruction
        // starts in actionPerformed.
        m_CurrentConfirmationBox.setActionListener(this);
        m_CurrentConfirmationBox.setVisible(true);
    }

    /**
     * Pops up the "initializeDrive" confirmation dialog.
     */

    public void startInitializeDrive()
    {
        setCurrentTask(TASK_INITIALIZE_DRIVE);
        setCurrentTaskDescription(Resource.getString("OPERATION_INITIALIZE_DRIVE"));

        ConfirmationDialog cDialog = new ConfirmationDialog(
                m_Parent,
                Resource.getString("MB_INIT_DRIVE_TITLE"),
                Resource.getString("MB_INIT_DRIVE_TEXT"),
                UIManager.getIcon("OptionPane.warningIcon"));

        cDialog.addWindowListener(this);
        cDialog.setVisible(true);
    }

    /**
     * Starts up the download drive firmware dialog.
     */

    public void downloadDriveFirmware()
    {
        ParallelDriveDownloadWizard wizard = new ParallelDriveDownloadWizard
                (m_Parent, m_Facade, m_HelpBroker);

        wizard.setVisible(true);
    }

    /**
     * Shows the drive channel summary dialog.
     */

    public void showDriveChannelsDialog()
    {
        DriveChannelSummaryDialog dlg = new DriveChannelSummaryDialog(
                m_Parent, m_Facade, m_HelpBroker);

        dlg.setVisible(true);
    }

    /**
     * Invoke the Collect Drive Data dialog.
     */

    public void runDriveDiagnostics()
    {
        CollectDriveDataDialog drvDiagDlg = new CollectDriveDataDialog(
                m_Parent, m_Facade, m_HelpBroker);

        drvDiagDlg.setVisible(true);
    }

    /**
     * Launch the unreadable sectors list dialog.
     */

    public void showUnreadableSectors()
    {
        UnreadableSectorsDialog usDlg = new UnreadableSectorsDialog(
                m_Parent, m_Facade, m_HelpBroker);

        usDlg.setVisible(true);
    }

    /**
     * Sets the specified drives to Failed
     */

    private void failDrive()
    {
        // The event is copied into a final local so the anonymous task can reach it; a later
        // change to the saved selection does not affect a task already running.
        final SelectionEvent savedSelectionEvent =
                (SelectionEvent) getSavedSelectionEvent();

        showBusyWindow();

        new BackgroundTask(this)
        {
            public void performOp() throws ManagementOperationFailedException
            {
                // Drives are handled in order, and the first exception ends the loop, leaving any
                // later drives untouched.
                for (int i = 0; i < savedSelectionEvent.getDrives().length; i++)
                {
                    m_Facade.setDriveToFailed(savedSelectionEvent.getDrives()[i]);
                }
            }
        }.start();
    }

    /**
     * Sets the specified drives to Optimal.
     */

    private void reviveDrive()
    {
        final SelectionEvent savedSelectionEvent =
                (SelectionEvent) getSavedSelectionEvent();

        // As in failDrive, done or handleException later hides this window.
        showBusyWindow();

        new BackgroundTask(this)
        {
            public void performOp() throws ManagementOperationFailedException
            {
                // Same ordering as failDrive: a failure on one drive stops the remaining revives.
                for (int i = 0; i < savedSelectionEvent.getDrives().length; i++)
                {
                    m_Facade.setDriveToOptimal(savedSelectionEvent.getDrives()[i]);
                }
            }
        }.start();
    }

    /**
     * Start a reconstruction on the given drives.
     */

    private void reconstructDrive()
    {
        final SelectionEvent savedSelectionEvent =
            (SelectionEvent) getSavedSelectionEvent();

        // No busy window is shown here; completion and errors go to the confirmation box, so this
        // handler's done and handleException are not the task's callbacks.
        new BackgroundTask(m_CurrentConfirmationBox)
        {
            public void performOp() throws ManagementOperationFailedException
            {
                for (int i = 0; i < savedSelectionEvent.getDrives().length; i++)
                {
                    m_Facade.startDriveReconstruction(savedSelectionEvent.getDrives()[i]);
                }
            }
        }.start();
    }

    /**
     * Start an initialization on the given drives.
     */

    private void initializeDrive()
    {
        final SelectionEvent savedSelectionEvent =
                (SelectionEvent) getSavedSelectionEvent();

        showBusyWindow();

        new BackgroundTask(this) {
            public void performOp() throws ManagementOperationFailedException
            {
                for (int i = 0; i < savedSelectionEvent.getDrives().length; i++)
                {
                    // Initialization is requested drive by drive, and an exception stops the loop
                    // at the failing drive.
                    m_Facade.initializeDrive(savedSelectionEvent.getDrives()[i]);
                }
            }
        }.start();
    }
    
    /**
     * Given a list of drives, turn it into a list of trays.
     */

    private TrayInfo[] getTrayInfosFromDriveList(DriveInfo[] selectedDrives)
    {
        // contains relies on TrayInfo.equals; for drives in trays A, A, B the result is [A, B],
        // kept in order of first appearance.
        ArrayList trayList = new ArrayList();

        for (int i = 0; i < selectedDrives.length; i++)
        {
            TrayInfo trayInfo = selectedDrives[i].getLocationInfo().getTrayInfo();

            if (!trayList.contains(trayInfo))
            {
                trayList.add(trayInfo);
            }
        }

        TrayInfo[] enclosures = new TrayInfo[trayList.size()];
        trayList.toArray(enclosures);
        return enclosures;
    }

    /**
     * Show the busy window.
     */

    private void showBusyWindow()
    {
        if (m_BusyWindow == null)
        {
            // Created on first use and reused afterwards, so repeated operations share one window.
            m_BusyWindow = new BusyWindow(m_Parent);
        }

        m_BusyWindow.setVisible(true);
        // toFront keeps an already visible window above the parent when it is shown again.
        m_BusyWindow.toFront();
    }

    /**
     * Hide the busy window, if it was shown.
     */

    private void hideBusyWindow()
    {
        // Does nothing when no operation has created the busy window yet.
        if (m_BusyWindow != null)
        {
            m_BusyWindow.setVisible(false);
        }
    }
}
