package zaltevo.versioned.sam.jal;

import zaltevo.versioned.symbol.HostPort;
import zaltevo.versioned.symbol.UnicodeTranslator;

/**
 * A host port wrapped as a node of the object graph, keyed by the token of its host port ref,
 * with its host resolved by swizzleReferences.
 */
public class HostPortInfo extends HostPort implements ManagementObjectVersion
{
    private final ManagementObjectReference m_Ref;
    private HostInfo m_HostInfo;

    public HostPortInfo(HostPort hostPort)
    {
        super(hostPort);
        m_Ref = new ManagementObjectReference(hostPort.getHostPortRef().getRefToken());
    }

    /** The port's name. */
    public String toString()
    {
        return getHostPortLabel();
    }

    public String getHostPortLabel()
    {
        return getLabel() == null ? "" : UnicodeTranslator.getString(getLabel().getValue());
    }

    /** The port's world wide name as text: 16 hexadecimal digits. */
    public String getHostPortIdentifier()
    {
        // A missing port name gives "" rather than null.
        return getHostPortName() == null ? "" : Convert.toHexNoSpaces(getHostPortName().getValue());
    }

    public HostInfo getHostInfo()
    {
        return m_HostInfo;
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
        // Stays null without a host ref. HostInfo finds its ports by identity with this field, so
        // a port whose host is not in the graph is no host's child.
        if (getHostRef() != null)
            m_HostInfo = (HostInfo) objectGraph.get(getHostRef().getRefToken());
    }
}
