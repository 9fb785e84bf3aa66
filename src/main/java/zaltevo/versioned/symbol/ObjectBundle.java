package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * Every object of the storage array as one controller reports it, with the configuration
 * generation, which rises with each change.
 */
public class ObjectBundle implements Serializable
{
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
    private AccessVolume[] accessVolume;
    private VolumeCopy[] volumeCopy;

    public ObjectBundle()
    {
    }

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
        accessVolume = other.accessVolume;
        volumeCopy = other.volumeCopy;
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

    public Controller[] getController()
    {
        return controller;
    }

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
}
