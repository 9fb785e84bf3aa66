/*
 * Runs "locate" identification on parts of a storage array through the facade. Each locate method
 * shows a busy window, stores the task kind in m_LocateTask and its targets in fields, then starts
 * a BackgroundTask with this object as its completion listener. done() hides the busy window and
 * switches on m_LocateTask to open a matching confirmation box, or a plain message box for
 * stop-all, with this object as the box's action listener. handleException shows an error dialog
 * instead. An action event from one of those boxes starts a background stopIdentification call,
 * and the box is notified when it finishes. The task kind and targets live in shared fields, so
 * starting a second locate before done() overwrites what the first one's completion dialog reads.
 */
package zaltevo.versioned.sam;

import zaltevo.versioned.sam.jal.ControllerInfo;
import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.TrayInfo;
import zaltevo.versioned.sam.jal.VolumeGroupInfo;
import zaltevo.versioned.sam.util.AMWConfirmationBox;
import zaltevo.versioned.sam.util.ExceptionHandler;
import zaltevo.versioned.shared.BackgroundTask;
import zaltevo.versioned.shared.BackgroundTaskComplete;
import zaltevo.versioned.shared.BusyWindow;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.symbol.TrayRef;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.Icon;

public class Locate implements ActionListener, BackgroundTaskComplete
{
    /**
     * Task codes kept in m_LocateTask so that done() knows which dialog to show. Only their
     * distinctness matters; the field's default of 0 matches none of them.
     */
    private static final int LOCATE_STORAGE_ARRAY = 1;
    private static final int LOCATE_DRIVE = 2;
    private static final int LOCATE_DRIVE_CHANNEL = 3;
    private static final int LOCATE_TRAY = 4;
    private static final int LOCATE_VOLUME_GROUP = 5;
    private static final int LOCATE_CONTROLLER = 6;
    private static final int STOP_ALL_INDICATIONS = 7;


    /**
     * These fields hold the target of the locate in progress, so the background operation and the
     * completion dialog read the same value.
     */
    int m_CurrentChannelId;
    private BusyWindow m_BusyWindow;
    /**
     * Each box is created in done() and later matched by reference in actionPerformed to tell
     * which dialog fired.
     */
    private AMWConfirmationBox m_LocateStorageArrayCB;
    private AMWConfirmationBox m_LocateVolumeGroupCB;
    private AMWConfirmationBox m_LocateDriveCB;
    private AMWConfirmationBox m_LocateDriveChannelCB;
    private AMWConfirmationBox m_LocateTrayCB;
    private AMWConfirmationBox m_LocateControllerBox;
    private MessageBox m_StopAllIndicationsMB;
    StorageArrayFacade m_StorageArrayFacade;
    private Window m_Parent;
    /**
     * Set by every locate method before its task starts and read only by done().
     */
    private int m_LocateTask;
    VolumeGroupInfo m_VolumeGroupInfo;
    TrayRef[] m_TrayRefs;
    DriveInfo[] m_DriveInfos;
    private TrayInfo[] m_TrayInfos;
    private ControllerInfo m_ControllerInfo;


    public Locate( Window parent, StorageArrayFacade storageArrayFacade )
    {
        m_StorageArrayFacade = storageArrayFacade;
        m_Parent    = parent;
    }


    /**
     * Creates the busy window lazily and reuses it until dispose() clears the reference. toFront
     * raises it if it is already showing behind other windows.
     */
    void showBusyWindow()
    {
        if( m_BusyWindow == null )
        {
            m_BusyWindow = new BusyWindow( m_Parent );
        }
        m_BusyWindow.setVisible( true );
        m_BusyWindow.toFront();
    }


    /**
     * A no-op before the first showBusyWindow call, so the completion paths can call it freely.
     */
    private void hideBusyWindow()
    {
        if( m_BusyWindow != null )
        {
            m_BusyWindow.setVisible( false );
        }
    }


