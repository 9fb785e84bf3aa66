package zaltevo.versioned.symbol;

import java.io.IOException;
import java.net.InetAddress;

import zaltevo.versioned.jrpc.RPCClient;
import zaltevo.versioned.jrpc.RPCError;

/**
 * The client of a controller's RPC program: one method per procedure (SYMbolAPIConstants).
 * The connection is bound to one controller of one array with bindToController; later calls go
 * to that array.
 */
public class SYMbolAPIClientV1 implements SYMbolAPIConstants
{
    private static final Class[] NO_TYPES = new Class[0];
    private static final Object[] NO_ARGUMENTS = new Object[0];

    private final RPCClient m_Client;

    /**
     * Connects to the controller at the address.
     * @param tcp the transport: calls always travel over TCP, which this flag asks for
     */
    public SYMbolAPIClientV1(InetAddress address, int port, boolean tcp) throws IOException, RPCError
    {
        m_Client = new RPCClient(address, SYMBOL_PROGRAM, SYMBOL_VERSION, port);
    }

    public DiscoveryResponse discoverControllers() throws RPCError, IOException
    {
        return (DiscoveryResponse) call(PROC_DISCOVER_CONTROLLERS, DiscoveryResponse.class);
    }

    public ReturnCode bindToController(ControllerDescriptor descriptor) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_BIND_TO_CONTROLLER, ReturnCode.class, ControllerDescriptor.class, descriptor);
    }

    public SAData getSAData() throws RPCError, IOException
    {
        return (SAData) call(PROC_GET_SA_DATA, SAData.class);
    }

    public ObjectBundle getObjectBundle(ControllerRef controller) throws RPCError, IOException
    {
        return (ObjectBundle) call(PROC_GET_OBJECT_BUNDLE, ObjectBundle.class, ControllerRef.class, controller);
    }

    public StagedFirmware getStagedFirmware() throws RPCError, IOException
    {
        return (StagedFirmware) call(PROC_GET_STAGED_FIRMWARE, StagedFirmware.class);
    }

    public ControllerTime getControllerTime() throws RPCError, IOException
    {
        return (ControllerTime) call(PROC_GET_CONTROLLER_TIME, ControllerTime.class);
    }

    public MelEntry[] getEventLog() throws RPCError, IOException
    {
        return (MelEntry[]) call(PROC_GET_EVENT_LOG, MelEntry[].class);
    }

    public String exeShellCommand(ControllerRef controller, String command) throws RPCError, IOException
    {
        return (String) m_Client.call(PROC_EXE_SHELL_COMMAND, new Class[] {ControllerRef.class, String.class},
                                      new Object[] {controller, command}, String.class);
    }

    public DriveRef[] getDacstoreIncompatibleDrives(int regionSize) throws RPCError, IOException
    {
        return (DriveRef[]) call(PROC_GET_DACSTORE_INCOMPATIBLE_DRIVES, DriveRef[].class, int.class, Integer.valueOf(regionSize));
    }

    public ReturnCode setSessionPassword(String password) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_SET_SESSION_PASSWORD, ReturnCode.class, String.class, password);
    }

    public ReturnCode invalidateStagedFirmware() throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_INVALIDATE_STAGED_FIRMWARE, ReturnCode.class);
    }

    public ReturnCode quiesceController(ControllerRef controller) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_QUIESCE_CONTROLLER, ReturnCode.class, ControllerRef.class, controller);
    }

    public ReturnCode activateStagedFirmware(byte[] appVersion) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_ACTIVATE_STAGED_FIRMWARE, ReturnCode.class, byte[].class, appVersion);
    }

    public ReturnCode startFirmwareDownload(FirmwareDownload download) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_START_FIRMWARE_DOWNLOAD, ReturnCode.class, FirmwareDownload.class, download);
    }

    public ReturnCode downloadFirmwareChunk(FirmwareChunk chunk) throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_DOWNLOAD_FIRMWARE_CHUNK, ReturnCode.class, FirmwareChunk.class, chunk);
    }

    public ReturnCode endFirmwareDownload() throws RPCError, IOException
    {
        return (ReturnCode) call(PROC_END_FIRMWARE_DOWNLOAD, ReturnCode.class);
    }

    // ---- script engine ----

    // ---- array management window: drives, controllers, trays ----

    // ---- volumes, snapshots, mirrors ----

    // ---- host mappings ----

    // ---- volume copy ----

    // ---- automatic configuration ----

    // ---- advanced jobs ----

    // ---- recovery guru ----

    /** Calls a procedure without arguments. */
    private Object call(int procedure, Class resultType) throws RPCError, IOException
    {
        return m_Client.call(procedure, NO_TYPES, NO_ARGUMENTS, resultType);
    }

    /** Calls a procedure with one argument. */
    private Object call(int procedure, Class resultType, Class argumentType, Object argument)
        throws RPCError, IOException
    {
        return m_Client.call(procedure, new Class[] {argumentType}, new Object[] {argument}, resultType);
    }

    public void close()
    {
        m_Client.close();
    }
}
