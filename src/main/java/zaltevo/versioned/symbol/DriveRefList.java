package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * A list of drive references.
 */
public class DriveRefList implements Serializable
{
    private DriveRef[] driveRef;

    public DriveRefList()
    {
    }

    public DriveRefList(DriveRefList other)
    {
        // Shares the array with other, so replacing an element through one list shows in the
        // other.
        driveRef = other.driveRef;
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