    /**
     * Called at the end of done() and handleException. Nulling the field makes the next
     * showBusyWindow build a new window, so one Locate instance can run several locates in turn.
     */
    public void dispose()
    {
        if( m_BusyWindow != null )
        {
            if( m_BusyWindow.isVisible() )
            {
                m_BusyWindow.setVisible( false );
            }
            m_BusyWindow.dispose();
            m_BusyWindow = null;
        }
    }


    /**
     * Every locate method follows the same order: show the busy window, record the task code and
     * targets, then start the task. The code must be stored before start() so that done() picks
     * the right dialog.
     */
    public void locateStorageArray()
        throws ManagementOperationFailedException
    {
        showBusyWindow();


        m_LocateTask =  LOCATE_STORAGE_ARRAY;
        // perform this activity in the background


        new BackgroundTask( this )
        {
            // Runs inside the BackgroundTask; its outcome goes to this object's done() or
            // handleException as the BackgroundTaskComplete listener.
            public void performOp()
                throws ManagementOperationFailedException
            {
                m_StorageArrayFacade.startSAIdentification();
            }
        }.start();

    }


    public void locateDrive( DriveInfo[] driveInfo )
        throws ManagementOperationFailedException
    {
        showBusyWindow();


        m_LocateTask = LOCATE_DRIVE;
        // Kept in a field so the background call gets exactly the array the caller passed.
        m_DriveInfos = driveInfo;
        // perform this activity in the background


        new BackgroundTask( this )
        {
            public void performOp()
                throws ManagementOperationFailedException
            {
                m_StorageArrayFacade.startDriveIdentification( m_DriveInfos );
            }
        }.start();

    }


    public void locateDriveChannel( int channelId )
    {
        showBusyWindow();


        m_LocateTask = LOCATE_DRIVE_CHANNEL;
        // Stored because the completion dialog for a channel formats this id into its message
        // text.
        m_CurrentChannelId = channelId;
        // perform this activity in the background


        new BackgroundTask( this )
        {
            public void performOp()
                throws ManagementOperationFailedException
            {
                m_StorageArrayFacade.startChannelIdentification(
                                        m_CurrentChannelId );
            }
        }.start();

    }


    public void locateTray( TrayInfo[] trayInfos )
    {
        showBusyWindow();


        m_LocateTask = LOCATE_TRAY;
        m_TrayInfos = trayInfos;

        // Builds one TrayRef per TrayInfo in the same order for the facade call. m_TrayInfos is
        // kept because the completion dialog reads element 0's type and every tray's id. Callers
        // must pass at least one tray, or that dialog has no element 0 to read.
        m_TrayRefs  = new TrayRef[ m_TrayInfos.length ];

        for( int i = 0; i < m_TrayInfos.length; i++ )
        {
            m_TrayRefs[i] = m_TrayInfos[i].getTrayRef();
        }

        // perform this activity in the background
        new BackgroundTask( this )
        {
            public void performOp()
                throws ManagementOperationFailedException
            {
                m_StorageArrayFacade.startTrayIdentification( m_TrayRefs );
            }
        }.start();

    }

    public void locateController( ControllerInfo controllerInfo )
        throws ManagementOperationFailedException
    {
        showBusyWindow();


        m_LocateTask = LOCATE_CONTROLLER;
        m_ControllerInfo = controllerInfo;
        // A controller is located by lighting the tray that holds it. This makes a one-element
        // tray array from the controller's location and reuses startTrayIdentification, while
        // m_ControllerInfo supplies the slot name for the dialog.
        m_TrayRefs  = new TrayRef[1];
        m_TrayRefs[0] = controllerInfo.getLocationInfo().getTrayRef();
        // perform this activity in the background


        new BackgroundTask( this )
        {
            public void performOp()
                throws ManagementOperationFailedException
            {
                m_StorageArrayFacade.startTrayIdentification( m_TrayRefs );
            }
        }.start();

    }




