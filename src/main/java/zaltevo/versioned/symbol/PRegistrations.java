package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The persistent registrations of all volumes that have any.
 */
public class PRegistrations implements Serializable
{
    private PRegistration[] persistentRegistration;

    public PRegistrations()
    {
    }

    /**
     * Returns the stored array itself; it is null, not empty, until set.
     */
    public PRegistration[] getPersistentRegistration()
    {
        return persistentRegistration;
    }

    public void setPersistentRegistration(PRegistration[] persistentRegistration)
    {
        this.persistentRegistration = persistentRegistration;
    }
}
