package zaltevo.versioned.sam.controllerdownload;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.SamResource;
import zaltevo.versioned.sam.jal.ControllerInfo;
import zaltevo.versioned.sam.jal.Convert;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.util.ExceptionHandler;
import zaltevo.versioned.sam.util.SamUtilities;
import zaltevo.versioned.sam.util.YesConfirmationPanel;
import zaltevo.versioned.shared.BackgroundTask;
import zaltevo.versioned.shared.BackgroundTaskComplete;
import zaltevo.versioned.shared.BusyWindow;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.shared.ParentModalDialog;
import zaltevo.versioned.shared.TextAreaNoFocus;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class ActivateOrClearStagedFWDialog extends ParentModalDialog
	implements ActionListener, BackgroundTaskComplete
{
	// Public operation IDs for displaying this dialog.
	public static final int ACTIVATE_STAGED_FIRMWARE = 1;		// Activate the staged firmware.
	public static final int CLEAR_STAGED_FIRMWARE = 2;			// Clear the staged firmware.

	// Private constants
	private static final int HORIZONTAL_PADDING = 12;
	private static final int VERTICAL_PADDING = 12;
	private static final int CONVERT_MILLISECOND = 1000;

	// Private data type.
	private YesConfirmationPanel m_ConfirmationTextPanel;
	private JButton m_OkButton;
	private JButton m_CancelButton;

	// Private class attributes.
	StorageArrayFacade m_Facade;
	private StorageArrayInfo m_ArrayInfo;
	private Window m_Parent;
	private BusyWindow m_BusyWindow;
	private boolean m_IsActivationTask = false;

	/**
	 * Creates a new ActivateOrClearStagedFWDialog that operates on the array represented by
	 * the specified facade.
	 * @param parent the parent window.
	 * @param facade the facade surrogate for the array whose firmware will be activated
	 *               or cleared.
	 * @param requestedDisposition the desired operation. Must be one of
	 *                             ActivateOrClearStagedFWDialog.ACTIVATE_STAGED_FIRMWARE or
	 *                             ActivateOrClearStagedFWDialog.CLEAR_STAGED_FIRMWARE.
	 */
	public ActivateOrClearStagedFWDialog( Window parent, StorageArrayFacade facade, int requestedDisposition )
	{
		super( parent );
		m_Parent = parent;
		m_Facade = facade;
		m_ArrayInfo = m_Facade.getStorageArrayInfo();

		// Any value other than ACTIVATE_STAGED_FIRMWARE, invalid ones included, is handled as a
		// clear request.
		if( requestedDisposition == ActivateOrClearStagedFWDialog.ACTIVATE_STAGED_FIRMWARE )
		{
			m_IsActivationTask = true;
		}
		// The dialog is built last because buildDialog reads m_ArrayInfo and m_IsActivationTask.
		buildDialog();
	}

	/**
	 * Handles the ActionEvents fired by the Ok/Yes and Cancel/No buttons.
	 * @param e the ActionEvent whose source is used to identify which button was pressed.
	 */
	public void actionPerformed( ActionEvent e )
	{
		// What are we confirming?
	  Object source = e.getSource();
	  if( source == m_OkButton )
	  {
		// Were we going to activate or clear the staged firmware?
		if( m_IsActivationTask )
		{
			if( !areAllControllersOptimal() )
			{
				// With any controller not optimal, activation waits for the user's answer in the
				// message box; a response of 14 proceeds, and any other response closes this
				// dialog.
				final MessageBox box = new MessageBox( m_Parent, Resource.getString( "ACTIVATE_NON_OPTIMAL_CONTROLLER_TITLE" ),Resource.getString( "ACTIVATE_NON_OPTIMAL_CONTROLLER_TEXT" ), 2, 8, 10 );
				box.addWindowListener( new WindowAdapter()
								{
									public void windowClosed(WindowEvent e)
									{
										if ( box.getResponse() == 14 )
										{
											// activateStagedFirmware hides this dialog, so nothing
											// in this listener runs after it.
											activateStagedFirmware();
										}
										else
										{
											dispatchEvent( new WindowEvent( ActivateOrClearStagedFWDialog.this, WindowEvent.WINDOW_CLOSING ) );
										}

									}
								} );

				box.setVisible( true );
			}
			else
			{
				activateStagedFirmware();
			}
		}
		else
		{
			clearStagedFirmware();
		}
	  }
	  else if( source == m_CancelButton )
	  {
		// We don't want to perform the requested operation.
		dispatchEvent( new WindowEvent( this, WindowEvent.WINDOW_CLOSING ) );
	  }
	}

	/**
	 * Called when the background task has completed.
	 */
	public void done()
	{
		// The busy window is closed first so it does not stay on screen after this dialog closes.
		closeBusyWindow();
	    closeWindow();
	}

	/**
	 * Handle an exception occurring while performing this background task.
	 */
	public void handleException( Exception e )
	{
		// The busy window is closed before the error dialog so it does not cover the error dialog.
		closeBusyWindow();
		String errorText;
		if( e instanceof ManagementOperationFailedException )
		{
			ManagementOperationFailedException mof = ( ManagementOperationFailedException ) e;
			errorText = SamResource.getErrorString( mof.getJALReturnCode() );
		}
		else
			errorText = e.toString();

		ExceptionHandler.showDialog( this,
										e,
										errorText,
										Resource.getString( "OPERATION_ACTIVATE_OR_CLEAR_FIRMWARE" ),
										m_Facade,
										new WindowAdapter()
										{
											public void windowClosed( WindowEvent e )
											{
												dispatchEvent( new WindowEvent( ActivateOrClearStagedFWDialog.this, WindowEvent.WINDOW_CLOSING ) );
											}
										} );
	}

	/**
	 *  Sends the confirmation panel, if present, a FOCUS_LOST message before closing
	 *  the window.
	 */
	protected void closeWindow()
	{
   		// The confirmation panel is sent a focus-lost event before the window goes away, so it can
   		// finish its own focus handling.
   		if( null != m_ConfirmationTextPanel )
   			dispatchEvent( new FocusEvent( m_ConfirmationTextPanel, FocusEvent.FOCUS_LOST ) );
		
	    super.closeWindow();
	}
	
	/**
	 * Verifies that all controllers in the array are in an OPTIMAL state.
	 * @return <code>true</code> if all controller are in the OPTIMAL state; <code>false</code> if
	 *                           any controllers are not in the OPTIMAL state.
	 */
	private boolean areAllControllersOptimal()
	{
		boolean result = true;
		ControllerInfo ci[] = m_ArrayInfo.getControllerInfos();
		// Returns true when the array reports no controllers at all.
		for( int i=0; i < ci.length; i++ )
		{
			if( ci[i].getStatus().getValue() != 1 )
			{
				result = false;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Clears the staged firmware. 
	 */
	private void clearStagedFirmware()
	{
		if( Trace.isTracing( 16 ))
			Trace.println( 16, "Starting to perform the clear operation." );

		// create a busy window
		m_BusyWindow = new BusyWindow( this );
		m_BusyWindow.setVisible( true );
		m_BusyWindow.toFront();

		// set up and prepare the background task object.
		BackgroundTask task =
			new BackgroundTask( this )
			{
				public void performOp() throws ManagementOperationFailedException
				{
					// Runs on the background task; completion or failure comes back through done
					// or handleException.
					m_Facade.invalidateStagedFirmware();
				}
			} ;
		// And hop-to.
		task.start();
	}

	/**
	 * Activates the staged firmware. This involves launching the ProgressAndCompletionStatusDialog, which gets
	 * progress from the array about the firmware activation operation. This method calls setVisible( false )
	 * on the ActivateOrClearStagedFWDialog itself after it creates the activation progress dialog, so
	 * control must be returned to the caller of this method immediately after this call has been made.
	 */
	final void activateStagedFirmware()
	{
		if( Trace.isTracing( 16 ) )
			Trace.println( 16, "Starting to perform the activation operation." );

		// create and show the ProgressAndCompletionStatusDialog.
		ProgressAndCompletionStatusDialog dlg = new ProgressAndCompletionStatusDialog( m_Parent, m_Facade, 1 );

	// When the progress dialog closes, its closing event is sent to this dialog so that this
	// dialog closes too.
	dlg.addWindowListener( new WindowAdapter()
		{
			public void windowClosing( WindowEvent e )
			{
				dispatchEvent( e );
			}
			
		} );			 	
			 	
		// Hide this dialog and show the progress dialog in its place.
		setVisible( false );
		dlg.setVisible( true );
	}

	/**
	 * Builds the GUI for the Activate/Clear Staged Firmware dialog.
	 */
	private void buildDialog()
	{
		boolean nvsramInstalled = true;

		Object nvsramMessageArgument[] = new Object[ 1 ];
		
		// Set up the layout.
		getContentPane().setLayout( new BorderLayout() );

		JPanel halfPanel = new JPanel();
		halfPanel.setLayout( new BoxLayout( halfPanel, BoxLayout.X_AXIS ) );
		halfPanel.add( Box.createHorizontalStrut( HORIZONTAL_PADDING ) );

		// Set up current and staged firmware side-by-side.
		JPanel currentPanel = new JPanel();
		currentPanel.setLayout( new BoxLayout( currentPanel, BoxLayout.Y_AXIS ) );
		currentPanel.setBorder( BorderFactory.createTitledBorder( Resource.getString( "ACTIVE_CONFIGURATION" ) ) );
		halfPanel.add( currentPanel );
		halfPanel.add( Box.createHorizontalGlue() );

		JPanel stagedPanel = new JPanel();
		stagedPanel.setLayout( new BoxLayout( stagedPanel, BoxLayout.Y_AXIS ) );
		stagedPanel.setBorder( BorderFactory.createTitledBorder( Resource.getString( "PENDING_CONFIGURATION" ) ) );
		halfPanel.add( stagedPanel );
		halfPanel.add( Box.createHorizontalStrut( HORIZONTAL_PADDING ) );

		// Gather up the current app and NVSRAM firmware version information.
		StringBuffer buf = new StringBuffer( Resource.getString( "FIRMWARE_VERSION_INFORMATION" ) );
		String versionString = m_ArrayInfo.getFwVersionString();
		// An empty version string shows the unknown-version text instead of a blank label.
		if( versionString.length() < 1 )
		{
			versionString = Resource.getString( "UNKNOWN_FIRMWARE_VERSION" );
		}
		buf.append( versionString );
		currentPanel.add( new JLabel( buf.toString() ) );
		if( m_ArrayInfo.getSaData().getNvsramVersion().length() < 1 )
			nvsramMessageArgument[ 0 ] = Resource.getString( "UNKNOWN_NVSRAM_VERSION" );
		else
			nvsramMessageArgument[ 0 ] = m_ArrayInfo.getSaData().getNvsramVersion();
		currentPanel.add( new JLabel( MessageFormat.format( Resource.getString( "NVSRAM_VERSION_INFORMATION" ), nvsramMessageArgument ) ) );
		currentPanel.add( new JLabel( "    " ) );


		// Gather up the staged app firmware version info.
		buf = new StringBuffer( Resource.getString( "FIRMWARE_VERSION_INFORMATION" ) );
		versionString = Convert.toVersionString( m_ArrayInfo.getStagedFirmware().getAppVersion() );     
		if( versionString.length() < 1 )
		{
			versionString = Resource.getString( "UNKNOWN_FIRMWARE_VERSION" );
		}
		buf.append( versionString );
		stagedPanel.add( new JLabel( buf.toString() ) );

		// Check for an invalid staged NVSRAM image.
		buf = new StringBuffer( Resource.getString( "NVSRAM_VERSION_INFORMATION" ) );
		
		// When no valid NVSRAM image is staged, the activation confirmation later uses the text
		// without NVSRAM.
		if( !SamUtilities.stagedNVSRAMValid( m_ArrayInfo ) )
		{
			versionString = Resource.getString( "NVSRAM_VERSION_NONE_STAGED" );
			nvsramInstalled = false;
		}
		
		else
		{
			versionString = SamUtilities.trimByteArray( m_ArrayInfo.getStagedFirmware().getNvsramVersion() );
		}
		
		nvsramMessageArgument[ 0 ] = versionString;
		stagedPanel.add( new JLabel( MessageFormat.format( buf.toString(), nvsramMessageArgument ) ) );
		buf = new StringBuffer( Resource.getString( "TRANSFERRED_ON" ) );
		// The staged timestamp is in seconds and Date expects milliseconds; for example 1000
		// seconds becomes 1,000,000 ms.
		buf.append( new Date( m_ArrayInfo.getStagedFirmware().getTimeStamp() * CONVERT_MILLISECOND ).toString() );
		stagedPanel.add( new JLabel( buf.toString() ) );
		
		// Set up the icon, confirmation sentence, and text.
		JPanel bigPanel = new JPanel();
		bigPanel.setLayout( new BorderLayout() );
		bigPanel.add( new JLabel( UIManager.getIcon( "OptionPane.warningIcon" ) ), BorderLayout.WEST );
		TextAreaNoFocus message = new TextAreaNoFocus( getContentPane().getBackground() );
    	message.setHighlighter( null );


		JPanel messagePanel = new JPanel();
		messagePanel.setLayout( new BoxLayout( messagePanel, BoxLayout.X_AXIS ) );
		messagePanel.add( Box.createHorizontalStrut( HORIZONTAL_PADDING ) );
		messagePanel.add( message );

		// Did we want to activate or clear the staged firmware?
		if( m_IsActivationTask )
		{
			// We're activating. Set the title.
			setTitle( Resource.getString( "ACTIVATE_FIRMWARE_TITLE" ) );
			// Was NVSRAM installed, too?    
			if( nvsramInstalled )
			{
				message.setText( Resource.getString( "ACTIVATE_CONFIRMATION_WITH_NVSRAM_TEXT" ) );
			}
			else
			{
				message.setText( Resource.getString( "ACTIVATE_CONFIRMATION_TEXT" ) );
			}
		}
		else // Get rid of that staged version.
		{
			// Clearing the staged firmware.
			setTitle( Resource.getString( "CLEAR_FIRMWARE_TITLE" ) );

		    message.setText( Resource.getString( "CLEAR_CONFIRMATION_TEXT" ) );
		}

		// Handle buttons
		bigPanel.add( messagePanel, BorderLayout.CENTER );

		JPanel southPanel = new JPanel();
		m_OkButton = new JButton();
		m_CancelButton = new JButton();

		// Set the button labels. In the clear case the Ok button stays
		// disabled until the user confirms through the confirmation panel.
		if( m_IsActivationTask )
		{
			m_OkButton.setText(  Resource.getGlobalString( "YES" ) );
			m_OkButton.setMnemonic(  Resource.getGlobalChar( "YES_MNEMONIC" ) );
			m_CancelButton.setText( Resource.getGlobalString( "NO" ) );
			m_CancelButton.setMnemonic(  Resource.getGlobalChar( "NO_MNEMONIC" ) );
		}
		else
		{
			// Set up the OK text
			m_OkButton.setText(  Resource.getGlobalString( "OK" ) );
			m_CancelButton.setText( Resource.getGlobalString( "CANCEL" ) );

			// Set up the confirmation panel.
			m_ConfirmationTextPanel = new YesConfirmationPanel( m_OkButton );
			// In the clear case the Ok button is enabled only through the confirmation panel,
			// which is given the Ok button.
			m_ConfirmationTextPanel.setContinueMessage( "" );
			bigPanel.add( m_ConfirmationTextPanel, BorderLayout.SOUTH );

			// When we display this, we assume that the user will not continue.
			m_OkButton.setEnabled( false );
			// Make sure that the user has that opportunity.
			m_ConfirmationTextPanel.requestDefaultFocus();
		}

		// Ensure that pushbutton response to events that they generate goes nowhere but here.
		m_OkButton.addActionListener( this );
		m_CancelButton.addActionListener( this );

		southPanel.add( m_OkButton );
		southPanel.add( m_CancelButton );

		// put together buttons and info.
		JPanel statusPanel = new JPanel();
		statusPanel.setLayout( new BorderLayout() );
		statusPanel.add( Box.createHorizontalStrut( HORIZONTAL_PADDING ), BorderLayout.WEST );
		statusPanel.add( Box.createHorizontalStrut( HORIZONTAL_PADDING ), BorderLayout.EAST );
		statusPanel.add( bigPanel, BorderLayout.CENTER );
		statusPanel.add( Box.createVerticalStrut( VERTICAL_PADDING ), BorderLayout.NORTH );
		statusPanel.add( Box.createVerticalStrut( VERTICAL_PADDING ), BorderLayout.SOUTH );

		// Assemble the top-level panel.
		getContentPane().setLayout( new BoxLayout( getContentPane(), BoxLayout.Y_AXIS ) );
		getContentPane().add( Box.createVerticalStrut( VERTICAL_PADDING ) );
		getContentPane().add( halfPanel );
		getContentPane().add( statusPanel );
		getContentPane().add( southPanel );
		getContentPane().add( Box.createVerticalStrut( VERTICAL_PADDING ) );

		// Do minimal dialog sizing.
		pack();

		// Set the width of the upper panels equal to each other.
		int equalWidth = Math.max( stagedPanel.getPreferredSize().width, currentPanel.getPreferredSize().width );
		int equalHeight = Math.max( stagedPanel.getPreferredSize().height, currentPanel.getPreferredSize().height );
		stagedPanel.setPreferredSize( new Dimension( equalWidth, equalHeight ) );
		currentPanel.setPreferredSize( new Dimension( equalWidth, equalHeight ) );
		// Do minimal dialog sizing.
		int optimalHeight = equalHeight +                                 //Actual Config line
							message.getPreferredSize().height +           //Confirmation Text
							southPanel.getPreferredSize().height +        //Buttons
							5 * VERTICAL_PADDING;
		int optimalWidth = halfPanel.getPreferredSize().width + 2 * HORIZONTAL_PADDING;
		if( m_IsActivationTask )
		{
			// The activation layout has no confirmation panel, so an extra padding is added
			// instead.
			setSize( optimalWidth, optimalHeight + VERTICAL_PADDING );
		}
		else
		{
			// Account for the confirmation panel height as well.
			setSize( optimalWidth, optimalHeight + m_ConfirmationTextPanel.getPreferredSize().height );
		}
	}
	
	/**
	 * Closes the busy window
	 */
	private void closeBusyWindow()
	{
		if( m_BusyWindow != null )
		{
   	   		// The reference is cleared so a second call does nothing, since both done and
   	   		// handleException may call this.
   	   		m_BusyWindow.dispatchEvent( new WindowEvent( m_BusyWindow, WindowEvent.WINDOW_CLOSING ));
   	   		m_BusyWindow = null;
		}
			
	}
}
