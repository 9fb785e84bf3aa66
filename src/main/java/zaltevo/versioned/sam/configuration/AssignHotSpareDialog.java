package zaltevo.versioned.sam.configuration;

import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.util.BackgroundTaskAdapter;
import zaltevo.versioned.shared.ParentModalDialog;
import zaltevo.versioned.shared.QuickHelpButton;
import zaltevo.versioned.shared.SortEnabledJTable;
import zaltevo.versioned.shared.TextAreaNoFocus;
import zaltevo.versioned.symbol.HotSpareCandidateList;
import zaltevo.versioned.symbol.PhysicalDriveType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Defines a Dialog that allows the user to select specific drives for Hotspares by proving a list of
 * eligible drives to select from.
 *
 */
public class AssignHotSpareDialog  extends ParentModalDialog implements ActionListener {
    
    SortEnabledJTable m_HotSpareDrivesTable;
    HotSpareDriveCandidateTableModel m_DriveTableModel;
    StorageArrayFacade m_StorageArrayFacade;
    HelpBroker m_HelpBroker;
    QuickHelpButton m_AssignHotSpareQuickHelp;
    JButton m_OkButton;
    JButton m_CancelButton;
    JButton m_HelpButton;
    DriveInfo[] m_DrivesToAssign;
    DriveInfo[] m_SelectedDrives;
    private PhysicalDriveType m_DriveType = new PhysicalDriveType();
    private HotSpareCandidateList m_HotSpareList;
    private boolean m_IsInitialSetVisible;
    private Window m_Parent;
    /**
     * Default sort applied once candidates arrive: column 3 first, then column 2, with the
     * matching entries of m_SortOrders giving the direction for each; the two arrays must stay the
     * same length and in step.
     */
    private int[] m_SortColumns = {3,2};
    private boolean[] m_SortOrders = {false,true};
    /** Selects the preselected drives' rows (row 0 when none is listed); also run when candidates arrive. */
    private FocusAdapter m_PreselectListener;

    /**
     * Construct the dialog to display a list of drives that can be selected for hotspares.
     *
     * @param parent a Window that is the parent of this Dialog
     * @param sfacade refence to the StorageArrayFacade for this array
     * @param selectedDrives an array of <code>DriveInfo</code> that will be selected in the list when
     * the dialog is displayed
     * @param driveType the type of drive to list candidates for
     * @param helpBroker reference the current HelpBroker
     */

