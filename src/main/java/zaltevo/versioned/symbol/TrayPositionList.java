package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The order of the array's trays, first to last.
 */
public class TrayPositionList implements Serializable
{
    private TrayPosition[] trayPosition;

    public TrayPositionList()
    {
    }

    /**
     * Keeps the caller's array itself, so later changes to it show here; there is no setter.
     */
    public TrayPositionList(TrayPosition[] trayPosition)
    {
        this.trayPosition = trayPosition;
    }

    public TrayPosition[] getTrayPosition()
    {
        return trayPosition;
    }
}
