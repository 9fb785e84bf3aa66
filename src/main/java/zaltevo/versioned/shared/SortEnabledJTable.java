package zaltevo.versioned.shared;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * A JTable over a SortEnabledTableModel: a click on a column header sorts the rows by that column
 * (a second click reverses the order), and the selection is kept on the same row objects.
 */
public class SortEnabledJTable extends JTable
{
    /** A table without rows until setModel gives it a SortEnabledTableModel. */
    public SortEnabledJTable()
    {
        // A DefaultTableModel is not a SortEnabledTableModel, so header clicks do nothing until
        // setModel gives it one.
        this(new DefaultTableModel());
    }

    public SortEnabledJTable(TableModel model)
    {
        super(model);
        getTableHeader().addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                int viewColumn = getTableHeader().columnAtPoint(e.getPoint());
                if (viewColumn < 0 || !(getModel() instanceof SortEnabledTableModel))
                    return;
                // The sort works on model columns, which differ from view columns once the user
                // drags columns around.
                int column = convertColumnIndexToModel(viewColumn);
                SortEnabledTableModel sortModel = (SortEnabledTableModel) getModel();
                boolean ascending = true;
                // Only the primary column is checked: a click on any other column starts ascending
                // and drops the other sort columns.
                if (sortModel.getPrimarySortColumn() == column)
                    ascending = !sortModel.isPrimarySortAscending();
                setSortColumns(new int[] { column }, new boolean[] { ascending });
            }
        });
    }

    /** The row objects of the selected rows, in table order. */
    public Object[] getSelectedObjects()
    {
        int[] rows = getSelectedRows();
        Object[] objects = new Object[rows.length];
        for (int i = 0; i < rows.length; i++)
            objects[i] = ((SortEnabledTableModel) getModel()).getObjectAtRow(convertRowIndexToModel(rows[i]));
        return objects;
    }

    /** Sorts the rows by one model column. */
    public void setSortOnColumn(int column, boolean ascending)
    {
        setSortColumns(new int[] { column }, new boolean[] { ascending });
    }

    /**
     * Sorts the rows by the given model columns (the first one first), each ascending or not,
     * and keeps the selected row objects selected.
     */
    public void setSortColumns(int[] columns, boolean[] ascending)
    {
        SortEnabledTableModel model = (SortEnabledTableModel) getModel();
        // The row objects are taken before sorting, because the sort moves every row index and the
        // data-changed event clears the selection.
        Object[] selected = getSelectedObjects();
        model.sort(columns, ascending);
        clearSelection();
        for (int i = 0; i < selected.length; i++)
        {
            int row = model.getRowForObject(selected[i]);
            // An object no longer in the model (-1) is skipped.
            if (row >= 0)
                addRowSelectionInterval(row, row);
        }
        getTableHeader().repaint();
    }
}
