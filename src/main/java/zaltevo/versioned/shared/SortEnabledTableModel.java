package zaltevo.versioned.shared;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.table.AbstractTableModel;

/**
 * A table model whose rows are objects; a subclass says what each column shows of a row object
 * (getColumnAt). The rows are kept sorted by the sort columns that the table sets (a
 * SortEnabledJTable sorts by the column whose header is clicked). A row keeps its identity while
 * its index changes, so callers find rows with getRowForObject.
 */
public abstract class SortEnabledTableModel extends AbstractTableModel
{
    private ArrayList m_Rows = new ArrayList();

    /**
     * With no sort columns every row compares equal, so the rows stay in the order they were
     * added.
     */
    private int[] m_SortColumns = new int[0];

    private boolean[] m_SortAscending = new boolean[0];

    public SortEnabledTableModel()
    {
    }

    public SortEnabledTableModel(Object[] rows)
    {
        setData(rows);
    }

    /** What the given column shows of a row object. */
    protected abstract Object getColumnAt(Object row, int columnIndex);

    public int getRowCount()
    {
        return m_Rows.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        return getColumnAt(m_Rows.get(rowIndex), columnIndex);
    }

    /** The row object at the given (sorted) index. */
    public Object getObjectAtRow(int rowIndex)
    {
        return m_Rows.get(rowIndex);
    }

    /** The current index of the row object (the same object, not an equal one), or -1. */
    public int getRowForObject(Object row)
    {
        for (int i = 0; i < m_Rows.size(); i++)
        {
            // Compared by identity, so two equal row objects are still told apart.
            if (m_Rows.get(i) == row)
                return i;
        }
        return -1;
    }

    /** All row objects, in the current order (an Object[]). */
    public Object getData()
    {
        return m_Rows.toArray();
    }

    /** Replaces all rows. */
    public void setData(Object[] rows)
    {
        m_Rows = new ArrayList();
        if (rows != null)
        {
            for (int i = 0; i < rows.length; i++)
                m_Rows.add(rows[i]);
        }
        // Collections.sort is stable, so rows that compare equal keep the order given.
        Collections.sort(m_Rows, new RowComparator());
        fireTableDataChanged();
    }

    /** Adds a row at its sorted place. */
    public void addRow(Object row)
    {
        RowComparator comparator = new RowComparator();
        int index = m_Rows.size();
        for (int i = 0; i < m_Rows.size(); i++)
        {
            // A strict < puts a new row after every row it ties with; with no sort columns each
            // row goes to the end.
            if (comparator.compare(row, m_Rows.get(i)) < 0)
            {
                index = i;
                break;
            }
        }
        m_Rows.add(index, row);
        fireTableRowsInserted(index, index);
    }

    /** Removes the row at the given index. */
    public void removeRow(int rowIndex)
    {
        m_Rows.remove(rowIndex);
        fireTableRowsDeleted(rowIndex, rowIndex);
    }

    /** Removes all rows. */
    public void clear()
    {
        m_Rows.clear();
        fireTableDataChanged();
    }

    /** The column the rows are sorted by first, or -1. */
    int getPrimarySortColumn()
    {
        return m_SortColumns.length > 0 ? m_SortColumns[0] : -1;
    }

    boolean isPrimarySortAscending()
    {
        return m_SortAscending.length > 0 ? m_SortAscending[0] : true;
    }

    /**
     * Sorts the rows by the given model columns, the first one first; ascending[i] says the
     * direction for columns[i].
     */
    void sort(int[] columns, boolean[] ascending)
    {
        // Copies are kept, so a caller changing its arrays later does not change the order.
        // ascending must be at least as long as columns.
        m_SortColumns = columns.clone();
        m_SortAscending = ascending.clone();
        Collections.sort(m_Rows, new RowComparator());
        fireTableDataChanged();
    }

    /** Orders rows by the sort columns: comparable values of one class by compareTo, others as text. */
    private class RowComparator implements Comparator
    {
        private Collator m_Collator = Collator.getInstance();

        public int compare(Object row1, Object row2)
        {
            for (int i = 0; i < m_SortColumns.length; i++)
            {
                int result = compareValues(getColumnAt(row1, m_SortColumns[i]), getColumnAt(row2, m_SortColumns[i]));
                if (result != 0)
                    return m_SortAscending[i] ? result : -result;
            }
            return 0;
        }

        private int compareValues(Object value1, Object value2)
        {
            if (value1 == null || value2 == null)
                return value1 == null ? (value2 == null ? 0 : -1) : 1;
            // Needs the same class: an Integer and a Long compare as text, where "10" comes before
            // "9". Two Strings use compareTo, so upper case sorts before lower case.
            if (value1 instanceof Comparable && value1.getClass() == value2.getClass())
                return ((Comparable) value1).compareTo(value2);
            return m_Collator.compare(value1.toString(), value2.toString());
        }
    }
}
