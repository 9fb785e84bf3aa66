/*
 * A Swing wizard that sets up remote mirroring through a StorageArrayFacade. It has three cards:
 * pick an existing free extent or unconfigured capacity for the repository, optionally define a
 * new volume group, then preview. Showing the dialog first fetches the capacity the metadata
 * volume needs in a background task, and only after that fetch succeeds is the dialog shown, with
 * its text and minimum size updated. Selection events from both panels go to valueChanged, which
 * records the candidate and the new-group flag, enables or disables Next/Finish, and passes both
 * values to the confirm card. Finishing chains two background tasks, metadata volume creation then
 * mirroring activation; each completion handler hides the busy window and closes the wizard once
 * its message is dismissed.
 */
package zaltevo.versioned.sam.volume;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.SamResource;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.VolumeCandidateInfo;
import zaltevo.versioned.sam.util.BackgroundTaskAdapter;
import zaltevo.versioned.sam.util.DisplayCapacity;
import zaltevo.versioned.sam.util.ExceptionHandler;
import zaltevo.versioned.sam.util.WizardDialog;
import zaltevo.versioned.shared.BackgroundTask;
import zaltevo.versioned.shared.BackgroundTaskComplete;
import zaltevo.versioned.shared.BusyWindow;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.shared.TextAreaNoFocus;
import zaltevo.versioned.shared.WorkaroundJLabel;
import zaltevo.versioned.symbol.RAIDLevel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ActivateRVMWizard extends WizardDialog implements ListSelectionListener
{
    /**
     * RAID levels offered when a new volume group is built; createVolumeGroupCard passes this
     * array to VolumeCandidatePanel.
     */
    public static final RAIDLevel[] SUPPORTED_RAID_LEVELS = { new RAIDLevel( 5 ), new RAIDLevel( 3 ), new RAIDLevel( 1 ) };

    public static final int DIALOG_DEFAULT_WIDTH = 600;
    public static final int DIALOG_DEFAULT_HEIGHT = 560;
    /**
     * Card keys given to addCard, setNextCard and setBackCard and compared by name in showedCard
     * and showingCard, so the three must stay distinct.
     */
    protected static final String RVM_SELECT_REPOSITORY_CARD = "RVMSelectRepositoryCard";
    protected static final String CREATE_VOLUME_GROUP_CARD = "CreateVolumeGroupCard";
    protected static final String CONFIRM_CARD = "ActivateRVMConfirmCard";

    protected HelpBroker m_HelpBroker;

    protected StorageArrayFacade m_Facade;

    protected BusyWindow m_BusyWindow;

    /**
     * Candidate from whichever panel last fired a settled selection; null means nothing is
     * selected, and onFinish hands this value to createMetadataVolume.
     */
    protected VolumeCandidateInfo m_VolumeCandidate;
    /**
     * True when the first card's choice is a new volume group rather than an existing candidate;
     * it decides whether the volume group card lies between the first card and the confirm card.
     */
    protected boolean m_NewVolumeGroup;
    /**
     * While true, showing the first card refreshes its free extent list and showing the volume
     * group card repopulates its tables; choosing a new group sets it again, and showing the
     * volume group card or the confirm card clears it.
     */
    protected boolean m_GetVolumeCandidates = true;

    /** capacity needed for the metadata volume */
    protected long m_MetadataSize;

    protected TextAreaNoFocus m_IntroTextArea;
    /**
     * Kept with the text area so setMinimumRepositorySpace can reformat the intro text once the
     * real metadata size arrives.
     */
    protected String m_IntroTextFormat;

    protected RVMSelectRepositoryPanel m_RVMSelectRepositoryPanel;
    protected VolumeCandidatePanel m_VolumeCandidatePanel;

    // this is the preview card for summarizing the users choice
    protected ActivateRVMConfirmCard m_ConfirmCard;

    /**
     * Parent for the background task that setVisible starts.
     */
    protected Window m_ParentWindow;

    public ActivateRVMWizard( Window parent, StorageArrayFacade facade, HelpBroker helpBroker )
    {
        super( parent,
            Resource.getString( "ACTIVATE_MIRRORING_INTRO_TITLE" ),
            helpBroker, "activate_remote_mirror_intro" );

        m_ParentWindow = parent;
        m_HelpBroker = helpBroker;

        m_Facade = facade;

        facade.getStorageArrayInfo();

        // set the default value (in case of error)
        m_MetadataSize = 0;

        // The repository card must exist before setVisible(true) is called, because
        // setMinimumRepositorySpace writes to m_IntroTextArea without a null check; it is built
        // while m_MetadataSize is still zero, so the first text shows zero capacity.
        addCard( this.createRVMSelectRepositoryCard(), RVM_SELECT_REPOSITORY_CARD, "activate_remote_mirror_intro" );
        addCard( this.createVolumeGroupCard(), CREATE_VOLUME_GROUP_CARD, "activate_remote_mirror_create_vg" );

        // Held in a field because valueChanged pushes every selection into it.
        m_ConfirmCard = new ActivateRVMConfirmCard( this, m_Facade );
        this.addCard( m_ConfirmCard, CONFIRM_CARD, "activate_remote_mirror_preview" );

        this.setSize( DIALOG_DEFAULT_WIDTH, DIALOG_DEFAULT_HEIGHT );
    }

    /**
     * Showing is deferred: the needed metadata capacity is fetched first, and the dialog appears
     * only from success(). If passwordCancel is called, the wizard stays hidden. Hiding goes
     * straight to the superclass.
     */
    public void setVisible( boolean visible )
    {
        if ( visible )
        {
            // fetch the capacity needed for the metadata volume before showing the wizard
            try
            {
                (new BackgroundTaskAdapter( m_ParentWindow, m_Facade )
                {
                    public void performOp() throws Exception
                    {
                        // Stored in the field so success() and later messages, such as the
                        // not-enough-capacity error, can use it.
                        m_MetadataSize = m_Facade.getMetadataVolumeNeededCapacity();
                    }

                    public void passwordCancel()
                    {
                        /* do nothing */
                    }

                    public void success()
                    {
                        setMinimumRepositorySpace( m_MetadataSize );
                        // Inside this anonymous class a plain setVisible(true) would run the
                        // override again and start another fetch, and super would refer to the
                        // adapter, so the helper reaches WizardDialog.setVisible directly.
                        setVisibleSuper( true );
                    }
                }).start();
            }
            catch ( Exception e )
            {
                // Rethrows whatever start() throws as is, checked or not, without wrapping it, so
                // setVisible needs no throws clause.
                throw sneakyThrow( e );
            }
        }
        else
        {
            super.setVisible( visible );
        }
    }

    private void setVisibleSuper( boolean visible )
    {
        super.setVisible( visible );
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings( "unchecked" )
    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T
    {
        // The cast to T is unchecked and erased, so the original Throwable propagates unchanged;
        // the RuntimeException return type only lets callers write "throw sneakyThrow(e)" and have
        // the branch end.
        throw (T)thrown;
    }

    /**
     * Informs this wizard of the minimum space required for the repository.
     * @param bytes the minimum capacity required for the repository, for example the size of the metadata volume.
     */
    public void setMinimumRepositorySpace( long bytes )
    {
        // the intro text format takes the capacity as {0} and the units as {1}
        Object[] args =
        {
            DisplayCapacity.convertToString( bytes, 0 ),
            Resource.getString( "CAPACITY_UNITS_MB" )
        };
        // Replaces the text set at card creation with the same pattern formatted for the new byte
        // count; it fails if the repository card has not been built yet.
        m_IntroTextArea.setText( MessageFormat.format( m_IntroTextFormat, args ) );

        // The panel can still be null, for example with the subclass constructor, which builds no
        // cards.
        if ( m_RVMSelectRepositoryPanel != null )
        {
            m_RVMSelectRepositoryPanel.setMinimumVolumeSize( bytes );
        }
    }

    // this is for sub classing
    protected ActivateRVMWizard( Window parent,
        String title,
        HelpBroker helpBroker,
        String helpID )
    {
        // Only the field initializers run here, so m_GetVolumeCandidates starts true and the other
        // fields are null or zero; valueChanged, onFinish and showingCard use m_ConfirmCard,
        // m_Facade and the panels, so a subclass must set these itself.
        super( parent,
            title,
            helpBroker,
            helpID );
    }

    /**
     * Handle the ListSelectionEvents from the two tables, those for selecting the extent to use for the repository or that which defines a VolumeCandidate
     * for volume group creation.
     */
    public void valueChanged( ListSelectionEvent event )
    {
        // The cast expects the event source to be one of the two panels this wizard registered
        // with.
        Component source = (Component)event.getSource();
        // Intermediate events while a selection is still adjusting change no state, but they still
        // fall through to the confirm card update at the end.
        if ( !event.getValueIsAdjusting() )
        {
            if ( source == m_RVMSelectRepositoryPanel )
            {
                m_VolumeCandidate = m_RVMSelectRepositoryPanel.getVolumeCandidate();
                m_NewVolumeGroup = m_RVMSelectRepositoryPanel.isNewVolumeGroup();

                if ( m_NewVolumeGroup )
                {
                    // Choosing a new group forces the volume group card to reload its candidate
                    // tables the next time it is shown.
                    m_GetVolumeCandidates = true;
                }

                // if the user has not selected a volume and there is no unconfigured capacity, warn of not enough capacity
                // and close the dialog
                if ( m_VolumeCandidate == null && !m_RVMSelectRepositoryPanel.getUnconfiguredCapacityPresent() )
                {
                    // With no candidate selected and no unconfigured capacity, nothing can hold
                    // the metadata volume. The message gets the needed capacity as {0} and the
                    // units as {1}, and closing the box closes the wizard.
                    String[] args ={ DisplayCapacity.convertToString( m_MetadataSize, 0 ), Resource.getString( "CAPACITY_UNITS_MB" ) };
                    MessageBox messageBox = new MessageBox( this,
                        SamResource.getGlobalString( "ERROR" ),
                        MessageFormat.format( Resource.getString( "ACTIVATE_MIRRORING_NOT_ENOUGH_CAPACITY" ), args ),
                        18,
                        4,
                        10 );
                    messageBox.addWindowListener( new WindowAdapter()
                    {
                        public void windowClosed( WindowEvent e )
                        {
                            // Sends a closing event to the wizard instead of hiding it, so it goes
                            // through its normal window-closing path.
                            dispatchEvent( new WindowEvent( ActivateRVMWizard.this, WindowEvent.WINDOW_CLOSING ) );
                        }
                    } );
                    messageBox.setVisible( true );
                }
            }
            else if ( source == m_VolumeCandidatePanel )
            {
                m_VolumeCandidate = (VolumeCandidateInfo)m_VolumeCandidatePanel.getVolumeCandidate();
                // The candidate is only logged when trace level 64 is on.
                if ( Trace.isTracing( 64 ) )
                {
                    Trace.println( 64, "VolumeCandidatePanel valueChanged event, VolumeCandidate: " + m_VolumeCandidate );
                }
            }

            // On the first card, Next is enabled if either a new group is chosen or a candidate
            // exists, because the group is defined on the next card. On any other source a
            // candidate is required. For example, new group with a null candidate on the first
            // card enables it, and a null candidate from the volume group panel disables it.
            if ( source == m_RVMSelectRepositoryPanel )
            {
                // a new volume group is chosen on the next card, so keep the button enabled in that case
                if ( !m_NewVolumeGroup && m_VolumeCandidate == null )
                {
                    m_NextFinishButton.setEnabled( false );
                }
                else
                {
                    m_NextFinishButton.setEnabled( true );
                }
            }
            else if ( m_VolumeCandidate == null )
            {
                m_NextFinishButton.setEnabled( false );
            }
            else
            {
                m_NextFinishButton.setEnabled( true );
            }
        }

        // This runs for every event, adjusting ones included, so the preview always matches the
        // latest recorded values.
        m_ConfirmCard.setVolumeCandidate( m_VolumeCandidate );
        m_ConfirmCard.setNewVolumeGroup( m_NewVolumeGroup );
    }

    /**
     * The next card is fixed from m_NewVolumeGroup each time the first card is shown; a new group
     * leads to the volume group card, otherwise straight to the preview.
     */
    public void showedCard( String cardName )
    {
        // if the panel shown was the initial panel, then set which panel is next based on whether the user chose
        // the unconfigured free extent panel or the volume candidate panel (the one after it).
        if ( cardName.equals( RVM_SELECT_REPOSITORY_CARD ) )
        {
            if ( m_NewVolumeGroup )
            {
                setNextCard( CREATE_VOLUME_GROUP_CARD );
            }
            else
            {
                setNextCard( CONFIRM_CARD );
            }
        }
        else
        {
            super.showedCard( cardName );
        }
    }

    public void showingCard( String cardName )
    {
        if ( cardName.equals( RVM_SELECT_REPOSITORY_CARD ) )
        {
            setTitle( Resource.getString( "ACTIVATE_MIRRORING_INTRO_TITLE" ) );
            if ( m_GetVolumeCandidates )
            {
                // The flag is not cleared here, so the list reloads on every showing until the
                // volume group card or the preview has been shown.
                m_RVMSelectRepositoryPanel.populateFreeExtentList();
            }
        }
        else if ( cardName.equals( CREATE_VOLUME_GROUP_CARD ) )
        {
            setTitle( Resource.getString( "ACTIVATE_MIRRORING_CREATE_VOLUME_GROUP_TITLE" ) );
            if ( m_GetVolumeCandidates )
            {
                m_VolumeCandidatePanel.populateTables();
                // Cleared after loading, so moving back and forth keeps the tables as they are
                // unless a new group is chosen again on the first card.
                m_GetVolumeCandidates = false;
            }
        }
        else if ( cardName.equals( CONFIRM_CARD ) )
        {
            setTitle( Resource.getString( "ACTIVATE_MIRRORING_PREVIEW_TITLE" ) );
            // Reaching the preview also clears the flag, so going back from it does not reload the
            // first card's list.
            m_GetVolumeCandidates = false;
        }

        // point the back button to the appropriate previous card
        if ( cardName.equals( CONFIRM_CARD ) )
        {
            // Without a new group the preview was reached straight from the first card, so Back
            // must skip the volume group card; otherwise the default back handling applies.
            if ( !m_NewVolumeGroup )
            {
                setBackCard( RVM_SELECT_REPOSITORY_CARD );
            }
            else
            {
                super.showingCard( cardName );
            }
        }
        else
        {
            super.showingCard( cardName );
        }
    }

    /**
     * The busy window stays up across both chained tasks; each completion handler hides it.
     * CreateMetadataVolumeComplete starts the activation task after the volume exists.
     */
    public void onFinish()
    {
        showBusyWindow( true );
        try
        {
            (new BackgroundTask( new CreateMetadataVolumeComplete() )
            {
                public void performOp() throws ManagementOperationFailedException
                {
                    // create the metadata volume on the selected candidate
                    m_Facade.createMetadataVolume( m_VolumeCandidate );
                }
            }).start();
        }
        catch ( Exception e )
        {
            throw sneakyThrow( e );
        }
    }

    /**
     * The icon goes on the left. Beside it is a column of intro text, a spacer, a capacity label
     * and the repository panel, with the wizard registered as its selection listener.
     */
    protected JPanel createRVMSelectRepositoryCard()
    {
        JPanel parent = new JPanel( new BorderLayout() );

        JLabel capacityLabel = new WorkaroundJLabel();

        JPanel introPanel = new JPanel();
        JLabel iconLabel = new WorkaroundJLabel();

        // the intro text format takes the capacity as {0} and the units as {1}
        String[] args = new String[2];

        // start with the default size; setMinimumRepositorySpace updates it once the real value is known
        m_RVMSelectRepositoryPanel  = new RVMSelectRepositoryPanel( this, m_Facade, true );
        m_RVMSelectRepositoryPanel.setDefaultUnconfiguredCapacity( false );
        // m_MetadataSize is still zero during construction; setMinimumRepositorySpace raises it
        // later.
        m_RVMSelectRepositoryPanel.setMinimumVolumeSize( m_MetadataSize );
        m_RVMSelectRepositoryPanel.addListSelectionListener( this );

        introPanel.setLayout( new BoxLayout( introPanel, BoxLayout.Y_AXIS ) );

        iconLabel.setIcon( Resource.getIcon( this.getClass(), "ACTIVATE_MIRRORING_INTRO_ICON" ) );
        parent.add( iconLabel, "West" );

        args[0] = DisplayCapacity.convertToString( m_MetadataSize, 0 );
        args[1] = Resource.getString( "CAPACITY_UNITS_MB" );
        m_IntroTextFormat = Resource.getString( "ACTIVATE_MIRRORING_INTRO_TEXT" );
        // The initial text is formatted from the current m_MetadataSize; the pattern is kept for
        // later reformatting.
        m_IntroTextArea = new TextAreaNoFocus( introPanel.getBackground(), MessageFormat.format( m_IntroTextFormat, args ) );

        m_IntroTextArea.setAlignmentX( 0 );
        // A very large preferred size lets the box layout stretch the text area over the space
        // available.
        m_IntroTextArea.setPreferredSize( new Dimension( 32767, 32767 ) );
        introPanel.setBorder( BorderFactory.createEmptyBorder( 10, 15, 15, 15 ) );
        introPanel.add( m_IntroTextArea );
        introPanel.add( Box.createVerticalStrut( 20 ) );

        capacityLabel.setText( Resource.getString( "ACTIVATE_MIRRORING_INTRO_CAPACITY_LABEL" ) );
        capacityLabel.setAlignmentX( 0 );
        introPanel.add( capacityLabel );
        introPanel.add( m_RVMSelectRepositoryPanel );

        parent.add( introPanel, "Center" );

        return parent;
    }

    protected JPanel createVolumeGroupCard()
    {
        JPanel parent = new JPanel();
        GridBagConstraints gbc = new GridBagConstraints();
        parent.setLayout( new BoxLayout( parent, BoxLayout.Y_AXIS ) );

        // Built with this wizard and the supported RAID levels; its selection events reach
        // valueChanged through the listener added below.
        m_VolumeCandidatePanel = new VolumeCandidatePanel( m_Facade, this, SUPPORTED_RAID_LEVELS );
        m_VolumeCandidatePanel.setBorder( BorderFactory.createEmptyBorder( 0, 15, 0, 5 ) );

        TextAreaNoFocus createVGTextArea = new TextAreaNoFocus( m_VolumeCandidatePanel.getBackground(), Resource.getString( "ACTIVATE_MIRRORING_CREATE_VOLUME_GROUP_TEXT" ) );
        createVGTextArea.setBorder( BorderFactory.createEmptyBorder( 0, 15, 0, 5 ) );
        parent.add( createVGTextArea );
        parent.add( Box.createVerticalStrut( 10 ) );

        parent.add( m_VolumeCandidatePanel );
        m_VolumeCandidatePanel.addListSelectionListener( this );

        return parent;
    }

    /**
     * The busy window is created lazily and reused while shown. Hiding sends it a closing event
     * and drops the reference, so the next show builds a fresh one. Hiding when none exists does
     * nothing.
     */
    protected void showBusyWindow( boolean visible )
    {
        if ( visible )
        {
            if ( m_BusyWindow == null )
            {
                m_BusyWindow = new BusyWindow( this );
            }
            m_BusyWindow.setVisible( true );
            m_BusyWindow.toFront();
        }
        else
        {
            if ( m_BusyWindow != null )
            {
                m_BusyWindow.dispatchEvent( new WindowEvent( m_BusyWindow, WindowEvent.WINDOW_CLOSING ) );
                m_BusyWindow = null;
            }
        }
    }

    /**
     * Completion for metadata volume creation: success starts mirroring activation, reported
     * through ActivateRVMComplete.
     */
    private class CreateMetadataVolumeComplete implements BackgroundTaskComplete
    {
        public void done()
        {
            try
            {
                (new BackgroundTask( new ActivateRVMComplete() )
                {
                    public void performOp() throws ManagementOperationFailedException
                    {
                        m_Facade.activateMirroring();
                    }
                }).start();
            }
            catch ( Exception e )
            {
                throw sneakyThrow( e );
            }
        }

        /**
         * Return code 160 goes on to activation as if creation had succeeded. Return code 30
         * closes the wizard with no dialog. Any other failure shows an error dialog, and closing
         * that dialog closes the wizard.
         */
        public void handleException( Exception e )
        {
            WindowAdapter windowAdapter = new WindowAdapter()
            {
                public void windowClosed( WindowEvent e )
                {
                    dispatchEvent( new WindowEvent( ActivateRVMWizard.this, WindowEvent.WINDOW_CLOSING ) );
                }
            };

            showBusyWindow( false );

            if ( e instanceof ManagementOperationFailedException )
            {
                ManagementOperationFailedException mofe = (ManagementOperationFailedException)e;
                if ( mofe.getJALReturnCode().getValue() == 160 )
                {
                    // the metadata volume is already there, continue with activation
                    done();
                    return;
                }
                else if ( mofe.getJALReturnCode().getValue() == 30 )
                {
                    dispatchEvent( new WindowEvent( ActivateRVMWizard.this, WindowEvent.WINDOW_CLOSING ) );
                    return;
                }
                else
                {
                    ExceptionHandler.showDialog( ActivateRVMWizard.this,
                        mofe,
                        m_Facade,
                        windowAdapter );
                }
            }
            else
            {
                // Failures that are not management errors are shown with their text and the
                // metadata operation message.
                ExceptionHandler.showDialog( ActivateRVMWizard.this,
                    e,
                    e.toString(),
                    Resource.getString( "ACTIVATE_MIRRORING_METADATA_OP_MESSAGE" ),
                    m_Facade,
                    windowAdapter );
            }
        }
    }

    /**
     * Completion for mirroring activation: success shows the completion message, and dismissing it
     * closes the wizard.
     */
    private class ActivateRVMComplete implements BackgroundTaskComplete
    {
        public void done()
        {
            String message = Resource.getString( "ACTIVATE_MIRRORING_COMPLETE_TEXT" );

            showBusyWindow( false );
            MessageBox dialog = new MessageBox( ActivateRVMWizard.this,
                Resource.getString( "ACTIVATE_MIRRORING_COMPLETE_TITLE" ),
                message,
                2,
                4,
                10 );

            dialog.addWindowListener( new WindowAdapter()
            {
                public void windowClosed( WindowEvent e )
                {
                    dispatchEvent( new WindowEvent( ActivateRVMWizard.this, WindowEvent.WINDOW_CLOSING ) );
                }
            } );

            dialog.setVisible( true );
        }

        /**
         * As with metadata creation, return code 30 closes the wizard silently; every other
         * failure shows an error dialog that closes the wizard when dismissed.
         */
        public void handleException( Exception e )
        {
            WindowAdapter windowAdapter = new WindowAdapter()
            {
                public void windowClosed( WindowEvent e )
                {
                    dispatchEvent( new WindowEvent( ActivateRVMWizard.this, WindowEvent.WINDOW_CLOSING ) );
                }
            };

            showBusyWindow( false );

            if ( e instanceof ManagementOperationFailedException )
            {
                ManagementOperationFailedException mofe = (ManagementOperationFailedException)e;
                if ( mofe.getJALReturnCode().getValue() == 30 )
                {
                    dispatchEvent( new WindowEvent( ActivateRVMWizard.this, WindowEvent.WINDOW_CLOSING ) );
                    return;
                }
                else
                {
                    ExceptionHandler.showDialog( ActivateRVMWizard.this,
                        mofe,
                        m_Facade,
                        windowAdapter );
                }
            }
            else
            {
                ExceptionHandler.showDialog( ActivateRVMWizard.this,
                    e,
                    e.toString(),
                    Resource.getString( "ACTIVATE_MIRRORING_OP_MESSAGE" ),
                    m_Facade,
                    windowAdapter );
            }
        }
    }
}
