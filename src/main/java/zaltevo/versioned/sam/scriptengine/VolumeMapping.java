/*
 * Holds one LUN mapping record: a mapping type taken from the three int constants, a client name,
 * a LUN number and a volume label, plus two flags. A new instance starts as UNDEFINED with LUN -1
 * and an empty name and volume. Every setter overwrites its field without any checks.
 */
package zaltevo.versioned.sam.scriptengine;

class VolumeMapping
{
    public final static int UNDEFINED = 0;
    public final static int LUN_HOST = 1;
    public final static int LUN_HOST_GROUP = 2;

    private int m_MappingType;
    private boolean m_IsDefaultGroupMapping = false;
    private boolean m_IsAccessVolumeMapping = false;

    private String m_Name;
    private int m_LunNumber;
    private String m_Volume;
    
    public VolumeMapping()
    {
        m_MappingType = UNDEFINED;
        // -1 stays in place until setLun is called, and setLun stores any int, so callers cannot
        // rely on a range.
        m_LunNumber = -1;
        m_Volume = "";
        m_Name = "";
    }
    
    public void setMappingType(int mappingType)
    {
        m_MappingType = mappingType;
    }

    public int getMappingType()
    {
        return m_MappingType;
    }

    public void setDefaultGroupMapping()
    {
        m_IsDefaultGroupMapping = true;
    }

    public void setAccessVolumeMapping()
    {
        // The volume is replaced by a localized label. A later setVolume call overwrites that
        // label while the access flag stays true.
        m_Volume = Resource.getString("ACCESS_VOLUME_LABEL");
        m_IsAccessVolumeMapping = true;
    }

    public boolean isDefaultGroupMapping()
    {
        return m_IsDefaultGroupMapping;
    }
    
    public boolean isAccessVolumeMapping()
    {
        return m_IsAccessVolumeMapping;
    }

    public void setClientName(String name)
    {
        m_Name = name;
    }
    
    public String getClientName()
    {
        return m_Name;
    }

    public void setLun(int lun)
    {
        m_LunNumber = lun;
    }

    public void setVolume(String volume)
    {
        m_Volume = volume;
    }

    public int getLun()
    {
        return m_LunNumber;
    }

    public String getVolume()
    {
        return m_Volume;
    }
}
