package zaltevo.versioned.sam;

import zaltevo.versioned.symbol.AbstractVolRef;
import zaltevo.versioned.symbol.RAIDLevel;

/** <code>FindCriteria</code> - criteria for finding volumes based on capacity, RAID Level,
 * etc.
 *
 */
public class FindCriteria
{
    /** capacity search operator can be less than capacity amount entered*/
    public static final int LESS_THAN = 0;

    /** capacity search operator can be greater than capacity amount entered*/
    public static final int GREATER_THAN = 1;

    /** value not set */
    private static final int INIT_VALUE = -1;


    /** capacity search operator */
    private int m_CapacityOperator = INIT_VALUE;

    /** free extent capacity to search for */
    private long m_FreeExtentCapacity = INIT_VALUE;

    /** volume capacity to search for */
    private long m_VolumeCapacity = INIT_VALUE;

    /** RAID level to search for */
    private RAIDLevel m_RaidLevel = null;

    /** volume user label to search for */
    private String m_UserLabel = null;

    /** volume reference that will have a similar RAID level, capacity, etc. */
    private AbstractVolRef m_VolRef = null;

    /**
    * Sets the Volume Label criteria for the find
    * @param label The String label.
    */
    public void setUserLabel( String label )
    {
        m_UserLabel = label;
    }

    /**
    * Sets the RAID level criteria for the find.
    * @param level The RAID level.
    */
    public void setRaidLevel( RAIDLevel level )
    {
        m_RaidLevel = level;
    }

    /**
    * Sets the volume capacity amount criteria.
    * @param amount The long capacity amount.
    */
    public void setVolumeCapacity( long amount )
    {
        // A value of -1 means this criterion has not been set.
        m_VolumeCapacity = amount;
    }

    /**
    * Sets the free extent capacity amount.
    * @param amount The long capacity amount.
    */
    public void setFreeExtentCapacity( long amount )
    {
        // A value of -1 means this criterion has not been set.
        m_FreeExtentCapacity = amount;
    }

    /**
    * Sets the capacity operator criteria. This operator is used to operate on
    * the setVolumeCapacity or setFreeExtentCapacity set values.
    * @param operator The LESS_THAN or GREATER_THAN int values.
    */
    public void setCapacityOperator( int operator )
    {
        // Defaults to -1 when unset; LESS_THAN and GREATER_THAN are the defined values, and any
        // other value is stored as given.
        m_CapacityOperator = operator;
    }

    /**
    * Sets the volume reference criteria.
    * @param vol The AbstractVolRef representing the volume to compare against.
    */
    public void setVolumeRef( AbstractVolRef vol )
    {
        m_VolRef = vol;
    }

    /**
    * Gets the volume label.
    * @return The label to search for.
    */
    public String getUserLabel()
    {
        return m_UserLabel;
    }  

    /**
    * Gets the RAID level.
    * @return RAIDLevel The RAID level.
    */
    public RAIDLevel getRaidLevel()
    {
        return m_RaidLevel;
    }  

    /**
    * Gets the searched capacity amount.
    * @return long The volume capacity.
    */
    public long getVolumeCapacity()
    {
        return m_VolumeCapacity;
    }  

    /**
    * Gets the free extent capacity.
    * @return long The free extent capacity.
    */
    public long getFreeExtentCapacity()
    {
        return m_FreeExtentCapacity;
    }  

    /**
    * Gets the searched capacity operator.
    * @return int The capacity operator.
    */
    public int getCapacityOperator()
    {
        return m_CapacityOperator;
    }  

    /**
    * Gets a reference to the volume that was used to set the similar
    * volume criteria.
    * @return AbstractVolRef to the used volume.
    */
    public AbstractVolRef getVolumeRef()
    {
        return m_VolRef;
    }      
}
