package zaltevo.versioned.sam.jal;

/**
 * A port on a drive channel through which drives and ESMs reach the array: a controller's drive
 * port (named by its channel number), whose parent is that controller.
 */
public class DriveChannelPortInfo
{
    private final DriveChannelParentInfo m_Parent;
    private final String m_PortName;

    /**
     * Parent and name are fixed when the port is built.
     */
    public DriveChannelPortInfo(DriveChannelParentInfo parent, String portName)
    {
        m_Parent = parent;
        m_PortName = portName;
    }

    public DriveChannelParentInfo getDriveChannelParentInfo()
    {
        return m_Parent;
    }

    public String getPortName()
    {
        return m_PortName;
    }
}
