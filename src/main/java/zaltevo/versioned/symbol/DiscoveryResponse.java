package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The answer to discoverControllers: the controllers reachable at one address, and whether a
 * host agent (in band) answered rather than a controller.
 */
public class DiscoveryResponse implements Serializable
{
    private AccessibleController[] controllers;
    private boolean responseFromAgent;

    public DiscoveryResponse()
    {
    }

    /**
     * This constructor leaves responseFromAgent false, which marks the answer as coming from a
     * controller.
     */
    public DiscoveryResponse(AccessibleController[] controllers)
    {
        this.controllers = controllers;
    }

    public AccessibleController[] getControllers()
    {
        return controllers;
    }

    public boolean getResponseFromAgent()
    {
        return responseFromAgent;
    }
}
