package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * A volume of another storage array that a volume of this one mirrors to.
 */
public class RemoteVolume implements Serializable
{
    private RemoteVolumeRef remoteVolRef;
    private RemoteVolumeState remoteVolState;

    public RemoteVolume()
    {
    }

    public RemoteVolume(RemoteVolume other)
    {
        remoteVolRef = other.remoteVolRef;
        remoteVolState = other.remoteVolState;
    }

    public RemoteVolumeRef getRemoteVolRef()
    {
        return remoteVolRef;
    }

    public void setRemoteVolRef(RemoteVolumeRef remoteVolRef)
    {
        this.remoteVolRef = remoteVolRef;
    }

    public RemoteVolumeState getRemoteVolState()
    {
        return remoteVolState;
    }

    public void setRemoteVolState(RemoteVolumeState remoteVolState)
    {
        this.remoteVolState = remoteVolState;
    }
}
