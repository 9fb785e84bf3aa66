package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * One host port registered with a volume's persistent reservation: its port name, its reservation key, and whether it holds the reservation.
 */
public class PRegistrant implements Serializable
{
    private String hostPortName;
    private long reservationKey;
    private boolean reservationHolder;

    /**
     * There is only a no-argument constructor. hostPortName stays null and reservationHolder false
     * until the setters run.
     */
    public PRegistrant()
    {
    }

    public String getHostPortName()
    {
        return hostPortName;
    }

    public void setHostPortName(String hostPortName)
    {
        this.hostPortName = hostPortName;
    }

    public long getReservationKey()
    {
        return reservationKey;
    }

    public void setReservationKey(long reservationKey)
    {
        this.reservationKey = reservationKey;
    }

    public boolean getReservationHolder()
    {
        return reservationHolder;
    }

    public void setReservationHolder(boolean reservationHolder)
    {
        this.reservationHolder = reservationHolder;
    }
}
