/*
 * Shows a modal table of a controller's Fibre Channel host interfaces, one row per interface. The
 * constructor builds the panel, an empty table and a model, then seeds the interface list from the
 * controller's own data. getHostInterfaces shows a busy window and refreshes the list from the
 * facade in a BackgroundTask. Whether that task ends in done or handleException, GetDataComplete
 * closes the busy window, fills the table and calls the subclass's showDialog. The model reads the
 * same row and heading vectors that populateFibreHostInterfaceTable fills, so rows appear once
 * that method installs the model.
 */
package zaltevo.versioned.sam.configuration;

import zaltevo.versioned.sam.SamResource;
import zaltevo.versioned.sam.jal.ControllerInfo;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.profile.ControllerProfileUtils;
import zaltevo.versioned.sam.util.ExceptionHandler;
import zaltevo.versioned.sam.util.SamUtilities;
import zaltevo.versioned.shared.BackgroundTask;
import zaltevo.versioned.shared.BackgroundTaskComplete;
import zaltevo.versioned.shared.BusyWindow;
import zaltevo.versioned.shared.ParentModalDialog;
import zaltevo.versioned.shared.WorkaroundJLabel;
import zaltevo.versioned.symbol.FibreInterface;
import zaltevo.versioned.symbol.IOInterfaceTypeData;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.help.HelpBroker;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The class does not implement valueChanged, so concrete subclasses must; the dialog registers
 * itself on the table's selection model during population.
 */
public abstract class FibreHostInterfaceDialog extends ParentModalDialog implements ListSelectionListener {
	/**
	 * Indices into each row vector as built by populateFibreHostInterfaceTable. Index 2 holds the
	 * LoopID made from the hard address, and index 1 holds the CurrentID made from the loop ID.
	 */
	static final int CURRENT_ID_COLUMN = 2;
	static final int PREFERRED_ID_COLUMN = 1;
	/**
	 * Index 8 lies past the eight headings, so the port name is never shown as a column, but
	 * getValueAt still returns it.
	 */
	static final int PORT_NAME_COLUMN = 8;

    /** widthin pixels */
    static final int WIDTH = 750;
    /** heightin pixels */
    static final int HEIGHT = 517;

	static final String HEX_PREFIX = "0x";

	/**
	 * Used as MARGIN/3, which gives 5 pixels above and below the table's scroll pane.
	 */
	static final int MARGIN = 15;

	protected ControllerInfo			m_Controller;

	protected HelpBroker				m_HelpBroker;

	protected StorageArrayFacade		m_Facade;
	/**
	 * Filled from the controller in the constructor, replaced by the background fetch, and reset
	 * to the controller's data if that fetch fails.
	 */
	protected IOInterfaceTypeData[]		m_HostInterfaceList = null;

	protected JPanel					m_HostInterfacePanel;
	protected JTable					m_HostInterfaceTable;
	/**
	 * Installed on the table only in populateFibreHostInterfaceTable; until then the table keeps
	 * its own default model.
	 */
	protected ControllerPropertiesTableModel			m_HostTableModel;

	private JLabel 						m_HostInterfaceLabel;
	private Vector						m_HostTableData;
	private Vector						m_HostColumnHeadings;

	private Window						m_Parent;
	private BusyWindow					m_BusyWindow;

	public FibreHostInterfaceDialog(
		Window				parent,
		StorageArrayFacade	facade,
		ControllerInfo		controller,
		HelpBroker			helpBroker
	) {
		super( parent );
		m_Parent = parent;
		m_Facade = facade;
		m_Controller = controller;
		m_HelpBroker = helpBroker;

		getContentPane().setLayout(
			new BorderLayout()
		);

        setSize(
            WIDTH,
            HEIGHT
        );
        createHostInterfacePanel();
		m_HostInterfaceList = m_Controller.getHostInterfaces();
	}

	protected abstract void showDialog();

