package zaltevo.versioned.sam.volume;

import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.util.BackgroundTaskAdapter;
import zaltevo.versioned.shared.MessageBox;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.help.HelpBroker;

/**
 * Wizard that upgrades the mirror repository volumes while mirroring is active: the cards of the
 * activation wizard (where the new repository volumes go, optionally a new volume group), then
 * the upgrade's preview. Finish makes the new repository volumes there and deletes the present
 * ones.
 */
public class UpgradeMirrorRepWizard extends ActivateRVMWizard
{
    private static final String HELP_ID = "upgrade_mirror_repository";

    public UpgradeMirrorRepWizard( Window parent, StorageArrayFacade facade, HelpBroker helpBroker )
    {
        super( parent, Resource.getString( "UPGRADE_MIRROR_REPOSITORY_TITLE" ), helpBroker, HELP_ID );
        // These fields are set only after the superclass constructor has run.
        m_ParentWindow = parent;
        m_HelpBroker = helpBroker;
        m_Facade = facade;

        addCard( createRVMSelectRepositoryCard(), RVM_SELECT_REPOSITORY_CARD, HELP_ID );
        // the intro text shown once the needed capacity is known (setMinimumRepositorySpace)
        m_IntroTextFormat = Resource.getString( "UPGRADE_MIRROR_REPOSITORY_INTRO_TEXT" );
        addCard( createVolumeGroupCard(), CREATE_VOLUME_GROUP_CARD, HELP_ID );
        m_ConfirmCard = new UpgradeMirrorRepConfirmCard( this, facade );
        addCard( m_ConfirmCard, CONFIRM_CARD, HELP_ID );

        setSize( DIALOG_DEFAULT_WIDTH, DIALOG_DEFAULT_HEIGHT );
    }

    public void showingCard( String cardName )
    {
        super.showingCard( cardName );
        // Set after the superclass call, so this title is the one left showing on every card.
        setTitle( Resource.getString( "UPGRADE_MIRROR_REPOSITORY_TITLE" ) );
    }

    /**
     * One background step: the new repository volumes replace the present ones. A failure is
     * shown over the wizard, which stays open for another choice.
     */
    public void onFinish()
    {
        // Every outcome below (cancel, success, failure) hides the busy window again.
        showBusyWindow( true );
        new BackgroundTaskAdapter( this, m_Facade )
        {
            public void performOp()
            {
                m_Facade.upgradeMetadataVolume( m_VolumeCandidate );
            }

            public void passwordCancel()
            {
                showBusyWindow( false );
            }

            public void success()
            {
                showBusyWindow( false );
                MessageBox dialog = new MessageBox( UpgradeMirrorRepWizard.this,
                    Resource.getString( "UPGRADE_MIRROR_REPOSITORY_COMPLETE_TITLE" ),
                    Resource.getString( "UPGRADE_MIRROR_REPOSITORY_COMPLETE_TEXT" ),
                    2,
                    4,
                    10 );
                dialog.addWindowListener( new WindowAdapter()
                {
                    public void windowClosed( WindowEvent e )
                    {
                        // Closing the message box closes the wizard through a window-closing
                        // event, so the wizard's own close handling runs as if the user had closed
                        // it.
                        dispatchEvent( new WindowEvent( UpgradeMirrorRepWizard.this, WindowEvent.WINDOW_CLOSING ) );
                    }
                } );
                dialog.setVisible( true );
            }

            public void handleException( Exception e )
            {
                showBusyWindow( false );
                // The busy window is hidden before the default handling shows the failure over the
                // wizard.
                super.handleException( e );
            }
        }.start();
    }
}
