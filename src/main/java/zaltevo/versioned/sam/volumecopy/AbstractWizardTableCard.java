/*
 * Base class for create-copy wizard cards that list candidate volumes in a sortable,
 * single-selection table with a View Drives button. The constructor builds the headings, then the
 * table, then calls the subclass's buildDialog. Selection changes turn the View Drives button and
 * the parent wizard's Next button on or off, and refresh the drives dialog while it is showing.
 * CandidateListComplete closes the busy window and then fills the table from m_Candidates through
 * the subclass hooks, or reports the error or the empty result. The parent window is cast to
 * CreateCopyWizard and ParentModalDialog, so it must be both.
 */
package zaltevo.versioned.sam.volumecopy;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.SamResource;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.VolumeInterface;
import zaltevo.versioned.sam.util.ExceptionHandler;
import zaltevo.versioned.sam.util.SamUtilities;
import zaltevo.versioned.shared.BackgroundTaskComplete;
import zaltevo.versioned.shared.BusyWindow;
import zaltevo.versioned.shared.ParentModalDialog;
import zaltevo.versioned.shared.SortEnabledJTable;
import zaltevo.versioned.shared.SortEnabledTableModel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

abstract class AbstractWizardTableCard implements ActionListener, ListSelectionListener
{
    /**
     * These indexes are model columns, counted after skipping element 0 of each row vector. Index
     * 3 exists only if a subclass adds a fourth heading, because the column count follows
     * m_ColumnHeadings.
     */
    protected static final int COLUMN_VOLUME_LABEL = 0;
    protected static final int COLUMN_CAPACITY = 1;
    protected static final int COLUMN_VOLUME_SEQUENCE_NUM = 2;
    protected static final int COLUMN_RAID_LEVEL = 3;

    /**
     * Minimum width, in pixels, that setPreferredSize gives the View Drives dialog.
     */
    protected static final int VIEW_DRIVES_DIALOG_WIDTH = 285;

    protected JPanel m_Card = null;

    protected StorageArrayFacade m_StorageArrayFacade = null;

    private StorageArrayInfo m_StorageArrayInfo;

    // Unsorted candidate list.
    protected VolumeInterface[] m_Candidates = null;
    /**
     * Its size sets the model's column count, and its entries are the column titles.
     */
    protected Vector m_ColumnHeadings = new Vector();

    protected Window m_Parent = null;

    protected SortEnabledJTable m_Table = null;
    /**
     * Created as a field initializer, so it exists before the constructor body calls
     * buildCandidateTable.
     */
    protected VolumeCopyTableModel m_VolumeCopyTableModel = new VolumeCopyTableModel(this);

    // "View Drives" dialog; updates when the table selection changes while it is showing.
    protected ViewDrivesDialog m_ViewDrivesDialog = null;

    // The label to hold the source data capacity (separate from the table capacity)
    protected JLabel m_SourceCapacityLabel = null;

    private JButton m_ViewDrivesButton = null;

    private BusyWindow m_BusyWindow = null;

    private JScrollPane m_ScrollableTable;
    /**
     * Class objects cached lazily by getColumnClass and shared across all instances.
     */
    static Class stringClass;
    static Class displayCapacityClass;

    /**
     * Order matters: buildCandidatePanel uses m_Table for its scroll pane and label target, so the
     * table is built before buildDialog runs. These abstract calls run before any subclass field
     * initializers.
     */
    public AbstractWizardTableCard(Window parent, StorageArrayFacade saFacade)
    {
        super();
        m_StorageArrayFacade = saFacade;
        // This snapshot is passed to the View Drives dialog when that dialog is first created, and
        // updateStorageArrayInfo replaces it.
        m_StorageArrayInfo = m_StorageArrayFacade.getStorageArrayInfo();
        m_Parent = parent;
        buildColumnHeadings();
        buildCandidateTable();
        buildDialog();
    }

    /**
     * Nulling the field makes the next View Drives press build a new dialog with the current
     * storage array info.
     */
    public void closeDriveDetailsDialog()
    {
        if (m_ViewDrivesDialog != null)
        {
            m_ViewDrivesDialog.dispose();
            m_ViewDrivesDialog = null;
        }
    }

    public JPanel
    getCard()
    {
        return m_Card;
    }

