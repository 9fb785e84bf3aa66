package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The read link status of every drive channel device, as controllers, drives and ESMs, and the time the counts were read (seconds since 1970).
 */
public class RLSResults implements Serializable
{
    /**
     * Comparing this with each record's baselineTime gives how many seconds that record's counts
     * cover.
     */
    private long overallRLSTime;
    /**
     * Each of the three arrays is null until set.
     */
    private RLSData[] controllers;
    private RLSData[] drives;
    private RLSData[] esms;

    public RLSResults()
    {
    }

    public long getOverallRLSTime()
    {
        return overallRLSTime;
    }

    public void setOverallRLSTime(long overallRLSTime)
    {
        this.overallRLSTime = overallRLSTime;
    }

    public RLSData[] getControllers()
    {
        return controllers;
    }

    public void setControllers(RLSData[] controllers)
    {
        this.controllers = controllers;
    }

    public RLSData[] getDrives()
    {
        return drives;
    }

    public void setDrives(RLSData[] drives)
    {
        this.drives = drives;
    }

    public RLSData[] getEsms()
    {
        return esms;
    }

    public void setEsms(RLSData[] esms)
    {
        this.esms = esms;
    }
}
