package zaltevo.versioned.symbol;

/**
 * The RPC program of the storage array's controllers and the numbers of its procedures. The
 * numbers are this project's own; each procedure is one method of SYMbolAPIClientV1.
 */
public interface SYMbolAPIConstants
{
    /** The program number: "SYMB". */
    public static final int SYMBOL_PROGRAM = 0x53594D42;
    /**
     * The version the controllers serve for SYMBOL_PROGRAM. In an RPC call the program, version
     * and procedure numbers together pick the routine, so every PROC_ constant below belongs to
     * version 1 only. A call that keeps these numbers but changes a procedure's argument or result
     * would no longer match what the array decodes.
     */
    public static final int SYMBOL_VERSION = 1;
    /**
     * The procedures are grouped in blocks of 50 by area: 0 to 16 general, 100 script engine, 150
     * management window, 200 volumes, 250 host mappings, 300 volume copy, 350 automatic
     * configuration, 400 advanced jobs, 450 recovery guru. Some numbers in the blocks are left
     * unused: 152, 400 and 408 to 419. A call carries only its number, so a new procedure must
     * take a free number in its own area's block. A number that two constants share would send one
     * of the two calls to the other routine.
     */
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
    /** TrayRef, int new tray ID (0 to 99, not used by another tray): sets the tray's ID; ReturnCode. */
    public static final int PROC_SET_TRAY_ID = 100;
    /** TrayRef[]: turns on the locate indicator of those trays; ReturnCode. */
    public static final int PROC_START_TRAY_IDENTIFICATION = 101;
    /** RTRTypeRef, int (1 on, 2 off): sets a CRU's ready-to-remove indicator; ReturnCode. */
    public static final int PROC_SET_RTR_INDICATOR = 102;
    /** TrayRef, byte[] image: downloads ESM firmware to the ESMs of that tray; ReturnCode. */
    public static final int PROC_DOWNLOAD_ESM_FIRMWARE = 103;
    /** VolumeGroupRef, ControllerRef: that controller becomes the owner of every volume of the group; ReturnCode. */
    public static final int PROC_ASSIGN_VOLUME_GROUP_OWNERSHIP = 104;
    /** VolumeGroupRef, boolean (true offline, false online): sets the group and its volumes offline or online; ReturnCode. */
    public static final int PROC_SET_VOLUME_GROUP_OFFLINE = 105;
    /** VolumeGroupRef: marks the group's failed drives and its volumes optimal; ReturnCode. */
    public static final int PROC_FORCE_VOLUME_GROUP_TO_OPTIMAL = 106;
    /** VolumeGroupRef, RAIDLevel: changes the RAID level of the group and its volumes; ReturnCode. */
    public static final int PROC_START_VOLUME_RAID_MIGRATION = 107;
    /** VolumeGroupRef, DriveRef[] (unassigned drives): adds the drives to the group; ReturnCode. */
    public static final int PROC_START_VOLUME_GROUP_EXPANSION = 108;
    /** VolumeGroupRef: moves the group's volumes together, leaving one free extent at the end; ReturnCode. */
    public static final int PROC_START_VOLUME_GROUP_DEFRAG = 109;
    /** VolumeRef: deletes the volume and its LUN mappings; ReturnCode. */
    public static final int PROC_DELETE_VOLUME = 110;
    /** void: the read link status counts of every drive channel device, RLSResults. */
    public static final int PROC_GET_RLS_RESULTS = 111;

    // ---- array management window: drives, controllers, trays: 150 to 199 ----
    /** void: starts the identification (locate) lights of the whole array; ReturnCode. */
    public static final int PROC_START_SA_IDENTIFICATION = 150;
    /** DriveRef[]: starts the identification lights of those drives; ReturnCode. */
    public static final int PROC_START_DRIVE_IDENTIFICATION = 151;
    /** VolumeGroupRef: starts the identification lights of the volume group's drives; ReturnCode. */
    public static final int PROC_START_VG_IDENTIFICATION = 153;
    /** int drive channel (1 to the channel count): starts the lights of the drives on it; ReturnCode. */
    public static final int PROC_START_CHANNEL_IDENTIFICATION = 154;
    /** void: stops every identification light; ReturnCode. */
    public static final int PROC_STOP_IDENTIFICATION = 155;
    /** TrayPositionList: the new order of the trays, each tray once; ReturnCode. */
    public static final int PROC_SET_SA_TRAY_POSITIONS = 156;
    // drive, hot spare and controller host interface jobs: 175 to 199
    /** DriveRef: sets the drive to failed; ReturnCode. */
    public static final int PROC_SET_DRIVE_TO_FAILED = 175;
    /** DriveRef: revives a failed drive to optimal; ReturnCode. */
    public static final int PROC_SET_DRIVE_TO_OPTIMAL = 176;
    /** DriveRef: rebuilds a failed or replaced drive of a volume group; ReturnCode. */
    public static final int PROC_START_DRIVE_RECONSTRUCTION = 177;
    /** DriveRef: initializes a drive that is in no volume group, making it unassigned; ReturnCode. */
    public static final int PROC_INITIALIZE_DRIVE = 178;
    /** PhysicalDriveType: the drives the array would take as hot spares, HotSpareCandidateList. */
    public static final int PROC_GET_HOT_SPARE_CANDIDATES = 179;
    /** DriveRef[]: makes those drives hot spares; ReturnCode. */
    public static final int PROC_ASSIGN_SPECIFIC_DRIVES_AS_HOT_SPARES = 180;
    /** ControllerRef: the controller's host interfaces, IOInterfaceTypeData[]. */
    public static final int PROC_GET_CONTROLLER_HOST_INTERFACES = 181;
    /** ControllerRef, byte[] interface ref, int preferred loop ID: sets a host port's preferred ID; ReturnCode. */
    public static final int PROC_SET_HOST_INTERFACE_PARAMS = 182;

