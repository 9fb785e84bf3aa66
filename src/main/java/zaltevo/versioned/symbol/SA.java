package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The storage array's settings that the object bundle carries: the host types it knows and
 * the default one.
 */
public class SA implements Serializable
{
    private UserAssignedLabel[] hostPortType;
    private int defaultHostPortTypeIndex;
    private boolean alarmSounding;

    public SA()
    {
    }

    public SA(SA other)
    {
        hostPortType = other.hostPortType;
        defaultHostPortTypeIndex = other.defaultHostPortTypeIndex;
        alarmSounding = other.alarmSounding;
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

    public void setAlarmSounding(boolean alarmSounding)
    {
        this.alarmSounding = alarmSounding;
    }
}