	protected void createHostInterfacePanel() {
		JLabel tempLabel		= null;
	
		m_HostInterfacePanel	= new JPanel();
		GridBagLayout gblayout		= new GridBagLayout();
		m_HostInterfacePanel.setLayout( gblayout );
		
		// The model keeps these same Vector instances, so rows and headings added later reach the
		// table without any copying.
		m_HostTableData			= new Vector();
		m_HostColumnHeadings	= new Vector();
		
		tempLabel			= new WorkaroundJLabel();
        m_HostInterfaceLabel	= tempLabel;

		// The label spans the whole row with no vertical weight; the same gbc is reused for the
		// scroll pane with weighty 1, so the table absorbs all extra height.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets( 0, 0, 0, 0 );
		
		m_HostInterfacePanel.add( tempLabel, gbc );
		
		m_HostTableModel		= new ControllerPropertiesTableModel(
			this,
			m_HostTableData,
			m_HostColumnHeadings
		);

		m_HostInterfaceTable 	= new UnmanagedFocusTable(this);
		m_HostInterfaceTable.setColumnSelectionAllowed( false );
		m_HostInterfaceTable.setRowSelectionAllowed( false );
		m_HostInterfaceTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

		JScrollPane hostInterfaceScrollPane = new JScrollPane( m_HostInterfaceTable );
		hostInterfaceScrollPane.getViewport().setBackground( UIManager.getColor("window") );
		gbc.insets = new Insets( MARGIN/3, 0, MARGIN/3, 0 );
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		m_HostInterfacePanel.add( hostInterfaceScrollPane, gbc );

		final Object mole = null;
		// The Object renderer is fetched through the lazily cached objectClass. Each header value
		// is rendered with it, and its preferred width becomes the column's preferred width.
		final TableCellRenderer renderer = m_HostInterfaceTable.getDefaultRenderer( objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass );
		Component c;

		for (int col = 0; col < m_HostInterfaceTable.getColumnCount(); col++) {
			TableColumn hostColumn = m_HostInterfaceTable.getColumnModel().getColumn(col);

			c = renderer.getTableCellRendererComponent(
				m_HostInterfaceTable,
				hostColumn.getHeaderValue(),
				false,
				false,
				0,
				0
			);
			hostColumn.setPreferredWidth( c.getPreferredSize().width );
		}
		super.addEscapeListener( m_HostInterfaceTable );
	}

	protected void getHostInterfaces() {
		m_BusyWindow = new BusyWindow( m_Parent );
		m_BusyWindow.setVisible( true );
		m_BusyWindow.toFront();

		// GetDataComplete receives the outcome: done on success, handleException on failure. Both
		// paths populate and show the dialog.
		new BackgroundTask(
			new GetDataComplete()
		) {
			public void performOp() throws ManagementOperationFailedException {
				// pause so window will display
				try {Thread.sleep(500);} catch (InterruptedException e){}

				// populateFibreHostInterfaceTable reads this field afterwards, so the fresh list
				// replaces the one loaded in the constructor.
				m_HostInterfaceList = m_Facade.getControllerHostInterfaces( m_Controller );
			}
		}.start();
	}

	private void populateFibreHostInterfaceTable(){
		// Each row holds nine values, and their order must match the column constants and the
		// headings below. Rows are appended to the shared vector; nothing is cleared first.
		for( int j = 0; j < m_HostInterfaceList.length; j++ ){
			Vector rowValues = new Vector();

			FibreInterface fibreInterface = m_HostInterfaceList[j].getFibre();
			rowValues.addElement( new Integer( fibreInterface.getChannel() ) );
			// CurrentID wraps the loop ID and renders 255 as a not-applicable text. LoopID wraps
			// the hard address.
			rowValues.addElement( new CurrentID( fibreInterface.getLoopID() ) );
			rowValues.addElement( new LoopID( fibreInterface.getHardAddress() ) );
			rowValues.addElement( portIDToString( fibreInterface.getPortId() ) );
			rowValues.addElement( speedToString( fibreInterface.getMaxSpeed() ) );
			rowValues.addElement( speedToString( fibreInterface.getSpeed() ) );
			rowValues.addElement( SamUtilities.getInterfaceControlString( fibreInterface ) );
			rowValues.addElement( ControllerProfileUtils.getLinkStatus( fibreInterface ) );
			rowValues.addElement( fibreInterface.getPortName() );
			m_HostTableData.addElement( rowValues );
		}
		// Eight headings are added in total: channel, current ID, preferred ID, NL port ID, max
		// rate, current rate, rate control and link status. The label setup sits between them but
		// does not affect their order.
		m_HostColumnHeadings.addElement( Resource.getString("COLUMN_HEADING_CHANNEL") );
		m_HostColumnHeadings.addElement( Resource.getString("COLUMN_HEADING_CURRENT_ID") );
		m_HostInterfaceLabel.setText( Resource.getString("HOST_INTERFACE_TABLE_LABEL_FIBRE") );
		m_HostInterfaceLabel.setDisplayedMnemonic( Resource.getChar("HOST_INTERFACE_TABLE_LABEL_FIBRE_MNEMONIC") );
		m_HostInterfaceLabel.setLabelFor( m_HostInterfaceTable );
		// Selects row 0 when the label itself gains focus. setRowSelectionInterval rejects an
		// index past the last row, so this relies on at least one interface.
		m_HostInterfaceLabel.addFocusListener(new FocusAdapter(){
		    public void focusGained(FocusEvent e){
		        m_HostInterfaceTable.setRowSelectionInterval(0,0);
		    }
		});
		m_HostColumnHeadings.addElement( Resource.getString("COLUMN_HEADING_PREFERRED_ID") );
		m_HostColumnHeadings.addElement( Resource.getString("COLUMN_HEADING_NL_PORT_ID") );
		m_HostColumnHeadings.addElement( Resource.getString("COLUMN_HEADING_MAX_RATE") );
		m_HostColumnHeadings.addElement( Resource.getString("COLUMN_HEADING_CURRENT_RATE") );
		m_HostColumnHeadings.addElement( Resource.getString("COLUMN_HEADING_RATE_CONTROL") );
		m_HostColumnHeadings.addElement( Resource.getString("COLUMN_HEADING_LINK_STATUS") );

        m_HostInterfaceTable.getSelectionModel().addListSelectionListener(this);

		// fix up the columns width for each cell
		m_HostInterfaceTable.setModel( m_HostTableModel );
		Component c;

		final TableCellRenderer renderer = m_HostInterfaceTable.getDefaultRenderer( objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass );
		for (int col = 0; col < m_HostInterfaceTable.getColumnCount(); col++) {
			TableColumn hostColumn = m_HostInterfaceTable.getColumnModel().getColumn(col);

			c = renderer.getTableCellRendererComponent(
				m_HostInterfaceTable,
				hostColumn.getHeaderValue(),
				false,
				false,
				0,
				0
			);
			hostColumn.setPreferredWidth( c.getPreferredSize().width );
		}
	}

