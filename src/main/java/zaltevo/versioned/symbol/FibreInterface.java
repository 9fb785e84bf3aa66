package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * A Fibre Channel interface (port) of a controller: its channel, the loop ID it holds now, its
 * preferred (hard) address, port ID, speeds in MB/s (100, 200, 400, 1000) and link state.
 */
public class FibreInterface implements Serializable
{
    /**
     * Esm.esmPortRef holds this same token for the port an ESM is cabled to, so keep the bytes
     * stable.
     */
    private byte[] interfaceRef;
    private int channel;
    /**
     * loopID and hardAddress can differ: hardAddress is the ID the port asks for, and loopID is
     * the one it holds.
     */
    private int loopID;
    private int hardAddress;
    /**
     * portId and portName are raw bytes, so compare them with Arrays.equals and not equals.
     */
    private byte[] portId;
    /**
     * maxSpeed and speed are both in MB/s, from 100, 200, 400 or 1000. speedControl tells whether
     * speed was negotiated or fixed.
     */
    private int maxSpeed;
    private int speed;
    private int speedControl;
    /**
     * Uses the same codes as DriveChannelLinkStatus, without 0 unknown, but is stored as a plain
     * int.
     */
    private int linkStatus;
    private byte[] portName;

    public FibreInterface()
    {
    }

    /** The token that names this interface in setHostInterfaceParams. */
    public byte[] getInterfaceRef()
    {
        return interfaceRef;
    }

    public void setInterfaceRef(byte[] interfaceRef)
    {
        this.interfaceRef = interfaceRef;
    }

    public int getChannel()
    {
        return channel;
    }

    public void setChannel(int channel)
    {
        this.channel = channel;
    }

    /** The loop ID the port holds now; 255 when it has none (N-port only). */
    public int getLoopID()
    {
        return loopID;
    }

    public void setLoopID(int loopID)
    {
        this.loopID = loopID;
    }

    /** The preferred loop ID: 0 to 125, 126 N-port only, 127 set during loop initialization. */
    public int getHardAddress()
    {
        return hardAddress;
    }

    public void setHardAddress(int hardAddress)
    {
        this.hardAddress = hardAddress;
    }

    public byte[] getPortId()
    {
        return portId;
    }

    public void setPortId(byte[] portId)
    {
        this.portId = portId;
    }

    public int getMaxSpeed()
    {
        return maxSpeed;
    }

    public void setMaxSpeed(int maxSpeed)
    {
        this.maxSpeed = maxSpeed;
    }

    public int getSpeed()
    {
        return speed;
    }

    public void setSpeed(int speed)
    {
        this.speed = speed;
    }

    /** How the speed is chosen: 1 auto-negotiated, 2 fixed. */
    public int getSpeedControl()
    {
        return speedControl;
    }

    public void setSpeedControl(int speedControl)
    {
        this.speedControl = speedControl;
    }

    /** 1 up, 2 down, 3 failed. */
    public int getLinkStatus()
    {
        return linkStatus;
    }

    public void setLinkStatus(int linkStatus)
    {
        this.linkStatus = linkStatus;
    }

    /** The port's world wide name. */
    public byte[] getPortName()
    {
        return portName;
    }

    public void setPortName(byte[] portName)
    {
        this.portName = portName;
    }
}
