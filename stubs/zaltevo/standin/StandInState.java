/*
 * Stand-in for a storage array (a device, not rebuilt): the stand-in array's starting state.
 * One array with two optimal controllers (board ID 3994, firmware 06.60.22.00), a
 * controller-drive tray and a drive tray (Fibre Channel), twelve drives, a RAID 5 and a RAID 1
 * volume group with volumes and a free extent, unassigned drives, a standby hot spare, a host
 * group with two hosts and their Fibre Channel ports, LUN mappings, power supplies, thermal
 * sensors and ESMs, all optimal, so that the upgrade program's checks pass; and a short event
 * log of informational events. No staged firmware.
 */
package zaltevo.standin;

import zaltevo.versioned.symbol.AbstractVolRef;
import zaltevo.versioned.symbol.AccessVolume;
import zaltevo.versioned.symbol.Cluster;
import zaltevo.versioned.symbol.ClusterRef;
import zaltevo.versioned.symbol.ComponentRef;
import zaltevo.versioned.symbol.Controller;
import zaltevo.versioned.symbol.ControllerRef;
import zaltevo.versioned.symbol.ControllerStatus;
import zaltevo.versioned.symbol.Drive;
import zaltevo.versioned.symbol.DriveInterface;
import zaltevo.versioned.symbol.DriveRef;
import zaltevo.versioned.symbol.DriveStatus;
import zaltevo.versioned.symbol.DriveType;
import zaltevo.versioned.symbol.Esm;
import zaltevo.versioned.symbol.EsmStatus;
import zaltevo.versioned.symbol.FeatureCapability;
import zaltevo.versioned.symbol.FeatureParams;
import zaltevo.versioned.symbol.HostSpecificValues;
import zaltevo.versioned.symbol.FreeExtent;
import zaltevo.versioned.symbol.FreeExtentRef;
import zaltevo.versioned.symbol.GhostVolume;
import zaltevo.versioned.symbol.Host;
import zaltevo.versioned.symbol.HostPort;
import zaltevo.versioned.symbol.HostPortName;
import zaltevo.versioned.symbol.HostPortRef;
import zaltevo.versioned.symbol.HostRef;
import zaltevo.versioned.symbol.LUNMapping;
import zaltevo.versioned.symbol.LUNMappingRef;
import zaltevo.versioned.symbol.Location;
import zaltevo.versioned.symbol.MelEntry;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.PhysicalDriveType;
import zaltevo.versioned.symbol.PowerSupply;
import zaltevo.versioned.symbol.PremiumFeature;
import zaltevo.versioned.symbol.PowerSupplyRef;
import zaltevo.versioned.symbol.PowerSupplyStatus;
import zaltevo.versioned.symbol.RAIDLevel;
import zaltevo.versioned.symbol.RedundancyMode;
import zaltevo.versioned.symbol.SA;
import zaltevo.versioned.symbol.SAIdentifier;
import zaltevo.versioned.symbol.StagedFirmware;
import zaltevo.versioned.symbol.StoragePoolBundle;
import zaltevo.versioned.symbol.ThermalSensor;
import zaltevo.versioned.symbol.ThermalSensorRef;
import zaltevo.versioned.symbol.ThermalSensorStatus;
import zaltevo.versioned.symbol.Tray;
import zaltevo.versioned.symbol.TrayOrientation;
import zaltevo.versioned.symbol.TrayPosition;
import zaltevo.versioned.symbol.TrayPositionList;
import zaltevo.versioned.symbol.TrayRef;
import zaltevo.versioned.symbol.TrayTechnologyType;
import zaltevo.versioned.symbol.TrayType;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.Ups;
import zaltevo.versioned.symbol.UserAssignedLabel;
import zaltevo.versioned.symbol.Volume;
import zaltevo.versioned.symbol.VolumeAction;
import zaltevo.versioned.symbol.VolumeCopy;
import zaltevo.versioned.symbol.VolumeGroup;
import zaltevo.versioned.symbol.VolumeGroupRef;
import zaltevo.versioned.symbol.VolumeRef;
import zaltevo.versioned.symbol.VolumeStatus;

public class StandInState
{
    /** The controllers' board ID and firmware. */
    public static final String BOARD_ID = "3994";
    public static final byte[] FW_VERSION = {0x06, 0x60, 0x22, 0x00};
    public static final String APP_VERSION = "06.60.22.00";