    /**
     * Call this whenever the storage array info is changed.
     */
    public void updateStorageArrayInfo(StorageArrayInfo saInfo)
    {
        m_StorageArrayInfo = saInfo;
    }

    protected abstract void buildDialog();
    protected abstract void addRowElements( VolumeInterface volume );
    protected abstract void getCandidateList();
    protected abstract void updateViewDrivesDialog(VolumeInterface volumeInterface);
    protected abstract void setTableDefaults();
    protected abstract void noCandidatesAvailableAction();

    /**
     * Three headings are added, so the table shows three columns unless a subclass adds more.
     */
    protected void buildColumnHeadings()
    {
        m_ColumnHeadings.addElement(Resource.getString("VOLUME_NAME"));
        m_ColumnHeadings.addElement(Resource.getString("CAPACITY"));
        m_ColumnHeadings.addElement(Resource.getString("VOLUME_GROUP"));
    }

    /**
     * A gridwidth of 0 (REMAINDER) gives the header and the table each a full row. The capacity
     * label (west) and the button (east) share the last row, and only the table takes extra space.
     * m_Table must already exist, because the header's mnemonic moves focus to it.
     */
    protected JPanel
    buildCandidatePanel(String borderTitle, String label, char mnemonic)
    {
        JPanel panel = new JPanel( new GridBagLayout() );
        JLabel headerLabel = new JLabel( label );

        Insets insets = new Insets( 5, 5, 5, 5 );

        panel.setBorder( new TitledBorder( BorderFactory.createEtchedBorder(), borderTitle ) );

        m_ViewDrivesButton = new JButton(Resource.getString("VIEW_DRIVES_BUTTON"));
        m_ViewDrivesButton.setMnemonic(Resource.getChar("VIEW_DRIVES_MNEMONIC"));
        m_ViewDrivesButton.addActionListener(this);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = 0;
        gbc.insets = insets;

        panel.add( headerLabel, gbc );
        headerLabel.setDisplayedMnemonic(mnemonic);
        headerLabel.setLabelFor(m_Table);

        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = 0;
        gbc.insets = insets;
        m_ScrollableTable = new JScrollPane( m_Table );
        panel.add( m_ScrollableTable, gbc );

        m_SourceCapacityLabel = new JLabel();
        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(2, 5, 2, 0);
        panel.add( m_SourceCapacityLabel, gbc );

        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = insets;
        panel.add( m_ViewDrivesButton, gbc );

        return panel;
    }

    /**
     * Reuses an existing busy window, so repeated calls do not stack windows.
     */
    protected void
    showBusyWindow(Window parent)
    {
        if (m_BusyWindow == null )
            m_BusyWindow = new BusyWindow(parent);
        m_BusyWindow.setVisible(true);
        m_BusyWindow.toFront();
    }

    /**
     * Sends WINDOW_CLOSING instead of calling dispose, so the busy window's own closing handling
     * runs. The null lets the next showBusyWindow create a fresh one.
     */
    private void
    closeBusyWindow()
    {
        if (m_BusyWindow != null )
        {
            m_BusyWindow.dispatchEvent(new WindowEvent(m_BusyWindow,
                                       WindowEvent.WINDOW_CLOSING));
            m_BusyWindow = null;
        }
    }

    /**
     * Packs first so the preferred size reflects the current content, then enforces the minimum
     * width. A preferred width of 200 becomes 285, while 400 stays 400. The height is always the
     * preferred height.
     */
    private void setPreferredSize()
    {
        m_ViewDrivesDialog.pack();
        Dimension preferredSize = m_ViewDrivesDialog.getPreferredSize();
        int newWidth = (preferredSize.width > VIEW_DRIVES_DIALOG_WIDTH) ? preferredSize.width
                       : VIEW_DRIVES_DIALOG_WIDTH;
        m_ViewDrivesDialog.setSize(newWidth, preferredSize.height);
    }

