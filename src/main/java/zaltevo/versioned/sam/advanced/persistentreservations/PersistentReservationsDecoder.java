package zaltevo.versioned.sam.advanced.persistentreservations;

/**
 * Turns the array's persistent reservation values into the texts that the tables and the saved
 * file show: reservation types, reservation keys and the reservation holder flag.
 */
public class PersistentReservationsDecoder
{
    public PersistentReservationsDecoder()
    {
    }

    /** 0 none, 1 write exclusive, 2 exclusive access, 3 and 4 the same for registrants only. */
    public String decodeReservationType(int type)
    {
        switch (type)
        {
            case 0:
                return Resource.getString("RESERVATION_TYPE_NONE");
            case 1:
                return Resource.getString("RESERVATION_TYPE_WE");
            case 2:
                return Resource.getString("RESERVATION_TYPE_EA");
            case 3:
                return Resource.getString("RESERVATION_TYPE_WERO");
            case 4:
                return Resource.getString("RESERVATION_TYPE_EARO");
            // Any other value, negatives included, gets the unknown text.
            default:
                return Resource.getString("RESERVATION_TYPE_UNKNOWN");
        }
    }

    /** A reservation key as sixteen hexadecimal digits. */
    public String decodeKey(long key)
    {
        // The hex is zero-padded and lowercase. A negative key prints in two's complement, so -1
        // is 0xffffffffffffffff.
        return String.format("0x%016x", Long.valueOf(key));
    }

    public String decodeHolder(boolean holder)
    {
        return Resource.getString(holder ? "HOLDER_YES" : "HOLDER_NO");
    }
}
