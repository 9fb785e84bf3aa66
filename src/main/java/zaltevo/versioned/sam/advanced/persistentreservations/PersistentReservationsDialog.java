package zaltevo.versioned.sam.advanced.persistentreservations;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.PreferenceStoreProvider;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.VolumeInterface;
import zaltevo.versioned.sam.util.ConfirmationDialog;
import zaltevo.versioned.sam.util.ExceptionHandler;
import zaltevo.versioned.shared.BackgroundTask;
import zaltevo.versioned.shared.BackgroundTaskComplete;
import zaltevo.versioned.shared.BusyWindow;
import zaltevo.versioned.shared.ExtensionFileFilter;
import zaltevo.versioned.shared.PMJFileChooser;
import zaltevo.versioned.shared.ParentModalDialog;
import zaltevo.versioned.shared.SortEnabledJTable;
import zaltevo.versioned.shared.TextAreaNoFocus;
import zaltevo.versioned.shared.WorkaroundJLabel;
import zaltevo.versioned.symbol.PRegistration;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
* This class displays the persistent registrations on the volumes of a storage array.
* There are four areas to this window.
* 1) A top panel with a check box that shows or hides the
*    registrations panel.
* 2) A panel presenting a table of the volumes that have
*    registrations.
* 3) A panel below it displaying the registrations for the selected
*    volume.
* 4) A bottom panel containing all the buttons.
*
*/

