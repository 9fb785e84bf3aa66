/*
 * Stand-in for a storage array (a device, not rebuilt): the procedures of the Recovery Guru -
 * the array's failure list, which it computes from its state each time it is asked (offline
 * controllers, failed, degraded and offline volume groups, failed drives), and placing a
 * controller offline and online again.
 */
package zaltevo.standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zaltevo.versioned.symbol.Controller;
import zaltevo.versioned.symbol.ControllerRef;
import zaltevo.versioned.symbol.ControllerStatus;
import zaltevo.versioned.symbol.Drive;
import zaltevo.versioned.symbol.FailureTypeEntry;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.RecoveryFailureType;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.Volume;
import zaltevo.versioned.symbol.VolumeGroup;

import static zaltevo.versioned.symbol.SYMbolAPIConstants.*;

class StandInGuru implements StandInArray.Procedures
{
    /** The failure types (RecoveryUtil) that this array reports. */
    static final int DEGRADED_VOLUME = 13;
    static final int FAILED_VOLUME = 17;
    static final int OFFLINE_VOLUME_GROUP = 22;
    static final int FAILED_DRIVE = 23;
    static final int OFFLINE_CTL = 28;

    /** The event types logged when a controller goes offline or online. */
    static final int EVENT_CONTROLLER_OFFLINE = 0x5201;
    static final int EVENT_CONTROLLER_ONLINE = 0x5202;

    /** Controller states (ControllerStatus) and the state of an optimal drive (DriveStatus). */
    private static final int CONTROLLER_OPTIMAL = 1;
    static final int CONTROLLER_FAILED = 2;
    private static final int DRIVE_OPTIMAL = 1;
    private static final int DRIVE_FAILED = 2;
    private static final int DRIVE_REPLACED = 3;

    public StandInServer.Result run(StandInArray array, StandInArray.Session session, int procedure, DataInputStream in)
        throws IOException
    {
        int rc;
        switch (procedure)
        {
            case PROC_GET_RECOVERY_FAILURE_LIST:
                return StandInArray.result(FailureTypeEntry[].class, failures(array.bundle()));
            case PROC_SET_CONTROLLER_TO_FAILED:
            {
                ControllerRef controller = (ControllerRef) StandInArray.read(ControllerRef.class, in);
                rc = array.passwordOk(session) ? setFailed(array, controller) : StandInArray.RC_PASSWORD_FAILURE;
                break;
            }
            case PROC_SET_CONTROLLER_TO_OPTIMAL:
            {
                ControllerRef controller = (ControllerRef) StandInArray.read(ControllerRef.class, in);
                // The redistribution flag is read off the wire; this array keeps no preferred owner
                // per volume, so there is nothing to give back.
                StandInArray.read(boolean.class, in);
                rc = array.passwordOk(session) ? setOptimal(array, controller) : StandInArray.RC_PASSWORD_FAILURE;
                break;
            }
            default:
                return null;
        }
        return StandInArray.result(ReturnCode.class, new ReturnCode(rc));
    }

    /**
     * The array's failures: each offline controller; each volume group that is offline, or has
     * lost more drives than its RAID level bears (failed) or some but no more (degraded); each
     * failed drive.
     */
    static FailureTypeEntry[] failures(ObjectBundle bundle)
    {
        List<FailureTypeEntry> failures = new ArrayList<FailureTypeEntry>();
        Controller[] controllers = bundle.getController();
        for (int i = 0; i < controllers.length; i++)
        {
            if (controllers[i].getStatus().getValue() == CONTROLLER_FAILED)
                failures.add(entry(OFFLINE_CTL, controllers[i].getControllerRef().getRefToken()));
        }
        VolumeGroup[] groups = bundle.getVolumeGroup();
        for (int g = 0; g < groups.length; g++)
        {
            byte[] ref = groups[g].getVolumeGroupRef().getRefToken();
            int missing = 0;
            for (int d = 0; d < bundle.getDrive().length; d++)
            {
                Drive drive = bundle.getDrive()[d];
                int status = drive.getStatus().getValue();
                if (drive.getCurrentVolumeGroupRef() != null && Arrays.equals(drive.getCurrentVolumeGroupRef().getRefToken(), ref)
                    && status != DRIVE_OPTIMAL && status != DRIVE_REPLACED)
                    missing++;
            }
            if (groups[g].getOffline())
                failures.add(entry(OFFLINE_VOLUME_GROUP, ref));
            else if (missing > redundancy(groups[g].getRaidLevel().getValue()))
                failures.add(entry(FAILED_VOLUME, ref));
            else if (missing > 0)
                failures.add(entry(DEGRADED_VOLUME, ref));
        }
        for (int d = 0; d < bundle.getDrive().length; d++)
        {
            if (bundle.getDrive()[d].getStatus().getValue() == DRIVE_FAILED)
                failures.add(entry(FAILED_DRIVE, bundle.getDrive()[d].getDriveRef().getRefToken()));
        }
        return failures.toArray(new FailureTypeEntry[failures.size()]);
    }

    /** The drives a group of that RAID level may lose and still serve its data. */
    private static int redundancy(int raidLevel)
    {
        return raidLevel == 1 || raidLevel == 3 || raidLevel == 5 ? 1 : 0;
    }

    private static FailureTypeEntry entry(int type, byte[] objectRef)
    {
        FailureTypeEntry entry = new FailureTypeEntry();
        entry.setRecFailureType(new RecoveryFailureType(type));
        entry.setObjectRef(objectRef.clone());
        return entry;
    }

    /**
     * An optimal controller goes offline while the other one is optimal; the volumes it owned
     * move to the other one.
     */
    private static int setFailed(StandInArray array, ControllerRef ref)
    {
        int index = array.controllerIndex(ref);
        Controller[] controllers = array.bundle().getController();
        if (index < 0 || controllers[index].getStatus().getValue() != CONTROLLER_OPTIMAL)
            return StandInArray.RC_ERROR;
        Controller other = null;
        for (int i = 0; i < controllers.length; i++)
        {
            if (i != index && controllers[i].getStatus().getValue() == CONTROLLER_OPTIMAL)
                other = controllers[i];
        }
        if (other == null)
            return StandInArray.RC_ERROR;
        controllers[index].setStatus(new ControllerStatus(CONTROLLER_FAILED));
        Volume[] volumes = array.bundle().getVolume();
        for (int i = 0; i < volumes.length; i++)
        {
            if (volumes[i].getCurrentManager() != null && Arrays.equals(volumes[i].getCurrentManager().getRefToken(), ref.getRefToken()))
                volumes[i].setCurrentManager(other.getControllerRef());
        }
        array.logEvent(EVENT_CONTROLLER_OFFLINE, "Controller " + (char) ('A' + index) + " placed offline");
        array.configurationChanged();
        return StandInArray.RC_OK;
    }

    /** A failed controller comes back online. */
    private static int setOptimal(StandInArray array, ControllerRef ref)
    {
        int index = array.controllerIndex(ref);
        if (index < 0 || array.bundle().getController()[index].getStatus().getValue() != CONTROLLER_FAILED)
            return StandInArray.RC_ERROR;
        array.bundle().getController()[index].setStatus(new ControllerStatus(CONTROLLER_OPTIMAL));
        array.logEvent(EVENT_CONTROLLER_ONLINE, "Controller " + (char) ('A' + index) + " placed online");
        array.configurationChanged();
        return StandInArray.RC_OK;
    }
}
