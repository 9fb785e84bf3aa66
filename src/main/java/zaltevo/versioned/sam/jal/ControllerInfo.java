package zaltevo.versioned.sam.jal;

import zaltevo.versioned.symbol.Controller;

/**
 * A controller wrapped as a node of the object graph, keyed by the token of its controller ref,
 * with its location resolved by swizzleReferences.
 */
public class ControllerInfo extends Controller implements ManagementObjectVersion
{
    private final ManagementObjectReference m_Ref;
    private LocationInfo m_LocationInfo;

    public ControllerInfo(Controller controller)
    {
        super(controller);
        m_Ref = new ManagementObjectReference(controller.getControllerRef().getRefToken());
    }

    public String toString()
    {
        return "ControllerInfo | " + m_Ref;
    }

    /** The controller's slot as a letter: slot 1 is "A", slot 2 is "B", and so on. */
    public String getControllerSlotName()
    {
        // Slots count from 1: slot 3 gives 'A' + 3 - 1, which is 'C'.
        return String.valueOf((char) ('A' + getPhysicalLocation().getSlot() - 1));
    }

    /** The location, once swizzleReferences has run. */
    public LocationInfo getLocationInfo()
    {
        return m_LocationInfo;
    }

    public ManagementObjectReference getReference()
    {
        return m_Ref;
    }

    public boolean isRoot()
    {
        return false;
    }

    public void swizzleReferences(ObjectGraph objectGraph)
    {
        // The location is built only once; later calls keep the first one.
        if (m_LocationInfo == null)
        {
            m_LocationInfo = new LocationInfo(getPhysicalLocation());
            m_LocationInfo.swizzleReferences(objectGraph);
        }
    }
}
