package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The clocks of the array's controllers, in seconds since 1970.
 */
public class ControllerTime implements Serializable
{
    private long controllerATime;
    private long controllerBTime;

    public ControllerTime()
    {
    }

    public ControllerTime(long controllerATime, long controllerBTime)
    {
        this.controllerATime = controllerATime;
        this.controllerBTime = controllerBTime;
    }

    /**
     * Only controller A's clock has a getter. The value is in seconds, so multiply it by 1000 for
     * java.util.Date.
     */
    public long getControllerATime()
    {
        return controllerATime;
    }
}
