/*
 * Stand-in for a storage array (a device, not rebuilt): the procedures of the advanced jobs
 * (SYMbolAPIConstants 400 to 449, and the ESM firmware download): ESM and drive firmware
 * downloads, drive channels, drive diagnostic data, unreadable sectors and persistent
 * registrations. Each answer is computed from the array's object bundle and from the state kept
 * here per array (registrations, unreadable sectors, the last drive download).
 */
package zaltevo.standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import zaltevo.versioned.symbol.AbstractVolRef;
import zaltevo.versioned.symbol.Controller;
import zaltevo.versioned.symbol.Drive;
import zaltevo.versioned.symbol.DriveChannel;
import zaltevo.versioned.symbol.DriveChannelDegradeReason;
import zaltevo.versioned.symbol.DriveChannelLinkStatus;
import zaltevo.versioned.symbol.DriveChannelState;
import zaltevo.versioned.symbol.DriveChannelStats;
import zaltevo.versioned.symbol.DriveDownloadProgress;
import zaltevo.versioned.symbol.DriveRef;
import zaltevo.versioned.symbol.Esm;
import zaltevo.versioned.symbol.FibreInterface;
import zaltevo.versioned.symbol.IOInterfaceTypeData;
import zaltevo.versioned.symbol.InterfaceSpeed;
import zaltevo.versioned.symbol.PRReservationType;
import zaltevo.versioned.symbol.PRegistrant;
import zaltevo.versioned.symbol.PRegistration;
import zaltevo.versioned.symbol.PRegistrations;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SYMbolAPIConstants;
import zaltevo.versioned.symbol.TrayRef;
import zaltevo.versioned.symbol.UnreadableSector;
import zaltevo.versioned.symbol.Volume;

public class StandInAdvanced implements StandInArray.Procedures, SYMbolAPIConstants
{
    /** Drive download statuses (DriveDownloadProgress). */
    static final int DRIVE_DOWNLOAD_OK = 1;
    static final int DRIVE_DOWNLOAD_FAILED = 3;
    static final int DRIVE_DOWNLOAD_INVALID_STATE = 5;

    /** The drive package header (DrivePackageWrapper): offsets and lengths of its fields. */
    private static final String PACKAGE_SIGNATURE = "Drive_Download_File_Header";
    private static final int VENDOR_OFFSET = 48;
    private static final int MODEL_OFFSET = 64;
    private static final int REVISION_OFFSET = 104;
    private static final int COUNT_OFFSET = 148;
    private static final int HEADER_LENGTH = 152;

    /** What the stand-in keeps per array besides its object bundle. */
    private static class State
    {
        final List<PRegistration> m_Registrations = new ArrayList<PRegistration>();
        final List<UnreadableSector> m_UnreadableSectors = new ArrayList<UnreadableSector>();
        DriveDownloadProgress m_Progress = new DriveDownloadProgress();
    }

    private static final Map<StandInArray, State> STATES = new WeakHashMap<StandInArray, State>();

    public StandInServer.Result run(StandInArray array, StandInArray.Session session, int procedure,
                                    DataInputStream in) throws IOException
    {
        State state = state(array);
        switch (procedure)
        {
            case PROC_DOWNLOAD_ESM_FIRMWARE:
            {
                TrayRef tray = (TrayRef) StandInArray.read(TrayRef.class, in);
                byte[] image = (byte[]) StandInArray.read(byte[].class, in);
                return rc(!array.passwordOk(session) ? StandInArray.RC_PASSWORD_FAILURE : downloadEsmFirmware(array, tray, image));
            }
            case PROC_GET_PERSISTENT_REGISTRATIONS:
                return StandInArray.result(PRegistrations.class, registrations(array, state));
            case PROC_CLEAR_PERSISTENT_REGISTRATIONS:
            {
                AbstractVolRef[] volumes = (AbstractVolRef[]) StandInArray.read(AbstractVolRef[].class, in);
                return rc(!array.passwordOk(session) ? StandInArray.RC_PASSWORD_FAILURE : clearRegistrations(array, state, volumes));
            }
            case PROC_GET_DRIVE_CHANNELS:
                return StandInArray.result(DriveChannel[].class, driveChannels(array));
            case PROC_DOWNLOAD_DRIVE_FIRMWARE:
            {
                DriveRef[] drives = (DriveRef[]) StandInArray.read(DriveRef[].class, in);
                byte[] drivePackage = (byte[]) StandInArray.read(byte[].class, in);
                return rc(!array.passwordOk(session) ? StandInArray.RC_PASSWORD_FAILURE
                          : downloadDriveFirmware(array, state, drives, drivePackage));
            }
            case PROC_GET_DRIVE_DOWNLOAD_PROGRESS:
                return StandInArray.result(DriveDownloadProgress.class, state.m_Progress);
            case PROC_GET_DRIVE_DIAGNOSTIC_DATA:
                return StandInArray.result(String[].class,
                                           diagnosticData(array, state, (DriveRef[]) StandInArray.read(DriveRef[].class, in)));
            case PROC_GET_UNREADABLE_SECTORS:
                return StandInArray.result(UnreadableSector[].class,
                                           state.m_UnreadableSectors.toArray(new UnreadableSector[0]));
            default:
                return null;
        }
    }

