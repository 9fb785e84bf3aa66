package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * One mirror relationship as this array holds it: its local volume, the local role, status and write mode, and the remote array and volume.
 */
public class MirrorProxyVolume implements Serializable
{
    private MirrorProxyRef mirrorRef;
    private VolumeRef baseVolumeRef;
    /**
     * The role, status and write mode are objects, so each is null until set, unlike
     * usableCapacity.
     */
    private MirrorRole localRole;
    private MirrorProxyStatus localMirrorStatus;
    private MirrorWriteMode localWriteMode;
    /**
     * These are raw bytes, not a MirrorConsistencyGroup. Matching them against getGroupRef of that
     * class needs Arrays.equals, because == and equals on arrays compare identity.
     */
    private byte[] consistencyGroupRef;
    private SAIdentifier remoteSAID;
    private String remoteUserLabel;
    private RemoteVolumeRef remoteVolumeRef;
    /**
     * Primitive, so it reads 0 when never set rather than null.
     */
    private long usableCapacity;

    public MirrorProxyVolume()
    {
    }

    /**
     * Shallow copy: the references, role, status, write mode and the consistencyGroupRef array are
     * shared with the source. Mutating one of them, for example setValue on the role, shows in
     * both objects.
     */
    public MirrorProxyVolume(MirrorProxyVolume other)
    {
        mirrorRef = other.mirrorRef;
        baseVolumeRef = other.baseVolumeRef;
        localRole = other.localRole;
        localMirrorStatus = other.localMirrorStatus;
        localWriteMode = other.localWriteMode;
        consistencyGroupRef = other.consistencyGroupRef;
        remoteSAID = other.remoteSAID;
        remoteUserLabel = other.remoteUserLabel;
        remoteVolumeRef = other.remoteVolumeRef;
        usableCapacity = other.usableCapacity;
    }

    public MirrorProxyRef getMirrorRef()
    {
        return mirrorRef;
    }

    public void setMirrorRef(MirrorProxyRef mirrorRef)
    {
        this.mirrorRef = mirrorRef;
    }

    public VolumeRef getBaseVolumeRef()
    {
        return baseVolumeRef;
    }

    public void setBaseVolumeRef(VolumeRef baseVolumeRef)
    {
        this.baseVolumeRef = baseVolumeRef;
    }

    public MirrorRole getLocalRole()
    {
        return localRole;
    }

    public void setLocalRole(MirrorRole localRole)
    {
        this.localRole = localRole;
    }

    public MirrorProxyStatus getLocalMirrorStatus()
    {
        return localMirrorStatus;
    }

    public void setLocalMirrorStatus(MirrorProxyStatus localMirrorStatus)
    {
        this.localMirrorStatus = localMirrorStatus;
    }

    public MirrorWriteMode getLocalWriteMode()
    {
        return localWriteMode;
    }

    public void setLocalWriteMode(MirrorWriteMode localWriteMode)
    {
        this.localWriteMode = localWriteMode;
    }

    public byte[] getConsistencyGroupRef()
    {
        return consistencyGroupRef;
    }

    public void setConsistencyGroupRef(byte[] consistencyGroupRef)
    {
        this.consistencyGroupRef = consistencyGroupRef;
    }

    public SAIdentifier getRemoteSAID()
    {
        return remoteSAID;
    }

    public void setRemoteSAID(SAIdentifier remoteSAID)
    {
        this.remoteSAID = remoteSAID;
    }

    public String getRemoteUserLabel()
    {
        return remoteUserLabel;
    }

    public void setRemoteUserLabel(String remoteUserLabel)
    {
        this.remoteUserLabel = remoteUserLabel;
    }

    public RemoteVolumeRef getRemoteVolumeRef()
    {
        return remoteVolumeRef;
    }

    public void setRemoteVolumeRef(RemoteVolumeRef remoteVolumeRef)
    {
        this.remoteVolumeRef = remoteVolumeRef;
    }

    public long getUsableCapacity()
    {
        return usableCapacity;
    }

    public void setUsableCapacity(long usableCapacity)
    {
        this.usableCapacity = usableCapacity;
    }
}
