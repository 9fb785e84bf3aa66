package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The storage array's identity and state as one controller reports it: world wide name, label,
 * attention flags and the firmware and NVSRAM versions.
 */
public class SAData implements Serializable
{
    private SAIdentifier saId;
    private UserAssignedLabel storageArrayLabel;
    private boolean needsAttention;
    private boolean fixing;
    private byte[] fwVersion;
    private String fwPrefix;
    private String nvsramVersion;

    public SAData()
    {
    }

    public SAData(SAData other)
    {
        saId = other.saId;
        storageArrayLabel = other.storageArrayLabel;
        needsAttention = other.needsAttention;
        fixing = other.fixing;
        fwVersion = other.fwVersion;
        fwPrefix = other.fwPrefix;
        nvsramVersion = other.nvsramVersion;
    }

    public SAIdentifier getSaId()
    {
        return saId;
    }

    public void setSaId(SAIdentifier saId)
    {
        this.saId = saId;
    }

    public UserAssignedLabel getStorageArrayLabel()
    {
        return storageArrayLabel;
    }

    public void setStorageArrayLabel(UserAssignedLabel storageArrayLabel)
    {
        this.storageArrayLabel = storageArrayLabel;
    }

    public boolean getNeedsAttention()
    {
        return needsAttention;
    }

    public void setNeedsAttention(boolean needsAttention)
    {
        this.needsAttention = needsAttention;
    }

    public boolean getFixing()
    {
        return fixing;
    }

    /** The controller firmware version, four bytes: major, minor, release, build. */
    public byte[] getFwVersion()
    {
        return fwVersion;
    }

    public void setFwVersion(byte[] fwVersion)
    {
        this.fwVersion = fwVersion;
    }

    public String getFwPrefix()
    {
        return fwPrefix;
    }

    public void setFwPrefix(String fwPrefix)
    {
        this.fwPrefix = fwPrefix;
    }

    public String getNvsramVersion()
    {
        return nvsramVersion;
    }

    public void setNvsramVersion(String nvsramVersion)
    {
        this.nvsramVersion = nvsramVersion;
    }
}
