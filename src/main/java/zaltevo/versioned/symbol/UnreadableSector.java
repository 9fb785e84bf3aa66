package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * A sector that a drive could not read, as the array lists it: the drive, the volume and the sector's address in the volume and on the drive.
 */
public class UnreadableSector implements Serializable
{
    private DriveRef driveRef;
    private AbstractVolRef volumeRef;
    /**
     * volumeLba and driveLba address the same sector: one within the volume, the other on the
     * drive.
     */
    private long volumeLba;
    private long driveLba;
    private long timeStamp;

    /**
     * There is no copy constructor. Fields are set one by one and start null or 0.
     */
    public UnreadableSector()
    {
    }

    public DriveRef getDriveRef()
    {
        return driveRef;
    }

    public void setDriveRef(DriveRef driveRef)
    {
        this.driveRef = driveRef;
    }

    public AbstractVolRef getVolumeRef()
    {
        return volumeRef;
    }

    public void setVolumeRef(AbstractVolRef volumeRef)
    {
        this.volumeRef = volumeRef;
    }

    public long getVolumeLba()
    {
        return volumeLba;
    }

    public void setVolumeLba(long volumeLba)
    {
        this.volumeLba = volumeLba;
    }

    public long getDriveLba()
    {
        return driveLba;
    }

    public void setDriveLba(long driveLba)
    {
        this.driveLba = driveLba;
    }

    public long getTimeStamp()
    {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp)
    {
        this.timeStamp = timeStamp;
    }
}