    /** The ESMs' starting firmware data: ESM A and B of the drive tray. */
    static void describeEsm(Esm esm)
    {
        esm.setSoftwareVersion("9631");
        esm.setPartNumber("348-0047688");
        esm.setManufacturer("ZALTEVO");
        esm.setMaxSpeed(new InterfaceSpeed(2));
    }

    /** The controller's drive-side Fibre Channel interfaces: drive channels 1 and 2. */
    static IOInterfaceTypeData[] driveInterfaces(int controller)
    {
        IOInterfaceTypeData[] interfaces = new IOInterfaceTypeData[2];
        for (int channel = 1; channel <= interfaces.length; channel++)
        {
            FibreInterface fibre = new FibreInterface();
            byte[] ref = new byte[16];
            ref[0] = 0x11;
            ref[14] = (byte) (controller + 1);
            ref[15] = (byte) channel;
            fibre.setInterfaceRef(ref);
            fibre.setChannel(channel);
            fibre.setLoopID(controller == 0 ? 125 : 124);
            fibre.setHardAddress(controller == 0 ? 125 : 124);
            fibre.setPortId(new byte[] {0x00, 0x00, (byte) (controller == 0 ? 0x01 : 0x02)});
            fibre.setMaxSpeed(2);
            fibre.setSpeed(2);
            fibre.setSpeedControl(1);
            fibre.setLinkStatus(1);
            fibre.setPortName(new byte[] {0x20, 0x26, 0x00, (byte) 0xa0, (byte) 0xb8, 0x11, (byte) controller, (byte) channel});
            interfaces[channel - 1] = new IOInterfaceTypeData();
            interfaces[channel - 1].setInterfaceType(2);
            interfaces[channel - 1].setFibre(fibre);
        }
        return interfaces;
    }

    private static synchronized State state(StandInArray array)
    {
        State state = STATES.get(array);
        if (state == null)
        {
            state = new State();
            Volume[] volumes = array.bundle().getVolume();
            // The first volume is reserved (write exclusive) by one of its two registrants; the
            // second has one registrant and no reservation.
            if (volumes.length > 0)
                state.m_Registrations.add(registration(volumes[0], 1, new PRegistrant[] {
                    registrant("21:00:00:e0:8b:05:05:04", 0x1111L, true),
                    registrant("21:01:00:e0:8b:25:05:04", 0x1111L, false)}));
            if (volumes.length > 1)
                state.m_Registrations.add(registration(volumes[1], 0, new PRegistrant[] {
                    registrant("21:00:00:e0:8b:05:05:04", 0x2222L, false)}));
            // The first drive could not read one sector of the first volume.
            Drive[] drives = array.bundle().getDrive();
            if (volumes.length > 0 && drives.length > 0)
            {
                UnreadableSector sector = new UnreadableSector();
                sector.setDriveRef(drives[0].getDriveRef());
                sector.setVolumeRef(abstractRef(volumes[0]));
                sector.setVolumeLba(0x1a2b3cL);
                sector.setDriveLba(volumes[0].getSectorOffset() + 0x1a2b3cL / 3);
                sector.setTimeStamp(StandInArray.now());
                state.m_UnreadableSectors.add(sector);
            }
            STATES.put(array, state);
        }
        return state;
    }

    private static PRegistration registration(Volume volume, int type, PRegistrant[] registrants)
    {
        PRegistration registration = new PRegistration();
        registration.setVolumeRef(abstractRef(volume));
        registration.setReservationTypeID(new PRReservationType(type));
        registration.setGeneration(registrants.length);
        registration.setRegistrants(registrants);
        return registration;
    }

    private static PRegistrant registrant(String portName, long key, boolean holder)
    {
        PRegistrant registrant = new PRegistrant();
        registrant.setHostPortName(portName);
        registrant.setReservationKey(key);
        registrant.setReservationHolder(holder);
        return registrant;
    }

    private static AbstractVolRef abstractRef(Volume volume)
    {
        AbstractVolRef ref = new AbstractVolRef();
        ref.setRefToken(volume.getVolumeRef().getRefToken());
        return ref;
    }

    private static StandInServer.Result rc(int rc)
    {
        return StandInArray.result(ReturnCode.class, new ReturnCode(rc));
    }

