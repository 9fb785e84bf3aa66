/*
 * Wraps a tray record as a managed object and builds display text from its type code, technology
 * code and manufacture date. It also gives trays a sort order by tray id. Type strings combine the
 * type code with the tray id; for type 5 they also use the reported controller and drive slot
 * counts. A tray has nothing to resolve, so swizzleReferences does nothing and the object is
 * usable right after construction.
 */
package zaltevo.versioned.sam.jal;

import zaltevo.trace.Trace;
import zaltevo.versioned.symbol.Tray;

import java.text.MessageFormat;

public class TrayInfo extends zaltevo.versioned.symbol.Tray implements ManagementObjectVersion, Comparable
{
	public TrayInfo(Tray tray)
	{
		super(tray);
		
		m_Ref = new ManagementObjectReference(tray.getTrayRef().getRefToken());
	}
	
	// toString
	public String toString()
	{
		return "TrayInfo | " + m_Ref;
	}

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
		// nothing to swizzle
	}

	// A tray id of -1 means no id has been assigned.
	public String getTypeString()
	{
        int id = getTrayId();
        // The id is boxed once, before the switch, so every branch that shows it can pass it to
        // MessageFormat; for example, id 3 fills the placeholder in DRIVE_TRAY_ID.
        Object[] messageObjects = { new Integer(id) };
	    switch (getType().getValue())
	    {
	        // Types 2 and 6 both show as a drive tray, with the id only when one is assigned.
	        case 2:
	        case 6:
	            if (id == -1)
	                return Resource.getString("DRIVE_TRAY");
	            else
	                return MessageFormat.format(Resource.getString("DRIVE_TRAY_ID"), messageObjects);
	
	        case 1:
	        case 7:
	            return Resource.getString("CONTROLLER_TRAY");
	
	        case 3:
	        case 8:
	            return Resource.getString("CONTROLLER_DRIVE_TRAY");
	
	        case 4:
	            return Resource.getString("PCI_RAID");
	
	        // Type 5 is classified by its slot counts. Controller and drive slots give
	        // CONTROLLER_DRIVE_TRAY, and controller slots alone give CONTROLLER_TRAY. Drive slots
	        // alone give a drive tray. A tray reporting neither is traced and still formatted with
	        // its id as a drive tray.
	        case 5:
				if (getNumControllerSlots() > 0)
				{
					if (getNumDriveSlots() > 0)
					{
						return Resource.getString("CONTROLLER_DRIVE_TRAY");
					}
					else
					{
						return Resource.getString("CONTROLLER_TRAY");
					}
				}
				else if (getNumDriveSlots() > 0)
				{
	                if (id == -1)
	                {
	                    Trace.println(79, "getTrayStringForRef: Invalid tray id.");
	    	            return Resource.getString("DRIVE_TRAY");
	                }
	                else
	                    return MessageFormat.format(Resource.getString("DRIVE_TRAY_ID"), messageObjects);
				}
                else // no slots reported, so report it as a drive tray
				{
    	            Trace.printf(79, "buildTrayString: generic tray drive slot %d generic tray controller slot %d\n", new Integer(getNumDriveSlots()), new Integer(getNumControllerSlots()));
	                return MessageFormat.format(Resource.getString("DRIVE_TRAY_ID"), messageObjects);
				}

	        // Type 9 shows as a controller tray, with the id only when one is assigned. Every case
	        // returns, so none falls through into default.
	        case 9:
                if (id == -1)
                    return Resource.getString("CONTROLLER_TRAY");
                else
                    return MessageFormat.format(Resource.getString("CONTROLLER_TRAY_ID"), messageObjects );
                
	        // Unknown type codes are traced and shown as UNABLE_TO_OBTAIN_INFO rather than
	        // throwing.
	        default:
	            Trace.println(79, "buildTrayString: Unknown tray type.");
	            return Resource.getString("UNABLE_TO_OBTAIN_INFO");
	    }
	}

	public String getTechnologyTypeString()
	{
	    // Codes 1 to 4 map to drive interface names; any other value shows UNKNOWN.
	    switch (getTrayTechnologyType().getValue())
	    {
	    case 1:
	        return Resource.getString("TRAY_DRIVE_TYPE_SCSI");
	    case 2:
	        return Resource.getString("TRAY_DRIVE_TYPE_FC");
	    case 3:
	        return Resource.getString("TRAY_DRIVE_TYPE_SERIAL_ATA");
	    case 4:
	        return Resource.getString("TRAY_DRIVE_TYPE_PARALLEL_ATA");
	    default:
	        return Resource.getString("UNKNOWN");
	    }
	}
	
	public String getManufacturerDateString()
	{
		return JALUtil.getDateString(getManufacturerDate());
	}
	
	public boolean supportsLocateFunction()
	{
		return getLocateTray();
	}
	
	public boolean supportsChangeTrayIdFunction()
	{
	    // Only type 9 trays report that their id can be changed.
	    if (getType().getValue() == 9) {
	        return true;
	    } else {
	        return false;
	    }
	}
    
    // Trays without an id sort before trays with one.
    public int compareTo(Object anotherTray)
    {    
        if (anotherTray instanceof TrayInfo)
        {
            TrayInfo aTray = (TrayInfo)anotherTray;
            // For two trays without an id, only the same object compares as 0, so two distinct
            // unassigned trays each return -1 against the other. An argument that is not a
            // TrayInfo also gives -1.
            if (getTrayId() == -1)
            {
                if (aTray.getTrayId() == -1)
                {
                    return (this == anotherTray ? 0 : -1);                    
                }
                else
                {
                    return -1;
                }
            }
            else
            {
                if (aTray.getTrayId() == -1)
                {
                    return 1;
                }
                else
                {
                    // The difference of the ids gives the sign; for example, ids 2 and 5 give -3,
                    // so tray 2 sorts first.
                    return getTrayId() - aTray.getTrayId();
                }
            }    
        }
        else
        {
            return -1;
        }
    }

 	private ManagementObjectReference m_Ref;
}
