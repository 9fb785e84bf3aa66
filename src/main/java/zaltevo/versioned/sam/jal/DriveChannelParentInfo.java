package zaltevo.versioned.sam.jal;

/**
 * What a drive channel port belongs to: a controller, or a minihub (a port card between the
 * controller and the drive trays). The arrays this program models connect their drive trays
 * straight to the controllers' drive ports, so every parent is a controller.
 */
public class DriveChannelParentInfo
{
    private final ControllerInfo m_Controller;

    public DriveChannelParentInfo(ControllerInfo controller)
    {
        m_Controller = controller;
    }

    public boolean isController()
    {
        // False only when the object was built with a null controller.
        return m_Controller != null;
    }

    public ControllerInfo getControllerInfo()
    {
        // Null whenever isController is false.
        return m_Controller;
    }

    /** Always false: no port of these arrays belongs to a minihub. */
    public boolean isMinihub()
    {
        return false;
    }

    /** Always null: no port of these arrays belongs to a minihub. */
    public MinihubInfo getMinihubInfo()
    {
        return null;
    }
}