    /**
     * Single-row selection is required: valueChanged and actionPerformed read only the first
     * selected row.
     */
    private void
    buildCandidateTable()
    {
        m_Table = new SortEnabledJTable(m_VolumeCopyTableModel);

        // Can pick rows, but not columns.
        m_Table.setColumnSelectionAllowed(false);
        m_Table.sizeColumnsToFit(4);
        m_Table.setRowSelectionAllowed(true);
        m_Table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_Table.getSelectionModel().addListSelectionListener( this );
        m_Table.addKeyListener(
            new KeyAdapter()
            {
                public void keyReleased(KeyEvent keyEvent)
                {
                    // Escape on the table is forwarded to the parent as a window-closing event.
                    if (keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE)
                    {
                        // Send out the closing event as if someone hit the close button.
                        m_Parent.dispatchEvent(new WindowEvent(m_Parent,
                                               WindowEvent.WINDOW_CLOSING));
                    }
                }
            }
        );
    }

    public void valueChanged(ListSelectionEvent e)
    {
        // Since only one row can be selected, the selection model does not
        // do aggregate notification. Even so, the parameter passed in represents
        // the index of the first row and the last rule that changed. We only
        // care if some change was made.

        Object selectedRows[] = m_Table.getSelectedObjects();

        // Events marked as still adjusting are skipped, so the buttons and the dialog update once
        // per finished selection change.
        if (e.getValueIsAdjusting())
        {
            return;
        }

        if (selectedRows.length == 0)
        {
            // Disable the ability to look at the attribute and disable the "Next" button.
            m_ViewDrivesButton.setEnabled( false );
            ((CreateCopyWizard)m_Parent).setEnabledNextButton( false );
        }
        else
        {
            // Update the attribute and enable the "Next" button.
            ((CreateCopyWizard)m_Parent).setEnabledNextButton( true );
            m_ViewDrivesButton.setEnabled(true);
            // Each row is a Vector whose element 0 is the VolumeInterface; the displayed columns
            // start at element 1.
            Vector<Object> rowVector = (Vector<Object>)selectedRows[0];

            // The first row contains the Volume.
            VolumeInterface selectedVolume = (VolumeInterface) rowVector.elementAt(0);

            // A hidden dialog is not refreshed here; actionPerformed refreshes it when the button
            // is next pressed.
            if (m_ViewDrivesDialog != null && m_ViewDrivesDialog.isShowing())
            {
                updateViewDrivesDialog(selectedVolume);
                setPreferredSize();
            }
        }
    }

    /**
     * Does nothing when no row is selected. The content is updated and
     * sized before placement, so the dialog is placed at its final size.
     */
    public void
    actionPerformed( ActionEvent e )
    {
        // The dialog is created on the first press, before the selection check.
        if (m_ViewDrivesDialog == null)
            m_ViewDrivesDialog = new ViewDrivesDialog(m_StorageArrayInfo);

        Object []selectedVolume = m_Table.getSelectedObjects();
        if (selectedVolume.length == 0)
            return;
        VolumeInterface volumeInterface =
            (VolumeInterface)((Vector)selectedVolume[0]).elementAt(0);
        updateViewDrivesDialog(volumeInterface);
        setPreferredSize();
        // The dialog is positioned after it has been sized, so placement uses its final
        // dimensions.
        SamUtilities.placeWindowRelativeToWindow(m_Parent, m_ViewDrivesDialog,
            4);
        m_ViewDrivesDialog.setVisible(true);
    }

    /**
     * Deferred with invokeLater so it runs after the currently queued events, such as those raised
     * by newly added rows. getRowForObject finds the selected row's current index, which may have
     * moved after sorting. The cell rectangle in column 0 is then scrolled into view.
     */
    public void
    scrollToSelectedEntry()
    {
        // Reselect the selected row and scroll it into view.

        SwingUtilities.invokeLater(
            new Runnable()
            {
                public void
                run()
                {
                    Object selectedRows[] = m_Table.getSelectedObjects();
                    if ( selectedRows.length != 0 )
                    {
                        int row = m_VolumeCopyTableModel.getRowForObject( selectedRows[0] );
                        m_Table.setRowSelectionInterval( row, row );
                        Rectangle cellRect = m_Table.getCellRect( row, 0, true );
                        m_ScrollableTable.getViewport().scrollRectToVisible( cellRect );
                    }
                }
            }
        );
    }