    public void locateVolumeGroup( VolumeGroupInfo volGroupInfo )
        throws ManagementOperationFailedException
    {
        showBusyWindow();


        m_LocateTask = LOCATE_VOLUME_GROUP;
        m_VolumeGroupInfo = volGroupInfo;
        // perform this activity in the background


        new BackgroundTask( this )
        {
            public void performOp()
                throws ManagementOperationFailedException
            {
                m_StorageArrayFacade.startVGIdentification( m_VolumeGroupInfo );
            }
        }.start();

    }




    /**
     * Turns off every indication on the array. On completion the user gets a plain MessageBox with
     * no stop button, not a confirmation box.
     */
    public void stopAllIndications()
        throws ManagementOperationFailedException
    {
        showBusyWindow();


        m_LocateTask = STOP_ALL_INDICATIONS;
        // perform this activity in the background


        new BackgroundTask( this )
        {
            public void performOp()
                throws ManagementOperationFailedException
            {
                m_StorageArrayFacade.stopIdentification();
            }
        }.start();

    }


    /**
     * Only events whose source is one of the six confirmation boxes, compared by reference, start
     * a stop. Any other source, the stop-all message box included, is ignored. Each branch passes
     * its own box so that box is notified when the stop finishes.
     */
    public void actionPerformed( ActionEvent ae )
    {
        Object eventSource = ae.getSource();

        if( eventSource == m_LocateStorageArrayCB )
        {
            stopLocate( m_LocateStorageArrayCB );
        }
        else if(eventSource == m_LocateDriveCB )
        {
            stopLocate( m_LocateDriveCB );
        }
        else if( eventSource == m_LocateDriveChannelCB )
        {
            stopLocate( m_LocateDriveChannelCB );
        }
        else if( eventSource == m_LocateTrayCB )
        {
            stopLocate( m_LocateTrayCB );
        }
        else if( eventSource == m_LocateVolumeGroupCB )
        {
            stopLocate( m_LocateVolumeGroupCB );
        }
        else if( eventSource == m_LocateControllerBox )
        {
            stopLocate( m_LocateControllerBox );
        }
    }

    /**
     * Runs once the background operation completes without error. The busy window is hidden before
     * the dialog opens and disposed after it. A task code matching no case shows nothing but still
     * disposes.
     */
    public void done()
    {
        hideBusyWindow();
        switch( m_LocateTask )
        {
        case LOCATE_STORAGE_ARRAY:
            displayStorageArrayLocateStop();
            break;
        case LOCATE_DRIVE:
            displayDriveLocateStop();
            break;
        case LOCATE_DRIVE_CHANNEL:
            displayDriveChannelLocateStop();
            break;
        case LOCATE_TRAY:
            displayTrayLocateStop();
            break;
        case LOCATE_VOLUME_GROUP:
            displayVolumeGroupLocateStop();
            break;
        case LOCATE_CONTROLLER:
            displayControllerLocateStop();
            break;
        case STOP_ALL_INDICATIONS:
            displayStopAllIndications();
            break;
        }
        dispose();
    }

    /**
     * A ManagementOperationFailedException uses the dialog overload that takes the exception
     * itself. Any other exception passes e.toString() as the message text. Both paths label the
     * operation with the same resource key.
     */
    public void handleException( Exception e)
    {
        hideBusyWindow();
        if( e instanceof ManagementOperationFailedException )
        {
            ManagementOperationFailedException mofe = (ManagementOperationFailedException)e;

            ExceptionHandler.showDialog( m_Parent, mofe,
                                         SamResource.getString( "OPERATION_LOCATE" ),
                                         m_StorageArrayFacade );
        }
        else
        {
            ExceptionHandler.showDialog( m_Parent, e, e.toString(),
                                         SamResource.getString( "OPERATION_LOCATE" ),
                                         m_StorageArrayFacade );
        }
        dispose();
    }

    // Stops the identification in the background; the confirmation box is notified when it completes.
    private void stopLocate( AMWConfirmationBox cb )
    {
        // Whichever box fired, this calls the argument-free stopIdentification, so it stops
        // identification on the whole array and not just that box's target.
        new BackgroundTask( cb )
        {
            public void performOp()
                throws ManagementOperationFailedException
            {
                m_StorageArrayFacade.stopIdentification();
            }
        }.start();
    }


