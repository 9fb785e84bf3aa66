/*
 * Stand-in for a storage array (a device, not rebuilt): the procedures of the drive, hot spare
 * and controller host interface jobs (SYMbolAPIConstants 175 to 199), and the Fibre Channel host
 * ports that the stand-in's controllers start with. Each procedure reads or changes the array's
 * drives and controllers in its object bundle.
 */
package zaltevo.standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zaltevo.versioned.symbol.Controller;
import zaltevo.versioned.symbol.ControllerRef;
import zaltevo.versioned.symbol.Drive;
import zaltevo.versioned.symbol.DriveRef;
import zaltevo.versioned.symbol.DriveStatus;
import zaltevo.versioned.symbol.FibreInterface;
import zaltevo.versioned.symbol.HotSpareCandidateList;
import zaltevo.versioned.symbol.IOInterfaceTypeData;
import zaltevo.versioned.symbol.PhysicalDriveType;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SYMbolAPIConstants;

public class StandInDrives implements StandInArray.Procedures, SYMbolAPIConstants
{
    /** The array's answer for a drive or port that cannot take the operation in its state. */
    static final int RC_INVALID_DRIVE_STATE = 8;
    /** The array's answer for a reference it does not know, or a value out of range. */
    static final int RC_INVALID_PARAMETER = 2;

    /** Drive states (DriveStatus). */
    private static final int OPTIMAL = 1;
    private static final int FAILED = 2;
    private static final int REPLACED = 3;

    /** The event types logged for these operations. */
    private static final int EVENT_DRIVE_FAILED = 0x2801;
    private static final int EVENT_DRIVE_REVIVED = 0x2802;
    private static final int EVENT_DRIVE_RECONSTRUCTED = 0x2803;
    private static final int EVENT_DRIVE_INITIALIZED = 0x2804;
    private static final int EVENT_HOT_SPARE_ASSIGNED = 0x2805;
    private static final int EVENT_PREFERRED_ID_CHANGED = 0x5301;

    /** Loop IDs: N-port only, set during loop initialization, and "none". */
    private static final int N_PORT_ONLY = 126;
    private static final int SOFT_ADDRESS = 127;
    private static final int NO_LOOP_ID = 255;

    /**
     * The host ports that controller A (0) or B (1) starts with: two Fibre Channel ports, on
     * channels 1 and 2, 4 Gbit/s capable, running at 2 Gbit/s; controller A's preferred IDs
     * are 3 and 4, B's 1 and 2.
     */
    static IOInterfaceTypeData[] hostInterfaces(int controller)
    {
        IOInterfaceTypeData[] interfaces = new IOInterfaceTypeData[2];
        for (int port = 0; port < interfaces.length; port++)
        {
            int id = controller == 0 ? 3 + port : 1 + port;
            FibreInterface fibre = new FibreInterface();
            byte[] ref = new byte[16];
            ref[0] = 0x10;
            ref[14] = (byte) (controller + 1);
            ref[15] = (byte) (port + 1);
            fibre.setInterfaceRef(ref);
            fibre.setChannel(port + 1);
            fibre.setHardAddress(id);
            fibre.setLoopID(id);
            fibre.setPortId(new byte[] {0x00, 0x00, (byte) (0xd0 + id)});
            fibre.setMaxSpeed(400);
            fibre.setSpeed(200);
            fibre.setSpeedControl(1);
            fibre.setLinkStatus(1);
            fibre.setPortName(new byte[] {0x20, 0x16, 0x00, (byte) 0xa0, (byte) 0xb8, 0x11, (byte) controller, (byte) port});
            interfaces[port] = new IOInterfaceTypeData();
            interfaces[port].setInterfaceType(2);
            interfaces[port].setFibre(fibre);
        }
        return interfaces;
    }

