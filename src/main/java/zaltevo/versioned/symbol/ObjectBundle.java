package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * Every object of the storage array as one controller reports it, with the configuration
 * generation, which rises with each change.
 */
public class ObjectBundle implements Serializable
{
    /**
     * Primitive, so it is 0 until set. By the class comment, two bundles with different
     * generations were taken across a configuration change.
     */
    private long configGeneration;
    private SA sa;
    private StoragePoolBundle storagePoolBundle;
    private Controller[] controller;
    private Tray[] tray;
    private Drive[] drive;
    private VolumeGroup[] volumeGroup;
    private Volume[] volume;
    private FreeExtent[] freeExtent;
    private GhostVolume[] ghostVolume;
    private PowerSupply[] powerSupply;
    private ThermalSensor[] thermalSensor;
    private Ups[] ups;
    private Esm[] esm;
    private SupportCRU[] supportCRU;
    private InterconnectCRU[] interconnectCRU;
    private AccessVolume[] accessVolume;
    private VolumeCopy[] volumeCopy;
    private SnapshotVolume[] snapshotVolume;
    private MirrorProxyVolume[] mirrorProxyVolume;
    private RemoteVolume[] remoteVolume;
    private MirrorConsistencyGroup[] mirrorConsistencyGroup;
    /**
     * Only references are held here, not the Volume objects themselves.
     */
    private VolumeRef[] mirrorRepositoryVolumeRef;
    private TrayPositionList trayPositionList;
    private FeatureParams featureParams;
    private PremiumFeature[] premiumFeature;

    /**
     * Every array and nested object starts null, and configGeneration starts at 0. A null array is
     * not an empty one, so code that iterates must check for null.
     */
    public ObjectBundle()
    {
    }

    /**
     * Shallow copy: the arrays and nested objects are shared with the source. Replacing an element
     * in one bundle's array changes the other's. Only reassigning a whole array through a setter
     * keeps the two apart.
     */
    public ObjectBundle(ObjectBundle other)
    {
        configGeneration = other.configGeneration;
        sa = other.sa;
        storagePoolBundle = other.storagePoolBundle;
        controller = other.controller;
        tray = other.tray;
        drive = other.drive;
        volumeGroup = other.volumeGroup;
        volume = other.volume;
        freeExtent = other.freeExtent;
        ghostVolume = other.ghostVolume;
        powerSupply = other.powerSupply;
        thermalSensor = other.thermalSensor;
        ups = other.ups;
        esm = other.esm;
        supportCRU = other.supportCRU;
        interconnectCRU = other.interconnectCRU;
        accessVolume = other.accessVolume;
        volumeCopy = other.volumeCopy;
        snapshotVolume = other.snapshotVolume;
        mirrorProxyVolume = other.mirrorProxyVolume;
        remoteVolume = other.remoteVolume;
        mirrorConsistencyGroup = other.mirrorConsistencyGroup;
        mirrorRepositoryVolumeRef = other.mirrorRepositoryVolumeRef;
        trayPositionList = other.trayPositionList;
        featureParams = other.featureParams;
        premiumFeature = other.premiumFeature;
    }

    public long getConfigGeneration()
    {
        return configGeneration;
    }

    public void setConfigGeneration(long configGeneration)
    {
        this.configGeneration = configGeneration;
    }

    public SA getSa()
    {
        return sa;
    }

    public void setSa(SA sa)
    {
        this.sa = sa;
    }

    public StoragePoolBundle getStoragePoolBundle()
    {
        return storagePoolBundle;
    }

    public void setStoragePoolBundle(StoragePoolBundle storagePoolBundle)
    {
        this.storagePoolBundle = storagePoolBundle;
    }

    /**
     * Like every array getter here, this hands out the stored array itself, so writes into it
     * alter this bundle.
     */
    public Controller[] getController()
    {
        return controller;
    }

    /**
     * Like every setter here, this keeps the caller's array rather than a copy, so later changes
     * by the caller show in this bundle.
     */
    public void setController(Controller[] controller)
    {
        this.controller = controller;
    }

    public Tray[] getTray()
    {
        return tray;
    }

    public void setTray(Tray[] tray)
    {
        this.tray = tray;
    }

    public Drive[] getDrive()
    {
        return drive;
    }

    public void setDrive(Drive[] drive)
    {
        this.drive = drive;
    }

    public VolumeGroup[] getVolumeGroup()
    {
        return volumeGroup;
    }

    public void setVolumeGroup(VolumeGroup[] volumeGroup)
    {
        this.volumeGroup = volumeGroup;
    }