	private class GetDataComplete implements BackgroundTaskComplete {
		public void handleException( Exception e ) {
			// On failure, the controller's own interface data is used in place of the fetched
			// list.
			m_HostInterfaceList =
					m_Controller.getHostInterfaces();

			if( m_BusyWindow != null ) {
				m_BusyWindow.dispatchEvent( new WindowEvent(m_BusyWindow, WindowEvent.WINDOW_CLOSING ) );
			}

			// A ManagementOperationFailedException gets the facade-aware error dialog. Other
			// exceptions pick one of two message pairs by the controller's status value, with 2
			// selecting the controller-data texts.
			if( e instanceof ManagementOperationFailedException ) {
				ExceptionHandler.showDialog(
					FibreHostInterfaceDialog.this,
					(ManagementOperationFailedException)e,
					m_Facade
				);
			} else if( m_Controller.getStatus().getValue() != 2)  {
				ExceptionHandler.showDialog(
					FibreHostInterfaceDialog.this,
					e,
					Resource.getString("ERROR_GETTING_HOST_INTERFACE_DATA"),
					Resource.getString("OPERATION_GET_HOST_INTERFACE_DATA"),
					m_Facade
				);
			} else {
				ExceptionHandler.showDialog(
					FibreHostInterfaceDialog.this,
					e,
					Resource.getString("ERROR_GETTING_CONTROLLER_DATA"),
					Resource.getString("OPERATION_GET_CONTROLLER_DATA"),
					m_Facade
				);
			}
			// Even after an error, the table is filled from the controller's data and the dialog
			// is shown.
			populateFibreHostInterfaceTable();
			showDialog();
		}

		public void done() {
			if( m_BusyWindow != null ) {
				m_BusyWindow.dispatchEvent( new WindowEvent(m_BusyWindow, WindowEvent.WINDOW_CLOSING ) );
			}

			populateFibreHostInterfaceTable();
			showDialog();
		}
	}

	/**
	 * Masking with 0xFF stops negative bytes from sign-extending, and single digits are
	 * zero-padded. For example, bytes {0x01, (byte)0xAB} become "0x01AB"; an empty array gives
	 * just "0x".
	 */
	private String portIDToString( byte[] bytes ) {
		String id = HEX_PREFIX;
		for( int row = 0; row < bytes.length; row++ ) {
			String digit = Integer.toHexString( bytes[row] & 0xFF );
			if( digit.length() < 2 ) {
				digit = "0" + digit;
			}
			id += digit.toUpperCase();
		}
		return id;
	}

