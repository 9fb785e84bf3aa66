package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The drive technology of a tray: 1 SCSI, 2 Fibre Channel, 3 serial ATA, 4 parallel ATA.
 */
public class TrayTechnologyType implements Serializable
{
    private int value;

    /**
     * Leaves the value 0, which is none of the four listed types.
     */
    public TrayTechnologyType()
    {
    }

    public TrayTechnologyType(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