    public AssignHotSpareDialog(Window parent, StorageArrayFacade sfacade, 
                DriveInfo[] selectedDrives, int driveType, HelpBroker helpBroker) {
        
        super(parent);
        JPanel top = new JPanel(new BorderLayout());
        JPanel center = new JPanel(new BorderLayout());
        JPanel ok_cancel_panel = new JPanel(new FlowLayout());
        
        // The caller's array is copied element by element, so later changes to the caller's array
        // do not alter which drives get preselected; a null argument leaves m_SelectedDrives null
        // and the focus handler then falls back to selecting the first row.
        if( selectedDrives != null ) {
            m_SelectedDrives = new DriveInfo[selectedDrives.length];
            for( int i = 0; i < selectedDrives.length; i++ ) {
                m_SelectedDrives[i] = selectedDrives[i];
            }
        }
        
        m_DriveTableModel = null;
        m_StorageArrayFacade = sfacade;
        m_HelpBroker = helpBroker;
        m_Parent = parent;

        /* Create the model */
        m_DriveTableModel = new HotSpareDriveCandidateTableModel(m_StorageArrayFacade);

        // set the PhysicalDriveType to the type of drive the user has selected for a hotspare
        m_DriveType.setValue(driveType);
                
        /* Set up the part of the GUI that lets the user know what to do */
        TextAreaNoFocus dialogInformationLabel = new TextAreaNoFocus(Resource.getString("HOT_SPARE_ASSIGN_MESSAGE"));

        // Matches the message area to the dialog background so it reads as a label rather than an
        // editable text box.
        dialogInformationLabel.setBackground(this.getContentPane().getBackground());
        top.setBorder(BorderFactory.createEmptyBorder(10,20,0,20));
        top.add(dialogInformationLabel, BorderLayout.NORTH);
        m_AssignHotSpareQuickHelp = new QuickHelpButton(Resource.getString("HOT_SPARE_ASSIGNMENT_TIPS_QUICK_HELP"), "fatip_assign_hot_spare", helpBroker);
        top.add(m_AssignHotSpareQuickHelp, BorderLayout.CENTER);
        JLabel selectHotSpare = new JLabel(Resource.getString("HOT_SPARE_ASSIGN_DRIVE_TABLE_LABEL"));
        selectHotSpare.setDisplayedMnemonic(Resource.getChar("HOT_SPARE_ASSIGN_DRIVE_TABLE_LABEL_MNEMONIC"));
        top.add(selectHotSpare, BorderLayout.SOUTH);
        getContentPane().add(top, BorderLayout.NORTH);

        
        /* Create a table for the Drives */
        m_HotSpareDrivesTable = new SortEnabledJTable(m_DriveTableModel);
        m_HotSpareDrivesTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        selectHotSpare.setLabelFor(m_HotSpareDrivesTable);

        m_HotSpareDrivesTable.setBackground(Color.white);
        m_HotSpareDrivesTable.setShowGrid(false);
                
        JScrollPane scr = new JScrollPane(m_HotSpareDrivesTable);
        scr.getViewport().setBackground(m_HotSpareDrivesTable.getBackground());
        center.add(scr, BorderLayout.CENTER);
        center.setBorder(BorderFactory.createEmptyBorder(0,15,10,10));
        addEscapeListener(m_HotSpareDrivesTable);
        getContentPane().add(center, BorderLayout.CENTER);
        
        /* Create the default buttons: OK, CANCEL, and HELP */
        m_OkButton = new JButton(Resource.getString("OK"));
		m_OkButton.addActionListener(this);
        ok_cancel_panel.add(m_OkButton);
        m_CancelButton = new JButton(Resource.getString("CANCEL"));
		m_CancelButton.addActionListener(this);
        ok_cancel_panel.add(m_CancelButton);

		m_HelpButton = new JButton(Resource.getString("HELP"));
		m_HelpButton.addActionListener(this);
		m_HelpButton.setMnemonic(Resource.getChar("HOT_SPARE_HELP_MNEMONIC"));
		ok_cancel_panel.add(m_HelpButton);
        helpBroker.enableHelpKey(getRootPane(), "assign_hot_spare", null);
        helpBroker.enableHelpOnButton(m_HelpButton, "assign_hot_spare", null);
        ok_cancel_panel.setBorder(BorderFactory.createEmptyBorder(10,25,10,25));

        
        getContentPane().add(ok_cancel_panel, BorderLayout.SOUTH);

        /* When we get focus, immediately set the selection */
        m_HotSpareDrivesTable.addFocusListener(m_PreselectListener = new FocusAdapter() {
                // Restores the caller's preselection each time the table gains focus; drives not
                // found in the model (row -1) are skipped, and if none match, row 0 is selected so
                // OK always has a target when the table is not empty.
                public void focusGained(FocusEvent evt) {
                    if( m_SelectedDrives != null ) {
                        for( int i = 0; i < m_SelectedDrives.length; i++ ) {
                            int rownum = m_DriveTableModel.getRowForObject(m_SelectedDrives[i]);
                            // The row count check also covers focus arriving before the background
                            // fetch has filled the table.
                            if ( rownum != -1 && m_HotSpareDrivesTable.getRowCount() > 0) {
                                m_HotSpareDrivesTable.addRowSelectionInterval(rownum, rownum);
                            }
                        }
                        /* Nothing was selected, so set a default */
                        if( (m_HotSpareDrivesTable.getRowCount() > 0) && (m_HotSpareDrivesTable.getSelectedRowCount() == 0)) {
                            m_HotSpareDrivesTable.setRowSelectionInterval(0, 0);
                        }
                        /* Zero rows in table, and nothing selected.  Do nothing. */
                    } else {
                        /* Nothing selected, so set a default selection */
                        if( (m_HotSpareDrivesTable.getRowCount() > 0) && (m_HotSpareDrivesTable.getSelectedRowCount() == 0)) {
                            m_HotSpareDrivesTable.setRowSelectionInterval(0, 0);
                        }
                        /* Zero rows in table, and nothing selected.  Do nothing. */
                    }
                }
        });
        setInitialFocusTo(m_HotSpareDrivesTable);
        setTitle(Resource.getString("HOT_SPARE_ASSIGN_TITLE"));
        // Sizing from the preferred size here keeps the dialog's height and width independent of
        // how many rows the table later receives.
        setSize(getPreferredSize()); //decouple height & width from table size

        // Marks that the candidate fetch has not run yet; setVisible clears it after starting the
        // fetch.
        m_IsInitialSetVisible = true;
    } // Public Constructor

                
    /** Overrides ActionListener.actionPerformed().  Responsible for handling ActionEvents relating
      * to this GUI.
      * @param event an ActionEvent
      */
    public void actionPerformed( ActionEvent event )
    {
        Object source = event.getSource();
 
        if (source == m_OkButton )
        {
            // With an empty selection OK does nothing and the dialog stays open.
            if ( m_HotSpareDrivesTable.getSelectedRowCount() == 0 ) {
                //No drive selected, so there is nothing to assign; fail quietly.
                return;
            }
            /* User hit OK.  Use TableModel.getObjectAtRow to retrieve the
               DriveInfo for each selected row. */
            int rows[] = m_HotSpareDrivesTable.getSelectedRows();
            m_DrivesToAssign = new DriveInfo[rows.length];
            for(int i = 0; i < rows.length; i++ ) {
                // Selected row indices are mapped through the table model, so the DriveInfo
                // objects follow the rows as currently displayed.
                m_DrivesToAssign[i] = (DriveInfo) m_DriveTableModel.getObjectAtRow(rows[i]);
            }
            /* Do it */
            new AssignHotSparesTask(this, m_Parent, m_StorageArrayFacade, m_DrivesToAssign).start();
        }
        else if ( source == m_CancelButton ){
            closeWindow();
        }
    }
    
