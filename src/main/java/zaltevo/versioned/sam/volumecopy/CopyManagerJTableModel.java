/*
 * Supplies the copy manager table with one row object per volume copy and five columns: source
 * label, target label, status, completion time and priority. Rows live both in the base
 * sort-enabled model and in a private Vector; addCopy and removeCopy change both. updateCopy and
 * removeCopy search the Vector for the first row whose copy info equals the argument, then ask the
 * base model for that row's index before firing an update or removing it. getColumnAt builds each
 * cell fresh, and getColumnClass returns lazily loaded classes so sorting compares labels, dates
 * or strings. Progress updates are passed on to the frame set through setCopyManagerFrame.
 */
package zaltevo.versioned.sam.volumecopy;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.SamResource;
import zaltevo.versioned.sam.jal.ComparableUserLabel;
import zaltevo.versioned.sam.jal.VolumeCopyInfo;
import zaltevo.versioned.sam.jal.VolumeInterface;
import zaltevo.versioned.sam.util.SamUtilities;
import zaltevo.versioned.sam.util.UtilDate;
import zaltevo.versioned.shared.SortEnabledTableModel;
import zaltevo.versioned.symbol.VolumeActionProgress;

import java.util.Vector;

import javax.swing.JLabel;

/**
 *
 * This class implements the volume copy table model.
 *
 */
