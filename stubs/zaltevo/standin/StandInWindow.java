/*
 * Stand-in for a storage array (a device, not rebuilt): the procedures that the array
 * management window's own jobs reach — the identification (locate) lights of the array, trays,
 * drives, volume groups and drive channels, and the order of the trays. A light that is on is
 * the tray's locateTray flag in the object bundle; each start and stop is logged in the event log.
 */
package zaltevo.standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;

import zaltevo.versioned.symbol.Drive;
import zaltevo.versioned.symbol.DriveRef;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SYMbolAPIConstants;
import zaltevo.versioned.symbol.Tray;
import zaltevo.versioned.symbol.TrayPosition;
import zaltevo.versioned.symbol.TrayPositionList;
import zaltevo.versioned.symbol.TrayRef;
import zaltevo.versioned.symbol.VolumeGroupRef;

class StandInWindow implements StandInArray.Procedures, SYMbolAPIConstants
{
    /** The drive channels of the array; each runs through every tray that holds drives. */
    static final int DRIVE_CHANNELS = 2;
    /** The event types logged for identification and tray order. */
    static final int EVENT_IDENTIFICATION_STARTED = 0x2260;
    static final int EVENT_IDENTIFICATION_STOPPED = 0x2261;
    static final int EVENT_TRAY_POSITIONS_CHANGED = 0x2262;

    public StandInServer.Result run(StandInArray array, StandInArray.Session session, int procedure,
                                    DataInputStream in) throws IOException
    {
        int rc;
        switch (procedure)
        {
            case PROC_START_SA_IDENTIFICATION:
                rc = !array.passwordOk(session) ? StandInArray.RC_PASSWORD_FAILURE
                   : locate(array, array.bundle().getTray(), "storage array");
                break;
            case PROC_START_DRIVE_IDENTIFICATION:
                DriveRef[] drives = (DriveRef[]) StandInArray.read(DriveRef[].class, in);
                rc = !array.passwordOk(session) ? StandInArray.RC_PASSWORD_FAILURE : locateDrives(array, drives);
                break;
            case PROC_START_TRAY_IDENTIFICATION:
                TrayRef[] trayRefs = (TrayRef[]) StandInArray.read(TrayRef[].class, in);
                rc = !array.passwordOk(session) ? StandInArray.RC_PASSWORD_FAILURE : locateTrays(array, trayRefs);
                break;
            case PROC_START_VG_IDENTIFICATION:
                VolumeGroupRef group = (VolumeGroupRef) StandInArray.read(VolumeGroupRef.class, in);
                rc = !array.passwordOk(session) ? StandInArray.RC_PASSWORD_FAILURE : locateVolumeGroup(array, group);
                break;
            case PROC_START_CHANNEL_IDENTIFICATION:
                int channel = ((Integer) StandInArray.read(int.class, in)).intValue();
                rc = !array.passwordOk(session) ? StandInArray.RC_PASSWORD_FAILURE : locateChannel(array, channel);
                break;
            case PROC_STOP_IDENTIFICATION:
                rc = !array.passwordOk(session) ? StandInArray.RC_PASSWORD_FAILURE : stop(array);
                break;
            case PROC_SET_SA_TRAY_POSITIONS:
                TrayPositionList positions = (TrayPositionList) StandInArray.read(TrayPositionList.class, in);
                rc = !array.passwordOk(session) ? StandInArray.RC_PASSWORD_FAILURE : setTrayPositions(array, positions);
                break;
            default:
                return null;
        }
        return StandInArray.result(ReturnCode.class, new ReturnCode(rc));
    }

