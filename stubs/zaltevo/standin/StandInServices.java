/*
 * Stand-in for a storage array (a device, not rebuilt): the procedure that the array's service
 * adapters call - the array's change state (its configuration generation), read from its state
 * when asked.
 */
package zaltevo.standin;

import java.io.DataInputStream;
import java.io.IOException;

import zaltevo.versioned.symbol.ChangeState;

import static zaltevo.versioned.symbol.SYMbolAPIConstants.*;

class StandInServices implements StandInArray.Procedures
{
    public StandInServer.Result run(StandInArray array, StandInArray.Session session, int procedure, DataInputStream in)
        throws IOException
    {
        if (procedure != PROC_GET_CHANGE_STATE)
            return null;
        StandInArray.read(ChangeState.class, in);
        // The wait is read off the wire; this array serves one call at a time, so it answers at
        // once instead of holding every other call while it waits for a change.
        StandInArray.read(int.class, in);
        return StandInArray.result(ChangeState.class, changeState(array));
    }

    /** The array's configuration generation. */
    private static ChangeState changeState(StandInArray array)
    {
        ChangeState state = new ChangeState();
        state.setConfigGeneration(array.bundle().getConfigGeneration());
        return state;
    }
}
