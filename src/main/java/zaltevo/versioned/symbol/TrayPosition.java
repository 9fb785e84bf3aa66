package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * One place in the array's tray order: the id of the tray that stands there.
 */
public class TrayPosition implements Serializable
{
    private int trayId;

    public TrayPosition()
    {
    }

    /**
     * Only the id is kept. The place in the order comes from the entry's index in
     * TrayPositionList.
     */
    public TrayPosition(int trayId)
    {
        this.trayId = trayId;
    }

    public int getTrayId()
    {
        return trayId;
    }

    public void setTrayId(int trayId)
    {
        this.trayId = trayId;
    }
}
