package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * Controller firmware that has been downloaded to the array but not yet activated.
 */
public class StagedFirmware implements Serializable
{
    /**
     * Whether the array holds staged firmware that PROC_ACTIVATE_STAGED_FIRMWARE could make
     * current.
     */
    private boolean stagedFwValid;
    private byte[] fwVersion;
    private byte[] appVersion;
    private byte[] nvsramVersion;
    /**
     * Kept as a long because a count of seconds passes 2^31 - 1, an int's limit, within a signed
     * 32-bit range's lifetime.
     */
    private long timeStamp;

    public StagedFirmware()
    {
    }

    /**
     * Shares the three version arrays with other, so changing their bytes changes both objects.
     */
    public StagedFirmware(StagedFirmware other)
    {
        stagedFwValid = other.stagedFwValid;
        fwVersion = other.fwVersion;
        appVersion = other.appVersion;
        nvsramVersion = other.nvsramVersion;
        timeStamp = other.timeStamp;
    }

    public boolean getStagedFwValid()
    {
        return stagedFwValid;
    }

    public void setStagedFwValid(boolean stagedFwValid)
    {
        this.stagedFwValid = stagedFwValid;
    }

    /** The staged firmware version, four bytes as in SAData. */
    public byte[] getFwVersion()
    {
        return fwVersion;
    }

    public void setFwVersion(byte[] fwVersion)
    {
        this.fwVersion = fwVersion;
    }

    /** The version of the staged controller application, four bytes. */
    public byte[] getAppVersion()
    {
        return appVersion;
    }

    public void setAppVersion(byte[] appVersion)
    {
        this.appVersion = appVersion;
    }

    /** The staged NVSRAM version, as text bytes. */
    public byte[] getNvsramVersion()
    {
        return nvsramVersion;
    }

    public void setNvsramVersion(byte[] nvsramVersion)
    {
        this.nvsramVersion = nvsramVersion;
    }

    /** When the firmware was staged, in seconds since 1970. */
    public long getTimeStamp()
    {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp)
    {
        this.timeStamp = timeStamp;
    }
}
