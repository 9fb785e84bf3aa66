package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The state of a parallel drive firmware download: one status per drive (1 done, 2 or 3 or 8 failed, 5 invalid drive state, 6 in progress, 7 partly failed, other: not attempted).
 */
public class DriveDownloadProgress implements Serializable
{
    private DriveRef[] drives;
    /**
     * Parallel to drives, so status[i] belongs to drives[i]. The two setters act separately, so
     * set both with arrays of the same length.
     */
    private int[] status;

    public DriveDownloadProgress()
    {
    }

    public DriveRef[] getDrives()
    {
        return drives;
    }

    public void setDrives(DriveRef[] drives)
    {
        this.drives = drives;
    }

    public int[] getStatus()
    {
        return status;
    }

    public void setStatus(int[] status)
    {
        this.status = status;
    }
}
