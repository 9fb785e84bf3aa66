package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * A volume the array offers to create: on a free extent of a volume group, or on new drives.
 */
public class VolumeCandidate implements Serializable
{
    private FreeExtentRef freeExtentRef;
    private DriveRefList driveRefList;

    public VolumeCandidate()
    {
    }

    public VolumeCandidate(VolumeCandidate other)
    {
        freeExtentRef = other.freeExtentRef;
        driveRefList = other.driveRefList;
    }

    /** The free extent to use; a ref with a null token when new drives are used. */
    public FreeExtentRef getFreeExtentRef()
    {
        return freeExtentRef;
    }

    public void setFreeExtentRef(FreeExtentRef freeExtentRef)
    {
        this.freeExtentRef = freeExtentRef;
    }

    public DriveRefList getDriveRefList()
    {
        return driveRefList;
    }

    public void setDriveRefList(DriveRefList driveRefList)
    {
        this.driveRefList = driveRefList;
    }
}