    // ---- volumes, snapshots, mirrors: 200 to 249 ----
    /** RAIDLevel (-1: any); result VolumeCandidate[]: one per free extent, in the RAID level of its volume group. */
    public static final int PROC_GET_FREE_EXTENT_VOLUME_CANDIDATES = 200;
    /** RAIDLevel (-1: 1, 3 and 5), int drive type (0: any); result VolumeCandidate[]: new volume groups on unassigned drives, one per drive count. */
    public static final int PROC_GET_VOLUME_CANDIDATES_BY_DRIVE_COUNT = 201;
    /** VolumeCreationDescriptor; result ReturnCode. */
    public static final int PROC_CREATE_VOLUME = 202;
    /** SnapshotCreationDescriptor; result ReturnCode (200 when the snapshot feature is not enabled). */
    public static final int PROC_CREATE_SNAPSHOT = 203;
    /** SnapshotRef; result ReturnCode: the snapshot and its repository volume are deleted. */
    public static final int PROC_DELETE_SNAPSHOT = 204;
    /** SnapshotParamsUpdate; result ReturnCode. */
    public static final int PROC_SET_SNAPSHOT_PARAMS = 205;
    /** SnapshotRef[]; result RepositoryUtilizationList. */
    public static final int PROC_GET_REPOSITORY_UTILIZATION = 206;
    /** VolumeExpansionDescriptor; result ReturnCode. */
    public static final int PROC_START_VOLUME_EXPANSION = 207;
    /** no argument; result long: the capacity a mirror repository volume needs. */
    public static final int PROC_GET_METADATA_VOLUME_CAPACITY = 208;
    /** VolumeCandidate; result ReturnCode (160 when the mirror repository volumes exist). */
    public static final int PROC_CREATE_METADATA_VOLUME = 209;
    /** no argument; result ReturnCode (200 when the mirroring feature is not enabled). */
    public static final int PROC_ACTIVATE_MIRRORING = 210;
    /** MirrorProxyRef; result ReturnCode. */
    public static final int PROC_DELETE_MIRROR = 211;
    /** MirrorProxyRef; result ReturnCode. */
    public static final int PROC_SUSPEND_MIRROR = 212;
    /** byte[] group ref; result ReturnCode. */
    public static final int PROC_SUSPEND_MIRROR_CONSISTENCY_GROUP = 213;
    /** MirrorProxyRef; result ReturnCode. */
    public static final int PROC_RESUME_MIRROR = 214;
    /** byte[] group ref; result ReturnCode. */
    public static final int PROC_RESUME_MIRROR_CONSISTENCY_GROUP = 215;
    /** VolumeCandidate; result ReturnCode: new mirror repository volumes there replace the present ones (200 when the mirroring feature is not enabled). */
    public static final int PROC_UPGRADE_METADATA_VOLUME = 216;

    // ---- host mappings: 250 to 299 ----
    /** UserAssignedLabel: creates a host group with that name; ReturnCode. */
    public static final int PROC_CREATE_CLUSTER = 250;
    /** UserAssignedLabel, ClusterRef (null: no host group): creates a host; ReturnCode. */
    public static final int PROC_CREATE_HOST = 251;
    /** HostPortName, UserAssignedLabel, int host type index, HostRef: creates a host port of the host; ReturnCode. */
    public static final int PROC_CREATE_HOST_PORT = 252;
    /** HostPortRef: deletes the host port; ReturnCode. */
    public static final int PROC_DELETE_HOST_PORT = 253;
    /** HostRef: deletes the host, its ports and its mappings; ReturnCode. */
    public static final int PROC_DELETE_HOST = 254;
    /** ClusterRef: deletes the host group and its mappings; its hosts are left in no group; ReturnCode. */
    public static final int PROC_DELETE_CLUSTER = 255;
    /** ClusterRef, UserAssignedLabel: renames the host group; ReturnCode. */
    public static final int PROC_RENAME_CLUSTER = 256;
    /** HostRef, UserAssignedLabel: renames the host; ReturnCode. */
    public static final int PROC_RENAME_HOST = 257;
    /** HostPortRef, HostPortName, UserAssignedLabel: gives the host port that identifier and name; ReturnCode. */
    public static final int PROC_RENAME_HOST_PORT = 258;
    /** HostRef, ClusterRef (null: no host group): moves the host; ReturnCode. */
    public static final int PROC_MOVE_HOST = 259;
    /** HostPortRef, HostRef: moves the host port to that host; ReturnCode. */
    public static final int PROC_MOVE_HOST_PORT = 260;
    /** HostPortRef (null: the array's default host type), int host type index: sets the host type; ReturnCode. */
    public static final int PROC_SET_HOST_PORT_TYPE = 261;
    /** void: the identifiers of the host ports the array sees logged in that no host port holds, HostPortName[]. */
    public static final int PROC_GET_UNNAMED_HOST_PORT_IDS = 262;