    /** The names of the host types the array knows; ports start with LINUX_HOST_TYPE. */
    static final String[] HOST_TYPES = {"Windows 2000/Server 2003 Non-Clustered", "Linux", "Solaris",
                                        "HP-UX", "AIX", "IRIX"};
    static final int LINUX_HOST_TYPE = 1;

    /** The first byte of each kind's reference tokens (controllers use 0x07, see StandInArray). */
    private static final int TRAY = 0x01;
    private static final int DRIVE = 0x02;
    private static final int VOLUME_GROUP = 0x03;
    private static final int VOLUME = 0x04;
    private static final int FREE_EXTENT = 0x05;
    private static final int POWER_SUPPLY = 0x08;
    private static final int THERMAL_SENSOR = 0x09;
    private static final int ESM = 0x0a;
    private static final int CLUSTER = 0x0b;
    private static final int HOST = 0x0c;
    private static final int HOST_PORT = 0x0d;
    private static final int LUN_MAPPING = 0x0e;
    private static final int ACCESS_VOLUME = 0x0f;

    /** A drive's raw capacity (a 73 GB drive) and what is left for data after the array's own area. */
    private static final long DRIVE_RAW_CAPACITY = 73407865856L;
    private static final long DRIVE_USABLE_CAPACITY = 73014444032L;
    private static final long GB = 1024L * 1024L * 1024L;
    private static final int BLOCK_SIZE = 512;

    /** When the trays and power supplies were made: 2008-06-01, in seconds since 1970. */
    private static final long MANUFACTURED = 1212278400L;

    private StandInState()
    {
    }

