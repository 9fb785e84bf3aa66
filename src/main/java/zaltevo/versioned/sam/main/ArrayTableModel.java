/*
 * Adapts a list of ArrayTableRow objects to a five-column table: the COLUMN_ constants index both
 * the localized headers and the getColumnAt switch that pulls each cell from a row.
 * getRowForStorageArrayFacade finds the row for a given array by world wide name.
 */
package zaltevo.versioned.sam.main;

import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.shared.SortEnabledTableModel;

public class ArrayTableModel extends SortEnabledTableModel
{

    // Types of data(s) represents this component

    static Class cfwUpgradeStatusClass = null;
    /**
     * Filled on first use by getColumnClass, like the field above, and reused after that.
     */
    static Class objectClass = null;

    // Constants

    public static final int COLUMN_ARRAY_NAME = 0;
    public static final int COLUMN_UPGRADE_STATUS = 1;
    public static final int COLUMN_CONTROLLER_TYPE = 2;
    public static final int COLUMN_CURRENT_FW_VERSION = 3;
    public static final int COLUMN_STAGED_FW_VERSION = 4;

    /**
     * Looked up once when the class loads; the order must match the COLUMN_ constants because
     * getColumnName indexes this array directly.
     */
    private static final String[] COLUMN_NAMES = new String[]
    {
        Resource.getString( "TABLE_COLUMN_1_NAME" ),
        Resource.getString( "TABLE_COLUMN_2_NAME" ),
        Resource.getString( "TABLE_COLUMN_3_NAME" ),
        Resource.getString( "TABLE_COLUMN_4_NAME" ),
        Resource.getString( "TABLE_COLUMN_5_NAME" )
    };

    /**
     * The status column reports CFWUpgradeStatus so a JTable can pick a renderer for it; each
     * Class is resolved once and kept in the static fields.
     */
    public Class getColumnClass( int i )
    {
        switch ( i )
        {
            case COLUMN_UPGRADE_STATUS:
                return ( cfwUpgradeStatusClass == null ) ? ( cfwUpgradeStatusClass = classForName( "zaltevo.versioned.sam.main.CFWUpgradeStatus" ) ) : cfwUpgradeStatusClass;
            default:
                return ( objectClass == null ) ? ( objectClass = classForName( "java.lang.Object" ) ) : objectClass;
        }
    }

    public int getColumnCount()
    {
        return COLUMN_NAMES.length;
    }

    public String getColumnName( int i )
    {
        return COLUMN_NAMES[ i ];
    }

    /**
     * A row of any other type fails the cast; unknown column indexes yield an empty string.
     */
    protected Object getColumnAt( Object object, int columnIndex )
    {
        ArrayTableRow row = ( ArrayTableRow ) object;

        switch ( columnIndex )
        {
            case COLUMN_ARRAY_NAME:
                return row.getArrayName();

            case COLUMN_UPGRADE_STATUS:
                return ( row.getCFWUpgradeStatus() );

            case COLUMN_CONTROLLER_TYPE:

                String[] controllerModels = row.getControllerModels();
                
                // Rows built from SAData alone have no facade and report no models.
                if(controllerModels.length == 0)
                    return Resource.getString( "NOT_AVAILABLE" );

                // Joins models with '/': {"A", "B"} becomes "A/B".
                StringBuffer controllerTypes = new StringBuffer();

                for(int i = 0; i < controllerModels.length; i++)
                {
                    if(i > 0)
                        controllerTypes.append('/');

                    controllerTypes.append(controllerModels[i]);
                }

                return controllerTypes.toString();

            case COLUMN_CURRENT_FW_VERSION:
                return row.getCurrentFirmwareVersion();

            case COLUMN_STAGED_FW_VERSION:
                return row.getStagedFirmwareVersion();

            default:
                return "";  
        }
    }

    /**
     * Returns the first match or null; rows without a facade are skipped, so SAData-only rows are
     * never returned.
     */
    protected ArrayTableRow getRowForStorageArrayFacade(StorageArrayFacade storageArray)
    {
        ArrayTableRow row = null;

        Object[] arrayTableRows = (Object[]) this.getData();

        for(int arrayTableRowsIndex = 0; arrayTableRowsIndex < arrayTableRows.length; arrayTableRowsIndex++)
        {
            ArrayTableRow tableRow = (ArrayTableRow) arrayTableRows[arrayTableRowsIndex];

            if(tableRow.getStorageArrayFacade() != null)
            {
                if (tableRow.getStorageArrayFacade().isWWNMatch(storageArray))
                {
                    row = (ArrayTableRow) arrayTableRows[arrayTableRowsIndex];
                    break;
                }
            }
        }

        return row;
    }

    // Finds the class object for the specified class name
    static Class classForName(String qualifiedClassName)
    {
        // Rethrows as an unchecked NoClassDefFoundError so getColumnClass needs no throws clause.
        try
        {
            return Class.forName(qualifiedClassName);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
