package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * Begins a controller firmware download: the lengths and versions of the firmware image and of
 * the optional NVSRAM image (length 0: none), and whether the images are only staged or also
 * activated when the download ends.
 */
public class FirmwareDownload implements Serializable
{
    /**
     * Lengths are ints, so an image of 2^31 bytes or more cannot be described.
     */
    private int firmwareLength;
    /**
     * The firmware version is raw bytes while the NVSRAM version is a String, so the two are not
     * interchangeable.
     */
    private byte[] firmwareVersion;
    /**
     * 0 means no NVSRAM image follows, so no chunk with nvsram true belongs to this download.
     */
    private int nvsramLength;
    private String nvsramVersion;
    /**
     * true stages the images without activating them when the download ends.
     */
    private boolean stageOnly;

    public FirmwareDownload()
    {
    }

    public FirmwareDownload(int firmwareLength, byte[] firmwareVersion, int nvsramLength,
                            String nvsramVersion, boolean stageOnly)
    {
        this.firmwareLength = firmwareLength;
        this.firmwareVersion = firmwareVersion;
        this.nvsramLength = nvsramLength;
        this.nvsramVersion = nvsramVersion;
        this.stageOnly = stageOnly;
    }

    public int getFirmwareLength()
    {
        return firmwareLength;
    }

    public byte[] getFirmwareVersion()
    {
        return firmwareVersion;
    }

    public int getNvsramLength()
    {
        return nvsramLength;
    }

    public String getNvsramVersion()
    {
        return nvsramVersion;
    }

    public boolean getStageOnly()
    {
        return stageOnly;
    }
}
