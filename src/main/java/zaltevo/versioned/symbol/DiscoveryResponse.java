package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The answer to discoverControllers: the controllers reachable at one address.
 */
public class DiscoveryResponse implements Serializable
{
    private AccessibleController[] controllers;

    public DiscoveryResponse()
    {
    }

    public DiscoveryResponse(AccessibleController[] controllers)
    {
        this.controllers = controllers;
    }

    public AccessibleController[] getControllers()
    {
        return controllers;
    }
}
