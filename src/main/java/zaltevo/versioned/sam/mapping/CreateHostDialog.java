/*
 * Reuses the cluster-creation dialog to create a host inside a given cluster. The constructor
 * replaces the title, label, mnemonic, intro text and help topic. createClient checks the typed
 * name and asks the facade to create the host on a background task, passing the cluster kept from
 * construction.
 */
package zaltevo.versioned.sam.mapping;

import zaltevo.versioned.sam.jal.ClusterInfo;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.shared.BackgroundTask;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.shared.SharedResource;
import zaltevo.versioned.shared.Utilities;

import java.awt.Window;

import javax.help.CSH;
import javax.help.HelpBroker;

class CreateHostDialog extends CreateClusterDialog
{
  ClusterInfo m_Cluster;

  public CreateHostDialog( Window parent, StorageArrayFacade facade, ClusterInfo cluster, HelpBroker helpBroker )
  {
    super( parent, facade, helpBroker );
    m_Cluster = cluster;
  
    setTitle( Resource.getString( "CREATE_HOST_DIALOG_TITLE" ) );
    setLabelText( Resource.getString( "CREATE_HOST_HOST_LABEL" ) );
    m_Label.setDisplayedMnemonic( Resource.getChar( "CREATE_HOST_HOST_LABE_MNEMONIC" ) );
    m_Label.setLabelFor( m_NameField );
    setTextAreaText( Resource.getString( "CREATE_HOST_INTRO" ) );
   
    // Keyboard help is wired only when a help broker is supplied; the help button's topic is set
    // either way.
    if ( helpBroker != null )
    {
      helpBroker.enableHelpKey( this.getRootPane(), "spool_def_host", null );
    }
    CSH.setHelpIDString( m_HelpButton, "spool_def_host" );
  }

  public void createClient()
  {
    // Validation and creation run in performOp of a BackgroundTask tied to this dialog and started
    // at once.
    new BackgroundTask( this )
    {
      public void performOp() throws ManagementOperationFailedException
      {
        MessageBox msgBox = null;
        String hostName = getNameFieldText();
        // An invalid name shows an error box and returns before the facade is called, so the typed
        // text stays for correction.
        if( !Utilities.isNameValid( hostName ) )
        {
          msgBox = new MessageBox( CreateHostDialog.this, SharedResource.getString( "INVALID_NAME_ERROR" ), SharedResource.getString( "INVALID_NAME" ), 18, 4, 11 );
          msgBox.setVisible( true );
          return;
        }
        m_Facade.createHost( hostName, m_Cluster );
        // The field is cleared only after createHost returns normally; if it throws, the name
        // stays in place.
        m_NameField.setText( "" );
      }
    }.start();
  }

  protected String getOperationString()
  {
    return Resource.getString( "CREATE_HOST_DIALOG_OP_MESG" );
  }

}
