package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The drive channel interface through which a drive is attached.
 */
public class DriveInterface implements Serializable
{
    private DriveType driveType;
    private int channel;

    public DriveInterface()
    {
    }

    /**
     * Copies the channel number but shares the same DriveType object with other. DriveType has no
     * setter, so the sharing cannot let one copy change the other's type.
     */
    public DriveInterface(DriveInterface other)
    {
        driveType = other.driveType;
        channel = other.channel;
    }

    public DriveType getDriveType()
    {
        return driveType;
    }

    public void setDriveType(DriveType driveType)
    {
        this.driveType = driveType;
    }

    public int getChannel()
    {
        return channel;
    }

    public void setChannel(int channel)
    {
        this.channel = channel;
    }
}