    public StandInServer.Result run(StandInArray array, StandInArray.Session session, int procedure,
                                    DataInputStream in) throws IOException
    {
        switch (procedure)
        {
            case PROC_GET_HOT_SPARE_CANDIDATES:
                PhysicalDriveType type = (PhysicalDriveType) StandInArray.read(PhysicalDriveType.class, in);
                return StandInArray.result(HotSpareCandidateList.class, hotSpareCandidates(array, type));
            case PROC_GET_CONTROLLER_HOST_INTERFACES:
                Controller controller = controller(array, (ControllerRef) StandInArray.read(ControllerRef.class, in));
                return StandInArray.result(IOInterfaceTypeData[].class,
                                           controller == null ? new IOInterfaceTypeData[0] : controller.getHostInterfaces());
            case PROC_SET_DRIVE_TO_FAILED:
            case PROC_SET_DRIVE_TO_OPTIMAL:
            case PROC_START_DRIVE_RECONSTRUCTION:
            case PROC_INITIALIZE_DRIVE:
                Drive drive = drive(array, (DriveRef) StandInArray.read(DriveRef.class, in));
                return returnCode(!array.passwordOk(session) ? StandInArray.RC_PASSWORD_FAILURE
                                  : drive == null ? RC_INVALID_PARAMETER : changeDrive(array, procedure, drive));
            case PROC_ASSIGN_SPECIFIC_DRIVES_AS_HOT_SPARES:
                DriveRef[] refs = (DriveRef[]) StandInArray.read(DriveRef[].class, in);
                return returnCode(array.passwordOk(session) ? assignHotSpares(array, refs) : StandInArray.RC_PASSWORD_FAILURE);
            case PROC_SET_HOST_INTERFACE_PARAMS:
                Controller target = controller(array, (ControllerRef) StandInArray.read(ControllerRef.class, in));
                byte[] interfaceRef = (byte[]) StandInArray.read(byte[].class, in);
                int loopId = ((Integer) StandInArray.read(int.class, in)).intValue();
                return returnCode(array.passwordOk(session) ? setPreferredId(array, target, interfaceRef, loopId)
                                  : StandInArray.RC_PASSWORD_FAILURE);
            default:
                return null;
        }
    }

    private static StandInServer.Result returnCode(int rc)
    {
        return StandInArray.result(ReturnCode.class, new ReturnCode(rc));
    }

    /** A drive that is in no volume group: its group reference is null or the all-zero token. */
    private static boolean unassigned(Drive drive)
    {
        if (drive.getCurrentVolumeGroupRef() == null || drive.getCurrentVolumeGroupRef().getRefToken() == null)
            return true;
        byte[] token = drive.getCurrentVolumeGroupRef().getRefToken();
        for (int i = 0; i < token.length; i++)
            if (token[i] != 0)
                return false;
        return true;
    }

    /** Unassigned, optimal drives of the kind asked for, not already hot spares. */
    private static HotSpareCandidateList hotSpareCandidates(StandInArray array, PhysicalDriveType type)
    {
        List<DriveRef> candidates = new ArrayList<DriveRef>();
        Drive[] drives = array.bundle().getDrive();
        for (int i = 0; i < drives.length; i++)
            if (isCandidate(drives[i], type == null ? -1 : type.getValue()))
                candidates.add(drives[i].getDriveRef());
        HotSpareCandidateList list = new HotSpareCandidateList();
        list.setDriveRef(candidates.toArray(new DriveRef[candidates.size()]));
        return list;
    }

    /** @param type the drive kind asked for, or -1 for any */
    private static boolean isCandidate(Drive drive, int type)
    {
        return drive.getAvailable() && !drive.getHotSpare() && unassigned(drive)
               && drive.getStatus().getValue() == OPTIMAL
               && (type < 0 || drive.getPhyDriveType().getValue() == type);
    }

    /** All the drives must be candidates, or none is changed. */
    private static int assignHotSpares(StandInArray array, DriveRef[] refs)
    {
        if (refs == null || refs.length == 0)
            return RC_INVALID_PARAMETER;
        Drive[] drives = new Drive[refs.length];
        for (int i = 0; i < refs.length; i++)
        {
            drives[i] = drive(array, refs[i]);
            if (drives[i] == null)
                return RC_INVALID_PARAMETER;
            if (!isCandidate(drives[i], -1))
                return RC_INVALID_DRIVE_STATE;
        }
        for (int i = 0; i < drives.length; i++)
        {
            drives[i].setHotSpare(true);
            drives[i].setAvailable(false);
            array.logEvent(EVENT_HOT_SPARE_ASSIGNED, "Hot spare drive assigned at " + where(drives[i]));
        }
        array.configurationChanged();
        return StandInArray.RC_OK;
    }