    /**
     * The starting object bundle of the array.
     * @param saId the array's identifier
     * @param controllers the references of controllers A and B
     */
    public static ObjectBundle build(SAIdentifier saId, ControllerRef[] controllers)
    {
        ObjectBundle bundle = new ObjectBundle();
        bundle.setConfigGeneration(1);

        SA sa = new SA();
        UserAssignedLabel[] hostTypes = new UserAssignedLabel[HOST_TYPES.length];
        for (int i = 0; i < hostTypes.length; i++)
            hostTypes[i] = label(HOST_TYPES[i]);
        sa.setHostPortType(hostTypes);
        sa.setDefaultHostPortTypeIndex(0);
        // Every host type reaches 256 LUNs but HP-UX, whose ports reach 32 (a restricted type).
        HostSpecificValues[] hostLimits = new HostSpecificValues[HOST_TYPES.length];
        for (int i = 0; i < hostLimits.length; i++)
        {
            hostLimits[i] = new HostSpecificValues();
            hostLimits[i].setMaxRestrictedLUNs(HOST_TYPES[i].equals("HP-UX") ? 32 : 256);
        }
        sa.setHostSpecificVals(hostLimits);
        sa.setRemoteAccessID(saId.getWorldWideName().clone());
        bundle.setSa(sa);

        // Trays: 0 the controller-drive tray (id 85), 1 the drive tray (id 1).
        Tray[] trays = new Tray[2];
        trays[0] = tray(0, 85, 3, 2, 14, "SX80301234");
        trays[1] = tray(1, 1, 2, 0, 14, "SX80305678");
        bundle.setTray(trays);
        bundle.setTrayPositionList(new TrayPositionList(new TrayPosition[] {
            new TrayPosition(trays[0].getTrayId()), new TrayPosition(trays[1].getTrayId())}));

        // Duplex; the premium features (storage partitions, snapshots, remote mirroring, volume
        // copy) are all not enabled.
        FeatureParams featureParams = new FeatureParams();
        featureParams.setRedundancyMode(new RedundancyMode(1));
        featureParams.setMaxPartitionCount(64);
        featureParams.setMaxMirrors(32);
        featureParams.setMaxVolCopys(256);
        featureParams.setMaxHotSpares(15);
        featureParams.setMaxVolumesPerGroup(256);
        featureParams.setMappableLUNCount(256);
        bundle.setFeatureParams(featureParams);
        int[] capabilities = {9, 12, 13, 14};
        PremiumFeature[] features = new PremiumFeature[capabilities.length];
        for (int i = 0; i < capabilities.length; i++)
        {
            features[i] = new PremiumFeature();
            features[i].setCapability(new FeatureCapability(capabilities[i]));
            features[i].setIsCompliant(true);
            features[i].setIsWithinLimits(true);
            features[i].setIsEnabled(false);
        }
        bundle.setPremiumFeature(features);

        Controller[] controllerObjects = new Controller[controllers.length];
        for (int i = 0; i < controllers.length; i++)
        {
            Controller controller = new Controller();
            controller.setControllerRef(controllers[i]);
            controller.setStatus(new ControllerStatus(1));
            controller.setPhysicalLocation(location(0, i + 1));
            controller.setBoardID(BOARD_ID);
            controller.setSerialNumber("1T8230100" + (char) ('A' + i));
            controller.setAppVersion(APP_VERSION);
            controller.setHostInterfaces(StandInDrives.hostInterfaces(i));
            controller.setDriveInterfaces(StandInAdvanced.driveInterfaces(i));
            controllerObjects[i] = controller;
        }
        bundle.setController(controllerObjects);

        // Volume groups: 1 is RAID 5 on drives 0-3, 2 is RAID 1 on drives 4-5.
        VolumeGroup[] volumeGroups = new VolumeGroup[2];
        volumeGroups[0] = volumeGroup(0, 5, "1");
        volumeGroups[1] = volumeGroup(1, 1, "2");
        bundle.setVolumeGroup(volumeGroups);

        // Drives: tray 0 slots 1-7 (drive 6 is the hot spare), tray 1 slots 1-5 unassigned.
        Drive[] drives = new Drive[12];
        for (int i = 0; i < drives.length; i++)
        {
            int tray = i < 7 ? 0 : 1;
            int slot = i < 7 ? i + 1 : i - 6;
            Drive drive = new Drive();
            drive.setDriveRef(driveRef(DRIVE, i));
            drive.setStatus(new DriveStatus(1));
            drive.setPhysicalLocation(location(tray, slot));
            drive.setPhyDriveType(new PhysicalDriveType(2));
            DriveInterface driveInterface = new DriveInterface();
            driveInterface.setDriveType(new DriveType(2));
            driveInterface.setChannel(tray + 1);
            drive.setInterfaceType(driveInterface);
            drive.setRawCapacity(DRIVE_RAW_CAPACITY);
            drive.setUsableCapacity(DRIVE_USABLE_CAPACITY);
            drive.setSparedForDriveRef(driveRef(0, 0));
            drive.setSerialNumber("3KQ0" + (4711 + i));
            drive.setWorldWideName(new byte[] {0x20, 0x00, 0x00, 0x11, (byte) 0xc6, 0x4a, 0x10, (byte) i});
            drive.setManufacturer("SEAGATE");
            drive.setProductID("ST373455FC");
            drive.setSoftwareVersion("0003");
            if (i < 4)
                assign(drive, volumeGroups[0], i);
            else if (i < 6)
                assign(drive, volumeGroups[1], i - 4);
            else
            {
                drive.setCurrentVolumeGroupRef(volumeGroupRef(0, 0));
                drive.setHotSpare(i == 6);
                drive.setAvailable(i != 6);
            }
            drives[i] = drive;
        }
        bundle.setDrive(drives);

        // Volumes: on the RAID 5 group (3 data drives) Data_1 and Data_2 and a free extent after
        // them; the RAID 1 group (1 data drive) holds Logs alone.
        Volume[] volumes = new Volume[3];
        volumes[0] = volume(0, "Data_1", volumeGroups[0], 100 * GB, 0);
        volumes[1] = volume(1, "Data_2", volumeGroups[0], 50 * GB, blocks(100 * GB));
        volumes[2] = volume(2, "Logs", volumeGroups[1], DRIVE_USABLE_CAPACITY, 0);
        // Controller A owns the volumes of group 1, B those of group 2.
        volumes[0].setCurrentManager(controllers[0]);
        volumes[1].setCurrentManager(controllers[0]);
        volumes[2].setCurrentManager(controllers[1]);
        bundle.setVolume(volumes);

        FreeExtent freeExtent = new FreeExtent();
        freeExtent.setFreeExtentRef(freeExtentRef(FREE_EXTENT, 0));
        freeExtent.setVolumeGroupRef(volumeGroups[0].getVolumeGroupRef());
        freeExtent.setSectorOffset(blocks(150 * GB));
        freeExtent.setRawCapacity(3 * DRIVE_USABLE_CAPACITY - 150 * GB);
        bundle.setFreeExtent(new FreeExtent[] {freeExtent});

        bundle.setGhostVolume(new GhostVolume[0]);
        bundle.setVolumeCopy(new VolumeCopy[0]);

        AccessVolume accessVolume = new AccessVolume();
        accessVolume.setAccessVolumeRef(abstractVolRef(ACCESS_VOLUME, 0));
        accessVolume.setCapacity(20L * 1024L * 1024L);
        bundle.setAccessVolume(new AccessVolume[] {accessVolume});

        // Two power supplies and a thermal sensor per tray, two ESMs in the drive tray, no UPS.
        PowerSupply[] powerSupplies = new PowerSupply[4];
        ThermalSensor[] thermalSensors = new ThermalSensor[2];
        for (int tray = 0; tray < 2; tray++)
        {
            for (int slot = 1; slot <= 2; slot++)
            {
                PowerSupply powerSupply = new PowerSupply();
                powerSupply.setPowerSupplyRef(powerSupplyRef(POWER_SUPPLY, 2 * tray + slot));
                powerSupply.setStatus(new PowerSupplyStatus(1));
                powerSupply.setPhysicalLocation(location(tray, slot));
                powerSupply.setManufacturerDate(MANUFACTURED);
                powerSupply.setPartNumber("348-0048786");
                powerSupply.setSerialNumber("PS" + tray + slot + "0715");
                powerSupply.setVendorName("Zaltevo");
                powerSupplies[2 * tray + slot - 1] = powerSupply;
            }
            ThermalSensor thermalSensor = new ThermalSensor();
            thermalSensor.setThermalSensorRef(thermalSensorRef(THERMAL_SENSOR, tray));
            thermalSensor.setStatus(new ThermalSensorStatus(1));
            thermalSensor.setPhysicalLocation(location(tray, 1));
            thermalSensors[tray] = thermalSensor;
        }
        bundle.setPowerSupply(powerSupplies);
        bundle.setThermalSensor(thermalSensors);
        bundle.setUps(new Ups[0]);
        Esm[] esms = new Esm[2];
        for (int i = 0; i < esms.length; i++)
        {
            Esm esm = new Esm();
            esm.setEsmRef(componentRef(ESM, i));
            esm.setStatus(new EsmStatus(1));
            esm.setPhysicalLocation(location(1, i + 1));
            // Tray 1 is on drive channel 2: the left ESM is cabled to controller A's port on it,
            // the right one to controller B's.
            esm.setEsmPortRef(controllerObjects[i].getDriveInterfaces()[1].getFibre().getInterfaceRef());
            StandInAdvanced.describeEsm(esm);
            esms[i] = esm;
        }
        bundle.setEsm(esms);
        StandInScript.addCRUs(bundle);

        bundle.setStoragePoolBundle(hostTopology(volumes, accessVolume));
        return bundle;
    }