    /** Overrides setVisible().  On the first call to this method, the available
      * drive candidates for hotspares will be retrieved from the SAM.
      *
      * @param b a boolean, use true for showing this dialog, false to make the dialog disappear
      */
    public void setVisible(boolean b) {
        // The dialog is shown before the fetch starts, so the table is empty until the background
        // task succeeds.
        super.setVisible(b);
        // The candidate fetch runs only on the first call; hiding and reshowing the dialog does
        // not refresh the list.
        if ( m_IsInitialSetVisible ) {
            new RetrieveHotSpareCandidatesTask(this).start();
            m_IsInitialSetVisible = false;
        }
    }

    /** RetrieveHotSpareCanidatesTask retrieves the list of hotspare candidates from the model.
    */
    static class RetrieveHotSpareCandidatesTask extends BackgroundTaskAdapter {
        
        private final AssignHotSpareDialog dialog;

        /** Constructor
          */
        public RetrieveHotSpareCandidatesTask(AssignHotSpareDialog d) {
            super(d, d.m_StorageArrayFacade);

            this.dialog = d;
        }
        
        /** Nothing to do when the password prompt is canceled
          */
        public void passwordCancel() {
        }
       
        /** Attempts to fetch the candidate list from JAL
          */
        public void performOp() throws Exception {
            // Runs in the background task; the result is stored on the dialog and only applied to
            // the table in success().
            dialog.m_HotSpareList = dialog.m_StorageArrayFacade.getHotSpareCandidates(dialog.m_DriveType);
        }
       
       
        /** If we have valid data, we can go ahead and set up the dialog
         */
        public void success() {  
            dialog.m_DriveTableModel.updateDriveData(dialog.m_HotSpareList);
                                        
            /* Sort the table and select the preselected drives (else the first row), if there are any candidates */
            if( dialog.m_HotSpareDrivesTable.getRowCount() > 0) {
                // Done only when candidates exist, since the default selection needs at least one row.
                dialog.m_HotSpareDrivesTable.setSortColumns(dialog.m_SortColumns, dialog.m_SortOrders);
                dialog.m_PreselectListener.focusGained(null);
            }
        }
    }
}