    public Volume[] getVolume()
    {
        return volume;
    }

    public void setVolume(Volume[] volume)
    {
        this.volume = volume;
    }

    public FreeExtent[] getFreeExtent()
    {
        return freeExtent;
    }

    public void setFreeExtent(FreeExtent[] freeExtent)
    {
        this.freeExtent = freeExtent;
    }

    public GhostVolume[] getGhostVolume()
    {
        return ghostVolume;
    }

    public void setGhostVolume(GhostVolume[] ghostVolume)
    {
        this.ghostVolume = ghostVolume;
    }

    public PowerSupply[] getPowerSupply()
    {
        return powerSupply;
    }

    public void setPowerSupply(PowerSupply[] powerSupply)
    {
        this.powerSupply = powerSupply;
    }

    public ThermalSensor[] getThermalSensor()
    {
        return thermalSensor;
    }

    public void setThermalSensor(ThermalSensor[] thermalSensor)
    {
        this.thermalSensor = thermalSensor;
    }

    public Ups[] getUps()
    {
        return ups;
    }

    public void setUps(Ups[] ups)
    {
        this.ups = ups;
    }

    public Esm[] getEsm()
    {
        return esm;
    }

    public void setEsm(Esm[] esm)
    {
        this.esm = esm;
    }

    public SupportCRU[] getSupportCRU()
    {
        return supportCRU;
    }

    public void setSupportCRU(SupportCRU[] supportCRU)
    {
        this.supportCRU = supportCRU;
    }

    public InterconnectCRU[] getInterconnectCRU()
    {
        return interconnectCRU;
    }

    public void setInterconnectCRU(InterconnectCRU[] interconnectCRU)
    {
        this.interconnectCRU = interconnectCRU;
    }

    public AccessVolume[] getAccessVolume()
    {
        return accessVolume;
    }

    public void setAccessVolume(AccessVolume[] accessVolume)
    {
        this.accessVolume = accessVolume;
    }

    public VolumeCopy[] getVolumeCopy()
    {
        return volumeCopy;
    }

    public void setVolumeCopy(VolumeCopy[] volumeCopy)
    {
        this.volumeCopy = volumeCopy;
    }

    /** The order of the trays. */
    public TrayPositionList getTrayPositionList()
    {
        return trayPositionList;
    }

    public void setTrayPositionList(TrayPositionList trayPositionList)
    {
        this.trayPositionList = trayPositionList;
    }

    public FeatureParams getFeatureParams()
    {
        return featureParams;
    }

    public void setFeatureParams(FeatureParams featureParams)
    {
        this.featureParams = featureParams;
    }

    public PremiumFeature[] getPremiumFeature()
    {
        return premiumFeature;
    }

    public void setPremiumFeature(PremiumFeature[] premiumFeature)
    {
        this.premiumFeature = premiumFeature;
    }

    /** The snapshot volumes. */
    public SnapshotVolume[] getSnapshotVolume()
    {
        return snapshotVolume;
    }

    public void setSnapshotVolume(SnapshotVolume[] snapshotVolume)
    {
        this.snapshotVolume = snapshotVolume;
    }

    /** The mirror relationships of this array's volumes. */
    public MirrorProxyVolume[] getMirrorProxyVolume()
    {
        return mirrorProxyVolume;
    }

    public void setMirrorProxyVolume(MirrorProxyVolume[] mirrorProxyVolume)
    {
        this.mirrorProxyVolume = mirrorProxyVolume;
    }

    /** The volumes of other arrays that mirrors of this one use. */
    public RemoteVolume[] getRemoteVolume()
    {
        return remoteVolume;
    }

    public void setRemoteVolume(RemoteVolume[] remoteVolume)
    {
        this.remoteVolume = remoteVolume;
    }

    /** The write consistency group, when a mirror uses it. */
    public MirrorConsistencyGroup[] getMirrorConsistencyGroup()
    {
        return mirrorConsistencyGroup;
    }

    public void setMirrorConsistencyGroup(MirrorConsistencyGroup[] mirrorConsistencyGroup)
    {
        this.mirrorConsistencyGroup = mirrorConsistencyGroup;
    }

    /** The mirror repository (metadata) volumes, made before mirroring is activated. */
    public VolumeRef[] getMirrorRepositoryVolumeRef()
    {
        return mirrorRepositoryVolumeRef;
    }

    public void setMirrorRepositoryVolumeRef(VolumeRef[] mirrorRepositoryVolumeRef)
    {
        this.mirrorRepositoryVolumeRef = mirrorRepositoryVolumeRef;
    }
}