    /** The staged firmware of an array that has none. */
    public static StagedFirmware noStagedFirmware()
    {
        StagedFirmware staged = new StagedFirmware();
        staged.setStagedFwValid(false);
        staged.setFwVersion(new byte[4]);
        staged.setAppVersion(new byte[4]);
        staged.setNvsramVersion(new byte[0]);
        staged.setTimeStamp(0);
        return staged;
    }

    /**
     * The starting event log, newest entry first: a few informational events of the last days,
     * none of the kinds that the upgrade program counts against an upgrade.
     */
    public static MelEntry[] initialEventLog()
    {
        long now = System.currentTimeMillis() / 1000L;
        long day = 24L * 60L * 60L;
        return new MelEntry[] {
            melEntry(5, 0x6200, now - 2 * 60 * 60, "Storage array configuration saved"),
            melEntry(4, 0x2008, now - day, "Volume initialization completed"),
            melEntry(3, 0x6101, now - 2 * day, "Storage array label changed"),
            melEntry(2, 0x5102, now - 3 * day, "Controller time of day set"),
            melEntry(1, 0x5101, now - 3 * day - 60, "Controller powered on")};
    }

    /** A host group with two hosts, one Fibre Channel port each, and the mappings. */
    private static StoragePoolBundle hostTopology(Volume[] volumes, AccessVolume accessVolume)
    {
        Cluster cluster = new Cluster();
        cluster.setClusterRef(clusterRef(CLUSTER, 0));
        cluster.setLabel(label("HostGroup_1"));

        Host[] hosts = new Host[2];
        HostPort[] hostPorts = new HostPort[2];
        for (int i = 0; i < hosts.length; i++)
        {
            hosts[i] = new Host();
            hosts[i].setHostRef(hostRef(HOST, i));
            hosts[i].setLabel(label("Host_" + (i + 1)));
            hosts[i].setClusterRef(cluster.getClusterRef());

            hostPorts[i] = new HostPort();
            hostPorts[i].setHostPortRef(hostPortRef(HOST_PORT, i));
            hostPorts[i].setHostRef(hosts[i].getHostRef());
            hostPorts[i].setLabel(label("Host_" + (i + 1) + "_Port_1"));
            HostPortName name = new HostPortName();
            name.setValue(new byte[] {0x21, 0x00, 0x00, (byte) 0xe0, (byte) 0x8b, 0x05, 0x12, (byte) (0x30 + i)});
            hostPorts[i].setHostPortName(name);
            hostPorts[i].setHostPortTypeIndex(LINUX_HOST_TYPE);
        }

        // Data_1 and Data_2 to the host group, Logs to Host_1, the access volume to the default group.
        LUNMapping[] mappings = new LUNMapping[4];
        mappings[0] = mapping(0, 0, volumes[0].getVolumeRef(), cluster.getClusterRef().getRefToken());
        mappings[1] = mapping(1, 1, volumes[1].getVolumeRef(), cluster.getClusterRef().getRefToken());
        mappings[2] = mapping(2, 2, volumes[2].getVolumeRef(), hosts[0].getHostRef().getRefToken());
        mappings[3] = mapping(3, 31, accessVolume.getAccessVolumeRef(), null);

        StoragePoolBundle pool = new StoragePoolBundle();
        pool.setCluster(new Cluster[] {cluster});
        pool.setHost(hosts);
        pool.setHostPort(hostPorts);
        pool.setLunMapping(mappings);
        return pool;
    }

