package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * A volume the array offers to create: on a free extent of a volume group, or on new drives.
 */
public class VolumeCandidate implements Serializable
{
    private FreeExtentRef freeExtentRef;
    private DriveRefList driveRefList;
    private RAIDLevel raidLevel;
    private long usableSize;
    private boolean trayLossProtection;

    /**
     * All fields start null, 0 or false until set.
     */
    public VolumeCandidate()
    {
    }

    /**
     * Shallow copy: the extent ref, drive list and RAID level are shared with other.
     */
    public VolumeCandidate(VolumeCandidate other)
    {
        freeExtentRef = other.freeExtentRef;
        driveRefList = other.driveRefList;
        raidLevel = other.raidLevel;
        usableSize = other.usableSize;
        trayLossProtection = other.trayLossProtection;
    }

    /** The free extent to use; a ref with a null token when new drives are used. */
    public FreeExtentRef getFreeExtentRef()
    {
        return freeExtentRef;
    }

    /**
     * Keep a ref object even for new drives: a ref with a null token, not a null ref, marks that
     * case.
     */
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

    /** The RAID level the volume would have. */
    public RAIDLevel getRaidLevel()
    {
        return raidLevel;
    }

    public void setRaidLevel(RAIDLevel raidLevel)
    {
        this.raidLevel = raidLevel;
    }

    /** The bytes a volume can have on the candidate. */
    public long getUsableSize()
    {
        return usableSize;
    }

    public void setUsableSize(long usableSize)
    {
        this.usableSize = usableSize;
    }

    /** True when no two drives of the candidate are in one tray. */
    public boolean getTrayLossProtection()
    {
        return trayLossProtection;
    }

    public void setTrayLossProtection(boolean trayLossProtection)
    {
        this.trayLossProtection = trayLossProtection;
    }
}
