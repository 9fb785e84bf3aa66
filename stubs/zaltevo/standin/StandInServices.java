/*
 * Stand-in for a storage array (a device, not rebuilt): the procedure that the array's service
 * adapters call - the array's change state (configuration generation and newest critical event),
 * computed from its state when asked.
 */
package zaltevo.standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

import zaltevo.versioned.symbol.ChangeState;
import zaltevo.versioned.symbol.MelEntry;

import static zaltevo.versioned.symbol.SYMbolAPIConstants.*;

class StandInServices implements StandInArray.Procedures
{
    /** The priority of a critical event in the event log. */
    private static final int CRITICAL = 1;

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

    /** The array's configuration generation and its newest critical event's sequence number (0: none). */
    private static ChangeState changeState(StandInArray array)
    {
        ChangeState state = new ChangeState();
        state.setConfigGeneration(array.bundle().getConfigGeneration());
        List<MelEntry> log = array.eventLog();
        for (int i = 0; i < log.size(); i++)
        {
            if (log.get(i).getPriority() == CRITICAL)
            {
                state.setLastCriticalMelSeqNumber(log.get(i).getSequenceNumber());
                break;
            }
        }
        return state;
    }
}