    /**
     * Completion callback for the background candidate fetch. Both paths close the busy window
     * first.
     */
    protected class CandidateListComplete implements BackgroundTaskComplete
    {
        public void
        handleException(Exception e)
        {
            // Used only for the trace output at the end.
            String errorString = "";
            closeBusyWindow();
            m_ViewDrivesButton.setEnabled( false );
            ((CreateCopyWizard)m_Parent).setEnabledNextButton( false );

            // Management failures take their text from the JAL return code; any other exception
            // uses its toString text together with the operation message.
            if (e instanceof ManagementOperationFailedException)
            {
                ManagementOperationFailedException mofe = (ManagementOperationFailedException) e;
                errorString = SamResource.getErrorString( mofe.getJALReturnCode() );
                ExceptionHandler.showDialog( m_Parent, mofe, m_StorageArrayFacade );
            }
            else
            {
                errorString = e.toString();
                ExceptionHandler.showDialog(m_Parent, e, errorString,
                                            Resource.getString("GET_CANDIDATES_OP_MESG"),
                                            m_StorageArrayFacade );
            }
            if (Trace.isTracing(71))
            {
                Trace.printf(71,
                             "handleException: Background task error %s\n",
                             errorString);
            }
        }

        /**
         * Reads m_Candidates.length, so m_Candidates must be set before the task completes; a null
         * value throws here.
         */
        public void
        done()
        {
            if (Trace.isTracing(71))
            {
                Trace.println(71, "Retrieved " +
                              m_Candidates.length + " candidates from the controller");
            }

            // The busy window is closed before any no-candidates handling, so it does not stay
            // over whatever that action shows.
            closeBusyWindow();

            if (m_Candidates.length == 0)
            {
                noCandidatesAvailableAction();
            }
            else
            {
                // Clear the rows of the volume table model.
                m_VolumeCopyTableModel.clear();
                // Model rows are cleared before re-adding, so a repeated fetch does not duplicate
                // rows.
                m_Table.removeAll();
                for(int i = 0; i < m_Candidates.length; i++)
                    addRowElements( m_Candidates[i] );
                // Defaults are applied before scrolling, so the scroll targets the row selected by
                // the defaults.
                setTableDefaults();
                scrollToSelectedEntry();
            }

            ((ParentModalDialog)m_Parent).getInitialFocusComponent().requestFocus();
        }
    }

    /**
     * Static nested model that holds an explicit card reference; its column count follows the
     * card's headings.
     */
    protected static class VolumeCopyTableModel extends SortEnabledTableModel
    {
        private final AbstractWizardTableCard card;
        protected VolumeCopyTableModel(AbstractWizardTableCard card)
        {
            this.card = card;
        }

        public int
        getColumnCount()
        {
            return card.m_ColumnHeadings.size();
        }

        /**
         * Offsets by one to skip the volume object at element 0. For example, column 0 (volume
         * label) reads element 1, and column 1 (capacity) reads element 2.
         */
        public Object
        getColumnAt(Object row, int column)
        {
            // Sorting should not consider the first element of the row vector, which is
            // an identifier that helps save the context of the table row.
            return ((Vector)row).elementAt(column + 1);
        }

        public String
        getColumnName(int column)
        {
            return (String)card.m_ColumnHeadings.elementAt(column);
        }

        /**
         * The capacity column reports DisplayCapacity and every other column reports String, so
         * the table treats the capacity column as that type. Each Class object is looked up once
         * and cached.
         */
        public Class
        getColumnClass(int column)
        {
            switch (column)
            {
                case COLUMN_CAPACITY:
                    return displayCapacityClass == null
                            ? displayCapacityClass = classForName("zaltevo.versioned.sam.util.DisplayCapacity")
                            : displayCapacityClass;
                case COLUMN_VOLUME_LABEL:
                    return stringClass == null
                            ? stringClass = classForName("java.lang.String")
                            : stringClass;
                case COLUMN_VOLUME_SEQUENCE_NUM:
                    return stringClass == null
                            ? stringClass = classForName("java.lang.String")
                            : stringClass;
                case COLUMN_RAID_LEVEL:
                    return stringClass == null
                            ? stringClass = classForName("java.lang.String")
                            : stringClass;
                default:
                    return stringClass == null
                            ? stringClass = classForName("java.lang.String")
                            : stringClass;
            }
        }
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so getColumnClass
     * needs no try block and a missing class surfaces as an Error.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
