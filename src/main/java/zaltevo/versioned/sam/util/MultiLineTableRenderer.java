package zaltevo.versioned.sam.util;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * A table header (or cell) renderer that shows its text on several lines, breaking at the
 * newlines in the text, in the look of a table header.
 */
public class MultiLineTableRenderer extends JTextArea implements TableCellRenderer
{
    public MultiLineTableRenderer()
    {
        setEditable(false);
        // No wrapping, so lines break only at newlines in the text.
        setLineWrap(false);
        setOpaque(true);
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column)
    {
        // Without a header, the font and colours stay from the previous call, since the same
        // component is returned each time.
        if (table != null && table.getTableHeader() != null)
        {
            setFont(table.getTableHeader().getFont());
            setForeground(table.getTableHeader().getForeground());
            setBackground(table.getTableHeader().getBackground());
        }
        // null shows as an empty cell.
        setText(value == null ? "" : value.toString());
        return this;
    }
}