    /**
     * Loads the image into the tray's ESMs that are present; its first four bytes, ASCII digits,
     * are the new firmware version. A failed ESM or a malformed image fails; a tray without ESMs
     * has nothing to update.
     */
    private static int downloadEsmFirmware(StandInArray array, TrayRef tray, byte[] image)
    {
        if (image == null || image.length < 4)
            return StandInArray.RC_ERROR;
        String version = new String(image, 0, 4, StandardCharsets.US_ASCII);
        if (!version.matches("[0-9]{4}"))
            return StandInArray.RC_ERROR;
        List<Esm> esms = new ArrayList<Esm>();
        Esm[] all = array.bundle().getEsm();
        for (int i = 0; all != null && i < all.length; i++)
            if (tray != null && Arrays.equals(all[i].getPhysicalLocation().getTrayRef().getRefToken(), tray.getRefToken()))
                esms.add(all[i]);
        if (esms.isEmpty())
            return StandInArray.RC_OK;
        for (Esm esm : esms)
            if (esm.getStatus().getValue() == 2)
                return StandInArray.RC_ERROR;
        for (Esm esm : esms)
            if (esm.getStatus().getValue() != 3)
                esm.setSoftwareVersion(version);
        array.logEvent(EVENT_ESM_FIRMWARE, "ESM firmware " + version + " downloaded");
        array.configurationChanged();
        return StandInArray.RC_OK;
    }

    /** The event type logged for a firmware download to ESMs or drives. */
    private static final int EVENT_ESM_FIRMWARE = 0x2801;
    private static final int EVENT_DRIVE_FIRMWARE = 0x2802;
    private static final int EVENT_REGISTRATIONS_CLEARED = 0x2803;

    /** The registrations of the volumes that still exist. */
    private static PRegistrations registrations(StandInArray array, State state)
    {
        List<PRegistration> current = new ArrayList<PRegistration>();
        for (PRegistration registration : state.m_Registrations)
            if (volume(array, registration.getVolumeRef().getRefToken()) != null)
                current.add(registration);
        PRegistrations registrations = new PRegistrations();
        registrations.setPersistentRegistration(current.toArray(new PRegistration[current.size()]));
        return registrations;
    }

    private static int clearRegistrations(StandInArray array, State state, AbstractVolRef[] volumes)
    {
        if (volumes == null)
            return StandInArray.RC_ERROR;
        for (int i = 0; i < volumes.length; i++)
            if (volumes[i] == null || volume(array, volumes[i].getRefToken()) == null)
                return StandInArray.RC_ERROR;
        int cleared = 0;
        for (int i = 0; i < volumes.length; i++)
            for (int j = state.m_Registrations.size() - 1; j >= 0; j--)
                if (Arrays.equals(state.m_Registrations.get(j).getVolumeRef().getRefToken(), volumes[i].getRefToken()))
                {
                    state.m_Registrations.remove(j);
                    cleared++;
                }
        array.logEvent(EVENT_REGISTRATIONS_CLEARED, "Persistent registrations cleared on " + cleared + " volume(s)");
        return StandInArray.RC_OK;
    }

    private static Volume volume(StandInArray array, byte[] token)
    {
        Volume[] volumes = array.bundle().getVolume();
        for (int i = 0; volumes != null && i < volumes.length; i++)
            if (Arrays.equals(volumes[i].getVolumeRef().getRefToken(), token))
                return volumes[i];
        return null;
    }

    private static Drive drive(StandInArray array, DriveRef ref)
    {
        Drive[] drives = array.bundle().getDrive();
        for (int i = 0; ref != null && i < drives.length; i++)
            if (Arrays.equals(drives[i].getDriveRef().getRefToken(), ref.getRefToken()))
                return drives[i];
        return null;
    }

    /**
     * One channel per drive interface of the first controller; each controller's link status on
     * the channel is that of its own interface for it. A channel is degraded (threshold exceeded)
     * when a controller's link on it is down or failed.
     */
    private static DriveChannel[] driveChannels(StandInArray array)
    {
        Controller[] controllers = array.bundle().getController();
        IOInterfaceTypeData[] interfaces = controllers[0].getDriveInterfaces();
        if (interfaces == null)
            return new DriveChannel[0];
        DriveChannel[] channels = new DriveChannel[interfaces.length];
        for (int i = 0; i < interfaces.length; i++)
        {
            int number = interfaces[i].getFibre().getChannel();
            DriveChannel channel = new DriveChannel();
            channel.setChannel(number);
            channel.setStatsControllerA(stats(controllers[0], number));
            channel.setStatsControllerB(stats(controllers.length > 1 ? controllers[1] : null, number));
            boolean degraded = channel.getStatsControllerA().getLinkStatus().getValue() > 1
                               || channel.getStatsControllerB().getLinkStatus().getValue() > 1;
            channel.setState(new DriveChannelState(degraded ? 1 : 0));
            channel.setReason(new DriveChannelDegradeReason(degraded ? 1 : 0));
            channels[i] = channel;
        }
        return channels;
    }

