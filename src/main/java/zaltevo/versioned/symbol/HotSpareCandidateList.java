package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The drives that the array would take as hot spares for one kind of drive.
 */
public class HotSpareCandidateList implements Serializable
{
    /**
     * Null until set. The array is stored as given, not copied.
     */
    private DriveRef[] driveRef;

    public HotSpareCandidateList()
    {
    }

    public DriveRef[] getDriveRef()
    {
        return driveRef;
    }

    public void setDriveRef(DriveRef[] driveRef)
    {
        this.driveRef = driveRef;
    }
}
