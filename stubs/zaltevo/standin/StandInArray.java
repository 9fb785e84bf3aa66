/*
 * Stand-in for a storage array (a device, not rebuilt): one array with two controllers,
 * A at 127.0.0.1 and B at 127.0.0.2, served on port 2463 through StandInServer. Its starting
 * state is built at start; every procedure reads or changes that in-memory state.
 *
 * Start: java -cp target/classes zaltevo.standin.StandInArray [--password PASSWORD]
 *        [--addresses A,B]   (other loopback addresses for controllers A and B)
 *        [--failed-drive]    (a drive of a volume group has failed)
 *        [--label NAME]      (another label, and with it another world wide name)
 */
package zaltevo.standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zaltevo.versioned.jrpc.XDRCodec;
import zaltevo.versioned.symbol.AccessibleController;
import zaltevo.versioned.symbol.ControllerDescriptor;
import zaltevo.versioned.symbol.Controller;
import zaltevo.versioned.symbol.ControllerRef;
import zaltevo.versioned.symbol.ControllerTime;
import zaltevo.versioned.symbol.DiscoveryResponse;
import zaltevo.versioned.symbol.Drive;
import zaltevo.versioned.symbol.DriveRef;
import zaltevo.versioned.symbol.DriveStatus;
import zaltevo.versioned.symbol.FirmwareChunk;
import zaltevo.versioned.symbol.FirmwareDownload;
import zaltevo.versioned.symbol.Host;
import zaltevo.versioned.symbol.HostPort;
import zaltevo.versioned.symbol.LUNMapping;
import zaltevo.versioned.symbol.MelEntry;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SAData;
import zaltevo.versioned.symbol.SAIdentifier;
import zaltevo.versioned.symbol.SYMbolAPIConstants;
import zaltevo.versioned.symbol.StagedFirmware;
import zaltevo.versioned.symbol.StoragePoolBundle;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.UserAssignedLabel;

public class StandInArray implements StandInServer.Dispatcher, SYMbolAPIConstants
{
    /** The array's return codes. */
    static final int RC_OK = 1;
    static final int RC_ERROR = 2;
    static final int RC_PASSWORD_FAILURE = 30;
    static final int RC_NO_STAGED_FIRMWARE = 160;
    /** The DACstore region that every drive of this array has: 512 MB. */
    static final int DACSTORE_REGION_SIZE = 536870912;
    /** The event types the array logs for its own operations. */
    static final int EVENT_FIRMWARE_STAGED = 0x5222;
    static final int EVENT_FIRMWARE_ACTIVATED = 0x5223;
    static final int EVENT_STAGED_FIRMWARE_CLEARED = 0x5224;
    static final int EVENT_DRIVE_FAILED = 0x2801;

    /** The label the array starts with unless it is given another. */
    public static final String LABEL = "StandIn_Array";

    /** The addresses of controllers A and B. */
    static final String[] ADDRESSES = {"127.0.0.1", "127.0.0.2"};

    private String[] m_Addresses = ADDRESSES;

    private final StandInServer m_Server = new StandInServer(this);
    private final String m_Password;
    private final SAIdentifier m_SaId = new SAIdentifier();
    private final ControllerRef[] m_Controllers = new ControllerRef[2];
    private final SAData m_SAData = new SAData();
    private ObjectBundle m_Bundle;
    private StagedFirmware m_Staged = StandInState.noStagedFirmware();
    private final List<MelEntry> m_EventLog = new ArrayList<MelEntry>();
    private final boolean[] m_Quiesced = new boolean[2];
    /** The firmware download in progress, or null, and the images received so far. */
    private FirmwareDownload m_Download;
    private ByteArrayOutputStream m_FirmwareImage;
    private ByteArrayOutputStream m_NvsramImage;

    /**
     * A group of procedures of one area, kept in its own file: it reads and changes this array's
     * state. Returns null for a procedure it does not serve.
     */
    interface Procedures
    {
        StandInServer.Result run(StandInArray array, Session session, int procedure, DataInputStream in)
            throws IOException;
    }

