package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * Where a component sits: its tray and its slot in that tray.
 */
public class Location implements Serializable
{
    private TrayRef trayRef;
    private int slot;

    public Location()
    {
    }

    /**
     * Copies both fields; the TrayRef object is shared with the source, so changes made through
     * either copy reach both.
     */
    public Location(Location other)
    {
        trayRef = other.trayRef;
        slot = other.slot;
    }

    public TrayRef getTrayRef()
    {
        return trayRef;
    }

    public void setTrayRef(TrayRef trayRef)
    {
        this.trayRef = trayRef;
    }

    public int getSlot()
    {
        return slot;
    }

    public void setSlot(int slot)
    {
        this.slot = slot;
    }
}
