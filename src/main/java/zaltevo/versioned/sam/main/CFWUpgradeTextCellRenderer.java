package zaltevo.versioned.sam.main;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * <p> This class provides a cell renderer which sets the text alignment for some individual
 *	cells of a table in the main panel.  It sets these cells to right-justified, rather than
 *  left-justified.
 */
public class CFWUpgradeTextCellRenderer extends DefaultTableCellRenderer
{
	/**
	 * The method to override for tables using a CFWUpgradeTextCellRenderer.
	 *
	 * @param table the <code>JTable</code> containing the value and renderer values.
	 * @param value the String to display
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
		super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);

		switch( column )
		{
			// Columns 2 to 4, by view column index, are right-aligned. All other columns are
			// explicitly set back to left, because this single renderer instance is reused across
			// cells.
			case 2:
			case 3:
			case 4:
				this.setHorizontalAlignment(SwingConstants.RIGHT);
				break;
			default:
				this.setHorizontalAlignment(SwingConstants.LEFT);
		}
		return this;
	}
}