    private static int changeDrive(StandInArray array, int procedure, Drive drive)
    {
        int status = drive.getStatus().getValue();
        switch (procedure)
        {
            case PROC_SET_DRIVE_TO_FAILED:
                if (status == FAILED)
                    return RC_INVALID_DRIVE_STATE;
                drive.setStatus(new DriveStatus(FAILED));
                array.logEvent(EVENT_DRIVE_FAILED, "Drive failed by user at " + where(drive));
                break;
            case PROC_SET_DRIVE_TO_OPTIMAL:
                if (status != FAILED)
                    return RC_INVALID_DRIVE_STATE;
                drive.setStatus(new DriveStatus(OPTIMAL));
                array.logEvent(EVENT_DRIVE_REVIVED, "Drive revived at " + where(drive));
                break;
            case PROC_START_DRIVE_RECONSTRUCTION:
                // Only a drive of a volume group is rebuilt; the stand-in rebuilds it at once.
                if ((status != FAILED && status != REPLACED) || unassigned(drive))
                    return RC_INVALID_DRIVE_STATE;
                drive.setStatus(new DriveStatus(OPTIMAL));
                array.logEvent(EVENT_DRIVE_RECONSTRUCTED, "Drive reconstruction completed at " + where(drive));
                break;
            default:
                // Initialize: a drive of a volume group keeps its data, so it is refused.
                if (!unassigned(drive))
                    return RC_INVALID_DRIVE_STATE;
                drive.setStatus(new DriveStatus(OPTIMAL));
                drive.setHotSpare(false);
                drive.setAvailable(true);
                array.logEvent(EVENT_DRIVE_INITIALIZED, "Drive initialized at " + where(drive));
                break;
        }
        array.configurationChanged();
        return StandInArray.RC_OK;
    }

    /**
     * Sets the preferred loop ID of the port. A numeric ID (0 to 125) is taken as the port's loop
     * ID at once; N-port only leaves it without a loop ID; "set during loop initialization"
     * keeps the loop ID it has.
     */
    private static int setPreferredId(StandInArray array, Controller controller, byte[] interfaceRef, int loopId)
    {
        if (controller == null || loopId < 0 || loopId > SOFT_ADDRESS)
            return RC_INVALID_PARAMETER;
        IOInterfaceTypeData[] interfaces = controller.getHostInterfaces();
        for (int i = 0; interfaces != null && i < interfaces.length; i++)
        {
            FibreInterface fibre = interfaces[i].getFibre();
            if (fibre != null && Arrays.equals(fibre.getInterfaceRef(), interfaceRef))
            {
                fibre.setHardAddress(loopId);
                if (loopId == N_PORT_ONLY)
                    fibre.setLoopID(NO_LOOP_ID);
                else if (loopId != SOFT_ADDRESS)
                    fibre.setLoopID(loopId);
                array.logEvent(EVENT_PREFERRED_ID_CHANGED, "Preferred loop ID of host channel " + fibre.getChannel()
                               + " set to " + loopId);
                array.configurationChanged();
                return StandInArray.RC_OK;
            }
        }
        return RC_INVALID_PARAMETER;
    }

    private static String where(Drive drive)
    {
        return "slot " + drive.getPhysicalLocation().getSlot();
    }

    private static Drive drive(StandInArray array, DriveRef ref)
    {
        Drive[] drives = array.bundle().getDrive();
        for (int i = 0; ref != null && i < drives.length; i++)
            if (Arrays.equals(drives[i].getDriveRef().getRefToken(), ref.getRefToken()))
                return drives[i];
        return null;
    }

    private static Controller controller(StandInArray array, ControllerRef ref)
    {
        int index = array.controllerIndex(ref);
        Controller[] controllers = array.bundle().getController();
        for (int i = 0; index >= 0 && i < controllers.length; i++)
            if (Arrays.equals(controllers[i].getControllerRef().getRefToken(), ref.getRefToken()))
                return controllers[i];
        return null;
    }
}