    /** Lights the trays; an empty list is an error. */
    private static int locate(StandInArray array, Tray[] trays, String what)
    {
        if (trays.length == 0)
            return StandInArray.RC_ERROR;
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < trays.length; i++)
        {
            trays[i].setLocateTray(true);
            ids.append(i == 0 ? "" : ", ").append(trays[i].getTrayId());
        }
        array.logEvent(EVENT_IDENTIFICATION_STARTED, "Identification started: " + what + " (trays " + ids + ")");
        return StandInArray.RC_OK;
    }

    private static int locateTrays(StandInArray array, TrayRef[] refs)
    {
        Tray[] trays = new Tray[refs == null ? 0 : refs.length];
        for (int i = 0; i < trays.length; i++)
        {
            trays[i] = tray(array, refs[i]);
            if (trays[i] == null)
                return StandInArray.RC_ERROR;
        }
        return locate(array, trays, "trays");
    }

    /** Lights the trays that hold the drives. */
    private static int locateDrives(StandInArray array, DriveRef[] refs)
    {
        Drive[] all = array.bundle().getDrive();
        java.util.List trays = new java.util.ArrayList();
        for (int i = 0; refs != null && i < refs.length; i++)
        {
            Drive drive = null;
            for (int j = 0; j < all.length; j++)
                if (Arrays.equals(all[j].getDriveRef().getRefToken(), refs[i].getRefToken()))
                    drive = all[j];
            if (drive == null)
                return StandInArray.RC_ERROR;
            Tray tray = tray(array, drive.getPhysicalLocation().getTrayRef());
            if (!trays.contains(tray))
                trays.add(tray);
        }
        return locate(array, (Tray[]) trays.toArray(new Tray[trays.size()]), refs.length + " drives");
    }

    /** Lights the trays that hold the volume group's drives. */
    private static int locateVolumeGroup(StandInArray array, VolumeGroupRef group)
    {
        Drive[] all = array.bundle().getDrive();
        java.util.List refs = new java.util.ArrayList();
        for (int i = 0; group != null && i < all.length; i++)
            if (all[i].getCurrentVolumeGroupRef() != null
                && Arrays.equals(all[i].getCurrentVolumeGroupRef().getRefToken(), group.getRefToken()))
                refs.add(all[i].getDriveRef());
        if (refs.isEmpty())
            return StandInArray.RC_ERROR;
        return locateDrives(array, (DriveRef[]) refs.toArray(new DriveRef[refs.size()]));
    }

    /** Lights every tray that holds drives, which the channel runs through. */
    private static int locateChannel(StandInArray array, int channel)
    {
        if (channel < 1 || channel > DRIVE_CHANNELS)
            return StandInArray.RC_ERROR;
        Tray[] all = array.bundle().getTray();
        java.util.List trays = new java.util.ArrayList();
        for (int i = 0; i < all.length; i++)
            if (all[i].getNumDriveSlots() > 0)
                trays.add(all[i]);
        return locate(array, (Tray[]) trays.toArray(new Tray[trays.size()]), "drive channel " + channel);
    }

    private static int stop(StandInArray array)
    {
        Tray[] trays = array.bundle().getTray();
        for (int i = 0; i < trays.length; i++)
            trays[i].setLocateTray(false);
        array.logEvent(EVENT_IDENTIFICATION_STOPPED, "Identification stopped");
        return StandInArray.RC_OK;
    }

    /** Takes the new order when it names every tray of the array exactly once. */
    private static int setTrayPositions(StandInArray array, TrayPositionList list)
    {
        TrayPosition[] positions = list == null ? null : list.getTrayPosition();
        Tray[] trays = array.bundle().getTray();
        if (positions == null || positions.length != trays.length)
            return StandInArray.RC_ERROR;
        int[] ids = new int[trays.length];
        int[] newIds = new int[positions.length];
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < trays.length; i++)
        {
            ids[i] = trays[i].getTrayId();
            newIds[i] = positions[i].getTrayId();
            order.append(i == 0 ? "" : ", ").append(newIds[i]);
        }
        Arrays.sort(ids);
        int[] sorted = newIds.clone();
        Arrays.sort(sorted);
        if (!Arrays.equals(ids, sorted))
            return StandInArray.RC_ERROR;
        TrayPosition[] copy = new TrayPosition[positions.length];
        for (int i = 0; i < positions.length; i++)
            copy[i] = new TrayPosition(newIds[i]);
        array.bundle().setTrayPositionList(new TrayPositionList(copy));
        array.logEvent(EVENT_TRAY_POSITIONS_CHANGED, "Tray order changed: " + order);
        array.configurationChanged();
        return StandInArray.RC_OK;
    }

    private static Tray tray(StandInArray array, TrayRef ref)
    {
        Tray[] trays = array.bundle().getTray();
        for (int i = 0; ref != null && i < trays.length; i++)
            if (Arrays.equals(trays[i].getTrayRef().getRefToken(), ref.getRefToken()))
                return trays[i];
        return null;
    }
}
