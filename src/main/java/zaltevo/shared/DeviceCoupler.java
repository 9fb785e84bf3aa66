package zaltevo.shared;

/**
 * A managed storage array as the service broker hands it out: its world wide name and its name.
 */
public class DeviceCoupler
{
    private final byte[] m_WorldWideName;
    private final String m_Name;

    public DeviceCoupler(byte[] worldWideName, String name)
    {
        // Kept as passed and returned as is by getWorldWideName, so a change to either array
        // changes this device's name.
        m_WorldWideName = worldWideName;
        m_Name = name;
    }

    public byte[] getWorldWideName()
    {
        return m_WorldWideName;
    }

    public String getName()
    {
        return m_Name;
    }
}
