/*
 * Shows a modal dialog that lists the storage array's trays that have a usable ESM, lets the user
 * pick trays and a firmware file, and downloads that file to each chosen tray in a background
 * task. The constructor builds the table from the facade's storage array info. Selection changes,
 * chooser results and key releases in the file field each recompute whether Start and Browse are
 * enabled. Start goes through an optional file-name warning and a confirmation dialog, whose
 * listener relabels Start as Stop and starts the task. The task posts status and label changes to
 * the event thread, and DownloadComplete restores the buttons. Flags for cancellation, matching
 * manufacturer, matching data rate and the shown warning carry state between these handlers and
 * the nested classes.
 */
package zaltevo.versioned.sam.advanced;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.PreferenceStoreProvider;
import zaltevo.versioned.sam.SamResource;
import zaltevo.versioned.sam.jal.EsmInfo;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayEvent;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.StorageArrayListener;
import zaltevo.versioned.sam.jal.TrayInfo;
import zaltevo.versioned.sam.util.ConfirmationDialog;
import zaltevo.versioned.sam.util.ExceptionHandler;
import zaltevo.versioned.sam.util.MultiLineTableRenderer;
import zaltevo.versioned.sam.util.SamUtilities;
import zaltevo.versioned.shared.BackgroundTask;
import zaltevo.versioned.shared.BackgroundTaskComplete;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.shared.ParentModalDialog;
import zaltevo.versioned.shared.SortEnabledJTable;
import zaltevo.versioned.shared.SortEnabledTableModel;
import zaltevo.versioned.shared.WorkaroundJFileChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Vector;

import javax.help.HelpBroker;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableCellRenderer;

/**
 * The dialog is its own listener for buttons, table selection, model changes and storage array
 * events, so actionPerformed tells sources apart by object identity.
 */