    /**
     * The box is registered with this object as its action listener, so its action event returns
     * to actionPerformed and from there to stopLocate.
     */
    private void displayStorageArrayLocateStop()
    {
        hideBusyWindow();
        m_LocateStorageArrayCB = new AMWConfirmationBox( m_Parent,
                                                         SamResource.getString( "LOCATE_SA_TITLE" ),
                                                         SamResource.getString( "LOCATE_SA_TEXT" ),
                                                         SamResource.getIcon( getClass(),
                                                                              "ICON_LOCATE_COMBO_TRAY" ),
                                                         4,
                                                         10,
                                                         m_StorageArrayFacade );
        m_LocateStorageArrayCB.setActionListener( this );
        m_LocateStorageArrayCB.setVisible( true );
    }


    private void displayDriveChannelLocateStop()
    {
        // The id is turned into a string first, so MessageFormat inserts it as plain digits with
        // no locale number formatting; channel 2 becomes "2".
        Object[] args = new Object[1];
        args[0]=  Integer.toString( m_CurrentChannelId );
        hideBusyWindow();
        m_LocateDriveChannelCB = new AMWConfirmationBox( m_Parent,
                                                         SamResource.getString( "LOCATE_DRIVE_CHANNEL_TITLE" ),
                                                         MessageFormat.format( SamResource.getString( "LOCATE_DRIVE_CHANNEL_TEXT" ), args ),
                                                         SamResource.getIcon( getClass(),
                                                                              "ICON_LOCATE_DRIVE_TRAY" ),
                                                         4,
                                                         10,
                                                         m_StorageArrayFacade );
        m_LocateDriveChannelCB.setActionListener( this );
        m_LocateDriveChannelCB.setVisible( true );
    }

    private void displayVolumeGroupLocateStop()
    {
        hideBusyWindow();
        m_LocateVolumeGroupCB = new AMWConfirmationBox( m_Parent,
                                                        SamResource.getString( "LOCATE_VOLUME_GROUP_TITLE" ),
                                                        SamResource.getString( "LOCATE_VOLUME_GROUP_TEXT" ),
                                                        SamResource.getIcon( getClass(),
                                                                             "ICON_LOCATE_DRIVE_TRAY" ),
                                                        4,
                                                        10,
                                                        m_StorageArrayFacade );
        m_LocateVolumeGroupCB.setActionListener( this );
        m_LocateVolumeGroupCB.setVisible( true );
    }