    private static Tray tray(int index, int trayId, int type, int controllerSlots, int driveSlots, String serial)
    {
        Tray tray = new Tray();
        tray.setTrayRef(trayRef(TRAY, index));
        tray.setTrayId(trayId);
        tray.setType(new TrayType(type));
        tray.setTrayTechnologyType(new TrayTechnologyType(2));
        tray.setNumControllerSlots(controllerSlots);
        tray.setNumDriveSlots(driveSlots);
        tray.setNonRedundantAccess(false);
        tray.setManufacturerDate(MANUFACTURED);
        tray.setSerialNumber(serial);
        // Stacked top to bottom (2 would be left to right).
        tray.setOrientation(new TrayOrientation(1));
        return tray;
    }

    private static VolumeGroup volumeGroup(int index, int raidLevel, String label)
    {
        VolumeGroup volumeGroup = new VolumeGroup();
        volumeGroup.setVolumeGroupRef(volumeGroupRef(VOLUME_GROUP, index));
        volumeGroup.setWorldWideName(wwn(VOLUME_GROUP, index));
        volumeGroup.setSequenceNum(Integer.parseInt(label));
        volumeGroup.setRaidLevel(new RAIDLevel(raidLevel));
        volumeGroup.setLabel(label(label));
        return volumeGroup;
    }

    private static void assign(Drive drive, VolumeGroup volumeGroup, int piece)
    {
        drive.setCurrentVolumeGroupRef(volumeGroup.getVolumeGroupRef());
        drive.setVolumeGroupIndex(piece);
    }

    private static Volume volume(int index, String label, VolumeGroup volumeGroup, long capacity, long sectorOffset)
    {
        Volume volume = new Volume();
        volume.setVolumeRef(volumeRef(VOLUME, index));
        volume.setVolumeGroupRef(volumeGroup.getVolumeGroupRef());
        volume.setWorldWideName(wwn(VOLUME, index));
        volume.setLabel(label(label));
        volume.setRaidLevel(volumeGroup.getRaidLevel());
        volume.setStatus(new VolumeStatus(1));
        volume.setAction(new VolumeAction(1));
        volume.setBlkSize(BLOCK_SIZE);
        volume.setCapacity(capacity);
        volume.setSectorOffset(sectorOffset);
        volume.setSegmentSize(128);
        volume.setPerms(new zaltevo.versioned.symbol.VolumePerms(true));
        return volume;
    }

