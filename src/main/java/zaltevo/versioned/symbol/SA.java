package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The storage array's settings that the object bundle carries: the host types it knows and
 * the default one, each host type's limits, and the ID other arrays reach it by.
 */
public class SA implements Serializable
{
    private UserAssignedLabel[] hostPortType;
    private int defaultHostPortTypeIndex;
    private boolean alarmSounding;
    private boolean remoteMirroringActive;
    private HostSpecificValues[] hostSpecificVals;
    private byte[] remoteAccessID;

    public SA()
    {
    }

    public SA(SA other)
    {
        hostPortType = other.hostPortType;
        defaultHostPortTypeIndex = other.defaultHostPortTypeIndex;
        alarmSounding = other.alarmSounding;
        remoteMirroringActive = other.remoteMirroringActive;
        hostSpecificVals = other.hostSpecificVals;
        remoteAccessID = other.remoteAccessID;
    }

    public UserAssignedLabel[] getHostPortType()
    {
        return hostPortType;
    }

    public void setHostPortType(UserAssignedLabel[] hostPortType)
    {
        this.hostPortType = hostPortType;
    }

    public int getDefaultHostPortTypeIndex()
    {
        return defaultHostPortTypeIndex;
    }

    public void setDefaultHostPortTypeIndex(int defaultHostPortTypeIndex)
    {
        this.defaultHostPortTypeIndex = defaultHostPortTypeIndex;
    }

    public boolean getAlarmSounding()
    {
        return alarmSounding;
    }

    /** True when remote mirroring is activated (its repositories exist). */
    public boolean getRemoteMirroringActive()
    {
        return remoteMirroringActive;
    }

    public void setRemoteMirroringActive(boolean remoteMirroringActive)
    {
        this.remoteMirroringActive = remoteMirroringActive;
    }

    /** The limits of each host type, by the index of its label in getHostPortType. */
    public HostSpecificValues[] getHostSpecificVals()
    {
        return hostSpecificVals;
    }

    public void setHostSpecificVals(HostSpecificValues[] hostSpecificVals)
    {
        this.hostSpecificVals = hostSpecificVals;
    }

    /** The world wide name by which remote arrays (mirroring) address this array. */
    public byte[] getRemoteAccessID()
    {
        return remoteAccessID;
    }

    public void setRemoteAccessID(byte[] remoteAccessID)
    {
        this.remoteAccessID = remoteAccessID;
    }
}
