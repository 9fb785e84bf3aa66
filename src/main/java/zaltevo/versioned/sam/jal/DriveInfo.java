package zaltevo.versioned.sam.jal;

import zaltevo.versioned.symbol.Drive;

/**
 * A drive wrapped as a node of the object graph, keyed by the token of its drive ref. After
 * swizzleReferences it knows its location, its volume group and, for a hot spare in use, the
 * drive it stands in for.
 */
public class DriveInfo extends Drive implements ManagementObjectVersion
{
    private final ManagementObjectReference m_Ref;
    private LocationInfo m_LocationInfo;
    private VolumeGroupInfo m_VolumeGroupInfo;
    private DriveInfo m_SparedForDriveInfo;

    public DriveInfo(Drive drive)
    {
        super(drive);
        m_Ref = new ManagementObjectReference(drive.getDriveRef().getRefToken());
    }

    public String toString()
    {
        return "DriveInfo | " + m_Ref;
    }

    public LocationInfo getLocationInfo()
    {
        return m_LocationInfo;
    }

    /** The volume group the drive belongs to, or null for an unassigned drive or a spare. */
    public VolumeGroupInfo getVolumeGroupInfo()
    {
        return m_VolumeGroupInfo;
    }

    /** The failed drive whose place this hot spare took, or null. */
    public DriveInfo getSparedForDriveInfo()
    {
        return m_SparedForDriveInfo;
    }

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
        // The location is built only once; later calls keep the first one.
        if (m_LocationInfo == null)
        {
            m_LocationInfo = new LocationInfo(getPhysicalLocation());
            m_LocationInfo.swizzleReferences(objectGraph);
        }
        // The group is set only when the drive has a volume group ref; with no ref, the field
        // keeps what it held.
        if (getCurrentVolumeGroupRef() != null)
            m_VolumeGroupInfo = (VolumeGroupInfo) objectGraph.get(getCurrentVolumeGroupRef().getRefToken());
        if (getSparedForDriveRef() != null)
            m_SparedForDriveInfo = (DriveInfo) objectGraph.get(getSparedForDriveRef().getRefToken());
    }
}