    private static LUNMapping mapping(int index, int lun, AbstractVolRef volume, byte[] mapRef)
    {
        LUNMapping mapping = new LUNMapping();
        mapping.setLunMappingRef(lunMappingRef(LUN_MAPPING, index));
        mapping.setLun(lun);
        mapping.setVolumeRef(volume);
        mapping.setMapRef(mapRef);
        return mapping;
    }

    private static MelEntry melEntry(long sequence, int eventType, long timeStamp, String description)
    {
        MelEntry entry = new MelEntry();
        entry.setSequenceNumber(sequence);
        entry.setEventType(eventType);
        entry.setTimeStamp(timeStamp);
        entry.setDescription(description);
        return entry;
    }

    private static Location location(int trayIndex, int slot)
    {
        Location location = new Location();
        location.setTrayRef(trayRef(TRAY, trayIndex));
        location.setSlot(slot);
        return location;
    }

    private static long blocks(long bytes)
    {
        return bytes / BLOCK_SIZE;
    }

    private static UserAssignedLabel label(String text)
    {
        return new UserAssignedLabel(UnicodeTranslator.getBytes(text));
    }

    /**
     * A reference token: 16 bytes, the kind first and the index last; kind 0 gives the all-zero
     * token of a reference to nothing.
     */
    private static byte[] token(int kind, int index)
    {
        byte[] token = new byte[16];
        if (kind != 0)
        {
            token[0] = (byte) kind;
            token[15] = (byte) (index + 1);
        }
        return token;
    }

    private static AbstractVolRef abstractVolRef(int kind, int index)
    {
        AbstractVolRef ref = new AbstractVolRef();
        ref.setRefToken(token(kind, index));
        return ref;
    }

    private static ClusterRef clusterRef(int kind, int index)
    {
        ClusterRef ref = new ClusterRef();
        ref.setRefToken(token(kind, index));
        return ref;
    }

    private static ComponentRef componentRef(int kind, int index)
    {
        ComponentRef ref = new ComponentRef();
        ref.setRefToken(token(kind, index));
        return ref;
    }

    private static DriveRef driveRef(int kind, int index)
    {
        DriveRef ref = new DriveRef();
        ref.setRefToken(token(kind, index));
        return ref;
    }

    private static FreeExtentRef freeExtentRef(int kind, int index)
    {
        FreeExtentRef ref = new FreeExtentRef();
        ref.setRefToken(token(kind, index));
        return ref;
    }

    private static HostPortRef hostPortRef(int kind, int index)
    {
        HostPortRef ref = new HostPortRef();
        ref.setRefToken(token(kind, index));
        return ref;
    }

    private static HostRef hostRef(int kind, int index)
    {
        HostRef ref = new HostRef();
        ref.setRefToken(token(kind, index));
        return ref;
    }

    private static LUNMappingRef lunMappingRef(int kind, int index)
    {
        LUNMappingRef ref = new LUNMappingRef();
        ref.setRefToken(token(kind, index));
        return ref;
    }

    private static PowerSupplyRef powerSupplyRef(int kind, int index)
    {
        PowerSupplyRef ref = new PowerSupplyRef();
        ref.setRefToken(token(kind, index));
        return ref;
    }

    private static ThermalSensorRef thermalSensorRef(int kind, int index)
    {
        ThermalSensorRef ref = new ThermalSensorRef();
        ref.setRefToken(token(kind, index));
        return ref;
    }

    private static TrayRef trayRef(int kind, int index)
    {
        TrayRef ref = new TrayRef();
        ref.setRefToken(token(kind, index));
        return ref;
    }

    private static VolumeGroupRef volumeGroupRef(int kind, int index)
    {
        VolumeGroupRef ref = new VolumeGroupRef();
        ref.setRefToken(token(kind, index));
        return ref;
    }

    private static VolumeRef volumeRef(int kind, int index)
    {
        VolumeRef ref = new VolumeRef();
        ref.setRefToken(token(kind, index));
        return ref;
    }

    /** A world wide name of 16 bytes, unique per kind and index within the array. */
    private static byte[] wwn(int kind, int index)
    {
        return new byte[] {0x60, 0x0a, 0x0b, (byte) 0x80, 0x00, 0x1f, 0x2e, 0x3d,
                           0x00, 0x00, (byte) kind, 0x00, 0x49, 0x6e, 0x53, (byte) index};
    }
}