final class CopyManagerJTableModel
    extends SortEnabledTableModel
{
    /**
     * Column indices must match the order of m_ColumnHeadings, because getColumnName and
     * getColumnCount use that array directly.
     */
    public static final int COLUMN_SOURCE_LABEL = 0;
    public static final int COLUMN_TARGET_LABEL = 1;
    public static final int COLUMN_STATUS = 2;
    public static final int COLUMN_TIMESTAMP = 3;
    public static final int COLUMN_PRIORITY = 4;

    /**
     * The column headings
     */
    private static final String[] m_ColumnHeadings  =
    {
        Resource.getString( "COPY_MANAGER_TABLE_COLUMN_SOURCE_LABEL" ),
        Resource.getString( "COPY_MANAGER_TABLE_COLUMN_TARGET_LABEL" ),
        Resource.getString( "COPY_MANAGER_TABLE_COLUMN_STATUS" ),
        Resource.getString( "COPY_MANAGER_TABLE_COLUMN_TIMESTAMP" ),
        Resource.getString( "COPY_MANAGER_TABLE_COLUMN_PRIORITY" )
    };

    /**
     * The JTableRow data
     */
    private Vector m_VolumeCopyRowData;

    /**
     * The CopyManagerJFrame reference
     */
    private CopyManagerJFrame m_CopyManagerFrame;

    /**
     *
     * Constructor
     */
    public CopyManagerJTableModel( VolumeCopyJTableRow[] volumeCopyJTableRows )
    {
        // The Vector keeps the same rows as the base model and is the list that updateCopy and
        // removeCopy search.
        m_VolumeCopyRowData = new Vector();
        
        for( int i = 0; i < volumeCopyJTableRows.length; i++ )
        {
            m_VolumeCopyRowData.addElement( volumeCopyJTableRows[i] );
        }
        // The same array is also handed to the base model, so both lists start with identical rows
        // in identical order.
        setData( volumeCopyJTableRows );
    }
    
    
    /**
     * Must be set before updateProgressForCopy is called, because that method calls the frame
     * without a null check.
     */
    public void setCopyManagerFrame( CopyManagerJFrame managerFrame )
    {
        m_CopyManagerFrame = managerFrame;
    }
    
    /**
     *
     * Add a copy pair and the new row 
     */
    VolumeCopyJTableRow addCopy( VolumeCopyInfo volumeCopyInfo, 
        VolumeActionProgress progress )
    { 
        VolumeCopyJTableRow volumeCopyJTableRow = 
            new VolumeCopyJTableRow( volumeCopyInfo, progress );
        // Gives the new row a reference to this model.
        volumeCopyJTableRow.setTableModel( this );
        m_VolumeCopyRowData.addElement( volumeCopyJTableRow );
        addRow( volumeCopyJTableRow );
        
        return volumeCopyJTableRow;
    }
    
    /**
     *
     * Update a copy pair
     */
    VolumeCopyJTableRow updateCopy( VolumeCopyInfo volumeCopyInfo )
    {
        // Stays at -1 when no row matches; the else branch below only traces it.
        int index = -1;
        VolumeCopyJTableRow volumeCopyJTableRow = null;
        // Linear scan that stops at the first match by equals, so with duplicate entries only the
        // earliest row is updated.
        for ( int i = 0; i < m_VolumeCopyRowData.size(); i++ )
        {
            if ( ( (VolumeCopyJTableRow)m_VolumeCopyRowData.elementAt( i ) ).
                getVolumeCopyInfo().equals( volumeCopyInfo ) )
            {
                volumeCopyJTableRow = (VolumeCopyJTableRow)m_VolumeCopyRowData.elementAt( i );
                // Index comes from the base model's lookup of the row object, not from the Vector
                // position i.
                index = getRowForObject( volumeCopyJTableRow );
                break;
            }
        }
        
        if ( volumeCopyJTableRow != null )
        {
            // Checking the trace level first avoids building the label string when level 72 is
            // off.
            if ( Trace.isTracing( 72 ) )
            {
                Trace.println( 72, "Updating row: " +
                    ( (VolumeInterface)volumeCopyInfo.getSourceObjectInfo() ).getDisplayLabel() +
                    " - " + ( (VolumeInterface)volumeCopyInfo.getTargetObjectInfo() ).
                    getDisplayLabel() );
            }
            volumeCopyJTableRow.setVolumeCopyInfo( volumeCopyInfo );
            
            // Repaints only the matched row; the row object itself is kept, and only its copy info
            // is replaced.
            fireTableRowsUpdated(index, index );
            return volumeCopyJTableRow;
        }
        else
        {
            Trace.println( 72, "Index for update of row is not correct: " +
                index );
            
            // Null means no row matched, and callers must handle that case.
            return null;
        }
    }
    
    /**
     *
     * Remove a copy pair
     */
    void removeCopy( VolumeCopyInfo volumeCopyInfo )
    {
        int index = -1;
        VolumeCopyJTableRow volumeCopyJTableRow = null;
        for ( int i = 0; i < m_VolumeCopyRowData.size(); i++ )
        {
            if ( ( (VolumeCopyJTableRow)m_VolumeCopyRowData.elementAt( i ) ).
                getVolumeCopyInfo().equals( volumeCopyInfo ) )
            {
                volumeCopyJTableRow = (VolumeCopyJTableRow)m_VolumeCopyRowData.elementAt( i );
                index = getRowForObject(volumeCopyJTableRow);
                break;
            }
        }
        // A copy with no matching row is ignored without any trace.
        if ( volumeCopyJTableRow != null )
        {
            if ( Trace.isTracing( 72 ) )
            {
                Trace.println( 72, "Removing row: " +
                    ( (VolumeInterface)volumeCopyInfo.getSourceObjectInfo() ).getDisplayLabel() +
                    " - " + ( (VolumeInterface)volumeCopyInfo.getTargetObjectInfo() ).
                    getDisplayLabel() );
            }
            // Removed from the Vector by identity and from the base model by index, so both lists
            // shrink together.
            m_VolumeCopyRowData.remove( volumeCopyJTableRow );
            removeRow( index );
        }
    }

    /**
     *
     * Return the number of columns
     */
    public int getColumnCount()
    {
        return m_ColumnHeadings.length;
    }
    
    /**
     *
     * Returns the name of thecolumns
     */
    public String getColumnName( int columnIndex )
    {
        // No range check; an index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
        return m_ColumnHeadings[ columnIndex ];
    }
    
    /**
     *
     * Return the class of the column
     */
    public Class getColumnClass( int columnIndex )
    {
        // Both label columns report ComparableJLabel so the sorter compares user labels rather
        // than plain strings.
        if ( columnIndex == COLUMN_TARGET_LABEL || 
            columnIndex == COLUMN_SOURCE_LABEL )
        {
            if ( m_ComparableJLabelClass == null )
            {
                // Binary name of the nested class, with "$"; it must be edited if the class or
                // package is renamed.
                m_ComparableJLabelClass = classForName( 
                    "zaltevo.versioned.sam.volumecopy.CopyManagerJTableModel$ComparableJLabel" );
            }
            return m_ComparableJLabelClass;
        }
        else if ( columnIndex == COLUMN_TIMESTAMP )
        {
            if ( m_UTIL_DATE_CLASS == null )
            {
                m_UTIL_DATE_CLASS = classForName( 
                    "zaltevo.versioned.sam.util.UtilDate" );
            }
            return m_UTIL_DATE_CLASS;
        }
        if ( m_STRING_CLASS == null )
        {
            m_STRING_CLASS = classForName( "java.lang.String" );
        }
        return m_STRING_CLASS;
    }
    
    /**
     *
     * Get the table column for the row object and column 
     */
    public Object getColumnAt( Object rowObject, int columnIndex )
    {
        // Fallback text shown when the volume type does not supply a display label.
        String unamed = SamResource.getGlobalString("UNNAMED");

        VolumeCopyJTableRow volumeCopyJTableRow =
            (VolumeCopyJTableRow)rowObject;
        VolumeCopyInfo volumeCopyInfo = volumeCopyJTableRow.getVolumeCopyInfo();

        switch ( columnIndex )
        {
            case COLUMN_SOURCE_LABEL:
                VolumeInterface source = (VolumeInterface)volumeCopyInfo.getSourceObjectInfo();
                int sourceType = source.getVolumeType();
                // Volume types 0 and 1 have a display label
                if(sourceType == 0 ||
                   sourceType == 1) {
                    unamed = source.getDisplayLabel();
                }
                return new ComparableJLabel( this, unamed);
            case COLUMN_TARGET_LABEL:
                VolumeInterface target = (VolumeInterface)volumeCopyInfo.getTargetObjectInfo();
                if(target.getVolumeType() == 0){
                    unamed = target.getDisplayLabel();
                }
                return new ComparableJLabel( this, unamed);
            case COLUMN_STATUS:
                return SamUtilities.
                    getVolumeCopyManagerCopyStatus(
                    volumeCopyInfo.getStatus( ).getValue( ) );
            case COLUMN_TIMESTAMP:
                // A completion time of zero or less is shown as UtilDate(-1L).
                if ( volumeCopyInfo.getCopyCompleteTime( ) > 0 ) {
                    return new UtilDate( volumeCopyInfo.getCopyCompleteTime() );
                }
                return new UtilDate( -1L );
            case COLUMN_PRIORITY:
                return SamUtilities.getVolumeCopyPriority(
                    volumeCopyInfo.getCopyPriority().getValue() );
        }
        // Any column index without a case yields an empty string.
        return "";
    }
    
    /**
     *
     * Method to give progress update to the model
     */
    void updateProgressForCopy( VolumeCopyJTableRow volumeCopyJTableRow )
    {
        if ( Trace.isTracing( 72 ) )
        {
            Trace.println( 72, "Calling update progress on row: " +
                ( (VolumeInterface)volumeCopyJTableRow.getVolumeCopyInfo().
                getSourceObjectInfo() ).getDisplayLabel() + " ======= " +
                ( (VolumeInterface)volumeCopyJTableRow.getVolumeCopyInfo().
                getTargetObjectInfo() ).getDisplayLabel() );
        }
        // Only forwards the row to the frame, which does the actual progress display.
        m_CopyManagerFrame.updateProgress( volumeCopyJTableRow );
    }
    
    /**
     *
     * Class that extends JLabel and imiplements comparable to support sorting
     */
    static class ComparableJLabel
        extends JLabel
        implements Comparable
    {
        /**
         * Sorting uses this wrapper, not the JLabel's text.
         */
        private ComparableUserLabel m_UserLabel;
        private final CopyManagerJTableModel tableModel;
        
        /**
         * Constructor
         */
        public ComparableJLabel( CopyManagerJTableModel c, String label)
        {
            super( label );
            tableModel = c;
            
            m_UserLabel = new ComparableUserLabel(label);
        }
    
        /**
         *
         * Implement compareTo so the JTable can sort rows
         */
        public int compareTo( Object object )
        {
            // The cast assumes the other cell is also a ComparableJLabel; any other type throws
            // ClassCastException.
            return m_UserLabel.compareTo(((ComparableJLabel)object).getComparableUserLabel());
        }
        
        public ComparableUserLabel getComparableUserLabel()
        {
            return m_UserLabel;
        }
    }
    
    /**
     * Static caches shared by all instances, filled the first time getColumnClass needs each
     * class.
     */
    private static Class m_ComparableJLabelClass;
    private static Class m_UTIL_DATE_CLASS;
    private static Class m_STRING_CLASS;
    
    /**
     *
     * Get the class for the given name
     */
    private static Class classForName( String className )
    {
        Class returnClass = null;
        try
        {
            returnClass = Class.forName( className );
        }
        catch ( ClassNotFoundException classNotFoundException )
        {
            // Converting to an Error lets getColumnClass declare no checked exception while still
            // failing loudly on a bad class name.
            throw new NoClassDefFoundError( classNotFoundException.getMessage() );
        }
        return returnClass;
    }
}