    private void displayTrayLocateStop()
    {
        String title = new String();
        String description = new String();
        String trayId = new String();
        Object[] args = new Object[1];
        Object[] linkArgs = new Object[2];
        String currentTrayId;
        Icon trayIcon;

        hideBusyWindow();

        // Only the first tray's type value picks the strings and icon. Values 3 and 8 select the
        // combo-tray resources, 9 the controller-tray resources, and any other value the
        // drive-tray resources, which list every tray's id.
        switch( m_TrayInfos[0].getType().getValue() )
        {
        case 3:
        case 8:
            // These two branches put only the first tray's id in the title, even when several
            // trays were located.
            args[0]=  new Integer( m_TrayInfos[0].getTrayId() );
            title = MessageFormat.format( SamResource.getString( "LOCATE_COMBO_TRAY_TITLE" ), args );
            description = SamResource.getString( "LOCATE_COMBO_TRAY_TEXT" );
            trayIcon = SamResource.getIcon( getClass(),"ICON_LOCATE_COMBO_TRAY" );
            break;
        case 9:
            args[0]=  new Integer( m_TrayInfos[0].getTrayId() );
            title = MessageFormat.format( SamResource.getString( "LOCATE_CONTROLLER_TRAY_TITLE" ), args );
            description = SamResource.getString( "LOCATE_CONTROLLER_TRAY_TEXT" );
            trayIcon =  SamResource.getIcon( getClass(),"ICON_LOCATE_CONTROLLER_TRAY" );
            break;
        default:
            // Joins the ids pairwise with the LINK_STRINGS_WITH_COMMA pattern, feeding the
            // previous result back in as argument 0. For trays 1, 4 and 7, trayId starts as "1",
            // then becomes pattern("1","4"), then pattern(that result,"7").
            for( int i = 0; i < m_TrayInfos.length; i++ )
            {
                currentTrayId = Integer.toString( m_TrayInfos[i].getTrayId() );
                // if this is the first tray, set trayId string to current value
                if( i == 0 )
                {
                    trayId = currentTrayId;
                }
                else
                {
                    linkArgs[0] = trayId;
                    linkArgs[1] = currentTrayId;
                    trayId = MessageFormat.format( SamResource.getString( "LINK_STRINGS_WITH_COMMA" ), linkArgs );
                }
            }
            // The joined id list fills the single placeholder of the drive-tray title.
            args[0]=  trayId;
            title = MessageFormat.format( SamResource.getString( "LOCATE_DRIVE_TRAY_TITLE" ), args );
            description = SamResource.getString( "LOCATE_DRIVE_TRAY_TEXT" );
            trayIcon = SamResource.getIcon( getClass(), "ICON_LOCATE_DRIVE_TRAY" );
            break;
        }

        m_LocateTrayCB = new AMWConfirmationBox( m_Parent,
                                                 title,
                                                 description,
                                                 trayIcon,
                                                 4,
                                                 10,
                                                 m_StorageArrayFacade );
        m_LocateTrayCB.setActionListener( this );
        m_LocateTrayCB.setVisible( true );
    }

    private void displayControllerLocateStop()
    {
        String title = new String();
        String description = new String();


        Object[] args = new Object[1];
        hideBusyWindow();

        // The controller's slot name fills the same title key that tray type 9 fills with a
        // numeric tray id.
        args[0]=  m_ControllerInfo.getControllerSlotName();
        title = MessageFormat.format( SamResource.getString( "LOCATE_CONTROLLER_TRAY_TITLE" ), args );
        description = SamResource.getString( "LOCATE_CONTROLLER_TRAY_TEXT" );
        Icon trayIcon =  SamResource.getIcon( getClass(),"ICON_LOCATE_CONTROLLER_TRAY" );


        m_LocateControllerBox = new AMWConfirmationBox( m_Parent,
                                                        title,
                                                        description,
                                                        trayIcon,
                                                        4,
                                                        10,
                                                        m_StorageArrayFacade );
        m_LocateControllerBox.setActionListener( this );
        m_LocateControllerBox.setVisible( true );
    }

    private void displayDriveLocateStop()
    {
        hideBusyWindow();
        m_LocateDriveCB = new AMWConfirmationBox( m_Parent,
                                                  SamResource.getString( "LOCATE_DRIVE_TITLE" ),
                                                  SamResource.getString( "LOCATE_DRIVE_TEXT" ),
                                                  SamResource.getIcon( getClass(),
                                                                       "ICON_LOCATE_DRIVE_TRAY" ),
                                                  4,
                                                  10,
                                                  m_StorageArrayFacade );
        m_LocateDriveCB.setActionListener( this );
        m_LocateDriveCB.setVisible( true );
    }


    /**
     * The message box is not registered with this object as a listener, so closing it starts no
     * further facade call; it only reports that indications were stopped.
     */
    private void displayStopAllIndications()
    {
        hideBusyWindow();
        m_StopAllIndicationsMB = new MessageBox( m_Parent,
                                                 SamResource.getString( "STOP_INDICATIONS_DIALOG_TITLE" ),
                                                 SamResource.getString( "STOP_INDICATIONS_DIALOG_TEXT" ),
                                                 3,
                                                 4,
                                                 10 );
        m_StopAllIndicationsMB.setVisible( true );
    }


}
