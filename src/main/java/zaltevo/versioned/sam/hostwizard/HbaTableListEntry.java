/*
 * Holds one row of the HBA host identifier table, a name, an alias and a flag for manual entry,
 * each readable and replaceable through plain accessors.
 */
package zaltevo.versioned.sam.hostwizard;

/**
 * This class is an entry that is in the HBA host identifier table.
 */
public class HbaTableListEntry
    {
    private String m_Name;
    private String m_Alias;
    private Boolean m_IsManual;


    public HbaTableListEntry(String name, String alias, Boolean isManual)
        {
        m_Name = name;
        m_Alias = alias;
        m_IsManual = isManual;
        }



    public String getName()
        {
        return m_Name;
        }



    public String getAlias()
        {
        return m_Alias;
        }



    public Boolean getIsManual()
        {
        return m_IsManual;
        }



    public void setName(String name)
        {
        m_Name = name;
        }



    public void setAlias(String alias)
        {
        m_Alias = alias;
        }



    public void setIsManual(Boolean isManual)
        {
        m_IsManual = isManual;
        }



    /**
     * A human-readable version of the entry
     */
    public String toString()
        {
        // Only the name is shown, so a list or cell that renders this entry through toString shows
        // neither the alias nor the manual flag, and a null name gives null.
        return m_Name;
        }
    }
