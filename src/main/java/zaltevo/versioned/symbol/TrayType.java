package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The kind of a tray: 1/7 controller tray, 2/6 drive tray, 3/8 controller-drive tray,
 * 4 PCI RAID, 5 generic, 9 controller tray with a tray id.
 */
public class TrayType implements Serializable
{
    private int value;

    /**
     * Leaves the value 0, which is none of the listed kinds.
     */
    public TrayType()
    {
    }

    public TrayType(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