	String speedToString( int speed ){
		String speedString;
		// Integer division by 100 picks the case. For example, 200 maps to 2 (the 2GIG text), 1000
		// to 10, and 150 to 1, while 300 maps to 3 and falls to the unknown text.
		switch( speed / 100 ){
            default:
		        speedString = SamResource.getString( "INTERFACESPEED_SPEED_UNKNOWN" );
		        break;
		    case 1:
		        speedString = SamResource.getString( "INTERFACESPEED_SPEED_1GIG" );
		        break;
		    case 2:
		        speedString = SamResource.getString( "INTERFACESPEED_SPEED_2GIG" );
		        break;
		    case 4:
		        speedString = SamResource.getString( "INTERFACESPEED_SPEED_4GIG" );
		        break;
		    case 10:
		        speedString = SamResource.getString( "INTERFACESPEED_SPEED_10GIG" );
		        break;
		}
		return speedString;
	}

    static class UnmanagedFocusTable extends JTable {
        private final FibreHostInterfaceDialog dialog;

        UnmanagedFocusTable(FibreHostInterfaceDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * Returning false reports to Swing that the table does not handle focus traversal itself.
         */
        public boolean isManagingFocus() {
            return false;
        }
    }

	class LoopID {
		private int m_Value;

		public LoopID( int value ) {
			m_Value = value;
		}

		public void setValue( int value ){
			m_Value = value;
		}

		public int getValue() {
			return m_Value;
		}

		/**
		 * Renders the decimal value followed by "/0x" and the upper-case hex of
		 * SamUtilities.getAL_PL(value). The value 127 is shown as plain decimal with no hex part.
		 */
		public String toString() {
			String id = Integer.toString( m_Value );
			if( m_Value != 127 ) {
				id += "/" + HEX_PREFIX;
				id += Integer.toHexString( SamUtilities.getAL_PL( m_Value ) ).toUpperCase();
			}
			return id;
		}
	}

	class CurrentID extends LoopID {
		public CurrentID( int value ) {
			super( value );
		}

		/**
		 * 255 shows the not-applicable text; any other value falls back to LoopID's decimal/hex
		 * form.
		 */
		public String toString() {
			if (getValue() == 255){
				return Resource.getString("NOT_APPLICABLE_PREFERRED_ID");
			}
			else
			{
				return super.toString();
			}
		}
	}

	static class ControllerPropertiesTableModel extends AbstractTableModel {
		private Vector m_Data;
		private Vector m_ColumnHeadings;
        private final FibreHostInterfaceDialog dialog;

		public ControllerPropertiesTableModel( FibreHostInterfaceDialog dialog, Vector data, Vector columnHeadings ){
		    this.dialog = dialog;
			m_Data = data;
			m_ColumnHeadings = columnHeadings;
		}

		/**
		 * @return Number of rows
		 */
		public int getRowCount() {
			return (m_Data.size());
		}

		/**
		 * @return Number of Columns
		 */
		public int getColumnCount(){
			return m_ColumnHeadings.size();
		}

		public Object getValueAt( int rowIndex, int columnIndex ){
			return ((Vector)m_Data.elementAt( rowIndex )).elementAt( columnIndex );
		}

		/**
		 * Replaces the element inside the shared row vector, then fires a row update so the table
		 * repaints that row.
		 */
		public void setValueAt( Object value, int rowIndex, int columnIndex ){
			((Vector)m_Data.elementAt( rowIndex )).setElementAt( value, columnIndex );
			fireTableRowsUpdated( rowIndex, rowIndex );
		}

		public String getColumnName( int columnIndex ){
			return (String)m_ColumnHeadings.elementAt( columnIndex );
		}
	}

	/**
	 * Reads the LoopID at column 2 and mutates it in place. Passing the same object back through
	 * setValueAt is what fires the repaint event. An unchanged id skips both steps.
	 */
	protected void updateLoopID( int row, int id ) {
		LoopID loopID = (LoopID) m_HostTableModel.getValueAt( row, CURRENT_ID_COLUMN );
		if( loopID.getValue() != id ) {
			loopID.setValue( id );
			m_HostTableModel.setValueAt( loopID, row, CURRENT_ID_COLUMN );
		}
	}

	/**
	 * Cached Class for java.lang.Object, filled on first use by the renderer lookups.
	 */
	static Class objectClass;

	static Class classForName(String className) {
		try {
			// The checked ClassNotFoundException is rethrown as NoClassDefFoundError, so callers
			// need no try block.
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
