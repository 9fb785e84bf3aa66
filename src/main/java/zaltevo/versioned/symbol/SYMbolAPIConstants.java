package zaltevo.versioned.symbol;

/**
 * The RPC program of the storage array's controllers and the numbers of its procedures. The
 * numbers are this project's own; each procedure is one method of SYMbolAPIClientV1.
 */
public interface SYMbolAPIConstants
{
    /** The program number: "SYMB". */
    public static final int SYMBOL_PROGRAM = 0x53594D42;
    public static final int SYMBOL_VERSION = 1;
    public static final int SYMBOL_PORT = 2463;

    /** The NULL procedure: no argument, no result; answered by every controller. */
    public static final int PROC_NULL = 0;
    /** void: the controllers reachable at the address. */
    public static final int PROC_DISCOVER_CONTROLLERS = 1;
    /** ControllerDescriptor: binds the connection to that controller of that array. */
    public static final int PROC_BIND_TO_CONTROLLER = 2;
    /** void: the bound array's SAData. */
    public static final int PROC_GET_SA_DATA = 3;
    /** ControllerRef (null: the bound controller): the array's objects as that controller holds them. */
    public static final int PROC_GET_OBJECT_BUNDLE = 4;
    /** void: the staged controller firmware. */
    public static final int PROC_GET_STAGED_FIRMWARE = 5;
    /** void: the controllers' clocks. */
    public static final int PROC_GET_CONTROLLER_TIME = 6;
    /** void: the major event log, MelEntry[]. */
    public static final int PROC_GET_EVENT_LOG = 7;
    /** ControllerRef, String: runs a shell command on that controller; its output. */
    public static final int PROC_EXE_SHELL_COMMAND = 8;
    /** int region size: the drives whose DACstore region is smaller, DriveRef[]. */
    public static final int PROC_GET_DACSTORE_INCOMPATIBLE_DRIVES = 9;
    /** String: the array password for the rest of the connection; ReturnCode. */
    public static final int PROC_SET_SESSION_PASSWORD = 10;
    /** void: drops the staged firmware; ReturnCode. */
    public static final int PROC_INVALIDATE_STAGED_FIRMWARE = 11;
    /** ControllerRef: stops the controller's I/O ahead of an activation; ReturnCode. */
    public static final int PROC_QUIESCE_CONTROLLER = 12;
    /** byte[] application version: makes the staged firmware current; ReturnCode. */
    public static final int PROC_ACTIVATE_STAGED_FIRMWARE = 13;
    /** FirmwareDownload: begins a download of firmware and NVSRAM images; ReturnCode. */
    public static final int PROC_START_FIRMWARE_DOWNLOAD = 14;
    /** FirmwareChunk: the next bytes of an image; ReturnCode. */
    public static final int PROC_DOWNLOAD_FIRMWARE_CHUNK = 15;
    /** void: ends the download; the images are staged (or activated); ReturnCode. */
    public static final int PROC_END_FIRMWARE_DOWNLOAD = 16;

    // ---- script engine: 100 to 149 ----

    // ---- array management window: drives, controllers, trays: 150 to 199 ----

    // ---- volumes, snapshots, mirrors: 200 to 249 ----

    // ---- host mappings: 250 to 299 ----

    // ---- volume copy: 300 to 349 ----

    // ---- automatic configuration: 350 to 399 ----

    // ---- advanced jobs: 400 to 449 ----

    // ---- recovery guru: 450 to 499 ----
}
