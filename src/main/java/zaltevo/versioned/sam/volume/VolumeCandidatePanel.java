package zaltevo.versioned.sam.volume;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.VolumeCandidateInfo;
import zaltevo.versioned.sam.util.ExceptionHandler;
import zaltevo.versioned.sam.util.RAIDLevelJComboBox;
import zaltevo.versioned.shared.BackgroundTask;
import zaltevo.versioned.shared.BackgroundTaskComplete;
import zaltevo.versioned.shared.BusyWindow;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.shared.SortEnabledJTable;
import zaltevo.versioned.shared.WorkaroundJLabel;
import zaltevo.versioned.symbol.RAIDLevel;
import zaltevo.versioned.symbol.VolumeCandidate;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The <CODE>VolumeCandidatePanel</CODE> class is a panel component providing
 * a way of selecting the components of a volume candidate. The user may choose
 * to manual select available drives for the volume candidate, or may also allow
 * the panel to automatically select drives for the volume candidate.
 */
public class VolumeCandidatePanel extends JPanel 
	implements ActionListener, ItemListener, 
			ListSelectionListener, BackgroundTaskComplete {

    /**
     * Use for selection all candidates
     */
    static final RAIDLevel ALL_RAID_LEVELS = new RAIDLevel(-1);

	// minimum number of drives required for RAID Levels
	private static final int MIN_DRIVES_RAID5 = 3;
	private static final int MIN_DRIVES_RAID3 = 3;
	private static final int MIN_DRIVES_RAID1 = 2;
	private static final int MIN_DRIVES_RAID0 = 1;

	private static final int MAX_DRIVES_RAID1 = 2;

	/**
	 * Card layout name for the panel that uses a manual selection of drives
	 */
	private final static String MANUAL_CARD = "Manual";

	/**
	 * Card layout name for the panel that allows RAID Level drive count 
	 * validation and automatic drive allocation
	 */
	private final static String AUTOMATIC_CARD = "Automatic";

	/**
	 * May override the pre-selected RAID Level
	 */
	private boolean m_OverrideDefaultRAIDLevel = false;
	private RAIDLevel m_OverrideRAIDLevel;

	/**
	 * Supported RAID Levels
	 */
	private RAIDLevel[] m_SupportedRAIDLevels;

	/**
	 * Facade to the array's data and available management operations
	 */
	StorageArrayFacade m_StorageArrayFacade;

	/**
	 * Holds relevant information about the storage array
	 */
	StorageArrayInfo m_StorageArrayInfo;

	/**
	 * Selection listeners
	 */
	private Vector m_SelectionListeners = new Vector(1);

	/**
	 * Selected drives to use in the manual selection panel
	 */
	private DriveInfo[] m_UserSelectedDriveInfos;

	/**
	 * The table of volume candidates
	 */
	private SortEnabledJTable m_AutomaticCandidateTable; 

	/**
	 * Array of volume candidates associated with the current storage array
	 */
	VolumeCandidateInfo[] m_AutomaticVolumeCandidates;

	/**
	 * The data model for the automatic candidate table
	 */
	private VolumeCandidateJTableModel m_AutomaticCandidateTableModel;

	private JRadioButton m_AutomaticRadioButton = new JRadioButton(); // "Automatic"
	private JRadioButton m_ManualRadioButton = new JRadioButton(); // "Manual"
	RAIDLevelJComboBox m_RaidLevelComboBox;

	/**
	 *	Current selected RAID level - 1, 3, 5 (default)
	 */
	int m_CurrentRaidLevel = 5;

	/**
	 * The selected volume candidate
	 */
	private VolumeCandidate m_VolumeCandidate = null;

	/**
	 * Parent of this panel
	 */
	private Window m_Parent;

	/**
	 * ListSelectionModel of the table
	 */
	private ListSelectionModel m_ListSelectionModel;

	/** 
	 * Progress indicator
	 */
	private BusyWindow m_BusyWindow;

	/** 
	 * Used to block selection events when the data model is being updated
	 */
	private boolean m_ModifyingModel = false;

	/**
	 * For Automatic Candidate Table
	 */
	private JScrollPane m_JTableScrollPane;

	/**
	 * M_DriveType is the drive type passed to
     * getVolumeCandidatesByDriveCount().
	 */
	int m_DriveType = 0;

	/**
	 * The card panel that holds the automatic candidate table and the
	 * manual drive selection panel.
	 */
	private JPanel m_VolumePanel;

	/**
	 * For m_VolumePanel
	 */
	private CardLayout m_VolumePanelCardLayout;

	/**
	 * For manual radio button
	 */
	ManualDriveSelectionPanel m_ManualDriveSelectionPanel;

	/**
	 * Message box to confirm RAID Level 1 selection.
	 */
	MessageBox m_RaidOneMessageBox;

	/**
	 * Constructs the volume candidate panel with default RAID Levels
	 */
	public VolumeCandidatePanel(StorageArrayFacade the_StorageArrayFacade, 
			Window parent) {
		this(the_StorageArrayFacade, parent,
	     CreateVolumeConstants.SUPPORTED_RAID_LEVELS);
	}

	/**
	 * Constructs the volume candidate panel for specified RAID Levels.
	 * @param the_StorageArrayFacade used for obtaining the volume candidates
	 * @param parent the component that this panel belongs to
	 * @param supportedRAIDLevels the RAIDLevels supported, may not be null
	 */
	public VolumeCandidatePanel(StorageArrayFacade the_StorageArrayFacade, 
			Window parent, RAIDLevel[] supportedRAIDLevels) {
		super();
		GridBagConstraints tGridBagConstraints;
		JLabel captionJLabel = new WorkaroundJLabel();
		JLabel jLabelRaidLevel = new WorkaroundJLabel();

		ButtonGroup selectionModeGroup = new ButtonGroup();

		setLayout(new GridBagLayout());

		m_StorageArrayFacade = the_StorageArrayFacade;
		// The facade must be non-null; array information is read right away and read again before
		// each automatic candidate query.
		m_StorageArrayInfo = m_StorageArrayFacade.getStorageArrayInfo();
		m_Parent = parent;
		m_SupportedRAIDLevels = supportedRAIDLevels;

		jLabelRaidLevel.setText(Resource.getString("VOLUME_CANDIDATE_PANEL_RAID_LEVEL"));
		jLabelRaidLevel.setDisplayedMnemonic(Resource.getChar("VOLUME_CANDIDATE_PANEL_RAID_LEVEL_MNEMONIC"));
		tGridBagConstraints = new GridBagConstraints();
		tGridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		tGridBagConstraints.weightx = 1.0;
		tGridBagConstraints.weighty = 0.0;
		tGridBagConstraints.fill = GridBagConstraints.BOTH;
		tGridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		tGridBagConstraints.anchor = GridBagConstraints.WEST;
		tGridBagConstraints.insets = new Insets(0, 0, 0, 0);
		((GridBagLayout) this.getLayout()).setConstraints(jLabelRaidLevel, tGridBagConstraints);
		add(jLabelRaidLevel);

		// The supported levels array is passed on unchecked, so a null array is not caught here.
		m_RaidLevelComboBox = new RAIDLevelJComboBox(m_SupportedRAIDLevels);
		m_RaidLevelComboBox.addItemListener(this);
		tGridBagConstraints = new GridBagConstraints();
		tGridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		tGridBagConstraints.weightx = 1.0;
		tGridBagConstraints.weighty = 0.0;
		tGridBagConstraints.fill = GridBagConstraints.BOTH;
		tGridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		tGridBagConstraints.anchor = GridBagConstraints.WEST;
		tGridBagConstraints.insets = new Insets(0, 0, 0, 300);
		((GridBagLayout) this.getLayout()).setConstraints(m_RaidLevelComboBox, tGridBagConstraints);
		add(m_RaidLevelComboBox);
		jLabelRaidLevel.setLabelFor(m_RaidLevelComboBox);

		captionJLabel.setText(Resource.getString("VOLUME_CANDIDATE_PANEL_DRIVE_CHOICES"));
		tGridBagConstraints = new GridBagConstraints();
		tGridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		tGridBagConstraints.weightx = 1.0;
		tGridBagConstraints.weighty = 0.0;
		tGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		tGridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		tGridBagConstraints.anchor = GridBagConstraints.WEST;
		tGridBagConstraints.insets = new Insets(15, 0, 0, 0);
		((GridBagLayout) this.getLayout()).setConstraints(captionJLabel, tGridBagConstraints);
		add(captionJLabel);

		m_AutomaticRadioButton.setText(Resource.getString("VOLUME_CANDIDATE_PANEL_AUTOMATIC"));
		m_AutomaticRadioButton.setMnemonic(Resource.getChar("VOLUME_CANDIDATE_PANEL_AUTOMATIC_MNEMONIC"));
		tGridBagConstraints = new GridBagConstraints();
		tGridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		tGridBagConstraints.weightx = 1.0;
		tGridBagConstraints.weighty = 0.0;
		tGridBagConstraints.fill = GridBagConstraints.NONE;
		tGridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		tGridBagConstraints.anchor = GridBagConstraints.WEST;
		tGridBagConstraints.insets = new Insets(0, 0, 0, 0);
		((GridBagLayout) this.getLayout()).setConstraints(m_AutomaticRadioButton, tGridBagConstraints);
		add(m_AutomaticRadioButton);

		m_ManualRadioButton.setText(Resource.getString("VOLUME_CANDIDATE_PANEL_MANUAL"));
		m_ManualRadioButton.setMnemonic(Resource.getChar("VOLUME_CANDIDATE_PANEL_MANUAL_MNEMONIC"));
		tGridBagConstraints = new GridBagConstraints();
		tGridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		tGridBagConstraints.weightx = 1.0;
		tGridBagConstraints.weighty = 0.0;
		tGridBagConstraints.fill = GridBagConstraints.NONE;
		tGridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		tGridBagConstraints.anchor = GridBagConstraints.WEST;
		tGridBagConstraints.insets = new Insets(0, 0, 0, 0); 
		((GridBagLayout) this.getLayout()).setConstraints(m_ManualRadioButton, tGridBagConstraints);
		add(m_ManualRadioButton);

		m_AutomaticRadioButton.setSelected(true); // select auto by default
		m_ManualRadioButton.setSelected(false);

		selectionModeGroup.add(m_AutomaticRadioButton);
		selectionModeGroup.add(m_ManualRadioButton);

		m_VolumePanel = new JPanel();
		m_VolumePanelCardLayout = new CardLayout();    
		m_VolumePanel.setLayout(m_VolumePanelCardLayout);    

		//
		// For automatic, allocate table.
		//
		m_AutomaticCandidateTable = new SortEnabledJTable();

		m_AutomaticCandidateTable.setBounds (10,0,510,185);
		// Note that this property probably has to be set before adding the
		// JScrollPane.
		m_AutomaticCandidateTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		m_AutomaticCandidateTable.setAutoCreateColumnsFromModel(true);
		m_AutomaticCandidateTable.setColumnSelectionAllowed(false);
		m_AutomaticCandidateTable.setRowSelectionAllowed(true);
		m_AutomaticCandidateTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		m_AutomaticCandidateTable.setShowVerticalLines(false);
		m_AutomaticCandidateTable.setShowHorizontalLines(false);
		m_AutomaticCandidateTable.setEnabled(true);

		m_JTableScrollPane = new JScrollPane(m_AutomaticCandidateTable);
		m_JTableScrollPane.setOpaque(true);
		m_JTableScrollPane.setMinimumSize(new Dimension(500,120));
		m_JTableScrollPane.setPreferredSize(new Dimension(500,120));
		m_JTableScrollPane.getViewport().setBackground(UIManager.getColor("window"));


		//
		// For manual, allocate panel.
		//
		m_ManualDriveSelectionPanel = new ManualDriveSelectionPanel(m_Parent, m_StorageArrayFacade);

		//
		// Add panels into card pane
		//
		m_VolumePanel.add("Automatic", m_JTableScrollPane);
		// The card names given here must match AUTOMATIC_CARD and MANUAL_CARD, which
		// actionPerformed uses to switch cards.
		m_VolumePanel.add("Manual", m_ManualDriveSelectionPanel);

		/**
		 *  Ensure list of selected drives get cleared when the RAID
		 *  Level ComboBox takes focus.
		 */
		m_RaidLevelComboBox.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				// Focus on the RAID level combo box clears the manual drive selection, so drives
				// picked for one level are not carried over to another.
				m_ManualDriveSelectionPanel.clearSelectedRows();
			}
		});

		//
		// Add the volume selection panel.
		//
		tGridBagConstraints = new GridBagConstraints();
		tGridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		tGridBagConstraints.weightx = 1.0;
		tGridBagConstraints.weighty = 1.0;
		tGridBagConstraints.fill = GridBagConstraints.BOTH;
		tGridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		tGridBagConstraints.gridheight = GridBagConstraints.REMAINDER;
		tGridBagConstraints.anchor = GridBagConstraints.SOUTH;
		tGridBagConstraints.insets = new Insets(0, 0, 0, 0);
		((GridBagLayout) this.getLayout()).setConstraints(m_VolumePanel, tGridBagConstraints);
		add(m_VolumePanel);

		m_AutomaticRadioButton.addActionListener(this);
		m_ManualRadioButton.addActionListener(this);

		// Register to track selections made in the Table.
		m_ListSelectionModel = m_AutomaticCandidateTable.getSelectionModel();
		// The panel listens to both the automatic table and the manual panel, so valueChanged
		// decides from the radio buttons which one is active.
		m_ListSelectionModel.addListSelectionListener(this);
		m_ManualDriveSelectionPanel.addListSelectionListener(this);
	}

    /**
     * BackgroundTask notification of successful completion.
     */
	public void done()
	{
		// Dispose the busy dialog.
		if (m_BusyWindow != null)
			m_BusyWindow.dispatchEvent(new WindowEvent(m_BusyWindow, WindowEvent.WINDOW_CLOSING));

		// Raised before the table is cleared and its model replaced, so the selection events those
		// steps cause reach listeners of this panel only after the model is consistent;
		// fireListSelectionEvent returns early while this flag is set.
		m_ModifyingModel = true;

		// Clear the table selection before resetting the table model.
		if ((m_AutomaticCandidateTable != null) &&
				(m_AutomaticCandidateTable.getRowCount() > 0)) {
			m_AutomaticCandidateTable.clearSelection();
		}

		m_AutomaticCandidateTableModel = 
			new VolumeCandidateJTableModel(m_AutomaticVolumeCandidates,
					m_SupportedRAIDLevels);
		m_AutomaticCandidateTable.setModel(m_AutomaticCandidateTableModel);

		if (m_AutomaticCandidateTableModel.getRowCount() > 0) {
			if (m_AutomaticCandidateTableModel.getDefaultVolumeCandidateInfo() != null) {
				// set combo box with default RAID Level
				setComboBoxRaidLevel();
			}

			selectFirstRowInTable();

		} else {

			// set combo box with last raid level
			RAIDLevel raidLevel = m_ManualDriveSelectionPanel.getRAIDLevel();     
			// Keeps m_CurrentRaidLevel in step with the combo box, since the RAID 1 confirmation
			// compares against it.
			m_CurrentRaidLevel = raidLevel.getValue();
			
			m_RaidLevelComboBox.setStartupRAIDLevel(raidLevel);
			// With no automatic candidates the automatic card has nothing to offer, so the panel
			// switches itself to manual selection; doClick runs actionPerformed just as a user
			// click would.
			m_ManualRadioButton.doClick();
		}//end if (m_AutomaticCandidateTableModel.getRowCount() > 0)

		// set the default cell renderer
		for ( int i = 0; i < m_AutomaticCandidateTableModel.getColumnCount(); i ++ ) {
			m_AutomaticCandidateTable.setDefaultRenderer( m_AutomaticCandidateTableModel.getColumnClass(i), new JTableCellRenderer() );
		}

		// Override default RAID Level
		if (m_OverrideDefaultRAIDLevel) {
		    m_RaidLevelComboBox.setStartupRAIDLevel(m_OverrideRAIDLevel);
		}

		// Cleared before the final notification so that the single fireListSelectionEvent below is
		// delivered to listeners.
		m_ModifyingModel = false;

		// Notify
		fireListSelectionEvent();
	}

    /**
     * BackgroundTask notification of any exceptions.
     */
	public void handleException (Exception e) {

		// Dispose the busy dialog.
		if (m_BusyWindow != null)
			m_BusyWindow.dispatchEvent(new WindowEvent(m_BusyWindow, WindowEvent.WINDOW_CLOSING));

		if (e instanceof ManagementOperationFailedException) {
			ManagementOperationFailedException emofe = 
				(ManagementOperationFailedException) e;
			ExceptionHandler.showDialog (m_Parent, emofe, 
		        m_StorageArrayFacade);
		} else {
			ExceptionHandler.showDialog (m_Parent, e, e.toString(),
					Resource.getString ("VOLUME_CANDIDATES_OP_MESG"),
					m_StorageArrayFacade);
		}

	}

    /**
     * Returns the volume candidate for the selected RAID level
     */
	public VolumeCandidate getVolumeCandidate() {
		return m_VolumeCandidate;
	}

	/**
	 * Process actions performed on button group
	 */
	public void actionPerformed(ActionEvent e) {
		Object source  = e.getSource();

		// Process RadioButton click actions to automatically change the card for the panels
		if (source == m_AutomaticRadioButton) {
			m_VolumePanelCardLayout.show(m_VolumePanel, AUTOMATIC_CARD);

			m_BusyWindow = new BusyWindow(m_Parent);
			m_BusyWindow.setVisible(true);

			try {
	            // The candidate query runs on the background task; done or handleException is
	            // called back on this panel when it finishes, and they close the busy window
	            // opened above.
	            BackgroundTask mBackgroundTask = new BackgroundTask(this) {
	                public void performOp() 
								throws ManagementOperationFailedException {
	                    // get the latest storage array instance for the volume candidates operation
	                    m_StorageArrayInfo = 
	                        m_StorageArrayFacade.getStorageArrayInfo();

	                    // Fetches candidates for all RAID levels at once; switching RAID levels
	                    // later only re-sorts this set through the table model instead of querying
	                    // again.
	                    m_AutomaticVolumeCandidates =
								m_StorageArrayFacade.getVolumeCandidatesByDriveCount(
						        ALL_RAID_LEVELS, m_StorageArrayInfo, 
						        m_DriveType);
	                } // performOp
				};
				mBackgroundTask.start();
			} catch (ManagementOperationFailedException ex) {
				// Rethrows the checked exception unchanged even though actionPerformed cannot
				// declare it; the generic helper only defeats the compile-time check.
				throw rethrowUnchecked(ex);
			}

		} else if (source == m_ManualRadioButton) {
			m_VolumePanelCardLayout.show(m_VolumePanel, MANUAL_CARD);

			//
			// Trigger count validation
			//
			m_ManualDriveSelectionPanel.setRAIDLevel(
					m_RaidLevelComboBox.getSelectedRAIDLevel());
	
			// Notify
			fireListSelectionEvent();

		}
	}

	public void setUserDefinedDrives(DriveInfo[] drives) {
		m_UserSelectedDriveInfos = drives;
	}

	/**
	 * Sets the drive type to use as the search criteria for looking
	 * up volume candidates.
	 */
	public void setDriveType(int driveType) {
		m_DriveType = driveType;
	}

	/**
	 * Add a selection listener
	 */
	public void addListSelectionListener(ListSelectionListener listener) {
		// Duplicates are refused, so each listener is notified only once per event however often
		// it is added.
		if (m_SelectionListeners.contains(listener) == false){
			m_SelectionListeners.addElement(listener);
		}
	}

    /**
     * Remove a selection listener
     */
	public void removeListSelectionListener(ListSelectionListener listener) {
		m_SelectionListeners.removeElement(listener);
	}

	/**
	 * Capture ListSelectionEvents
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		// Intermediate events from a drag or multi-step change are ignored; only the final
		// selection is processed.
		if (e.getValueIsAdjusting()) {
			return;
		}
		Object[] selectedObjects = null; 
		selectedObjects = m_AutomaticCandidateTable.getSelectedObjects();

		// Reset first so a stale candidate is never reported when neither branch yields one.
		m_VolumeCandidate = null;

		// Automatic candidate volume selection
		if(m_AutomaticRadioButton.isSelected()) {
			if (selectedObjects.length > 0) {
				m_VolumeCandidate = 
					((VolumeCandidateJTableRow)selectedObjects[0]).
						getVolumeCandidateInfo();
			} else {
				// An empty selection in automatic mode is replaced by the first row, so a
				// candidate stays selected whenever the table has rows.
				selectFirstRowInTable();
			}
		} 

		// Manually selected candidate volume. The selection of drives is
		// is validated to ensure the drives selected are adequate for
		// the RAID Level.
		else {

			// In manual mode the candidate comes from the manual panel, which validates the chosen
			// drives against the RAID level.
			m_VolumeCandidate = 
				m_ManualDriveSelectionPanel.getVolumeCandidateInfo();
		}

		fireListSelectionEvent();
	}

    /**
     * Capture ItemEvents
     */
	public void itemStateChanged(ItemEvent event) {
		if (ItemEvent.SELECTED != event.getStateChange()) {
			return;
		}

		raidLevelChangedAction();

	}

	/**
	 * Populates the tables with volume candidates.
	 * Assumes m_StorageArrayFacade set correctly to facade containing the
	 * storage array information for which to obtain the volume candidates.
	 */
	public void populateTables() {
		Trace.println(10, 
				"Drive type is set to " + m_DriveType);

		// Suppresses notifications while the manual panel reloads its drive list, so listeners are
		// not told about a selection built from a half-updated list.
		m_ModifyingModel = true;

		m_ManualDriveSelectionPanel.updateDriveList(m_DriveType);
		m_ManualDriveSelectionPanel.setUserDefinedDrives(
				m_UserSelectedDriveInfos);

		// if listSelection events are needed, these should fire earlier than at this location
		// as an ACTUAL volume selection has been made
		m_ModifyingModel = false;

		// check for manual drive selection
		if ((m_UserSelectedDriveInfos != null) && (m_UserSelectedDriveInfos.length > 0)) {
			Trace.println(10,"Number of drives selected: " + m_UserSelectedDriveInfos.length);
			// A non-empty user drive list starts the panel in manual mode with the manual panel's
			// level; a null or empty list starts it in automatic mode, which starts the candidate
			// query.
			m_ManualRadioButton.setSelected(true);

			// set combo box with last raid level
			//
			RAIDLevel raidLevel = m_ManualDriveSelectionPanel.getRAIDLevel();     
			m_CurrentRaidLevel = raidLevel.getValue();
			m_RaidLevelComboBox.setStartupRAIDLevel(raidLevel);

			m_ManualRadioButton.doClick();

		} else {

			m_AutomaticRadioButton.doClick();

		}//end if (m_UserSelectedDriveInfos.length > 0)

	}

    /**
     * Override the default RAID level. This must be called 
     * before <code>populateTables</code> is called.
     */
	public void overrideDefaultRAIDLevel(RAIDLevel raidLevel) {
		m_OverrideDefaultRAIDLevel = true;
		m_OverrideRAIDLevel        = raidLevel;
	}

	/**
	 * Selects the first row in the automatic candidate table 
	 * (volume candidate panel) if automatic selection is active and the
	 * table has populated data; otherwise clears the selection.
	 */
	private void selectFirstRowInTable() {
		// Needs the table model already built by done; the row object's candidate is stored
		// directly because selection events may be suppressed at this point.
		if (m_AutomaticRadioButton.isSelected() && m_AutomaticCandidateTable.getRowCount() > 0) {
			m_AutomaticCandidateTable.setRowSelectionInterval(0,0);
			m_VolumeCandidate = 
				((VolumeCandidateJTableRow)m_AutomaticCandidateTableModel.getObjectAtRow(0)).
				getVolumeCandidateInfo();
		} else {
			m_AutomaticCandidateTable.clearSelection();
			m_VolumeCandidate = null;
		}
	}

	/**
	 * Determines if the RAID Level 1 warning message is need and
	 * initiates the message box if applicable. If not, then
	 * <code>changeRAIDLevel</code> is called directly.
	 */
	private void raidLevelChangedAction() {
		// The RAID 1 confirmation is asked only when the manual card is active, drives are already
		// chosen, and the level actually changes to 1; every other change is applied at once.
		RAIDLevel newRAIDLevel = m_RaidLevelComboBox.getSelectedRAIDLevel();
        
		Trace.println(10,"raidLevelChangedAction() - called");

        // If changing to RAID 1 and drive selections have been made 
        // then show a user warning.
        if ((m_ManualDriveSelectionPanel.getNumberOfSelectedDrives() > 0) && 
            (m_CurrentRaidLevel != newRAIDLevel.getValue()) && 
            (m_ManualRadioButton.isSelected()) && 
            (newRAIDLevel.getValue() == 1)) {

        // Create and show message box
		m_RaidOneMessageBox = new MessageBox(m_Parent, 
										     Resource.getString("CHANGE_TO_RAID_ONE"),
											 Resource.getString("CHANGE_TO_RAID_ONE_MESSAGE"),
											 2, 
											 7, 
											 11);

		m_RaidOneMessageBox.setVisible(true);

		// Apply or revert the RAID level once the user has answered
        m_RaidOneMessageBox.addWindowListener(new WindowAdapter() {
            public void windowClosed( WindowEvent event ) {
				// Response 13 applies the new level; response 15 puts the combo box back to the
				// level stored in m_CurrentRaidLevel, which has not yet been updated. Any other
				// response leaves the combo box showing the new level without applying it.
				if (m_RaidOneMessageBox.getResponse() == 13) {
					changeRAIDLevel();
				} else if (m_RaidOneMessageBox.getResponse() == 15) {
		             // restore old RAID level
					m_RaidLevelComboBox.setStartupRAIDLevel(new RAIDLevel(m_CurrentRaidLevel));
				}
            }
        });

	} else {
		changeRAIDLevel();
	}
    
	}
	
	final void changeRAIDLevel() {
		RAIDLevel raidLevel = m_RaidLevelComboBox.getSelectedRAIDLevel();
		m_CurrentRaidLevel = raidLevel.getValue();

		// Set raid level in the panel for later validation
		m_ManualDriveSelectionPanel.setRAIDLevel(raidLevel);     

		// Update the default drives number message
		Object[] arguments = new Object[3];
		// The caption depends on the minimum drive count for the level: RAID 1 (minimum 2) shows
		// the fixed maximum of 2, a minimum of 1 uses its own text, and RAID 3 or 5 show their
		// minimum of 3.
		if (getMinimumDriveCount() == MIN_DRIVES_RAID1) {
			arguments[0] = new Integer(MAX_DRIVES_RAID1);
			m_ManualRadioButton.setText(MessageFormat.format(Resource.getString("VOLUME_CANDIDATE_PANEL_MANUAL_MAXIMUM_DRIVES"), arguments));
		} else if (getMinimumDriveCount() == MIN_DRIVES_RAID0) {
			m_ManualRadioButton.setText(Resource.getString("VOLUME_CANDIDATE_PANEL_MANUAL_DRIVE"));     
		} else {
			arguments[0] = new Integer(getMinimumDriveCount());
			m_ManualRadioButton.setText(MessageFormat.format(Resource.getString("VOLUME_CANDIDATE_PANEL_MANUAL_DRIVES"), arguments));    
		}

		//
		// Set the raidLevel for data model for sorting (don't remove any rows)
		//
		if (m_AutomaticRadioButton.isSelected()) {
			// Re-sorting and reselecting would fire table selection events; the flag holds them
			// back so that only the fireListSelectionEvent at the end of this method reaches
			// listeners.
			m_ModifyingModel = true;
			m_AutomaticCandidateTableModel.setRaidLevel(m_CurrentRaidLevel);
			// Column 1 is re-sorted after the model's RAID level changes so that the first row,
			// which is then selected, suits the new level.
			m_AutomaticCandidateTable.setSortOnColumn(1, true);
			selectFirstRowInTable();
			m_ModifyingModel = false;
		} 

		fireListSelectionEvent();
	}

	/**
	 * Update any listeners
	 */
	private void fireListSelectionEvent(){
		if (m_ModifyingModel)
			return;

		// A single generic event with indexes 0 to 0 is sent; listeners read the result through
		// getVolumeCandidate rather than the event.
		ListSelectionEvent event = new ListSelectionEvent (this, 0, 0, false);
		for (int i=0; i<m_SelectionListeners.size (); i++) {
			((ListSelectionListener)m_SelectionListeners.elementAt (i)).valueChanged (event);
		}
	}


	/**
	 * Sets the combo box with the default RAID Level and notifies dataModel
	 * of change.
	 */
	private void setComboBoxRaidLevel() {
		RAIDLevel raidLevel = 
            m_AutomaticCandidateTableModel.getDefaultVolumeCandidateInfo().getRaidLevel();

		m_AutomaticCandidateTableModel.setRaidLevel(raidLevel.getValue());
		
		m_RaidLevelComboBox.setStartupRAIDLevel(raidLevel);
		
		// Runs the normal level-change path so the button caption, manual panel and sort order all
		// match the default level.
		raidLevelChangedAction();

	}

	/**
	 * Returns the minimum number of drives required for the active 
	 * RAID Level type. For any other RAID Level MIN_DRIVES_RAID0 
	 * will be returned.
	 */
	private int getMinimumDriveCount() {
		// Levels other than 1, 3 and 5, including the value -1 of ALL_RAID_LEVELS, fall back to
		// the one-drive minimum.
		switch (m_CurrentRaidLevel) {
    		case 1: 
    			return MIN_DRIVES_RAID1;

    		case 3:
    			return MIN_DRIVES_RAID3;

    		case 5:
    			return MIN_DRIVES_RAID5;
    			
            default:    		   
    			return MIN_DRIVES_RAID0;
    			    		
		}//end switch	
	}

	/**
	 * Rethrows a checked exception without wrapping it, from a method
	 * that cannot declare it.
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// The cast to the type variable is unchecked and erased, so the same Throwable is thrown
		// unwrapped; the declared RuntimeException return is never produced and only lets callers
		// write "throw".
		throw (T) thrown;
	}
}
