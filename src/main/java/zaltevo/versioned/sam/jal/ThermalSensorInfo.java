/*
 * Wraps a thermal sensor record as a managed object keyed by its ref token, and turns its status
 * code and slot into localized display strings through Resource. Location data is built lazily.
 * swizzleReferences creates a LocationInfo from the physical location and resolves it against the
 * object graph. getLocationInfo and getPhysicalLocationString depend on that call having happened
 * first.
 */
package zaltevo.versioned.sam.jal;

import zaltevo.trace.Trace;
import zaltevo.versioned.symbol.ThermalSensor;

public class ThermalSensorInfo extends zaltevo.versioned.symbol.ThermalSensor implements ManagementObjectVersion
{
	// constructor
	public ThermalSensorInfo(ThermalSensor thermalSensor)
	{
		super(thermalSensor);
		
		m_Ref = new ManagementObjectReference(thermalSensor.getThermalSensorRef().getRefToken());
	}
	
	// toString
	public String toString()
	{
		return "ThermalSensorInfo | " + m_Ref;
	}

	// Return location information.
	public LocationInfo getLocationInfo()    { return m_LocationInfo; }
	
	// ManagementObjectVersion implementation

	public ManagementObjectReference getReference()
	{
		return m_Ref;
	}
	
	public boolean isRoot()
	{
		return false;
	}
	
	public void swizzleReferences(ObjectGraph objectGraph)
	{
	    // The null check makes this run once: later calls keep the first LocationInfo. Until the
	    // first call, getLocationInfo returns null, so this must run before
	    // getPhysicalLocationString, which dereferences it.
	    if (m_LocationInfo == null)
	    {
	        m_LocationInfo = new LocationInfo(getPhysicalLocation());
	        m_LocationInfo.swizzleReferences(objectGraph);
	    }
	}

	public String getStatusString()
	{
	    // Status values 1 through 5 each map to one resource key; for example, value 3 yields
	    // MAX_TEMP_EXCEED.
	    switch (getStatus().getValue())
	    {
	    case 1:
	        return Resource.getString("OPTIMAL");
	    case 2:
	        return Resource.getString("NOMINAL_TEMP_EXCEED");
	    case 3:
	        return Resource.getString("MAX_TEMP_EXCEED");
	    case 4:
	        return Resource.getString("REMOVED");
	    case 5:
	        return Resource.getString("NOT_AVAILABLE");
	    default:
	        // Any other value is traced when tracing is on at level 79, and is then shown the same
	        // as status 5, as NOT_AVAILABLE.
	        if(Trace.isTracing(79))
	                      Trace.print(79,"Unexpected thermal sensor status : " + getStatus().getValue());
	        return Resource.getString("NOT_AVAILABLE");
	    }
	}

	public String getPhysicalLocationString()
	{
	    // The tray decides how the slot number is read, because slots 1 and 2 name different
	    // places in each branch. Slot 1 is the right support canister in a type 9 tray, controller
	    // A in a tray with controller slots, and ESM A otherwise.
	    if (isWithinSupportCanister())
	    {
	        switch (getLocationInfo().getSlot())
	        {
	        case LOCATION_RIGHT_SUPPORT_CRU:
	            return Resource.getString("RIGHT_SUPPORT_CANISTER");
	        case LOCATION_LEFT_SUPPORT_CRU:
	            return Resource.getString("LEFT_SUPPORT_CANISTER");
	        default:
	            return Resource.getString("NOT_AVAILABLE");
	        }
	    }
	    else if (getLocationInfo().getTrayInfo().getNumControllerSlots() > 0)
	    {
	        switch (getLocationInfo().getSlot())
	        {
	        case LOCATION_CONTROLLER_A:
	            return Resource.getString("CONTROLLER_A");
	        case LOCATION_CONTROLLER_B:
	            return Resource.getString("CONTROLLER_B");
	        default:
	            return Resource.getString("NOT_AVAILABLE");
	        }
	    }
	    else
	    {
	        switch (getLocationInfo().getSlot())
	        {
	        case LOCATION_ESM_A:
	            return Resource.getString("LOCATION_ESM_A");
	        case LOCATION_ESM_B:
	            return Resource.getString("LOCATION_ESM_B");
	        default:
	            return Resource.getString("NOT_AVAILABLE");
	        }
	    }
	}
	
	// Tray type 9 houses the sensor in a support canister.
	private boolean isWithinSupportCanister()
	{
	    return (getLocationInfo().getTrayInfo().getType().getValue() == 9);
	}

	/**
	 * These constants repeat the values 1 and 2 for each tray kind, so each one is meaningful only
	 * inside its matching branch of getPhysicalLocationString.
	 */
	private static final int LOCATION_RIGHT_SUPPORT_CRU     = 1;
	private static final int LOCATION_LEFT_SUPPORT_CRU      = 2;
	
	private static final int LOCATION_CONTROLLER_A          = 1;
	private static final int LOCATION_CONTROLLER_B          = 2;
	
	private static final int LOCATION_ESM_A                 = 1;
	private static final int LOCATION_ESM_B                 = 2;

	private ManagementObjectReference m_Ref;
	/**
	 * Stays null until swizzleReferences builds it from getPhysicalLocation.
	 */
	private LocationInfo m_LocationInfo = null;
}
