package zaltevo.versioned.sam.volume;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a cell of the volume candidate table as left-aligned text; yes/no for a flag.
 */
public class JTableCellRenderer extends DefaultTableCellRenderer
{
    public JTableCellRenderer()
    {
        // The alignment applies to every cell this renderer draws.
        setHorizontalAlignment(LEFT);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column)
    {
        // The superclass call comes first: it sets the colours and the default text, and the flag
        // text then replaces that text.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (value instanceof Boolean)
            setText(Resource.getString(((Boolean) value).booleanValue() ? "YES" : "NO"));
        return this;
    }
}