public class ESMDownloadDialog extends ParentModalDialog implements ActionListener, ListSelectionListener,
    TableModelListener, StorageArrayListener
{
	private StorageArrayFacade m_Facade;
	private StorageArrayInfo m_SArrayInfo;
	/**
	 * Null until the first confirmed download. While it is alive, closing the window only flags
	 * cancellation, and selection changes cannot enable Start.
	 */
	private BackgroundTask m_ESMDownloadTask;
	private ESMTableModel m_ESMTableModel;
	private SortEnabledJTable m_Table;
	private JButton m_CloseButton;
	private JButton m_BrowseButton;
	private JButton m_SelectAllButton;
	private Window m_Parent;
	/**
	 * Set by Stop or by closing during a download, and reset when a download is confirmed.
	 * performESMDownload checks it only before each tray, so a transfer in progress finishes and
	 * only the later trays get the canceled status.
	 */
	private boolean m_DownloadCanceled;
	/**
	 * Computed once in the constructor from every row; it decides whether Select All is enabled at
	 * start and again after each download ends.
	 */
	private boolean m_AllEsmsSameMaxDataRate = false;
	private FileChooserJDialog m_FileChooserJDialog;
	/**
	 * Set from the first selected row on each selection change; its first two characters form part
	 * of the expected file-name prefix in CompatibleESMFilter and startDownload.
	 */
	private String m_ESMVersion = "";
	/**
	 * These column indexes point into each row Vector and must match both the order in which
	 * populateTable adds elements and the heading order in ESMTableModel.
	 */
	private final int COL_STATUS = 7;
	private final int COL_LOCATION = 0;

	private final int COL_VERSIONA = 3;
	private final int COL_VERSIONB = 5;
	private final int COL_MANUFACTURER = 2;
	private final int COL_MAX_DATA_RATE = 1;
	ConfirmationDialog m_StartDownloadConfirmDialog;
	/**
	 * Built from the text field by startDownload, read by the background task for each tray, and
	 * cleared when the task ends.
	 */
	protected File m_FirmwareFile = null;

	protected javax.swing.JLabel m_MessageLabel;

	protected JTextField m_FileTextArea;

	/**
	 * True only when at least one row is selected and all selected rows share a manufacturer,
	 * compared without regard to case.
	 */
	protected boolean m_AllEsmsSameMfg = false;

	protected boolean m_SelectedEsmsSameMaxDataRate = false;

	protected JButton m_StartButton;

	/**
	 * Once true, startDownload skips its file-name warning. It is set when the chooser shows that
	 * warning or a download is confirmed, and cleared by a selection change or a declined
	 * confirmation.
	 */
	protected boolean m_DisplayedWarningMessage = false;

	/**
	 * Default label foreground, captured before any red hint is shown, so later messages can
	 * restore it.
	 */
	protected Color m_TextColor;

	/**
	 * Creates the dialog.  The real work happens when the start button is pushed.
	 */
	public ESMDownloadDialog(Window parentFrame, StorageArrayFacade facade, HelpBroker helpBroker)
	{
		super(parentFrame);
		JScrollPane tablePane = new JScrollPane();
		JPanel mainPanel, tablePanel, buttons, filePanel;
		JLabel fileLabel;
		JButton helpButton;
		TableCellRenderer headerRenderer;
		Box box;
		// Sorts first by max data rate (column 1), then by tray location (column 0), both
		// ascending.
		int[] initialSortColumns = new int[]
		    { 1, 0 };
		boolean[] initialSortAscending = new boolean[]
		    { true, true };

		m_Parent = parentFrame;
		m_Facade = facade;
		m_SArrayInfo = m_Facade.getStorageArrayInfo();

		Trace.println( 45, "Creating ESM firmware download dialog." );

		getContentPane().setLayout( new BorderLayout() );
		setVisible( false );
		setSize( 670, 400 );
		setResizable( false );

		buttons = new JPanel();
		buttons.setLayout( new FlowLayout( FlowLayout.CENTER, 20, 12 ) );
		getContentPane().add( "South", buttons );

		m_StartButton = new javax.swing.JButton();
		m_StartButton.setText( Resource.getString( "START_BUTTON_TEXT" ) );
		m_StartButton.setMnemonic( Resource.getChar( "START_BUTTON_MNEUMONIC" ) );
		// Start stays disabled until valueChanged, the chooser or the text-field listener finds a
		// valid selection and a file.
		m_StartButton.setEnabled( false );
		buttons.add( m_StartButton );
		m_StartButton.addActionListener( this );

		m_SelectAllButton = new javax.swing.JButton();
		m_SelectAllButton.setText( Resource.getString( "SELECT_ALL_BUTTON_TEXT" ) );
		m_SelectAllButton.setMnemonic( Resource.getChar( "SELECT_ALL_BUTTON_MNEUMONIC" ) );
		m_SelectAllButton.setEnabled( false );
		buttons.add( m_SelectAllButton );
		m_SelectAllButton.addActionListener( this );

		m_CloseButton = new javax.swing.JButton();
		m_CloseButton.setText( Resource.getGlobalString( "CLOSE" ) );
		m_CloseButton.setMnemonic( Resource.getGlobalChar( "CLOSE_MNEMONIC" ) );
		buttons.add( m_CloseButton );
		m_CloseButton.addActionListener( this );

		helpButton = new javax.swing.JButton();
		helpButton.setText( Resource.getGlobalString( "HELP" ) );
		helpButton.setMnemonic( Resource.getGlobalChar( "HELP_MNEMONIC" ) );
		// Without a help broker, the Help button is still shown but does nothing.
		if (helpBroker != null)
		{
			helpBroker.enableHelpKey( getRootPane(), "ESM_firmware", null );
			helpBroker.enableHelpOnButton( helpButton, "ESM_firmware", null );
		}
		buttons.add( helpButton );

		mainPanel = new JPanel();
		mainPanel.setLayout( new GridBagLayout() );
		getContentPane().add( "Center", mainPanel );

		// populateTable reads m_SArrayInfo, so that field must be set before this call.
		m_ESMTableModel = new ESMTableModel( this, populateTable().toArray() );
		m_Table = new SortEnabledJTable( m_ESMTableModel )
		{
			// Returning false lets Tab move focus out of the table rather than between its cells.
			public boolean isManagingFocus()
			{
				return false;
			}
		};
		m_Table.setColumnSelectionAllowed( false );
		m_Table.setRowSelectionAllowed( true );
		m_Table.setAutoResizeMode( JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS );
		m_Table.getSelectionModel().addListSelectionListener( this );

		headerRenderer = new MultiLineTableRenderer();
		// Each column is looked up by its heading name to install the multi-line header renderer.
		for (int i = 0; i < m_Table.getColumnCount(); ++i)
			m_Table.getColumn( m_Table.getColumnName( i ) ).setHeaderRenderer( headerRenderer );

		m_Table.setSortColumns( initialSortColumns, initialSortAscending );
		// Select All is offered only when every row has the same max data rate, because a mixed
		// selection would disable Browse.
		m_AllEsmsSameMaxDataRate = areAllESMsSameMaxDataRate();
		if (m_AllEsmsSameMaxDataRate)
		{
			m_SelectAllButton.setEnabled( true );
		}
		// Esc key closes the dialog.
		m_Table.addKeyListener( new KeyAdapter()
		{
			// Reacts on key release and posts a closing event instead of disposing, so
			// processWindowEvent decides whether to close or to cancel a running download.
			public void keyReleased( KeyEvent e )
			{
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
					dispatchEvent( new WindowEvent( ESMDownloadDialog.this, WindowEvent.WINDOW_CLOSING ) );
			}
		} );

		JLabel tableLabel = new JLabel( Resource.getString( "ESM_TABLE_ACCESS_LABEL" ) );
		tableLabel.setDisplayedMnemonic( Resource.getChar( "ESM_TABLE_ACCESS_MNEMONIC" ) );
		tableLabel.setLabelFor( m_Table );
		tableLabel.setBorder( new javax.swing.border.EmptyBorder( 0, 0, 5, 0 ) );
		box = Box.createHorizontalBox();
		box.add( tableLabel );
		box.add( Box.createHorizontalGlue() );

		helpButton.setNextFocusableComponent( m_Table );

		tablePane.setPreferredSize( new java.awt.Dimension( 600, 200 ) );
		tablePane.getViewport().add( m_Table );

		tablePanel = new JPanel();
		tablePanel.setLayout( new javax.swing.BoxLayout( tablePanel, BoxLayout.Y_AXIS ) );
		tablePanel.setBorder( new TitledBorder( Resource.getString( "ESM_TABLE_BORDER_LABEL" ) ) );

		tablePanel.add( box );
		tablePanel.add( tablePane );
		tablePanel.setPreferredSize( new Dimension( 600, 400 ) );
		mainPanel.add( tablePanel );
		// The table panel spans the full row and gets three times the vertical weight of the file
		// panel below it.
		GridBagConstraints gbc;
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 3;
		gbc.insets = new Insets( 10, 20, 5, 20 );
		(( GridBagLayout ) mainPanel.getLayout()).setConstraints( tablePanel, gbc );

		//Compose file chooser and browse button.
		filePanel = new JPanel();
		filePanel.setLayout( new GridBagLayout() );

		filePanel.setPreferredSize( new Dimension( 600, 100 ) );

		filePanel.setBorder( new CompoundBorder( new TitledBorder( Resource
		    .getString( "FILE_SELECTION_BORDER_LABEL" ) ), new EmptyBorder( 5, 0, 5, 0 ) ) );
		mainPanel.add( filePanel );

		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weighty = 1;
		gbc.insets = new Insets( 5, 20, 5, 20 );
		(( GridBagLayout ) mainPanel.getLayout()).setConstraints( filePanel, gbc );

		fileLabel = new JLabel( Resource.getString( "FILE_SELECTION_TEXTFIELD_LABEL" ) );
		fileLabel.setDisplayedMnemonic( Resource.getChar( "FILE_SELECTION_TEXTFIELD_MNEMONIC" ) );
		filePanel.add( fileLabel );

		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets( 3, 10, 0, 0 );
		(( GridBagLayout ) filePanel.getLayout()).setConstraints( fileLabel, gbc );

		m_FileTextArea = new JTextField();
		m_FileTextArea.setPreferredSize( new Dimension( 100, 30 ) );
		// The field is read-only and is filled by the file chooser. Enter in it reaches
		// actionPerformed, which clicks Start.
		m_FileTextArea.setEditable( false );
		m_FileTextArea.setBackground( UIManager.getColor( "TextField.inactiveBackground" ) );
		m_FileTextArea.addActionListener( this );
		m_FileTextArea.addKeyListener( new TextFieldListener(this) );

		fileLabel.setLabelFor( m_FileTextArea );
		filePanel.add( m_FileTextArea );

		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		gbc.weightx = 5;
		gbc.insets = new Insets( 5, 10, 10, 20 );
		(( GridBagLayout ) filePanel.getLayout()).setConstraints( m_FileTextArea, gbc );

		m_BrowseButton = new JButton( Resource.getString( "BROWSE_BUTTON_TEXT" ) );
		m_BrowseButton.setMnemonic( Resource.getChar( "BROWSE_BUTTON_MNEUMONIC" ) );
		m_BrowseButton.addActionListener( this );
		m_BrowseButton.setEnabled( false ); //enable button after all ESMS selected are of same Max Data Rate.
		filePanel.add( m_BrowseButton );

		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets( 5, 20, 10, 15 );
		(( GridBagLayout ) filePanel.getLayout()).setConstraints( m_BrowseButton, gbc );

		m_MessageLabel = new JLabel( );
		m_TextColor = m_MessageLabel.getForeground();
		mainPanel.add( m_MessageLabel );
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets( 5, 25, 0, 20 );
		(( GridBagLayout ) mainPanel.getLayout()).setConstraints( m_MessageLabel, gbc );

		m_MessageLabel.setText( Resource.getString( "ESM_INITIAL_MESSAGE" ) );

		setInitialFocusTo( m_Table );

		// Registers for array events so notify can refresh the version cells while the dialog is
		// open.
		m_Facade.addStorageArrayListener( this );
		setTitle( Resource.getString( "ESM_DOWNLOAD_DIALOG_TITLE" ) );
	}

	/**
	 * Perform the actual ESM download.
	 */
	final void performESMDownload() throws Exception
	{
		// Runs inside the background task, so every table and label change is posted with
		// invokeLater rather than made directly. Trays are processed in the order
		// getSelectedObjects returns. For example, with three trays selected and the second
		// failing, the statuses end as Complete, Failed, Canceled, and the exception propagates to
		// the task.
		Object[] selectedTray = null;
		Object[] labelArgs = new Object[1]; // Create tray names array
		FileInputStream fileInput;

		selectedTray = m_Table.getSelectedObjects(); // Get selected trays to download ESM firmware 
		// All selected rows are marked pending first, so the whole batch is visible before the
		// first transfer starts.
		for (int i = 0; i < selectedTray.length; ++i)
		{
			// set each status to pending initially
			SwingUtilities.invokeLater( new TableUpdater( Resource.getString( "STATUS_PENDING" ),
			    selectedTray[i], COL_STATUS ) );

		}
		for (int index = 0; index < selectedTray.length; ++index)
		{
			// Cancellation is checked only between trays; once a transfer has begun, it is not
			// interrupted.
			if (m_DownloadCanceled != true)
			{
				//Set each tray status to "downloading" and update userStatusLabel
				// to show the name of the tray.
				fileInput = new FileInputStream( m_FirmwareFile );
				// A new stream is opened for each tray because each download reads one through.
				// The file size is passed to the facade as an int.
				int fileLength = ( int ) m_FirmwareFile.length();
				SwingUtilities.invokeLater( new TableUpdater( Resource
				    .getString( "STATUS_DOWNLOADING" ), selectedTray[index], COL_STATUS ) );
				// The location column holds the TableTrayInfo. Its toString gives the tray name
				// for the label, and its TrayInfo identifies the download target.
				TableTrayInfo tableTrayInfo = ( TableTrayInfo ) m_ESMTableModel.getColumnAt(
				    selectedTray[index], COL_LOCATION );
				labelArgs[0] = tableTrayInfo;
				//Update Label here
				SwingUtilities.invokeLater( new LabelUpdater( MessageFormat.format( Resource
				    .getString( "DOWNLOADING_TRAY_AT_MESSAGE" ), labelArgs ) ) );

				Trace.printf( 45, "Beginning download to %s.", labelArgs[0] );
				try
				{
					// A failure here stops the loop: the catch block below updates the statuses
					// and rethrows.
					m_Facade.downloadESMFirmware( tableTrayInfo.getTrayInfo(), fileInput, fileLength );
				}
				catch (Exception ex)
				{
					// set failed status 
					SwingUtilities.invokeLater( new TableUpdater( Resource.getString( "STATUS_FAILED" ),
					    selectedTray[index], COL_STATUS ) );
					// set rest of the trays canceled status
					for (int jindex = index + 1; jindex < selectedTray.length; ++jindex)
					{
						// Every selected tray after the failing one is marked canceled, because
						// rethrowing ends the loop before those trays are reached.
						SwingUtilities.invokeLater( new TableUpdater( Resource
						    .getString( "STATUS_CANCELED" ), selectedTray[jindex], COL_STATUS ) );
					}
					throw (ex);
				}
				// set complete status 
				SwingUtilities.invokeLater( new TableUpdater( Resource
				    .getString( "STATUS_COMPLETE" ), selectedTray[index], COL_STATUS ) );
			}
			else
			{
				SwingUtilities.invokeLater( new TableUpdater( Resource
				    .getString( "STATUS_CANCELED" ), selectedTray[index], COL_STATUS ) );
			}
		}
		// Queued after all status updates of this run, so it is the last change this method posts.
		SwingUtilities.invokeLater( new LabelUpdater( Resource
		    .getString( "DOWNLOAD_COMPLETE_MESSAGE" ) ) );
	}

	/**
	 * Builds one row Vector per tray that has a usable ESM, in the column order of the COL_
	 * constants. A tray is skipped when it has no ESM, reports non-redundant access while neither
	 * ESM is removed, has a failed ESM, or has every ESM removed.
	 */
	private Vector populateTable()
	{
		TrayInfo[] trayInfos = m_SArrayInfo.getTrayInfos();
		EsmInfo[] esmInfo;
		//Create Vector object for 2 dimentional table
		Vector rows = new Vector();
		Vector row;
		int i;
		int[] status;
		EsmInfo esmActive;
		//Iterate through each tray
		for (i = 0; i < trayInfos.length; i++)
		{
			//Get all ESMs associated with current tray
			esmInfo = m_SArrayInfo.getEsmInfosForTray( trayInfos[i] );
			// Only status[0] and status[1] are read below, so at most two ESMs per tray affect
			// whether the row is built.
			status = new int[esmInfo.length];
			//Get all ESM's status.
			for (int j = 0; j < esmInfo.length; j++)
			{
				status[j] = esmInfo[j].getStatus().getValue();
			}
			// Checked after the loop so that the status[0] reads below never run on an empty
			// array.
			if (esmInfo.length == 0)
			{ // No ESMs in this tray
				continue;
			}
			// Status value 3 means removed, 2 means failed.
			if (trayInfos[i].getNonRedundantAccess() == true
			    && status[0] != 3 && ( status.length <= 1 || status[1] != 3 ))
			{// no ESM is removed
				// Reached for a tray with non-redundant access where neither of the first two ESMs
				// has status 3; such trays are left out of the table.
				Trace.println( 45,
				    "Tray loss of redundancy, all ESMs available." );
				continue;
			}
			else if (status[0] == 2
			    || ( status.length > 1 && status[1] == 2 ))
			{// One or more of the ESMs fails

				// A failed ESM (status 2) in either of the first two positions drops the whole
				// tray.
				Trace.println( 45, "One of the ESMs fails" );
				continue;
			}
			else if (status[0] == 3)
			{//One or more of the ESMs is removed
				// With ESM A removed, the row is built from ESM B when B exists and is not also
				// removed. A single-ESM tray whose A is removed is skipped.
				Trace.println( 45, "ESM[0] is removed." );
				if (esmInfo.length < 2)
				{
					continue;
				}
				else if (status[1] == 3)
				{
					Trace.println( 45, "ESM[1] is removed." );
					continue;
				}
				esmActive = esmInfo[1];
			}
			else
			{
				// In the normal case, ESM A supplies the data rate and manufacturer columns.
				esmActive = esmInfo[0];
			}
			//Insert data into vector array for ESM's.
			row = new Vector();
			row.addElement( new TableTrayInfo( trayInfos[i] ) );

			// The data rate comes from the active ESM, so a tray whose A is removed shows B's
			// speed.
			row.addElement( SamUtilities.getInterfaceSpeedString( esmActive.getMaxSpeed()
			    .getValue() ) );

			//get Manufacturer from active ESM
			row.addElement( esmActive.getManufacturer() );
			//set ESM-A version string
			row.addElement( esmInfo[0].getSoftwareVersion() );
			//set ESM-A Product ID, if available.
			row.addElement( esmInfo[0].getPartNumber() );
			//If ESM-B exists, set info for each respective field
			if (esmInfo.length >= 2)
			{
				// The B columns always use esmInfo[1]; any ESM past the second is ignored.
				row.addElement( esmInfo[1].getSoftwareVersion() );
				row.addElement( esmInfo[1].getPartNumber() );
			}
			else
			{
				// Single-ESM trays get a placeholder in both B columns, so every row keeps eight
				// elements.
				row.addElement( Resource.getString( "ESM_DATA_NA" ) );
				row.addElement( Resource.getString( "ESM_DATA_NA" ) );
			}

			//Status column starts empty.
			row.addElement( "" );
			rows.addElement( row );
		}
		return rows;
	}

	/**
	 * @see javax.swing.event.TableModelListener#tableChanged(TableModelEvent)
	 */
	public void tableChanged( TableModelEvent e )
	{
		// Clears the selection on any model change it is told of. Clearing fires valueChanged with
		// an empty selection, which disables Browse. While the button shows the Stop text, it is
		// re-enabled here, because valueChanged leaves it alone in that state.
		m_Table.clearSelection();
		if( m_StartButton.getText().equals( Resource.getString( "STOP_BUTTON_TEXT" ) ) )
			{m_StartButton.setEnabled( true );}

	}

	/**
	 * @see javax.swing.event.ListSelectionListener#valueChanged(ListSelectionEvent)
	 */
	public void valueChanged( ListSelectionEvent evt )
	{
		// Ignores selection events from any other source.
		if (evt.getSource() == m_Table.getSelectionModel())
		{
			// A new selection re-arms the file-name warning in startDownload.
			m_DisplayedWarningMessage = false;
			Object[] selectedObjs = m_Table.getSelectedObjects();

			// The start button is only enabled when all selected trays are of the
			// same manufacturer and the same max data rate and a file is chosen.
			m_AllEsmsSameMfg = areSelectedTraysSameMfg(selectedObjs);
			m_SelectedEsmsSameMaxDataRate = areSelectedESMsSameMaxDataRate(selectedObjs);
			// Start also requires that no download is running, so a selection change mid-download
			// cannot enable it.
			if( m_AllEsmsSameMfg && m_FileTextArea.getText().length() != 0 && m_SelectedEsmsSameMaxDataRate
			    && ( m_ESMDownloadTask == null || !m_ESMDownloadTask.isAlive() ) )
			{
				m_StartButton.setEnabled( true );
				m_MessageLabel.setText( Resource.getString( "SELECT_START_MESSAGE" ) );
				m_MessageLabel.setForeground(m_TextColor);
			}
			else if( m_StartButton.getText().equals( Resource.getString( "START_BUTTON_TEXT" ) ) )
			{
				// This branch runs only while the button reads Start; in its Stop state, the
				// button keeps whatever enabled state it already has.
				m_StartButton.setEnabled( false );
				m_MessageLabel.setText( Resource.getString( "ESM_INITIAL_MESSAGE" ) );
				m_MessageLabel.setForeground(m_TextColor);
			}
			// Recomputed on every change so the next Browse filter matches the first selected row.
			m_ESMVersion = getSelectedESMsVersion(selectedObjs);
			// Browse needs at least one selected row and a shared data rate. A selection mixing
			// two different rate strings disables Browse and shows a red hint instead.
			if ( m_SelectedEsmsSameMaxDataRate && selectedObjs.length > 0 )
				{ m_BrowseButton.setEnabled( true ); }
			else if ( m_SelectedEsmsSameMaxDataRate == false && selectedObjs.length > 0)
			{
				m_BrowseButton.setEnabled( false ); 
				m_MessageLabel.setText( Resource.getString( "SELECT_TRAYS_SAME_MAX_DATA_RATE" ) );
				m_MessageLabel.setForeground(Color.red);
			}
			else 
				{ m_BrowseButton.setEnabled( false ); }
		}
	}

	/**
	 * Updates the firmware revision cells when the storage array is refreshed.
	 * @param evt
	 */
	public void notify( StorageArrayEvent evt )
	{
		// Only event type 0 is handled; every other event is ignored.
		if (0 == evt.getEventType())
		{
			String newVersion;
			// Update our copy of the SArrayInfo and update the
			// firmware revision table cells.
			Trace.println( 45, "Storage array refresh event received in ESM download." );
			// Takes a fresh snapshot before comparing, because the table rows still hold the
			// TrayInfo objects from construction.
			m_SArrayInfo = m_Facade.getStorageArrayInfo();
			for (int i = 0; i < m_ESMTableModel.getRowCount(); ++i)
			{
				TrayInfo tInfo;
				Vector row = ( Vector ) m_ESMTableModel.getObjectAtRow( i );
				tInfo = (( TableTrayInfo ) row.elementAt( COL_LOCATION )).getTrayInfo();
				// Each row is looked up by tray reference in the new snapshot. A tray that is no
				// longer present keeps its row unchanged.
				if (m_SArrayInfo.getTrayInfoFor( tInfo.getTrayRef() ) == null)
				{
					// tray has been removed; skip it.
					continue;
				}
				// The ESM infos are fetched with the TrayInfo stored in the row.
				EsmInfo[] esmInfos = m_SArrayInfo.getEsmInfosForTray( tInfo );
				
				// Index 0 maps to the A version column and index 1 to the B column. Each is
				// compared with the row's current cell, so unchanged versions post nothing.
				for (int j = 0; j < esmInfos.length; ++j)
				{
					newVersion = esmInfos[j].getSoftwareVersion();
					if (j == 0)
					{
						if (!m_ESMTableModel.getColumnAt( row, COL_VERSIONA ).equals( newVersion ))
						{
							Trace.printf( 45,
							    "Updating firmware revision for ESM A in tray at row %d.",
							    new Integer( i ) );
							// Posted with invokeLater so the model is changed on the event thread.
							SwingUtilities.invokeLater( new TableUpdater( newVersion, m_ESMTableModel
							    .getObjectAtRow( i ), COL_VERSIONA ) );
						}
					}
					else if (j == 1)
					{
						// A single-ESM row holds the placeholder in column B, so if a second ESM
						// appears, its version replaces the placeholder.
						if (!m_ESMTableModel.getColumnAt( row, COL_VERSIONB ).equals( newVersion ))
						{
							Trace.printf( 45,
							    "Updating firmware revision for ESM B in tray at row %d.",
							    new Integer( i ) );
							SwingUtilities.invokeLater( new TableUpdater( newVersion, m_ESMTableModel
							    .getObjectAtRow( i ), COL_VERSIONB ) );
						}
					}
				}
			}
		}
	}

	/**
	 * Function takes in the row objects that are selected by the user.
	 * If rows selected are of different manufacturers then it will return false, otherwise
	 * it will return true.
	 */
	private boolean areSelectedTraysSameMfg(Object[] selectedRows)
	{
		String firstManufacturer;

		// An empty selection counts as not matching, which keeps Start disabled.
		if (selectedRows.length < 1)
			return false;
		firstManufacturer = ( String ) m_ESMTableModel.getColumnAt( selectedRows[0], COL_MANUFACTURER );
		for (int x = 1; x < selectedRows.length; x++)
		{
			String manufacturer;
			manufacturer = ( String ) m_ESMTableModel.getColumnAt( selectedRows[x], COL_MANUFACTURER );
			// Comparison ignores case, so manufacturer strings that differ only in letter case
			// count as the same.
			if (!firstManufacturer.equalsIgnoreCase( manufacturer ) )
			{
				return false;
			}
		}
		return true;
	}
	/**
	 * Function takes in the row objects that are selected by the user.
	 * If rows selected are of different Max Data Rate then it will return false, otherwise
	 * it will return true.
	 */
	private boolean areSelectedESMsSameMaxDataRate(Object[] selectedRows)
	{
		String firstDataRate;

		if (selectedRows.length < 1)
			return false;
		// The rate strings come from getInterfaceSpeedString in populateTable and are compared
		// without regard to case.
		firstDataRate = ( String ) m_ESMTableModel.getColumnAt( selectedRows[0], COL_MAX_DATA_RATE );
		for (int x = 1; x < selectedRows.length; x++)
		{
			String dataRate;
			dataRate = ( String ) m_ESMTableModel.getColumnAt( selectedRows[x], COL_MAX_DATA_RATE );
			if (!firstDataRate.equalsIgnoreCase( dataRate ))
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns the A firmware version of the first selected row, or B's when A's string is empty.
	 * An empty selection gives an empty string.
	 */
	private String getSelectedESMsVersion(Object[] selectedRows)
	{
		String version;
		
		if (selectedRows.length < 1)
			return "";
		version = ( String ) m_ESMTableModel.getColumnAt( selectedRows[0], COL_VERSIONA );
		if (version.length() == 0)
			{ version = ( String ) m_ESMTableModel.getColumnAt( selectedRows[0], COL_VERSIONB ); }
		return version;
	}
	/**
	 * This function browses the table and returns false if there is any row that is not same maximum data 
	 * rate of its neighbours, else it returns true. Used to decide whether the select all button is enabled.
	 */
	private boolean areAllESMsSameMaxDataRate()
	{
		String firstDataRate;

		// An empty table leaves Select All disabled.
		if (m_Table.getRowCount() == 0)
		{
			Trace.println( 45, "Table has no row." );
			return false;
		}
		// Reads rows through the model by index and compares each with row 0.
		firstDataRate = ( String ) m_ESMTableModel.getColumnAt( m_ESMTableModel.getObjectAtRow( 0 ),
		    COL_MAX_DATA_RATE );
		for (int x = 1; x < m_Table.getRowCount(); x++)
		{
			String dataRate;
			dataRate = ( String ) m_ESMTableModel.getColumnAt( m_ESMTableModel.getObjectAtRow( x ),
			    COL_MAX_DATA_RATE );
			if (!firstDataRate.equalsIgnoreCase( dataRate))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Start and Stop share one button, told apart by comparing its current text with the resource
	 * strings.
	 */
	public void actionPerformed( ActionEvent evt )
	{
		Object source = evt.getSource();
		if (source == m_CloseButton)
		{
			dispatchEvent( new WindowEvent( this, WindowEvent.WINDOW_CLOSING ) );

		}
		else if (source == m_StartButton)
		{
			if( m_StartButton.getText().equals( Resource.getString( "START_BUTTON_TEXT" )))
			{
				startDownload();
			}
			else
			{
				// Stop only sets the flag; the running task finishes its current tray before it
				// sees the flag. Start is disabled here, and done disables it again when the task
				// ends.
				m_DownloadCanceled = true;
				m_MessageLabel.setText( Resource.getString( "DOWNLOAD_CANCELING_MESSAGE" ) );
				m_MessageLabel.setForeground( m_TextColor );
				m_StartButton.setEnabled( false );
				m_StartButton.setText( Resource.getString( "START_BUTTON_TEXT" ) );
			}
		}
		else if ( source == m_BrowseButton )
		{
			// A new filter and chooser are built on each Browse, so the filter uses the version of
			// the latest selection. m_Parent is passed as the preference store provider.
			CompatibleESMFilter compatibleESMFilter = new CompatibleESMFilter( this, m_ESMVersion );
			m_FileChooserJDialog = new FileChooserJDialog( this, this, m_Parent, compatibleESMFilter );
			m_FileChooserJDialog.setLocationRelativeTo( this );
			m_FileChooserJDialog.setVisible( true );
		}
		else if ( source == m_SelectAllButton )
		{
			// selectAll fires valueChanged, which recomputes the button states for the new
			// selection.
			m_Table.selectAll();
		}
		else if ( source == m_FileTextArea && m_StartButton.getText().equals( Resource.getString( "START_BUTTON_TEXT" ) )) 
	    {
			// Enter in the field goes through the same path as a click; doClick has no effect
			// while Start is disabled.
			m_StartButton.doClick();
	    }

	}

	/**
	 * Validates the chosen path, may warn about a file name that does not match the selected
	 * version, then opens the confirmation dialog. The download itself starts only from
	 * ConfirmDialogListener.
	 */
	private void startDownload()
	{
		// Verifies whether the file is valid 
		m_FirmwareFile = new File(m_FileTextArea.getText());		
		// Rejects a missing path, a directory or a zero-length file with an error box, and leaves
		// the dialog state unchanged.
		if( m_FirmwareFile.exists() == false || m_FirmwareFile.isFile() == false || m_FirmwareFile.length() == 0 )
		{
			// file is invalid.
			new MessageBox( this, Resource.getString( "FILE_SELECTION_ERROR_TITLE" ),
				    Resource.getString( "FILE_SELECTION_ERROR" ), 
				    2, 4, 10 ).setVisible( true );
			
		}
		else 
		{
			// file filter warning
			
			if( m_DisplayedWarningMessage == false && m_FirmwareFile.getName()
					.startsWith( Resource.getString( "ESM_FIRMWARE_FILE" ) + m_ESMVersion.substring(0,2)) == false )
			{
				// Shown when the warning has not already been accepted and the file name lacks the
				// firmware prefix plus the first two characters of m_ESMVersion, the same test
				// CompatibleESMFilter applies.
				MessageBox mb = new MessageBox( this, Resource.getString( "FILE_FILTER_WARNING_TITLE" ),
				    Resource.getString( "FILE_FILTER_WARNING_MESSAGE" ), 2,
				    7, 10 );
				mb.addWindowListener( new WindowAdapter()
				{
					public void windowClosed( WindowEvent evt )
					{
						MessageBox mb = ( MessageBox ) evt.getSource();
						// Only this one response from the warning box leads on to the
						// confirmation; any other response leaves the dialog idle.
						if( mb.getResponse() == 13)
						{
							m_StartDownloadConfirmDialog = new ConfirmationDialog( ESMDownloadDialog.this,
						    	Resource.getString( "CONFIRM_DOWNLOAD_TITLE" ), Resource.getString( "CONFIRM_ESM_DOWNLOAD_MESSAGE" ),
								UIManager.getIcon( "OptionPane.warningIcon" ) );
				
							m_StartDownloadConfirmDialog.addWindowListener( new ConfirmDialogListener( ESMDownloadDialog.this ) );
							m_StartDownloadConfirmDialog.setVisible( true );
						}
					}
				});
				mb.setVisible( true );
				
			}
			else 
			{
				// The same confirmation path as after an accepted warning.
				m_StartDownloadConfirmDialog = new ConfirmationDialog( this,
			    	Resource.getString( "CONFIRM_DOWNLOAD_TITLE" ), Resource.getString( "CONFIRM_ESM_DOWNLOAD_MESSAGE" ),
					UIManager.getIcon( "OptionPane.warningIcon" ) );
	
				m_StartDownloadConfirmDialog.addWindowListener( new ConfirmDialogListener( this ) );
				m_StartDownloadConfirmDialog.setVisible( true );
			}
		}
	}

	/**
	 * Static with an explicit dialog reference, so it reaches the dialog's fields and creates its
	 * inner objects through m_Dialog.
	 */
	static class ConfirmDialogListener extends WindowAdapter
	{
		final ESMDownloadDialog m_Dialog;

		ConfirmDialogListener(ESMDownloadDialog dialog)
		{
			m_Dialog = dialog;
		}

		public void windowClosed( WindowEvent windowEvent )
		{
			try
			{
				// Focus returns to the main dialog whether or not the user confirmed.
				m_Dialog.requestFocus();
				ConfirmationDialog dlg = ( ConfirmationDialog ) windowEvent.getSource();
				if (dlg.wasConfirmed() )
				{
					// Marks the warning as handled, so a later Start with this selection skips it.
					m_Dialog.m_DisplayedWarningMessage = true;
					m_Dialog.m_StartButton.setText( Resource.getString( "STOP_BUTTON_TEXT" ) );
					m_Dialog.m_DownloadCanceled = false;
					m_Dialog.m_CloseButton.setEnabled( false );
					m_Dialog.m_SelectAllButton.setEnabled( false );
					// DownloadComplete is an inner class, so it is created on m_Dialog. The
					// anonymous task's performOp calls performESMDownload once start is called
					// below.
					m_Dialog.m_ESMDownloadTask = new BackgroundTask( m_Dialog.new DownloadComplete() )
					{
						public void performOp() throws Exception
						{
							m_Dialog.performESMDownload();
						}
					};
					m_Dialog.m_ESMDownloadTask.start();
				}
				else 
					{ m_Dialog.m_DisplayedWarningMessage = false; }
			}
			catch (Throwable thrown)
			{
				// Any throwable, checked ones included, is rethrown unchanged through the generic
				// helper below.
				throw rethrow( thrown );
			}
			
		}

		/**
		 * Rethrows any exception without declaring it.
		 */
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T
		{
			// The cast to T is unchecked and erased, so a checked exception passes through
			// windowClosed without a throws clause. The RuntimeException return type lets callers
			// write throw.
			throw ( T ) thrown;
		}
	}
	protected void processWindowEvent( WindowEvent e )
	{
		// Closing, whether by the Close button, Esc or the window frame, proceeds normally only
		// when no download is running; otherwise it behaves like Stop and the dialog stays open.
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
		{

			if (m_ESMDownloadTask == null || !m_ESMDownloadTask.isAlive())
			{
				super.processWindowEvent( e );
			}
			else
			{
				Trace.println( 45, "ESM download canceled by user action." );
				//Flag the download as canceled; the dialog stays open.
				m_DownloadCanceled = true;
				m_MessageLabel.setText( Resource.getString( "DOWNLOAD_CANCELING_MESSAGE" ) );
				m_MessageLabel.setForeground( m_TextColor );
				m_StartButton.setEnabled( false );
				m_StartButton.setText( Resource.getString( "START_BUTTON_TEXT" ) );
			}
		}
		else
		{
			super.processWindowEvent( e );
		}
	}

	/**
	 * Used to accept all ESM firmware files (any version).
	 */
	public static class AllESMFilter extends FileFilter
	{
		private final ESMDownloadDialog m_Dialog;

		public AllESMFilter( ESMDownloadDialog dialog )
		{
			m_Dialog = dialog;
		}
		public boolean accept( File file )
		{
			String fname = null;
			String extension = null;
			//if the object is a directory, i.e., not a file,
			//return true so we can navigate through
			if (file.isDirectory())
			{
				// Directories are accepted so the chooser can navigate into them.
				return true;
			}
			//if the object is a file, fetch its name. If it is not null
			//fetch its extension and compare it with the ESM firmware extensions
			fname = file.getName();
			// getExtension returns lower case, so the extension resource strings only match if
			// they are lower case too.
			extension = ESMFilterUtil.getExtension( file );
			if (fname == null || extension == null)
			{
				return false;
			}
			// Accepts any file with the firmware prefix and either of the two firmware extensions,
			// whatever its version.
			if (fname.startsWith( Resource.getString( "ESM_FIRMWARE_FILE" ) )
			    && ( extension.equals( Resource.getString( "ESM_FILE_EXTENSION" ) ) || extension.equals( Resource.getString( "ESM_FILE_EXTENSION_SATA" ) ) ))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		public String getDescription()
		{
			return Resource.getString( "ALL_FIRMWARE_FILES" );
		}
	}
	
	public static class CompatibleESMFilter extends FileFilter
	{
		/**
		 * Holds the selected ESM version; only its first two characters are used in the name test.
		 */
		String m_FileName = null;
		private final ESMDownloadDialog m_Dialog;
		
		public CompatibleESMFilter( ESMDownloadDialog dialog, String esmVersion )
		{
			m_Dialog = dialog;
			m_FileName = esmVersion;
		}
		public boolean accept( File file )
		{
			String fname = null;
			String extension = null;
			//if the object is a directory, i.e., not a file,
			//return true so we can navigate through
			if (file.isDirectory())
			{
				return true;
			}
			//if the object is a file, fetch its name. If it is not null
			//fetch its extension and compare it with the ESM firmware extensions
			fname = file.getName();
			extension = ESMFilterUtil.getExtension( file );
			if (fname == null || extension == null)
			{
				return false;
			}
			// Extends the required prefix with the first two characters of the version. For
			// example, a version starting with XY requires names that begin with the firmware
			// prefix followed by XY.
			if (fname.startsWith( Resource.getString( "ESM_FIRMWARE_FILE" ) + m_FileName.substring(0,2)) 
			    		&& ( extension.equals( Resource.getString( "ESM_FILE_EXTENSION" ) ) 
			    				|| extension.equals( Resource.getString( "ESM_FILE_EXTENSION_SATA" ) ) ))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		public String getDescription()
		{
			return Resource.getString( "COMPATIBLE_FIRMWARE_FILES" );
		}
	}
	
	public static class ESMFilterUtil
	{
		public static String getExtension( File f )
		{
			String ext = null;
			String fileName = f.getName();
			// For example, fw.DLP gives dlp (dot at index 2), fw. gives null because the dot is
			// last, and a name without a dot gives null.
			int dotIndex = fileName.lastIndexOf( '.' );
			// dotIndex > 0 excludes names like ".dlp", which would otherwise yield an extension from
			// a name with no base part.
			if (dotIndex > 0 && dotIndex < fileName.length() - 1)
			{
				ext = fileName.substring( dotIndex + 1 ).toLowerCase();
			}
			return ext;
		}
	}

	/**
	 * Helper class that provides an object for a vector to collate on
	 * and can also record extra information about a tray.
	 */
	private class TableTrayInfo implements Comparable
	{
		TrayInfo m_TrayInfo;
		String m_Location;

		public TableTrayInfo(TrayInfo trayInfo)
		{
			// Builds the location text once, from the tray id and a drive-type string chosen by
			// the technology type value. Any other value falls back to a literal string.
			Object[] labelArgs = new Object[2]; // Create tray names array
			String locationString = "";
			m_TrayInfo = trayInfo;
			String trayType;
			switch (m_TrayInfo.getTrayTechnologyType().getValue())
			{
				case 1:
					trayType = Resource.getString( "PHYSICAL_DRIVE_TYPE_SCSI" );
					break;
				case 2:
					trayType = Resource.getString( "PHYSICAL_DRIVE_TYPE_FIBRE" );
					break;
				case 3:
					trayType = Resource.getString( "PHYSICAL_DRIVE_TYPE_SATA" );
					break;
				case 4:
					trayType = Resource.getString( "PHYSICAL_DRIVE_TYPE_PATA" );
					break;
				default:
					trayType = "Unknown";
			}
			labelArgs[0] = Integer.toString( m_TrayInfo.getTrayId() );
			labelArgs[1] = trayType;
			m_Location = MessageFormat.format( Resource.getString( "TRAY_LOCATION" ), labelArgs );
		}

		public String toString()
		{
			return m_Location;
		}

		public TrayInfo getTrayInfo()
		{
			return m_TrayInfo;
		}

		/**
		 * @see java.lang.Comparable#compareTo(Object)
		 *
		 */
		public int compareTo( Object other )
		{
			// Sorting the location column compares the wrapped TrayInfo objects rather than the
			// display text. A non-wrapper argument is passed to TrayInfo.compareTo unchanged.
			if (other instanceof TableTrayInfo)
			{
				return m_TrayInfo.compareTo( (( TableTrayInfo ) other).m_TrayInfo );
			}
			else
			{
				return m_TrayInfo.compareTo( other );
			}
		}
	}

	/**
	 * Customized model to enable sorting and add method to set value.
	 */
	private static class ESMTableModel extends SortEnabledTableModel
	{
		/**
		 * Headings are in the same order as the COL_ constants. getColumnCount returns their
		 * length, so each row must hold eight elements.
		 */
		private String[] mi_ColumnHeadings;
		/**
		 * The dialog for which this model exists.
		 */
		private final ESMDownloadDialog m_Dialog;

		public ESMTableModel(ESMDownloadDialog dialog, Object[] rows)
		{
			super( rows );
			m_Dialog = dialog;
			mi_ColumnHeadings = new String[]
			    {
			        Resource.getString( "COL_HEADINGS_TRAY_ID" ),         		
			    	Resource.getString( "COL_HEADINGS_MAX_DATA_RATE" ),
			    	Resource.getString( "COL_HEADINGS_CARD_MANUFACTURER" ),
			    	Resource.getString( "COL_HEADINGS_FIRMWARE_REV_A" ),
			    	Resource.getString( "COL_HEADINGS_PRODUCT_ID_A" ),        
			    	Resource.getString( "COL_HEADINGS_FIRMWARE_REV_B" ),         
			    	Resource.getString( "COL_HEADINGS_PRODUCT_ID_B" ),
			    	Resource.getString( "COL_HEADINGS_STATUS" )         
			    	
			    };  
		}

		/**
		 * @see javax.swing.table.TableModel#getColumnCount()
		 */
		public int getColumnCount()
		{
			return mi_ColumnHeadings.length;
		}

		public Object getColumnAt( Object row, int col )
		{
			// Rows are the Vectors built by populateTable and are identified by the row object
			// rather than by index.
			return (( Vector ) row).elementAt( col );
		}

		/**
		 * Changes the cell in place, then maps the row object to its index so that only that row
		 * is reported as updated.
		 */
		public void setValueAt( Object value, Object row, int col )
		{
			(( Vector ) row).setElementAt( value, col );

			int rowIndex = getRowForObject( row );
			fireTableRowsUpdated( rowIndex, rowIndex );
		}

		public String getColumnName( int col )
		{
			return mi_ColumnHeadings[col];
		}

	}

	/**
	 * Handles the end of the background download task.
	 */
	private class DownloadComplete implements BackgroundTaskComplete
	{

		/**
		 * @see zaltevo.versioned.shared.BackgroundTaskComplete#handleException(Exception)
		 */
		public void handleException( Exception ex )
		{
			// Shows the failure label, then a detail dialog for management and I/O errors; any
			// other exception is only traced.
			m_MessageLabel.setText( Resource.getString( "DOWNLOAD_FAILED_MESSAGE" ) );
			m_MessageLabel.setForeground( m_TextColor );
			if (Trace.isTracing( 45 ))
			{
				Trace.println( 45, "Download ESM operation failed. Exception = " + ex );
			}
			if (ex instanceof ManagementOperationFailedException)
			{
				ManagementOperationFailedException e = ( ManagementOperationFailedException ) ex;
				ExceptionHandler.showDialog( ESMDownloadDialog.this, e, m_Facade );
			}
			else if (ex instanceof IOException)
			{
				IOException e = ( IOException ) ex;
				ExceptionHandler.showDialog( ESMDownloadDialog.this, e, Resource
				    .getString( "FILE_READ_ERROR" ), Resource.getString( "ESM_DOWNLOAD_OP_MSG" ), m_Facade );

			}
			else
			{
				Trace.printStackTrace( 45, ex );
			}
			// Resets the dialog to idle: Start disabled until a new file is chosen, Close
			// re-enabled, and both the file field and m_FirmwareFile cleared.
			m_StartButton.setEnabled( false );
			// Select All returns only if every row shares a data rate, as decided at construction.
			if( m_AllEsmsSameMaxDataRate)
				{ m_SelectAllButton.setEnabled( true ); }
			m_CloseButton.setEnabled( true );
			m_StartButton.setText( Resource.getString("START_BUTTON_TEXT") );
			m_FileTextArea.setText( "" );
			m_FirmwareFile = null;
		}

		/**
		 * @see zaltevo.versioned.shared.BackgroundTaskComplete#done()
		 */
		public void done()
		{
			// Chooses the final label from the cancel flag. A run canceled before any failure ends
			// here rather than in handleException.
			if (m_DownloadCanceled )
			{
	
				m_MessageLabel.setText( Resource.getString( "DOWNLOAD_CANCELED_MESSAGE" ) );
				m_MessageLabel.setForeground( m_TextColor );
	
			}
			else
			{
				m_MessageLabel.setText( Resource.getString( "DOWNLOAD_COMPLETE_MESSAGE" ) );
				m_MessageLabel.setForeground( m_TextColor );
			}
			m_StartButton.setEnabled( false );
			
			if( m_AllEsmsSameMaxDataRate)
				{ m_SelectAllButton.setEnabled( true ); }

			m_CloseButton.setEnabled( true );
			m_StartButton.setText( Resource.getString( "START_BUTTON_TEXT" ) );
			m_FileTextArea.setText( "" );
			m_FirmwareFile = null;
		}
	}

	/**
	 * This class changes the text displayed in the message label and resets its color.
	 */
	private class LabelUpdater implements Runnable
	{

		String m_Label;

		public LabelUpdater(String label)
		{
			m_Label = label;

		}

		/**
		 * @see java.lang.Runnable#run()
		 */
		public void run()
		{
			// Restores the default color each time, so a red hint from valueChanged does not carry
			// over.
			m_MessageLabel.setText( m_Label );
			m_MessageLabel.setForeground( m_TextColor );
		}

	}

	/**
	 * This class updates a table cell on the event thread.
	 */
	private class TableUpdater implements Runnable
	{
		/**
		 * Holds the new cell text, which is either a status or, when posted by notify, a firmware
		 * version.
		 */
		String m_Status;
		Object m_TableEntry;
		int m_Col;

		public TableUpdater(String status, Object tableEntry, int col)
		{
			m_Status = status;
			m_TableEntry = tableEntry;
			m_Col = col;
		}

		/**
		 * @see java.lang.Runnable#run()
		 */
		public void run()
		{
			// Changes the model on the event thread when the updater is posted with invokeLater.
			m_ESMTableModel.setValueAt( m_Status, m_TableEntry, m_Col );
		}

	}
	public static class FileChooserJDialog extends ParentModalDialog implements ActionListener
	{
		static final int FILE_FILTER_1G = 1;
		static final int FILE_FILTER_2G = 2;
		static final int FILE_FILTER_ALL = 3;
		/**
		 * The main dialog's parent window, cast to PreferenceStoreProvider to load and save the
		 * last used directory.
		 */
		private Window m_PrefStoreProvider;
		private JFileChooser m_FileChooser;

		private final ESMDownloadDialog m_Dialog;

		public FileChooserJDialog(ESMDownloadDialog dialog, Window parentWindow, Window prefStoreProvider, CompatibleESMFilter compatibleESMFilter)
		{
			super( parentWindow );
			m_Dialog = dialog;

			m_PrefStoreProvider = prefStoreProvider;

			JPanel panel = new JPanel();
			// The chooser starts in the directory stored under this preference key; the stored
			// value is cast to File.
			m_FileChooser = new WorkaroundJFileChooser( ( File ) (( PreferenceStoreProvider )
			    m_PrefStoreProvider ).getPreferenceStore().getApplicationPreference(
			    "zaltevo.versioned.sam.advanced.ESMDownload_DIR" ) );

			m_FileChooser.setDialogType( JFileChooser.CUSTOM_DIALOG );
			m_FileChooser.setApproveButtonText( SamResource.getString( "OK" ) );
			m_FileChooser.setFileSelectionMode( JFileChooser.FILES_ONLY );
			// Both filters are offered, with the compatible one selected first.
			m_FileChooser.addChoosableFileFilter( compatibleESMFilter );
			m_FileChooser.addChoosableFileFilter( new AllESMFilter(dialog) );
			m_FileChooser.setFileFilter( compatibleESMFilter );			
			//add the action listener to MyFileChooser...
			m_FileChooser.addActionListener( this );
			//add the fileChooser to the FileChooserDialog
			panel.add( m_FileChooser );
			this.getContentPane().add( panel );
			this.setSize( panel.getPreferredSize() );
			this.setTitle( Resource.getString( "FILE_CHOOSER_TITLE_ESM" ) );
		}

		public void actionPerformed( ActionEvent e )
		{
			String command = e.getActionCommand();
			JFileChooser chooser = ( JFileChooser ) e.getSource();
			if (command.equals( JFileChooser.APPROVE_SELECTION ))
			{
				// The file is tested against whichever filter is currently selected. A file of
				// another version passes under the all-files filter but fails under the compatible
				// one.
				if( chooser.getFileFilter().accept( chooser.getSelectedFile() ) )
				{
					// Any filter other than the compatible one, identified by comparing
					// descriptions, triggers the version warning.
					if( chooser.getFileFilter().getDescription()
							.equals( Resource.getString( "COMPATIBLE_FIRMWARE_FILES" )) == false )
					{
							MessageBox mb = new MessageBox( this, Resource.getString( "FILE_FILTER_WARNING_TITLE" ),
						    Resource.getString( "FILE_FILTER_WARNING_MESSAGE" ), 2,
						    7, 10 );
							mb.addWindowListener( new WindowAdapter()
							{
							public void windowClosed( WindowEvent evt )
							{
								MessageBox mb = ( MessageBox ) evt.getSource();
								// The accepting response closes the chooser with this file; any
								// other response brings the chooser back so the user can pick
								// again.
								if( mb.getResponse() == 13)
								{
									setMembersAndCloseFileChooser();
								}
								else 
								{
									setVisible( true );
									repaint();
									toFront();
									requestFocus();								        
								}
							}
							});
							mb.setVisible( true );
							// Marks the warning as shown, so startDownload does not warn a second
							// time about this file.
							m_Dialog.m_DisplayedWarningMessage = true;
					}
					else
					{
						setMembersAndCloseFileChooser();	
					}
				}
				else
				{
					// file not accepted by the filter
					new MessageBox( this, Resource.getString( "FILE_SELECTION_ERROR_TITLE" ),
						    Resource.getString( "FILE_SELECTION_ERROR" ), 
						    2, 4, 10 ).setVisible( true );
				}
			}
			else if (command.equals( JFileChooser.CANCEL_SELECTION ))
			{
				// Cancel goes through the normal closing path and leaves the text field's previous
				// value in place.
				dispatchEvent( new WindowEvent( this, WindowEvent.WINDOW_CLOSING ) );
			}
		}
	
		final void setMembersAndCloseFileChooser()
		{
			// Copies the absolute path into the main dialog's read-only field, and stores the
			// current directory for the next chooser.
			m_Dialog.m_FileTextArea.setText( m_FileChooser.getSelectedFile().getAbsolutePath() );
			(( PreferenceStoreProvider ) m_PrefStoreProvider ).getPreferenceStore()
			    .putApplicationPreference( "zaltevo.versioned.sam.advanced.ESMDownload_DIR",
			        m_FileChooser.getCurrentDirectory() );
			// Enables Start only if the current selection passed both the manufacturer and the
			// data-rate checks.
			if( m_Dialog.m_AllEsmsSameMfg && m_Dialog.m_SelectedEsmsSameMaxDataRate)
			{
				m_Dialog.m_StartButton.setEnabled( true );
				m_Dialog.m_StartButton.requestFocus();
				m_Dialog.m_MessageLabel.setText(Resource.getString( "SELECT_START_MESSAGE" ) );
				m_Dialog.m_MessageLabel.setForeground(m_Dialog.m_TextColor);
			}
			dispatchEvent( new WindowEvent( this, WindowEvent.WINDOW_CLOSING ) );			
		}
	}
  
	private static class TextFieldListener extends KeyAdapter
	{
		private final ESMDownloadDialog m_Dialog;

		private TextFieldListener(ESMDownloadDialog dialog)
		{
			m_Dialog = dialog;
		}
		public void keyReleased( KeyEvent evt )
		{
			// On each key release while the button reads Start, Start is disabled if either
			// selection check fails or the field is empty. Otherwise it is enabled, which in the
			// Stop state keeps Stop available.
			if ( m_Dialog.m_StartButton.getText().equals( Resource.getString( "START_BUTTON_TEXT" ) )  
					&& ( !m_Dialog.m_AllEsmsSameMfg || !m_Dialog.m_SelectedEsmsSameMaxDataRate 
							|| m_Dialog.m_FileTextArea.getText().length() == 0 )	)
			{
				m_Dialog.m_StartButton.setEnabled( false );
				m_Dialog.m_MessageLabel.setText( Resource.getString( "ESM_INITIAL_MESSAGE" ) );
				m_Dialog.m_MessageLabel.setForeground( m_Dialog.m_TextColor );
			}
			else
			{
				m_Dialog.m_StartButton.setEnabled( true );
				// The prompt is shown only in the Start state, so a running download's label is
				// not overwritten.
				if( m_Dialog.m_StartButton.getText().equals( Resource.getString( "START_BUTTON_TEXT" ) ) )
				{ 
					m_Dialog.m_MessageLabel.setText( Resource.getString( "SELECT_START_MESSAGE" ) );
					m_Dialog.m_MessageLabel.setForeground(m_Dialog.m_TextColor);
				}
			}
		}
	}
}