    private static DriveChannelStats stats(Controller controller, int channel)
    {
        DriveChannelStats stats = new DriveChannelStats();
        stats.setLinkStatus(new DriveChannelLinkStatus(0));
        IOInterfaceTypeData[] interfaces = controller == null ? null : controller.getDriveInterfaces();
        for (int i = 0; interfaces != null && i < interfaces.length; i++)
            if (interfaces[i].getFibre().getChannel() == channel)
                stats.setLinkStatus(new DriveChannelLinkStatus(interfaces[i].getFibre().getLinkStatus()));
        return stats;
    }

    /**
     * Loads the package into the drives. A package whose header is malformed fails as a whole;
     * otherwise each drive gets its own status: a drive that is not optimal is in an invalid
     * state, one whose vendor, model or current revision does not fit the package fails, the
     * others take the package's revision.
     */
    private static int downloadDriveFirmware(StandInArray array, State state, DriveRef[] drives, byte[] drivePackage)
    {
        if (drives == null || drivePackage == null || drivePackage.length < HEADER_LENGTH
            || !field(drivePackage, 0, 32).equals(PACKAGE_SIGNATURE) || intAt(drivePackage, 32) != 1)
            return StandInArray.RC_ERROR;
        String vendor = field(drivePackage, VENDOR_OFFSET, 16);
        String model = field(drivePackage, MODEL_OFFSET, 40);
        String revision = field(drivePackage, REVISION_OFFSET, 8);
        int count = intAt(drivePackage, COUNT_OFFSET);
        if (count < 0 || HEADER_LENGTH + 8L * count > drivePackage.length)
            return StandInArray.RC_ERROR;
        List<String> compatible = new ArrayList<String>();
        for (int i = 0; i < count; i++)
            compatible.add(field(drivePackage, HEADER_LENGTH + 8 * i, 8).toUpperCase());
        int[] status = new int[drives.length];
        for (int i = 0; i < drives.length; i++)
        {
            Drive drive = drive(array, drives[i]);
            if (drive == null || drive.getStatus().getValue() != 1 || drive.getOffline())
                status[i] = DRIVE_DOWNLOAD_INVALID_STATE;
            else if (!drive.getManufacturer().trim().equalsIgnoreCase(vendor)
                     || !drive.getProductID().trim().equalsIgnoreCase(model)
                     || !(compatible.contains("ALL") || compatible.contains(drive.getSoftwareVersion().trim().toUpperCase())))
                status[i] = DRIVE_DOWNLOAD_FAILED;
            else
            {
                drive.setSoftwareVersion(revision);
                status[i] = DRIVE_DOWNLOAD_OK;
            }
        }
        DriveDownloadProgress progress = new DriveDownloadProgress();
        progress.setDrives(drives);
        progress.setStatus(status);
        state.m_Progress = progress;
        array.logEvent(EVENT_DRIVE_FIRMWARE, "Drive firmware " + revision + " downloaded to " + drives.length + " drive(s)");
        array.configurationChanged();
        return StandInArray.RC_OK;
    }

    private static String field(byte[] bytes, int offset, int length)
    {
        return new String(bytes, offset, length, StandardCharsets.US_ASCII).replace('\0', ' ').trim();
    }

    private static int intAt(byte[] bytes, int offset)
    {
        return ((bytes[offset] & 0xff) << 24) | ((bytes[offset + 1] & 0xff) << 16)
               | ((bytes[offset + 2] & 0xff) << 8) | (bytes[offset + 3] & 0xff);
    }

    /** Each drive's identity, state and unreadable sectors, as text. */
    private static String[] diagnosticData(StandInArray array, State state, DriveRef[] drives)
    {
        String[] data = new String[drives == null ? 0 : drives.length];
        for (int i = 0; i < data.length; i++)
        {
            Drive drive = drive(array, drives[i]);
            if (drive == null)
            {
                data[i] = "No such drive\n";
                continue;
            }
            int sectors = 0;
            for (UnreadableSector sector : state.m_UnreadableSectors)
                if (Arrays.equals(sector.getDriveRef().getRefToken(), drive.getDriveRef().getRefToken()))
                    sectors++;
            data[i] = "Slot: " + drive.getPhysicalLocation().getSlot() + "\n"
                      + "Vendor: " + drive.getManufacturer() + "\n"
                      + "Product ID: " + drive.getProductID() + "\n"
                      + "Firmware revision: " + drive.getSoftwareVersion() + "\n"
                      + "Serial number: " + drive.getSerialNumber() + "\n"
                      + "Status: " + drive.getStatus().getValue() + "\n"
                      + "Usable capacity: " + drive.getUsableCapacity() + " bytes\n"
                      + "Unreadable sectors: " + sectors + "\n";
        }
        return data;
    }
}
