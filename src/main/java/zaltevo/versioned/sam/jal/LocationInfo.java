package zaltevo.versioned.sam.jal;

import zaltevo.versioned.symbol.Location;
import zaltevo.versioned.symbol.TrayRef;

/**
 * Where a component sits, with its tray resolved to the TrayInfo of the same refresh.
 */
public class LocationInfo
{
    private final Location m_Location;
    private TrayInfo m_TrayInfo;

    public LocationInfo(Location location)
    {
        // The location is kept as given. Only the tray is resolved later.
        m_Location = location;
    }

    public void swizzleReferences(ObjectGraph objectGraph)
    {
        // Without a tray ref the tray stays null, while getTrayRef still returns the raw ref.
        if (m_Location.getTrayRef() != null)
            m_TrayInfo = (TrayInfo) objectGraph.get(m_Location.getTrayRef().getRefToken());
    }

    /** The tray, or null before swizzleReferences or when the tray is not known. */
    public TrayInfo getTrayInfo()
    {
        return m_TrayInfo;
    }

    public TrayRef getTrayRef()
    {
        return m_Location.getTrayRef();
    }

    public int getSlot()
    {
        return m_Location.getSlot();
    }
}
