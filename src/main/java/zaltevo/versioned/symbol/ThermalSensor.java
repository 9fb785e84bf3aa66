package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * A temperature sensor of a tray.
 */
public class ThermalSensor implements Serializable
{
    private ThermalSensorRef thermalSensorRef;
    private ThermalSensorStatus status;
    private Location physicalLocation;

    /**
     * All fields stay null until set.
     */
    public ThermalSensor()
    {
    }

    /**
     * Shallow copy: the new sensor shares the ref, status and location objects with other, so a
     * change to a shared object shows through both.
     */
    public ThermalSensor(ThermalSensor other)
    {
        thermalSensorRef = other.thermalSensorRef;
        status = other.status;
        physicalLocation = other.physicalLocation;
    }

    public ThermalSensorRef getThermalSensorRef()
    {
        return thermalSensorRef;
    }

    public void setThermalSensorRef(ThermalSensorRef thermalSensorRef)
    {
        this.thermalSensorRef = thermalSensorRef;
    }

    public ThermalSensorStatus getStatus()
    {
        return status;
    }

    public void setStatus(ThermalSensorStatus status)
    {
        this.status = status;
    }

    public Location getPhysicalLocation()
    {
        return physicalLocation;
    }

    public void setPhysicalLocation(Location physicalLocation)
    {
        this.physicalLocation = physicalLocation;
    }
}
