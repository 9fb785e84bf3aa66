package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * A volume's persistent reservation: the volume, the reservation type, the generation number and the registered host ports.
 */
public class PRegistration implements Serializable
{
    /**
     * Typed as AbstractVolRef, so it may hold a MirrorProxyRef or any other subclass, not only
     * plain volume references.
     */
    private AbstractVolRef volumeRef;
    private PRReservationType reservationTypeID;
    private int generation;
    /**
     * Null until set; setRegistrants keeps the given array itself, not a copy.
     */
    private PRegistrant[] registrants;

    public PRegistration()
    {
    }

    public AbstractVolRef getVolumeRef()
    {
        return volumeRef;
    }

    public void setVolumeRef(AbstractVolRef volumeRef)
    {
        this.volumeRef = volumeRef;
    }

    public PRReservationType getReservationTypeID()
    {
        return reservationTypeID;
    }

    public void setReservationTypeID(PRReservationType reservationTypeID)
    {
        this.reservationTypeID = reservationTypeID;
    }

    public int getGeneration()
    {
        return generation;
    }

    public void setGeneration(int generation)
    {
        this.generation = generation;
    }

    public PRegistrant[] getRegistrants()
    {
        return registrants;
    }

    public void setRegistrants(PRegistrant[] registrants)
    {
        this.registrants = registrants;
    }
}
