package zaltevo.versioned.sam.jal;

import zaltevo.versioned.symbol.Esm;

/**
 * An environmental services module (ESM) wrapped as a node of the object graph, keyed by the
 * token of its component ref, with its location resolved by swizzleReferences.
 */
public class EsmInfo extends Esm implements ManagementObjectVersion
{
    private final ManagementObjectReference m_Ref;
    private LocationInfo m_LocationInfo;
    private DriveChannelPortInfo m_EsmPort;

    public EsmInfo(Esm esm)
    {
        super(esm);
        m_Ref = new ManagementObjectReference(esm.getEsmRef().getRefToken());
    }

    public String toString()
    {
        return "EsmInfo | " + m_Ref;
    }

    public LocationInfo getLocationInfo()
    {
        return m_LocationInfo;
    }

    /** The controller drive port the ESM is cabled to, or null. */
    public DriveChannelPortInfo getEsmPort()
    {
        return m_EsmPort;
    }

    /**
     * Set from outside, within the package; swizzleReferences never sets the port.
     */
    void setEsmPort(DriveChannelPortInfo esmPort)
    {
        m_EsmPort = esmPort;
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
    }
}