    // ---- volume copy: 300 to 349 ----
    /** void: the volumes that may be the source of a new volume copy, VolumeCopyCandidate[]. */
    public static final int PROC_GET_VOLUME_COPY_SOURCE_CANDIDATES = 300;
    /** AbstractVolRef source: the volumes that may be the target of a copy of it, VolumeCopyCandidate[]. */
    public static final int PROC_GET_VOLUME_COPY_TARGET_CANDIDATES = 301;
    /**
     * AbstractVolRef source, LegacyVolRef target, boolean target read-only, VolumeCopyPriority:
     * creates the copy pair and starts copying; ReturnCode (200 when volume copy is not enabled).
     */
    public static final int PROC_CREATE_VOLUME_COPY = 302;
    /** VolumeCopyRef: copies the pair's source to its target again; ReturnCode. */
    public static final int PROC_START_VOLUME_COPY = 303;
    /** VolumeCopyRef: stops the copy in progress; ReturnCode. */
    public static final int PROC_STOP_VOLUME_COPY = 304;
    /** VolumeCopyRef: removes the copy pair (the volumes stay); ReturnCode. */
    public static final int PROC_REMOVE_VOLUME_COPY = 305;
    /** VolumeCopyRef, VolumeCopyPriority, boolean target read-only: sets the pair's parameters; ReturnCode. */
    public static final int PROC_SET_VOLUME_COPY_PARAMS = 306;
    /** VolumeCopyRef: how far the copy has got, VolumeActionProgress. */
    public static final int PROC_GET_VOLUME_COPY_PROGRESS = 307;

    // ---- automatic configuration: 350 to 399 ----
    /**
     * AutoConfigTemplate[] (null: the array's defaults): the automatic configurations the array
     * offers for its unassigned drives, AutoConfigCandidateList.
     */
    public static final int PROC_GET_AUTO_CONFIG_CANDIDATES = 350;
    /** AutoConfigCandidate[]: creates their volume groups, volumes and hot spares; ReturnCode. */
    public static final int PROC_CREATE_AUTO_CONFIG = 351;

    // ---- advanced jobs: 400 to 449 ----
    /** void: the persistent registrations of the volumes that have any, PRegistrations. */
    public static final int PROC_GET_PERSISTENT_REGISTRATIONS = 401;
    /** AbstractVolRef[]: drops those volumes' persistent registrations and reservations; ReturnCode. */
    public static final int PROC_CLEAR_PERSISTENT_REGISTRATIONS = 402;
    /** void: the array's drive channels, DriveChannel[]. */
    public static final int PROC_GET_DRIVE_CHANNELS = 403;
    /** DriveRef[], byte[] package (DrivePackageWrapper's header, then the image): loads drive firmware into those drives at once; ReturnCode. */
    public static final int PROC_DOWNLOAD_DRIVE_FIRMWARE = 404;
    /** void: the state of the last parallel drive firmware download, DriveDownloadProgress. */
    public static final int PROC_GET_DRIVE_DOWNLOAD_PROGRESS = 405;
    /** DriveRef[]: the drives' diagnostic data as text, one String per drive. */
    public static final int PROC_GET_DRIVE_DIAGNOSTIC_DATA = 406;
    /** void: the sectors the drives could not read, UnreadableSector[]. */
    public static final int PROC_GET_UNREADABLE_SECTORS = 407;
    /**
     * ChangeState (the caller's last known state), int (seconds the array may wait for a change;
     * 0 answers at once): the array's configuration generation and newest critical event's
     * sequence number, ChangeState.
     */
    public static final int PROC_GET_CHANGE_STATE = 420;

    // ---- recovery guru: 450 to 499 ----
    /** void: the array's failures, computed from its state, FailureTypeEntry[] (empty when none). */
    public static final int PROC_GET_RECOVERY_FAILURE_LIST = 450;
    /** ControllerRef: places the controller offline (failed); its volumes move to the other controller; ReturnCode. */
    public static final int PROC_SET_CONTROLLER_TO_FAILED = 451;
    /** ControllerRef, boolean (the caller's redistribution flag, carried as given): places a failed controller online (optimal); ReturnCode. */
    public static final int PROC_SET_CONTROLLER_TO_OPTIMAL = 452;
}
