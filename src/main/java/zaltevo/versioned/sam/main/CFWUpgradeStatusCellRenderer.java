package zaltevo.versioned.sam.main;

import zaltevo.versioned.shared.SortEnabledTableModel;

import javax.swing.BorderFactory;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * <p> This class provides a cell renderer which displays the CFWUpgradeStatus.</p>
 */
public class CFWUpgradeStatusCellRenderer extends DefaultTableCellRenderer
{
	/**
	 * Creates an empty border for the renderer cells.
	 */
	protected static final Border m_NoFocusBorder = BorderFactory.createEmptyBorder(1,1,1,1);

	/**
	 * Creates a lowered bevel border for the progress bar.
	 */
	protected static final Border m_BevelBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED);
		
	/**
	 * Creates a reference to a JProgressBar used to optionally render the percent complete status
	 * of the CFW status download operation.
	 */
	private JProgressBar m_ProgressBar;

	/**
	 * The method to override for tables using a CFWUpgradeStatusCellRenderer.
	 *
	 * @param table the <code>JTable</code> containing the value and renderer values.
	 * @param value the CFWUpgradeStatus to display
	 * @param isSelected If true, render row with selection color scheme (with row being painted as a selectable point).
	 * @param hasFocus If true, render an indication of input focus for the cell.
	 * @param row the table row to render.
	 * @param column the table column to render.
	 */
	public java.awt.Component getTableCellRendererComponent(	JTable table,
																												Object value, 
																												boolean isSelected,
																												boolean hasFocus,
																												int row, 
																												int column)
	{
		// The cell value is the upgrade status of the row.
		CFWUpgradeStatus upgradeStatus = (CFWUpgradeStatus)value;

		// When the CFW status is in the DOWNLOAD_IN_PROGRESS state, display a progress bar
		// showing the percentage complete.
		if( upgradeStatus.getStatus() == CFWUpgradeStatus.STATUS_DOWNLOAD_IN_PROGRESS )
		{
			// A single progress bar is created lazily and reused for every downloading row.
			if( m_ProgressBar == null )
			{
				m_ProgressBar = new JProgressBar();
			}
			SortEnabledTableModel model = (SortEnabledTableModel)table.getModel();
			// The percentage is read from the row object the model holds at this view row, not
			// from the cell value.
			zaltevo.versioned.sam.main.ArrayTableRow arrayTableRow = (zaltevo.versioned.sam.main.ArrayTableRow)model.getObjectAtRow(row);
			m_ProgressBar.setValue(arrayTableRow.getCFWUpgradeStatus().getDownloadPercentComplete());
			m_ProgressBar.setForeground(java.awt.Color.BLUE);
			m_ProgressBar.setStringPainted(true);
			m_ProgressBar.setFont(table.getFont());
			m_ProgressBar.setOpaque(false);

			// Set background or selection background from the table.
			if( isSelected )
			{
				m_ProgressBar.setBackground(table.getSelectionBackground());
			}
			else
			{
				m_ProgressBar.setBackground(table.getBackground());
			}

			if (hasFocus)
			{
				m_ProgressBar.setBorder( BorderFactory.createCompoundBorder(UIManager.getBorder("Table.focusCellHighlightBorder"), m_BevelBorder) );

				// The focus colours are applied only to editable cells, after the selection
				// background has been set.
				if (table.isCellEditable(row, column))
				{
					m_ProgressBar.setForeground(UIManager.getColor("Table.focusCellForeground"));
					m_ProgressBar.setBackground(UIManager.getColor("Table.focusCellBackground"));
				}
			}
			else
			{
				m_ProgressBar.setBorder(m_BevelBorder);
			}

			// Return the progress bar.
			return m_ProgressBar;
		}

		// Render as normal.
		super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
			
		// Set after the superclass call, because that call does not reset alignment.
		setHorizontalAlignment(SwingConstants.LEFT);	
		
		// Render the text and icon.
		this.setText(upgradeStatus.getStatusDescription());
		this.setIcon(upgradeStatus.getStatusIcon());

		// Return this
		return this;
	}
}
