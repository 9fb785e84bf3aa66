package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The kind of a volume's persistent reservation: 0 none, 1 write exclusive, 2 exclusive access, 3 write exclusive - registrants only, 4 exclusive access - registrants only.
 */
public class PRReservationType implements Serializable
{
    private int value;

    /**
     * Leaves value at 0, which the class comment names no reservation.
     */
    public PRReservationType()
    {
    }

    /**
     * There is no setter, so the value given here stays for the life of the object.
     */
    public PRReservationType(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
