package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The kind of a drive: 1 SCSI, 2 Fibre Channel, 3 serial ATA, 4 parallel ATA.
 */
public class PhysicalDriveType implements Serializable
{
    private int value;

    /**
     * Leaves value at 0, which is none of the listed drive kinds.
     */
    public PhysicalDriveType()
    {
    }

    public PhysicalDriveType(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    public void setValue(int value)
    {
        this.value = value;
    }
}