    /** The procedure groups of the other areas, asked in turn for a procedure not served here. */
    private static final Procedures[] AREAS = {new StandInDrives(), new StandInAutoConfig(), new StandInWindow(), new StandInMappings(), new StandInAdvanced(), new StandInVolumes(), new StandInScript(), new StandInGuru(), new StandInCopy(), new StandInServices()};

    /** The state of one connection. */
    static class Session
    {
        final int m_LocalController;
        int m_BoundController = -1;
        boolean m_PasswordGiven;

        Session(int localController)
        {
            m_LocalController = localController;
        }
    }

    /**
     * Builds the starting state.
     * @param password the array password, or null for none
     */
    public StandInArray(String password)
    {
        this(password, LABEL);
    }

    /**
     * Builds the starting state of an array with the label; its world wide name follows from the
     * label, so arrays with other labels are other arrays.
     * @param password the array password, or null for none
     */
    public StandInArray(String password, String label)
    {
        m_Password = password;
        int hash = label.hashCode();
        m_SaId.setWorldWideName(new byte[] {0x60, 0x0a, 0x0b, (byte) 0x80, 0x00, 0x1f, 0x2e, 0x3d,
                                            (byte) (hash >> 24), (byte) (hash >> 16), (byte) (hash >> 8), (byte) hash, 0x49, 0x6e, 0x53, 0x74});
        for (int i = 0; i < m_Controllers.length; i++)
        {
            m_Controllers[i] = new ControllerRef();
            m_Controllers[i].setRefToken(new byte[] {0x07, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                                                     0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) (i + 1)});
        }
        m_SAData.setSaId(m_SaId);
        m_SAData.setStorageArrayLabel(new UserAssignedLabel(UnicodeTranslator.getBytes(label)));
        m_SAData.setFwVersion(StandInState.FW_VERSION.clone());
        m_SAData.setFwPrefix(StandInState.APP_VERSION.substring(0, 5));
        m_SAData.setNvsramVersion("N399X-660843-001");
        m_Bundle = StandInState.build(m_SaId, m_Controllers);
        m_EventLog.addAll(Arrays.asList(StandInState.initialEventLog()));
    }

    /** Serves controllers A and B at the given addresses instead of 127.0.0.1 and 127.0.0.2. */
    public void setAddresses(String[] addresses)
    {
        m_Addresses = addresses;
    }

    /** Serves controllers A and B. */
    public void start() throws IOException
    {
        InetAddress[] addresses = new InetAddress[m_Addresses.length];
        for (int i = 0; i < addresses.length; i++)
            addresses[i] = InetAddress.getByName(m_Addresses[i]);
        m_Server.start(addresses, SYMBOL_PORT);
    }

    public void stop()
    {
        m_Server.stop();
    }

    public Object newSession(InetAddress local)
    {
        return new Session(Arrays.asList(m_Addresses).indexOf(local.getHostAddress()));
    }

    public synchronized StandInServer.Result dispatch(Object sessionObject, int procedure, DataInputStream in)
        throws IOException
    {
        Session session = (Session) sessionObject;
        switch (procedure)
        {
            case PROC_DISCOVER_CONTROLLERS:
                return result(DiscoveryResponse.class, discoverControllers(session));
            case PROC_BIND_TO_CONTROLLER:
                return result(ReturnCode.class, bindToController(session, (ControllerDescriptor) read(ControllerDescriptor.class, in)));
            case PROC_GET_SA_DATA:
                m_SAData.setNeedsAttention(StandInGuru.failures(m_Bundle).length > 0);
                return result(SAData.class, m_SAData);
            case PROC_GET_OBJECT_BUNDLE:
                read(ControllerRef.class, in);
                return result(ObjectBundle.class, m_Bundle);
            case PROC_GET_STAGED_FIRMWARE:
                return result(StagedFirmware.class, m_Staged);
            case PROC_GET_CONTROLLER_TIME:
                return result(ControllerTime.class, new ControllerTime(now(), now()));
            case PROC_GET_EVENT_LOG:
                return result(MelEntry[].class, m_EventLog.toArray(new MelEntry[m_EventLog.size()]));
            case PROC_EXE_SHELL_COMMAND:
                return result(String.class, shellCommand(controllerIndex((ControllerRef) read(ControllerRef.class, in)),
                                                         (String) read(String.class, in)));
            case PROC_GET_DACSTORE_INCOMPATIBLE_DRIVES:
                return result(DriveRef[].class, dacstoreIncompatibleDrives(((Integer) read(int.class, in)).intValue()));
            case PROC_SET_SESSION_PASSWORD:
                return result(ReturnCode.class, setSessionPassword(session, (String) read(String.class, in)));
            default:
                return change(session, procedure, in);
        }
    }

    /** Runs a procedure that changes the array: only with the array password, where it has one. */
    private StandInServer.Result change(Session session, int procedure, DataInputStream in) throws IOException
    {
        int rc;
        switch (procedure)
        {
            case PROC_INVALIDATE_STAGED_FIRMWARE:
                rc = passwordOk(session) ? invalidateStagedFirmware() : RC_PASSWORD_FAILURE;
                break;
            case PROC_QUIESCE_CONTROLLER:
                int controller = controllerIndex((ControllerRef) read(ControllerRef.class, in));
                rc = !passwordOk(session) ? RC_PASSWORD_FAILURE : controller < 0 ? RC_ERROR : quiesce(controller);
                break;
            case PROC_ACTIVATE_STAGED_FIRMWARE:
                byte[] appVersion = (byte[]) read(byte[].class, in);
                rc = passwordOk(session) ? activateStagedFirmware(appVersion) : RC_PASSWORD_FAILURE;
                break;
            case PROC_START_FIRMWARE_DOWNLOAD:
                FirmwareDownload download = (FirmwareDownload) read(FirmwareDownload.class, in);
                rc = passwordOk(session) ? startDownload(download) : RC_PASSWORD_FAILURE;
                break;
            case PROC_DOWNLOAD_FIRMWARE_CHUNK:
                FirmwareChunk chunk = (FirmwareChunk) read(FirmwareChunk.class, in);
                rc = passwordOk(session) ? downloadChunk(chunk) : RC_PASSWORD_FAILURE;
                break;
            case PROC_END_FIRMWARE_DOWNLOAD:
                rc = passwordOk(session) ? endDownload() : RC_PASSWORD_FAILURE;
                break;
            default:
                for (int i = 0; i < AREAS.length; i++)
                {
                    StandInServer.Result result = AREAS[i].run(this, session, procedure, in);
                    if (result != null)
                        return result;
                }
                return null;
        }
        return result(ReturnCode.class, new ReturnCode(rc));
    }

    /**
     * For tests and tries: fails the first drive that belongs to a volume group (status 2), as a
     * drive failure would.
     */
    public synchronized void failDriveInVolumeGroup()
    {
        Drive[] drives = m_Bundle.getDrive();
        for (int i = 0; i < drives.length; i++)
        {
            byte[] group = drives[i].getCurrentVolumeGroupRef().getRefToken();
            if (group != null && !Arrays.equals(group, new byte[group.length]))
            {
                drives[i].setStatus(new DriveStatus(2));
                logEvent(EVENT_DRIVE_FAILED, "Drive failed", 1);
                return;
            }
        }
    }

    /**
     * For tests and tries: maps the second mapping's volume also at the first mapping's LUN and
     * host (or host group), so that LUN is used twice, as a damaged mappings database would have
     * it; no procedure of the array does that.
     */
    public synchronized void duplicateLun()
    {
        StoragePoolBundle pool = m_Bundle.getStoragePoolBundle();
        List<LUNMapping> mappings = new ArrayList<LUNMapping>(Arrays.asList(pool.getLunMapping()));
        LUNMapping twice = new LUNMapping(mappings.get(0));
        twice.setVolumeRef(mappings.get(1).getVolumeRef());
        mappings.add(twice);
        pool.setLunMapping(mappings.toArray(new LUNMapping[mappings.size()]));
    }

    /** For tests and tries: logs critical events of the given type, as a troubled array would. */
    public synchronized void logCriticalEvents(int count, int eventType)
    {
        for (int i = 0; i < count; i++)
            logEvent(eventType, "Critical event", 1);
    }

    /** For tests and tries: the controllers run the given firmware version from now on. */
    public synchronized void setFirmwareVersion(byte[] version)
    {
        m_SAData.setFwVersion(version);
        m_SAData.setFwPrefix(versionString(version).substring(0, 5));
        Controller[] controllers = m_Bundle.getController();
        for (int i = 0; i < controllers.length; i++)
            controllers[i].setAppVersion(versionString(version));
    }

    /** The array's objects. */
    ObjectBundle bundle()
    {
        return m_Bundle;
    }

    SAData saData()
    {
        return m_SAData;
    }

    List<MelEntry> eventLog()
    {
        return m_EventLog;
    }

    boolean passwordOk(Session session)
    {
        return m_Password == null || session.m_PasswordGiven;
    }

    private ReturnCode setSessionPassword(Session session, String password)
    {
        session.m_PasswordGiven = m_Password == null || m_Password.equals(password);
        return new ReturnCode(session.m_PasswordGiven ? RC_OK : RC_PASSWORD_FAILURE);
    }

    int controllerIndex(ControllerRef ref)
    {
        for (int i = 0; ref != null && i < m_Controllers.length; i++)
            if (Arrays.equals(ref.getRefToken(), m_Controllers[i].getRefToken()))
                return i;
        return -1;
    }

    static long now()
    {
        return System.currentTimeMillis() / 1000L;
    }

    /** Adds an entry of priority 0 to the event log, newest first. */
    void logEvent(int eventType, String description)
    {
        logEvent(eventType, description, 0);
    }

    /** Adds an entry of the given priority (1: critical) to the event log, newest first. */
    void logEvent(int eventType, String description, int priority)
    {
        MelEntry entry = new MelEntry();
        entry.setSequenceNumber(m_EventLog.isEmpty() ? 1 : m_EventLog.get(0).getSequenceNumber() + 1);
        entry.setEventType(eventType);
        entry.setTimeStamp(now());
        entry.setDescription(description);
        entry.setPriority(priority);
        m_EventLog.add(0, entry);
    }

    void configurationChanged()
    {
        m_Bundle.setConfigGeneration(m_Bundle.getConfigGeneration() + 1);
    }

    /** The drives whose DACstore region is smaller than the size asked for. */
    private DriveRef[] dacstoreIncompatibleDrives(int regionSize)
    {
        List<DriveRef> drives = new ArrayList<DriveRef>();
        Drive[] all = m_Bundle.getDrive();
        for (int i = 0; all != null && i < all.length; i++)
            if (DACSTORE_REGION_SIZE < regionSize)
                drives.add(all[i].getDriveRef());
        return drives.toArray(new DriveRef[drives.size()]);
    }

    /** The output of a controller shell command, computed from the array's state. */
    private String shellCommand(int controller, String command)
    {
        if (controller < 0)
            return "no such controller\n";
        StringBuilder out = new StringBuilder();
        StoragePoolBundle pool = m_Bundle.getStoragePoolBundle();
        Host[] hosts = pool.getHost();
        HostPort[] ports = pool.getHostPort();
        LUNMapping[] mappings = pool.getLunMapping();
        if (command.equals("spmVerifyDatabase"))
        {
            out.append("Controller ").append((char) ('A' + controller)).append(": SPM database verification\n");
            out.append("Host groups: ").append(pool.getCluster().length).append(", hosts: ").append(hosts.length)
               .append(", host ports: ").append(ports.length).append(", LUN mappings: ").append(mappings.length).append('\n');
            String fault = mappingsFault(pool);
            if (fault != null)
                out.append(fault).append('\n');
            out.append(fault == null ? "SPM Database Verification: PASSED\n" : "SPM Database Verification: FAILED\n");
        }
        else if (command.equals("arrayPrintSummary"))
        {
            out.append("Controller ").append((char) ('A' + controller)).append(" of ")
               .append(UnicodeTranslator.getString(m_SAData.getStorageArrayLabel().getValue())).append('\n');
            Controller[] controllers = m_Bundle.getController();
            boolean synchronous = true;
            for (int i = 0; i < controllers.length; i++)
            {
                boolean offline = controllers[i].getStatus().getValue() == StandInGuru.CONTROLLER_FAILED;
                out.append("Controller ").append((char) ('A' + i)).append(": firmware ").append(controllers[i].getAppVersion())
                   .append(m_Quiesced[i] ? ", quiesced" : offline ? ", offline" : ", active").append('\n');
                synchronous &= !m_Quiesced[i] && !offline;
            }
            out.append(synchronous ? "Controllers synchronized\n" : "Controllers not synchronized\n");
        }
        else if (command.equals("spmShow"))
        {
            for (int i = 0; i < pool.getCluster().length; i++)
                out.append("Host group ").append(UnicodeTranslator.getString(pool.getCluster()[i].getLabel().getValue())).append('\n');
            for (int i = 0; i < hosts.length; i++)
                out.append("Host ").append(UnicodeTranslator.getString(hosts[i].getLabel().getValue())).append('\n');
            for (int i = 0; i < ports.length; i++)
                out.append("Host port ").append(UnicodeTranslator.getString(ports[i].getLabel().getValue()))
                   .append(" type ").append(ports[i].getHostPortTypeIndex()).append('\n');
        }
        else if (command.equals("spmShowMaps"))
        {
            for (int i = 0; i < mappings.length; i++)
                out.append("LUN ").append(mappings[i].getLun()).append('\n');
            out.append(mappings.length).append(" LUN mappings\n");
        }
        else
            out.append(command).append(": command not found\n");
        return out.toString();
    }

    /**
     * What is wrong in the host and mapping tables, or null: a mapping whose volume or host (or
     * host group) is missing, a host port whose host is missing, or a LUN that a host has twice
     * (from its own, its host group's or, in no group, the default group's mappings).
     */
    private String mappingsFault(StoragePoolBundle pool)
    {
        List<String> volumes = new ArrayList<String>();
        for (int i = 0; i < m_Bundle.getVolume().length; i++)
            volumes.add(Arrays.toString(m_Bundle.getVolume()[i].getVolumeRef().getRefToken()));
        for (int i = 0; m_Bundle.getSnapshotVolume() != null && i < m_Bundle.getSnapshotVolume().length; i++)
            volumes.add(Arrays.toString(m_Bundle.getSnapshotVolume()[i].getSnapshotRef().getRefToken()));
        for (int i = 0; m_Bundle.getAccessVolume() != null && i < m_Bundle.getAccessVolume().length; i++)
            volumes.add(Arrays.toString(m_Bundle.getAccessVolume()[i].getAccessVolumeRef().getRefToken()));
        List<String> hosts = new ArrayList<String>();
        for (int i = 0; i < pool.getHost().length; i++)
            hosts.add(Arrays.toString(pool.getHost()[i].getHostRef().getRefToken()));
        List<String> mapTargets = new ArrayList<String>(hosts);
        mapTargets.add(Arrays.toString((byte[]) null));
        for (int i = 0; i < pool.getCluster().length; i++)
            mapTargets.add(Arrays.toString(pool.getCluster()[i].getClusterRef().getRefToken()));
        LUNMapping[] mappings = pool.getLunMapping();
        for (int i = 0; i < mappings.length; i++)
        {
            if (mappings[i].getVolumeRef() == null || !volumes.contains(Arrays.toString(mappings[i].getVolumeRef().getRefToken())))
                return "LUN " + mappings[i].getLun() + ": Objects in DB not in Memory (volume)";
            if (!mapTargets.contains(Arrays.toString(mappings[i].getMapRef())))
                return "LUN " + mappings[i].getLun() + ": Objects in DB not in Memory (host)";
        }
        for (int i = 0; i < pool.getHostPort().length; i++)
        {
            HostPort port = pool.getHostPort()[i];
            if (port.getHostRef() == null || !hosts.contains(Arrays.toString(port.getHostRef().getRefToken())))
                return "Host port " + UnicodeTranslator.getString(port.getLabel().getValue()) + ": Objects in DB not in Memory (host)";
        }
        for (int h = 0; h < pool.getHost().length; h++)
        {
            Host host = pool.getHost()[h];
            String group = Arrays.toString(host.getClusterRef() == null ? null : host.getClusterRef().getRefToken());
            List<Integer> luns = new ArrayList<Integer>();
            for (int i = 0; i < mappings.length; i++)
            {
                String target = Arrays.toString(mappings[i].getMapRef());
                if (!target.equals(hosts.get(h)) && !target.equals(group))
                    continue;
                if (luns.contains(mappings[i].getLun()))
                    return "Host " + UnicodeTranslator.getString(host.getLabel().getValue()) + ", LUN " + mappings[i].getLun()
                           + ": Objects mismatched between DB and Memory (LUN used twice)";
                luns.add(mappings[i].getLun());
            }
        }
        return null;
    }

    private int invalidateStagedFirmware()
    {
        if (!m_Staged.getStagedFwValid())
            return RC_NO_STAGED_FIRMWARE;
        m_Staged = StandInState.noStagedFirmware();
        logEvent(EVENT_STAGED_FIRMWARE_CLEARED, "Staged controller firmware cleared");
        return RC_OK;
    }

    private int quiesce(int controller)
    {
        m_Quiesced[controller] = true;
        return RC_OK;
    }

    /** Makes the staged firmware current on both controllers. */
    private int activateStagedFirmware(byte[] appVersion)
    {
        if (!m_Staged.getStagedFwValid())
            return RC_NO_STAGED_FIRMWARE;
        if (!Arrays.equals(appVersion, m_Staged.getAppVersion()))
            return RC_ERROR;
        m_SAData.setFwVersion(m_Staged.getFwVersion());
        String version = versionString(m_Staged.getFwVersion());
        m_SAData.setFwPrefix(version.substring(0, 5));
        if (m_Staged.getNvsramVersion().length > 0)
            m_SAData.setNvsramVersion(new String(m_Staged.getNvsramVersion(), StandardCharsets.US_ASCII));
        Controller[] controllers = m_Bundle.getController();
        for (int i = 0; i < controllers.length; i++)
        {
            controllers[i].setAppVersion(version);
            m_Quiesced[i] = false;
        }
        m_Staged = StandInState.noStagedFirmware();
        logEvent(EVENT_FIRMWARE_ACTIVATED, "Controller firmware " + version + " activated");
        configurationChanged();
        return RC_OK;
    }

    private static String versionString(byte[] version)
    {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < version.length; i++)
            text.append(i == 0 ? "" : ".").append(String.format("%02x", version[i] & 0xff));
        return text.toString();
    }

    private int startDownload(FirmwareDownload download)
    {
        if (download.getFirmwareLength() <= 0 || download.getFirmwareVersion() == null
            || download.getFirmwareVersion().length != 4)
            return RC_ERROR;
        m_Download = download;
        m_FirmwareImage = new ByteArrayOutputStream();
        m_NvsramImage = new ByteArrayOutputStream();
        return RC_OK;
    }

    /** Takes the next bytes of an image; they must follow the bytes received so far. */
    private int downloadChunk(FirmwareChunk chunk)
    {
        if (m_Download == null)
            return RC_ERROR;
        ByteArrayOutputStream image = chunk.getNvsram() ? m_NvsramImage : m_FirmwareImage;
        int length = chunk.getNvsram() ? m_Download.getNvsramLength() : m_Download.getFirmwareLength();
        if (chunk.getOffset() != image.size() || image.size() + chunk.getData().length > length)
            return RC_ERROR;
        image.write(chunk.getData(), 0, chunk.getData().length);
        return RC_OK;
    }

    /** Stages the received images, and activates them unless the download only stages. */
    private int endDownload()
    {
        FirmwareDownload download = m_Download;
        m_Download = null;
        if (download == null || m_FirmwareImage.size() != download.getFirmwareLength()
            || m_NvsramImage.size() != download.getNvsramLength())
            return RC_ERROR;
        m_Staged = new StagedFirmware();
        m_Staged.setStagedFwValid(true);
        m_Staged.setFwVersion(download.getFirmwareVersion());
        m_Staged.setAppVersion(download.getFirmwareVersion());
        m_Staged.setNvsramVersion(download.getNvsramLength() > 0 && download.getNvsramVersion() != null
                                  ? download.getNvsramVersion().getBytes(StandardCharsets.US_ASCII) : new byte[0]);
        m_Staged.setTimeStamp(now());
        logEvent(EVENT_FIRMWARE_STAGED, "Controller firmware " + versionString(download.getFirmwareVersion()) + " staged");
        return download.getStageOnly() ? RC_OK : activateStagedFirmware(m_Staged.getAppVersion());
    }

    static Object read(Class type, DataInputStream in) throws IOException
    {
        return XDRCodec.readValue(type, in);
    }

    static StandInServer.Result result(Class type, Object value)
    {
        return new StandInServer.Result(type, value);
    }

    /** A controller's address answers for that controller alone. */
    private DiscoveryResponse discoverControllers(Session session)
    {
        if (session.m_LocalController < 0)
            return new DiscoveryResponse(new AccessibleController[0]);
        return new DiscoveryResponse(new AccessibleController[] {
            new AccessibleController(m_Controllers[session.m_LocalController], m_Controllers, m_SaId)});
    }

    private ReturnCode bindToController(Session session, ControllerDescriptor descriptor)
    {
        if (descriptor.getSaId() == null
            || !Arrays.equals(descriptor.getSaId().getWorldWideName(), m_SaId.getWorldWideName()))
            return new ReturnCode(RC_ERROR);
        for (int i = 0; i < m_Controllers.length; i++)
        {
            if (descriptor.getControllerRef() != null
                && Arrays.equals(descriptor.getControllerRef().getRefToken(), m_Controllers[i].getRefToken()))
            {
                session.m_BoundController = i;
                return new ReturnCode(RC_OK);
            }
        }
        return new ReturnCode(RC_ERROR);
    }

    public static void main(String[] args) throws IOException
    {
        String password = null;
        String[] addresses = ADDRESSES;
        String label = LABEL;
        for (int i = 0; i < args.length; i++)
        {
            if (args[i].equals("--password") && i + 1 < args.length)
                password = args[++i];
            else if (args[i].equals("--addresses") && i + 1 < args.length)
                addresses = args[++i].split(",");
            else if (args[i].equals("--label") && i + 1 < args.length)
                label = args[++i];
        }
        StandInArray array = new StandInArray(password, label);
        array.setAddresses(addresses);
        if (Arrays.asList(args).contains("--failed-drive"))
            array.failDriveInVolumeGroup();
        array.start();
        System.out.println("stand-in array " + label + " serving controller A at " + addresses[0]
                           + " and B at " + addresses[1] + ", port " + SYMBOL_PORT);
        synchronized (StandInArray.class)
        {
            try
            {
                StandInArray.class.wait();
            }
            catch (InterruptedException e)
            {
                // end
            }
        }
    }
}