public class PersistentReservationsDialog extends ParentModalDialog
                                          implements ActionListener, BackgroundTaskComplete, ListSelectionListener
{
	// --- Layout related declarations
	private static final int LEFT_INSET = 10;
	private static final int RIGHT_INSET = 10;
	private static final int BOTTOM_INSET = 0;
	private static final int TOP_INSET = 10;
	private static final int REG_PANEL_TOP_INSET = 5;
	private static final int TEXT_AREA_INSET = 5;

	/**
	* The root frame which loaded us.
	*/
	private Window m_Parent;

	/**
	* The StorageArrayFacade used as our connection to the array.
	*/
	StorageArrayFacade m_StorageArrayFacade;

	/**
	 * General information about the array
	 */
	private StorageArrayInfo m_StorageArrayInfo;

	/**
	 * Table of persistent registrations for the array
	 */
	PRegistration[] m_PRegistrations;

	/**
	 * Used to call clear method on selected volumes
	 */
	VolumeInterface [] m_VolumeInterfaces;

	private boolean m_ShowingTextArea;

	// --- Components
	// JSplitPane
	JSplitPane m_SplitPane;

	// JScrollPane
	private JScrollPane m_VolumeScrollPane;
	private JScrollPane m_RegistrationScrollPane;

	// JViewport
	private JViewport m_VolumeViewport;
	private JViewport m_RegistrationViewport;

	// JTextArea
	private TextAreaNoFocus m_TextArea;

	// JCheckBox
	JCheckBox m_CheckBox;

	// JButtons
	private JButton m_RefreshButton;
	private JButton m_SelectAllButton;
	private JButton m_ClearButton;
	private JButton m_SaveAsButton;
	JButton m_CloseButton;
	private JButton m_HelpButton;

	// JTable
	private SortEnabledJTable m_VolumeTable;
	private SortEnabledJTable m_RegistrationTable;

	private VolumeTableModel m_VolumeTableModel;
	private RegistrationTableModel m_RegistrationTableModel;

	// Busy Window
	private BusyWindow m_BusyWindow;

	// PMJFileChooser
	private PMJFileChooser m_PMChooser;

	private PersistentReservationsDecoder m_Decoder;

	// Cached class of java.lang.Object.
	static Class objectClass;

	/**
	* Constructor used for initializing component objects
	* and setting up the layout manager.
	* @param parent The parent frame of this customized dialog
	* @param storageArrayFacade The StorageArrayFacade objects used for
	* accessing the devices.
	*/
	public PersistentReservationsDialog(Window parent, StorageArrayFacade storageArrayFacade, HelpBroker hb)
	{
		super(parent);

		m_Parent = parent;
		m_StorageArrayFacade = storageArrayFacade;

		setTitle(Resource.getString("PERSISTENT_RESERVATIONS"));

		m_Decoder = new PersistentReservationsDecoder();
		getContentPane().setLayout(new BorderLayout());

		createCheckBoxPanel();

		createSplitPane();

		createButtonPanel();

		/* Set a width that will not take up the entire screen. */
		setSize(getPreferredSize().width+150, 400);

		m_CheckBox.setNextFocusableComponent(m_VolumeTable);
		m_CheckBox.addFocusListener(
			new FocusAdapter()
			{
				public void focusGained(FocusEvent e)
				{
					// Whenever the check box gains focus, Enter is routed to Close.
					getRootPane().setDefaultButton (m_CloseButton);
				}
			}
		);

		//getting the help broker.
		if (hb != null)
		{
			hb.enableHelpKey (getRootPane(), "using_pers_res", null);
			hb.enableHelpOnButton (m_HelpButton, "using_pers_res", null);
		}

		//Set right help id.
		CSH.setHelpIDString (m_HelpButton, "using_pers_res");
	}

	private void createCheckBoxPanel()
	{
		m_CheckBox = new JCheckBox();
		m_CheckBox.setText(Resource.getString("VIEW_REG_CHECKBOX_LABEL"));
		m_CheckBox.setMnemonic(Resource.getChar("VIEW_REG_CHECKBOX_MNEMONIC"));

		// The panel's visibility is restored from the application preference saved in dispose();
		// when nothing is stored, the panel starts hidden.
		Object savedCheckBoxState = ((PreferenceStoreProvider)m_Parent).getPreferenceStore().getApplicationPreference("zaltevo.versioned.sam.advanced.persistentreservations.PersistentReservationsDialogCheckBox");
		if(savedCheckBoxState != null)
		{
			m_CheckBox.setSelected(((Boolean)savedCheckBoxState).booleanValue());
		}
		else
		{
			m_CheckBox.setSelected(false);
		}

		m_CheckBox.addActionListener(this);

		JPanel checkBoxPanel = new JPanel(new BorderLayout());
		checkBoxPanel.setBorder(BorderFactory.createEmptyBorder(TOP_INSET, LEFT_INSET, BOTTOM_INSET, RIGHT_INSET));
		checkBoxPanel.add(BorderLayout.CENTER, m_CheckBox);

		getContentPane().add(BorderLayout.NORTH, checkBoxPanel);
	}

	private void createSplitPane()
	{
		//Create and initialize the volume table.
		m_VolumeTable = new SortEnabledJTable() {
			public boolean isFocusTraversable()
			{
				return true;
			}
		};

		m_VolumeTable.setShowGrid(false);
		m_VolumeTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		m_VolumeTable.setToolTipText(null);
		m_VolumeTable.setRowSelectionAllowed(true);
		m_VolumeTable.getSelectionModel().addListSelectionListener(this);

		// Register escape handling on the table.
		super.addEscapeListener(m_VolumeTable);

		m_VolumeTable.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2)
				{
					// A double click on a volume opens the hidden registration panel, doing what
					// ticking the check box does.
					if (!m_CheckBox.isSelected())
					{
						m_CheckBox.setSelected(true);
						m_SplitPane.setDividerLocation(0.5);
						m_SplitPane.setEnabled(true);
					}
				}
			}
		});

		JLabel volumeLabel = new WorkaroundJLabel();
		volumeLabel.setText(Resource.getString("VOL_LABEL_REG_VOLUMES"));
		volumeLabel.setDisplayedMnemonic(Resource.getChar("VOL_LABEL_REG_VOLUMES_MNEMONIC"));
		volumeLabel.setLabelFor(m_VolumeTable);

		//create the scrollpane, add the viewport and the table.
		m_VolumeScrollPane = new JScrollPane();
		m_VolumeScrollPane.setOpaque(true);
		m_VolumeScrollPane.setMinimumSize(new Dimension());
		m_VolumeViewport = m_VolumeScrollPane.getViewport();
		m_VolumeViewport.add(m_VolumeTable);

		JPanel volumePanel = new JPanel(new BorderLayout());
		volumePanel.setBorder(BorderFactory.createEmptyBorder(TOP_INSET, LEFT_INSET, BOTTOM_INSET, RIGHT_INSET));
		volumePanel.add(BorderLayout.NORTH, volumeLabel);
		volumePanel.add(BorderLayout.CENTER, m_VolumeScrollPane);

		//Create and initialize the registration table.
		m_RegistrationTable = new SortEnabledJTable() {
			public boolean isFocusTraversable()
			{
				return true;
			}
		};

		m_RegistrationTable.setShowGrid(false);
		m_RegistrationTable.setRowSelectionAllowed(false);
		m_RegistrationTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		m_RegistrationTable.setToolTipText(null);

		// Register escape handling on the table.
		super.addEscapeListener(m_RegistrationTable);

		JLabel registrationLabel = new WorkaroundJLabel();
		registrationLabel.setText(Resource.getString("REG_LABEL_REGISTRATIONS"));
		registrationLabel.setDisplayedMnemonic(Resource.getChar("REG_LABEL_REGISTRATIONS_MNEMONIC"));
		registrationLabel.setLabelFor(m_RegistrationTable);

		//create the scrollpane, add the viewport and the table.
		m_RegistrationScrollPane = new JScrollPane();
		m_RegistrationScrollPane.setOpaque(true);
		m_RegistrationScrollPane.setMinimumSize(new Dimension());
		m_RegistrationViewport = m_RegistrationScrollPane.getViewport();
		m_RegistrationViewport.add(m_RegistrationTable);

		JPanel registrationPanel = new JPanel(new BorderLayout());
		registrationPanel.setBorder(BorderFactory.createEmptyBorder(REG_PANEL_TOP_INSET, LEFT_INSET, BOTTOM_INSET, RIGHT_INSET));
		registrationPanel.add(BorderLayout.NORTH, registrationLabel);
		registrationPanel.add(BorderLayout.CENTER, m_RegistrationScrollPane);

		//Create the split pane, place the top and bottom panels in.
		m_SplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, volumePanel, registrationPanel);
		m_SplitPane.setBorder(BorderFactory.createEmptyBorder());
		m_SplitPane.setResizeWeight(0.5);

		m_SplitPane.addComponentListener(new ComponentAdapter()
		{
			// Every time the split pane is resized, move the divider back down
			// unless we want it visible (as determined by the selection
			// state of the  checkbox).
			public void componentResized(ComponentEvent e)
			{
				// Location 1.0 pushes the divider to the bottom edge, so while the check box is
				// clear the registration panel stays hidden after every resize.
				if (!m_CheckBox.isSelected())
				{
					m_SplitPane.setDividerLocation(1.0);
				}
			}
		});

		getContentPane().add(BorderLayout.CENTER, m_SplitPane);

		// Create a text area to use as an message area for the registration table.
		m_TextArea = new TextAreaNoFocus(registrationPanel.getBackground(),
										 Resource.getString("SELECT_SINGLE_VOLUME"));
		m_TextArea.setBorder(BorderFactory.createEmptyBorder(TEXT_AREA_INSET,
															 TEXT_AREA_INSET,
															 TEXT_AREA_INSET,
															 TEXT_AREA_INSET));

		// The registration table, not the message area, is in the viewport at the start.
		m_ShowingTextArea = false;
	}

	private void createButtonPanel() {
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 12));

		m_RefreshButton = new JButton();
		m_RefreshButton.setText(Resource.getString("REFRESH"));
		m_RefreshButton.setMnemonic(Resource.getChar("REFRESH_MNEMONIC"));
		m_RefreshButton.addActionListener(this);
		buttonPanel.add(m_RefreshButton);

		m_SelectAllButton = new JButton();
		m_SelectAllButton.setText(Resource.getString("SELECT_ALL"));
		m_SelectAllButton.setMnemonic(Resource.getChar("SELECT_ALL_MNEMONIC"));
		m_SelectAllButton.addActionListener(this);
		buttonPanel.add(m_SelectAllButton);

		m_ClearButton = new JButton();
		m_ClearButton.setText(Resource.getString("CLEAR"));
		m_ClearButton.setMnemonic(Resource.getChar("CLEAR_MNEMONIC"));
		m_ClearButton.addActionListener(this);
		buttonPanel.add(m_ClearButton);

		m_SaveAsButton = new JButton();
		m_SaveAsButton.setText(Resource.getGlobalString("SAVE_AS"));
		m_SaveAsButton.setMnemonic(Resource.getGlobalChar("SAVE_AS_MNEMONIC"));
		m_SaveAsButton.addActionListener(this);
		buttonPanel.add(m_SaveAsButton);

		m_CloseButton = new JButton();
		m_CloseButton.setText(Resource.getGlobalString("CLOSE"));
		m_CloseButton.setMnemonic(Resource.getGlobalChar("CLOSE_MNEMONIC"));
		m_CloseButton.addActionListener(this);
		buttonPanel.add(m_CloseButton);

		m_HelpButton = new JButton();
		m_HelpButton.setText(Resource.getGlobalString("HELP"));
		m_HelpButton.setMnemonic(Resource.getGlobalChar("HELP_MNEMONIC"));
		buttonPanel.add(m_HelpButton);

		getContentPane().add(BorderLayout.SOUTH, buttonPanel);
	}

	/**
	 * Overrides ParentModalDialog setVisible().  If the visible parameter
	 * is true, we call getPersistentRegistrations() to initiate the first
	 * communication and then the dialog is shown in done().  If the visible
	 * parameter is false we treat it as a normal call to
	 * ParentModalDialog setVisible();
	 *
	 * @param visible If true the dialog is shown, false the dialog is hidden
	 */
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			// Showing is deferred: the dialog only becomes visible from done() once the first
			// fetch has finished, so a caller's setVisible(true) returns before the window
			// appears.
			getPersistentRegistrations();
		}
		else
		{
			super.setVisible(visible);
		}
	}

	public void dispose()
	{
		/*
		 * If we release the dialog before the refreshing is over,
		 * for instance close or escape clicked, need to dispose the BusyWindow.
		 */
		if(m_BusyWindow != null)
		{
			// The busy window is closed here as well because a close or escape during a fetch can
			// dispose the dialog before done() runs.
			m_BusyWindow.dispatchEvent(new WindowEvent(m_BusyWindow, WindowEvent.WINDOW_CLOSING));
			m_BusyWindow.setVisible(false);
			m_BusyWindow.dispose();
			m_BusyWindow = null;
		}

		((PreferenceStoreProvider)m_Parent).getPreferenceStore().putApplicationPreference("zaltevo.versioned.sam.advanced.persistentreservations.PersistentReservationsDialogCheckBox", new Boolean(m_CheckBox.isSelected()));

		super.dispose();
	}

	/**
	 * Populate the m_VolumeTable using the information contained
	 * in m_PRegistrations and m_StorageArrayInfo
	 */
	private void populateVolumeTableData()
	{
		if (m_VolumeTableModel == null)
		{
			m_VolumeTableModel = new VolumeTableModel(m_Decoder, m_PRegistrations, m_StorageArrayInfo);

			m_VolumeTable.setModel(m_VolumeTableModel);

			// Sorting and column setup run only once, when the model is first created; refreshes
			// reuse the model through resetData.
			m_VolumeTable.setSortOnColumn(0, true);

			CenteredTableCellRenderer ctcr = new CenteredTableCellRenderer(this);

			// The default Object renderer draws the header values, so each column's starting width
			// is that of its header text.
			TableCellRenderer headerRenderer = m_VolumeTable.getDefaultRenderer(objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass);

			TableColumn column = null;
			for (int i = 0; i < m_VolumeTableModel.getColumnCount(); i++)
			{
				column = m_VolumeTable.getColumnModel().getColumn(i);

				int colWidth = 0;
				Component c = headerRenderer.getTableCellRendererComponent(m_VolumeTable,
																		   column.getHeaderValue(),
																		   false, false, 0, 0);

				colWidth = c.getPreferredSize().width;

				// set the preferred width.
				column.setPreferredWidth(colWidth);

				/*
				 * now fit the column width to its header.
				 */
				column.sizeWidthToFit();

				// Columns 1, 2 and 4 are shown centered.
				if (i == 1 ||
					i == 2 ||
					i == 4)
				{
					column.setCellRenderer(ctcr);
				}
			}
		}
		else
		{
			m_VolumeViewport.revalidate();
		    m_VolumeTableModel.resetData(m_PRegistrations, m_StorageArrayInfo);
		}

		// Dropping the fetched array after it is handed to the model lets the next fetch start
		// from null, and keeps done() from reusing stale registrations if a later fetch fails.
		m_PRegistrations = null;

		if (m_VolumeTableModel.getRowCount() > 0)
		{
			m_VolumeTable.getSelectionModel().clearSelection();
			// Selecting row 0 fires valueChanged, which is what fills the registration table; when
			// there are no rows, it is emptied directly with a null row.
			m_VolumeTable.getSelectionModel().setSelectionInterval(0, 0);
		}
		else
		{
			populateRegistrationTableData(null);
		}
	}

	/**
	 * Populate the m_RegistrationTable using the information contained in
	 * the selectedVolumeRow object.
	 *
	 * @param selectedVolumeRow object containing data for one row of the
	 *                          m_VolumeTable
	 */
	private void populateRegistrationTableData(Object [] selectedVolumeRow)
	{
		if (m_RegistrationTableModel == null)
		{
			m_RegistrationTableModel = new RegistrationTableModel(m_Decoder, selectedVolumeRow);

			m_RegistrationTable.setModel(m_RegistrationTableModel);

			m_RegistrationTable.setSortOnColumn(1, true);

			TableCellRenderer headerRenderer = m_RegistrationTable.getDefaultRenderer(objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass);

			TableColumn column = null;
			for (int i = 0; i < m_RegistrationTableModel.getColumnCount(); i++)
			{
				column = m_RegistrationTable.getColumnModel().getColumn(i);

				int colWidth = 0;
				Component c = headerRenderer.getTableCellRendererComponent(m_RegistrationTable,
																		   column.getHeaderValue(),
																		   false, false, 0, 0);

				colWidth = c.getPreferredSize().width;

				// set the preferred width.
				column.setPreferredWidth(colWidth);

				/*
				 * now fit the column width to its header.
				 */
				column.sizeWidthToFit();
			}
		}
		else
		{
			m_RegistrationViewport.revalidate();
			m_RegistrationTableModel.resetData(selectedVolumeRow);
		}
	}

	/**
	 * This method spawn a background thread to obtain the necessary
	 * information from the controllers.
	 */
	private void getPersistentRegistrations()
	{
		try
		{
			if (m_VolumeTableModel == null)
			{
				// On the first fetch the dialog is not yet shown, so the busy window is owned by
				// the parent frame; on later refreshes it is owned by this dialog.
				m_BusyWindow = new BusyWindow(m_Parent);
			}
			else
			{
				m_BusyWindow = new BusyWindow(this);
			}
			m_BusyWindow.setVisible(true);
			m_BusyWindow.toFront();

			BackgroundTask backgroundThread = new BackgroundTask(this)
			{
				public void performOp() throws Exception
				{
					m_PRegistrations = m_StorageArrayFacade.getPRegistrations().getPersistentRegistration();
				}
			};

			backgroundThread.start();
		}
		catch (Throwable t)
		{
			// Any Throwable, checked or not, is rethrown unchanged and undeclared, so a failure to
			// create the busy window or start the task reaches the caller as is.
			throw sneakyThrow(t);
		}
	}

	/**
	 * This method spawns a background thread to call clear() on each of our
	 * selected volumes.
	 */
	final void clearPersistentRegistrations()
	{
		try
		{
			Object [] selectedRows = m_VolumeTable.getSelectedObjects();
			Object [] aRow = null;

			m_BusyWindow = new BusyWindow(this);
			m_BusyWindow.setVisible(true);
			m_BusyWindow.toFront();

			// Create a VolumeInterfaces object associated with the selected volumes.
			m_VolumeInterfaces = new VolumeInterface[selectedRows.length];
			for (int i = 0; i < selectedRows.length; i++)
			{
				aRow = (Object[])selectedRows[i];
				// Column 5 of each selected row object must hold that row's VolumeInterface; the
				// cast fails if the model's row layout changes.
				m_VolumeInterfaces[i] = (VolumeInterface)aRow[5];
			}

			BackgroundTask backgroundThread = new BackgroundTask(this)
			{
				public void performOp() throws Exception
				{
					m_StorageArrayFacade.clearPersistentRegistrations(m_VolumeInterfaces);
					// Registrations are fetched again after clearing, so done() redraws the tables
					// with what is left on the array.
					m_PRegistrations = m_StorageArrayFacade.getPRegistrations().getPersistentRegistration();
				}
			};

			backgroundThread.start();
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	/**
	 * Display a confirmation for the user to ensure action is warranted.
	 */
	private void confirmClear()
	{
		ConfirmationDialog clearConfirmation = new ConfirmationDialog(this,
																	  Resource.getString("CLEAR_CONFIRMATION_TITLE"),
																	  Resource.getString("CLEAR_CONFIRMATION_CAUTION_MSG"),
																	  UIManager.getIcon("OptionPane.warningIcon"));

		clearConfirmation.addWindowListener(
			new WindowAdapter()
			{
				public void windowClosed(WindowEvent e)
				{
					ConfirmationDialog cd = (ConfirmationDialog)e.getSource();
					if (cd.wasConfirmed())
					{
						clearPersistentRegistrations();
					}
				}
			});
		clearConfirmation.setVisible(true);
	}

	private void saveFile()
	{
		Cursor baseCursor = getCursor();
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		// Open a file save box so the user can pick the file to save the registrations to.
		m_PMChooser = new PMJFileChooser(this,
						new PMJWindowListener(this),
						(File)((PreferenceStoreProvider)m_Parent).getPreferenceStore().getApplicationPreference("zaltevo.versioned.sam.advanced.persistentreservations.PersistentReservationsDialogSave_DIR"),
						28);

		m_PMChooser.setTitle(Resource.getString("FILE_CHOOSER_TITLE"));
		JFileChooser jfc = m_PMChooser.getPMJFileChooser();
		jfc.setFileSelectionMode(jfc.FILES_ONLY);
		jfc.addChoosableFileFilter(new ExtensionFileFilter(Resource.getString("FILE_FILTER_EXT"),
														   Resource.getString("FILE_FILTER_DESC")));
		m_PMChooser.setVisible(true);
		// The wait cursor covers only the setup of the chooser; the save itself runs once the
		// chooser window closes.
		setCursor(baseCursor);
	}

	/**
	 * Adjusts the splitpane depending on the value of the
	 * view registration check box.
	 */
	private void setSplitPaneDivider()
	{
		if (m_CheckBox.isSelected())
		{
			m_SplitPane.setDividerLocation(0.5);
			m_SplitPane.setEnabled(true);

			// When the message area is showing, the registration table is not in the viewport, so
			// focus moves from the volume table straight to Refresh.
			if (m_ShowingTextArea)
			{
				m_VolumeTable.setNextFocusableComponent(m_RefreshButton);
			}
			else
			{
			    m_VolumeTable.setNextFocusableComponent(m_RegistrationTable);
			}
		}
		else
		{
            m_SplitPane.setDividerLocation(1.0);
            m_SplitPane.setEnabled(false);
            m_VolumeTable.setNextFocusableComponent(m_RefreshButton);
		}
	}

	/**
	 * React to this dialog's actionEvents.
	 */
	public void actionPerformed(ActionEvent event)
	{
		Object source = event.getSource();

		if (source == m_CloseButton)
		{
			dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
		}
		else if (source == m_CheckBox)
		{
            setSplitPaneDivider();
		}
		else if (source == m_RefreshButton)
		{
			// A disabled dialog, for example one blocked behind another window, ignores Refresh
			// and Clear so that a second background task is not started.
			if (this.isEnabled())
			{
				getPersistentRegistrations();
			}
		}
		else if (source == m_SelectAllButton)
		{
			m_VolumeTable.selectAll();
		}
		else if (source == m_SaveAsButton)
		{
			saveFile();
		}
		else if (source == m_ClearButton)
		{
			if (this.isEnabled())
			{
				confirmClear();
			}
		}
	}

	/**
	 * Method from BackgroundTaskComplete.
	 */
	public void done()
	{
		if (m_BusyWindow != null)
		{
			m_BusyWindow.dispatchEvent(new WindowEvent(m_BusyWindow, WindowEvent.WINDOW_CLOSING));
			m_BusyWindow.setVisible(false);
			m_BusyWindow.dispose();
			m_BusyWindow = null;
		}

		m_StorageArrayInfo = m_StorageArrayFacade.getStorageArrayInfo();
		populateVolumeTableData();

		if (m_VolumeTableModel.getRowCount() == 0)
		{
			// With no volumes, Select All, Clear and Save As have nothing to act on.
			m_SelectAllButton.setEnabled(false);
			m_ClearButton.setEnabled(false);
			m_SaveAsButton.setEnabled(false);
		}
		else
		{
			m_SelectAllButton.setEnabled(true);
			m_ClearButton.setEnabled(true);
			m_SaveAsButton.setEnabled(true);
		}

		m_RefreshButton.requestFocus();

		// Note we check to see if this dialog is already showing.  This method
		// is also called when we refresh the information contained in the
		// dialog.  When we refresh the dialog we don't want to do the following
		// because the user may have changed the preference of seeing the registrations.
		// Here the dialog is shown for the first time.
		if (!isVisible())
		{
			// The parent's setVisible is called directly because this class's own setVisible(true)
			// would start another fetch instead of showing the window.
			super.setVisible(true);
			// The divider is placed after the window has been laid out; a fractional location set
			// before the split pane has a size has no effect.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					setSplitPaneDivider();
				}
			});
		}
	}

	/**
	 * If an exception occured, call up the ExceptionHandle to interpret it.
	 *
	 * @param exception The exception to interpret.
	 */
	public void handleException(Exception exception) {
        if (m_BusyWindow != null) {
            m_BusyWindow.dispatchEvent(new WindowEvent(m_BusyWindow, WindowEvent.WINDOW_CLOSING));
            // Only WINDOW_CLOSING is dispatched here; unlike done() and dispose(), the busy window
            // is not hidden or disposed before the reference is dropped.
            m_BusyWindow = null;
        }

        Window parent;
        // If we're visible it means that we were refreshing the dialog
        // If we are not visible it means this is the first time we are getting
        // the data for the dialog.  Therefore we pass the parent so that the
        // "hidden" dialog will not be disposed of.
        if (isVisible()) {
        	parent = this;
        } else {
        	parent = m_Parent;
        }

        if (exception instanceof ManagementOperationFailedException) {
            ExceptionHandler.showDialog(parent,
                                        (ManagementOperationFailedException)exception,
                                        m_StorageArrayFacade);
        } else {
            ExceptionHandler.showDialog(parent,
                                        exception,
                                        exception.toString(),
                                        Resource.getString("GETTING_RESETTING_PERSISTENT_REGISTRATIONS_OP"),
                                        m_StorageArrayFacade);
        }

        // 45 is the trace level for this dialog's exceptions.
        Trace.printf(45,
                     "PersistentReservationsDialog exception occurred: %s\n",
                     exception.toString());
    }

	/**
	 * ListSelectionListener method.
	 */
	public void valueChanged(ListSelectionEvent event) {
		// Intermediate events fired during a drag are skipped; only the final selection updates
		// the panel.
		if (event.getValueIsAdjusting()) {
			return;
		}

		Object[] selectedRows = m_VolumeTable.getSelectedObjects();

		// Registrations are shown only for exactly one selected volume; with zero or several
		// selected, the message area takes the table's place in the viewport.
		if (selectedRows.length == 1) {
			if (m_ShowingTextArea) {
				m_RegistrationScrollPane.getViewport().remove(m_TextArea);
				m_RegistrationScrollPane.getViewport().add(m_RegistrationTable);
				m_ShowingTextArea = false;
			}

			populateRegistrationTableData((Object[])selectedRows[0]);
			// Clear stays enabled for any non-empty selection, since clearing works on many
			// volumes while the detail view needs just one.
			m_ClearButton.setEnabled(true);
		} else {
			if (!m_ShowingTextArea) {
				m_RegistrationScrollPane.getViewport().remove(m_RegistrationTable);
				m_RegistrationScrollPane.getViewport().add(m_TextArea);
				m_ShowingTextArea = true;
			}

			if (selectedRows.length == 0) {
				m_ClearButton.setEnabled(false);
			} else {
				m_ClearButton.setEnabled(true);
			}
		}
	}

    static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (java.lang.ClassNotFoundException ex) {
			// A missing core class means the runtime is broken, so the failure is raised as an
			// Error.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	/**
	 * Rethrows any throwable without wrapping it, so checked exceptions
	 * propagate undeclared.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and is erased at runtime, so the original throwable is thrown
		// unchanged; the declared return type only lets callers write "throw sneakyThrow(t)".
		throw (T) thrown;
	}

	/**
	 * The CenteredTableCellRenderer class centers the text inside the cells
	 * of the table columns it is assigned to.
	 */
	static class CenteredTableCellRenderer extends DefaultTableCellRenderer {
		private final PersistentReservationsDialog dialog;

		public CenteredTableCellRenderer(PersistentReservationsDialog dialog) {
			this.dialog = dialog;

			setHorizontalAlignment(JLabel.CENTER);
		}

	}

	static class PMJWindowListener extends WindowAdapter {
		private final PersistentReservationsDialog dialog;

		PMJWindowListener(PersistentReservationsDialog dialog) {
			this.dialog = dialog;
		}

		public void windowClosed(WindowEvent e) {
			// 14 is the chooser's approve response.
			if (((PMJFileChooser)e.getWindow()).getResponse() == 14) {
				Vector rowList = new Vector(dialog.m_VolumeTable.getRowCount());

				for (int i = 0; i < dialog.m_VolumeTable.getRowCount(); i++) {
					rowList.addElement(dialog.m_VolumeTableModel.getObjectAtRow(i));
				}

				new SavePersistentReservationsThread(dialog,
													 dialog.m_PMChooser.getFile(),
													 rowList,
													 dialog.m_StorageArrayInfo,
													 dialog.m_Decoder).start();

				((PreferenceStoreProvider)dialog.m_Parent).getPreferenceStore().putApplicationPreference("zaltevo.versioned.sam.advanced.persistentreservations.PersistentReservationsDialogSave_DIR", dialog.m_PMChooser.getFile());
			}
		}
	}
}
