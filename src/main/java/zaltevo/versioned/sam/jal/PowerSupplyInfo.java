/*
 * Wraps a PowerSupply as a non-root managed object keyed by a reference built from its ref token.
 * It turns the raw status, manufacture date, vendor data and slot into localized display text.
 * Location data stays null until swizzleReferences runs, so getLocationInfo and
 * getPhysicalLocationString depend on that call coming first.
 */
package zaltevo.versioned.sam.jal;

import zaltevo.trace.Trace;
import zaltevo.versioned.symbol.PowerSupply;

public class PowerSupplyInfo extends PowerSupply implements ManagementObjectVersion
{
    //
    // Data members
    //

    private ManagementObjectReference   m_Ref;
    private LocationInfo                m_LocationInfo              = null;

    //
    // Constructors
    //
    public PowerSupplyInfo(PowerSupply i_PowerSupply)
    {
	super(i_PowerSupply);

	//
	// Create info
	//
	m_Ref = new ManagementObjectReference(i_PowerSupply.getPowerSupplyRef().getRefToken());
    }

    //
    // Debug support
    //
    public String toString()
    {
        return (new StringBuffer("PowerSupplyInfo | ").append(m_Ref)).toString();
    }

    //
    // Accessor methods
    //
    public LocationInfo getLocationInfo()
    {
	return m_LocationInfo;
    }

    //
    // ManagementObjectVersion methods
    //
    public ManagementObjectReference getReference()
    {
        return m_Ref;
    }

    public boolean isRoot()
    {
        return false;
    }

    public void swizzleReferences(ObjectGraph i_GraphPart)
    {
        // Builds the LocationInfo only on the first call; later calls keep that instance and do
        // not swizzle it again.
        if (m_LocationInfo == null)
        {
	    m_LocationInfo = new LocationInfo(getPhysicalLocation());
	    m_LocationInfo.swizzleReferences(i_GraphPart);
	}
    }

    public String getStatusString()
    {
        String l_String = "";

	switch (getStatus().getValue())
	{
            case 1:
	    {
		l_String = Resource.getString("OPTIMAL");
		break;
	    }
            case 2:
	    {
		l_String = Resource.getString("FAILED");
		break;
	    }
            case 3:
	    {
		l_String = Resource.getString("REMOVED");
		break;
	    }
            case 4:
	    {
		l_String = Resource.getString("NOT_AVAILABLE");
		break;
	    }
	    // Status values outside 1 to 4 are traced when trace level 79 is on, then shown with the
	    // same NOT_AVAILABLE text as status 4.
	    default:
	    {
		if (Trace.isTracing(79))
		{
		    Trace.print(79, (new StringBuffer("Unexpected power supply status :").append(getStatus().getValue())).toString());
		}

		l_String = Resource.getString("NOT_AVAILABLE");

		break;
	    }
	}

	return l_String;
    }

    public String getManufacturerDateString()
    {
        return JALUtil.getDateString(getManufacturerDate());
    }

    public boolean isVPDReadable()
    {
	boolean l_Result = false;

        // Any one non-empty part number, serial number or vendor name, or a valid manufacture
        // date, counts as readable. For example, all three strings empty but a valid date still
        // gives true.
        if ((getPartNumber().length() > 0)
            || (getSerialNumber().length() > 0)
            || (getVendorName().length() > 0)
            || JALUtil.isValidDate(getManufacturerDate()))
        {
	    l_Result = true;
	}

        return l_Result;
    }

    public String getPhysicalLocationString()
    {
        String l_String = "";

        // Dereferences the LocationInfo, which is null before swizzleReferences. Slot 1 maps to
        // the right canister text, slot 2 to the left, and any other slot to NOT_AVAILABLE.
        switch (getLocationInfo().getSlot())
        {
            case 1:
	    {
		l_String = Resource.getString("RIGHT_SUPPORT_CANISTER");
		break;
	    }
            case 2:
	    {
		l_String = Resource.getString("LEFT_SUPPORT_CANISTER");
		break;
	    }
            default:
	    {
		l_String = Resource.getString("NOT_AVAILABLE");
		break;
	    }
	}

        return l_String;
    }
}
