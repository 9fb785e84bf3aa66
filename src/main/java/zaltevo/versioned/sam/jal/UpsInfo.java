/*
 * Wraps a UPS record as a managed object with lazily built location data, and maps its status and
 * slot codes to localized strings. swizzleReferences must run before getPhysicalLocationString,
 * which reads the LocationInfo it creates.
 */
package zaltevo.versioned.sam.jal;

import zaltevo.versioned.symbol.Ups;

public class UpsInfo extends zaltevo.versioned.symbol.Ups implements ManagementObjectVersion
{
	// constructor
	public UpsInfo(Ups ups)
	{
		super(ups);
		
		m_Ref = new ManagementObjectReference(ups.getUpsRef().getRefToken());
	}
	
	// toString
	public String toString()
	{
		return "UpsInfo | " + m_Ref;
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
	    // After the first LocationInfo is built, repeated swizzling does nothing.
	    if (m_LocationInfo == null)
	    {
	        m_LocationInfo = new LocationInfo(getPhysicalLocation());
	        m_LocationInfo.swizzleReferences(objectGraph);
	    }
	}

	public String getStatusString()
	{
        // Status 1 shows as standby and 2 as in use; any other value shows NOT_AVAILABLE.
        switch (getStatus().getValue())
        {
        case 1:
            return Resource.getString("UPS_STANDBY");
        case 2:
            return Resource.getString("UPS_INUSE");
        default:
            return Resource.getString("NOT_AVAILABLE"); 
        }
	}

	public String getPhysicalLocationString()
	{
        // Slot 1 is the left canister and slot 2 the right, the reverse of the thermal sensor's
        // slot constants.
        switch (getLocationInfo().getSlot())
        {
        case LOCATION_LEFT:
            return Resource.getString("LEFT_SUPPORT_CANISTER");
        case LOCATION_RIGHT:
            return Resource.getString("RIGHT_SUPPORT_CANISTER");
        default:
            return Resource.getString("NOT_AVAILABLE");
        }
	}

	private static final int LOCATION_LEFT                  = 1;
	private static final int LOCATION_RIGHT                 = 2;

	private ManagementObjectReference m_Ref;
	private LocationInfo m_LocationInfo = null;
}
