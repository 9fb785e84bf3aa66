package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * How a tray's slots run: 2 = left to right (the trays are then ordered left and right).
 */
public class TrayOrientation implements Serializable
{
    private int value;

    /**
     * Leaves the value 0, which is not the value 2 described above.
     */
    public TrayOrientation()
    {
    }

    public TrayOrientation(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
