package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * A controller that answered discovery: itself, all controllers of its array, and the array.
 */
public class AccessibleController implements Serializable
{
    private ControllerRef thisController;
    private ControllerRef[] allControllers;
    private SAIdentifier saId;

    public AccessibleController()
    {
    }

    /**
     * The controller array is stored as given. There are no setters, so the fields are set only
     * here or remain null.
     */
    public AccessibleController(ControllerRef thisController, ControllerRef[] allControllers,
                                SAIdentifier saId)
    {
        this.thisController = thisController;
        this.allControllers = allControllers;
        this.saId = saId;
    }

    public ControllerRef getThisController()
    {
        return thisController;
    }

    public ControllerRef[] getAllControllers()
    {
        return allControllers;
    }

    public SAIdentifier getSaId()
    {
        return saId;
    }
}
