package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * Names one controller of one storage array: the argument of bindToController.
 */
public class ControllerDescriptor implements Serializable
{
    private ControllerRef controllerRef;
    private SAIdentifier saId;

    /**
     * There is no explicit constructor, so both fields start null. Both must be set to name one
     * controller of one array.
     */
    public ControllerRef getControllerRef()
    {
        return controllerRef;
    }

    public void setControllerRef(ControllerRef controllerRef)
    {
        this.controllerRef = controllerRef;
    }

    public SAIdentifier getSaId()
    {
        return saId;
    }

    public void setSaId(SAIdentifier saId)
    {
        this.saId = saId;
    }
}
