/*
 * Holds one network path to a storage array controller: its IP address, its host name, the array's
 * world wide name bytes and the controller ref bytes, plus link status and connect-attempt
 * bookkeeping. The two byte arrays are taken from the ControllerDescriptor at construction and are
 * serialized. The descriptor itself is transient, and getCtlDes rebuilds it from those bytes when
 * an object accessor, equals or toString needs it. The link status accepts only the three
 * SALinkPath constants, and setIPAddress refuses null.
 */
package zaltevo.dmv.internal;

import zaltevo.shared.SALinkPath;
import zaltevo.trace.Trace;
import zaltevo.versioned.symbol.ControllerDescriptor;
import zaltevo.versioned.symbol.ControllerRef;
import zaltevo.versioned.symbol.SAIdentifier;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * Implementation of SALinkPath.
 * When no host name is set, it is looked up on a separate thread the first time it is asked for.
 */
public class SALinkPathImpl
implements Serializable, SALinkPath
{
    private InetAddress     m_IPAddress = null;
    private String          m_HostName = null;
    /**
     * Transient, so it is null after deserialization until getCtlDes rebuilds it from the two byte
     * arrays below.
     */
    private transient ControllerDescriptor  m_ControllerDescriptor = null;
    private byte[]          m_SAIdbytes = null;
    private byte[]          m_ControllerRefbytes = null;
    private boolean         m_IsServerLink = false;
    /**
     * This field and the transient fields below return to 0 or false after deserialization.
     */
    private transient int   m_LinkStatus = 0;
    private static final long serialVersionUID = 9042281751854436361L;
    /**
     * Set while a background lookup is pending, so repeated getHostName calls do not start another
     * thread.
     */
    private transient boolean m_IsRetrievingHostName = false;
    private transient long  m_LastConnectAttempt;
    private transient int   m_NumberUnsuccessfulConnects;

    /**
     * ctlDesc must be non-null and have its SA id and controller ref set, because their bytes are
     * read here. A null hostName leaves the name to be looked up on demand.
     */
    public SALinkPathImpl(InetAddress ipAddress, String hostName, ControllerDescriptor ctlDesc, int linkPathStatus, boolean isServerLink)
    {
        m_IPAddress = ipAddress;
        setHostName(hostName);
        m_ControllerDescriptor = ctlDesc;
        m_SAIdbytes = ctlDesc.getSaId().getWorldWideName();
        m_ControllerRefbytes = ctlDesc.getControllerRef().getRefToken();
        m_LinkStatus = linkPathStatus;
        m_IsServerLink = isServerLink;
    }

    public byte[] getControllerRef()
    {
        return m_ControllerRefbytes;
    }

    /**
     * Rebuilds the descriptor first when serialization has dropped it.
     */
    public ControllerRef getControllerRefObj()
    {
        if (m_ControllerDescriptor == null)
            getCtlDes();
        return m_ControllerDescriptor.getControllerRef();
    }

    public byte[] getSAId()
    {
        return m_SAIdbytes;
    }

    public SAIdentifier getSAIdObj()
    {
        if (m_ControllerDescriptor == null)
            getCtlDes();
        return m_ControllerDescriptor.getSaId();
    }

    /**
     * Creates a descriptor only when none is held, so one passed to the constructor is returned as
     * is. A rebuilt descriptor wraps the stored byte arrays in new ControllerRef and SAIdentifier
     * objects.
     */
    ControllerDescriptor getCtlDes()
    {
        SAIdentifier saId = null;
        ControllerRef controllerRef = null;

        if (null == m_ControllerDescriptor)
        {
            m_ControllerDescriptor = new ControllerDescriptor();
            controllerRef = new ControllerRef();
            controllerRef.setRefToken(m_ControllerRefbytes);
            saId = new SAIdentifier();
            saId.setWorldWideName(m_SAIdbytes);

            m_ControllerDescriptor.setSaId(saId);
            m_ControllerDescriptor.setControllerRef(controllerRef);
        }

        return m_ControllerDescriptor;
    }

    public int getLinkPathStatus()
    {
        return m_LinkStatus;
    }

    /**
     * Any value other than LINKPATH_UP, LINKPATH_DOWN or LINKPATH_MISSED is traced at level 79 and
     * thrown as an InternalError, and the previous status is kept.
     */
    public void setLinkPathStatus(int linkStatus)
    {
        if(SALinkPath.LINKPATH_UP == linkStatus ||
        SALinkPath.LINKPATH_DOWN == linkStatus ||
        SALinkPath.LINKPATH_MISSED == linkStatus)
        {
            m_LinkStatus = linkStatus;
        }
        else
        {
            InternalError ie = new InternalError("SALinkPath.setLinkPathStatus(status) -- undefined status");
            Trace.printStackTrace(79,ie);
            throw ie;
        }
    }

    public boolean isServerLink()
    {
        return m_IsServerLink;
    }

    public InetAddress getIPAddress()
    {
        return m_IPAddress;
    }

    /**
     * Returns an empty string whenever no name is stored yet. Only a call made while no lookup is
     * pending starts a new thread, and once that thread stores the name, later calls return it.
     */
    public String getHostName()
    {
        if(null != m_HostName)
            return m_HostName;
        else if (!m_IsRetrievingHostName)
        {
            m_IsRetrievingHostName = true;
            new Thread(new UpdateSALinkPathImplHostNameRunnable(this)).start();
        }
        return "";
    }

    public void setHostName(String hostName)
    {
        m_HostName = hostName;
    }

    /**
     * A null address is traced at level 79 and thrown as an InternalError, and the previous
     * address is kept.
     */
    public void setIPAddress(InetAddress ip)
    {
        if(null==ip)
        {
            InternalError ie = new InternalError("SALinkPath.setIPAddress(newIP) -- null InetAddress object");
            Trace.printStackTrace(79,ie);
            throw ie;
        }
        else
            m_IPAddress = ip;
    }

    public boolean equals(Object obj)
    {
        // Compares by IP address plus controller ref and SA id.
        // Attribute for both end must be set already!
        boolean results = false;
        if (null == obj)
            return results;

        // Own values are read through the descriptor, while the other side's values come from its
        // raw getControllerRef and getSAId arrays. Both byte pairs are compared with
        // InternalUtilities.areByteArraysEqual.
        if (null == m_ControllerDescriptor)
            getCtlDes();

        if (obj instanceof SALinkPath)
        {
            Trace.println(19,"SALinkPathImpl.equals()\nTarge:\n"+obj+"\nSelf:\n"+this.toString());
            // Calls equals on the other path's address, so that address must be non-null.
            results = ((SALinkPath)obj).getIPAddress().equals(m_IPAddress) &&
            InternalUtilities.areByteArraysEqual(m_ControllerDescriptor.getControllerRef().getRefToken(), ((SALinkPath)obj).getControllerRef()) &&
            InternalUtilities.areByteArraysEqual(m_ControllerDescriptor.getSaId().getWorldWideName(), ((SALinkPath)obj).getSAId());
        }
        return results;
    }

    public void setLastConnectAttempt()
    {
        // Wall-clock milliseconds; this counter and the failure count start at zero after
        // deserialization.
        m_LastConnectAttempt = System.currentTimeMillis();
    }

    public long getLastConnectAttempt()
    {
        return m_LastConnectAttempt;
    }

    public int getUnsuccessfulConnectAttempts()
    {
        return m_NumberUnsuccessfulConnects;
    }

    public void setUnsuccesfulConnectAttempts(int numberUnsuccessfulConnects)
    {
        m_NumberUnsuccessfulConnects = numberUnsuccessfulConnects;
    }

    public String toString()
    {
        // The class name is followed directly by the dotted IP address, then a status label, with
        // DONT KNOW for any other value, then both byte arrays in hex on separate lines.
        StringBuffer sb = new StringBuffer(this.getClass().getName());

        sb.append(m_IPAddress.getHostAddress());
        sb.append("   ");
        // The rebuild is needed because the descriptor is transient and is read below.
        if(null==m_ControllerDescriptor)
            getCtlDes();
        switch(m_LinkStatus)
        {
            case SALinkPath.LINKPATH_UP:
            {
                sb.append(" LINKPATH_UP ");
                break;
            }
            case SALinkPath.LINKPATH_DOWN:
            {
                sb.append(" LINKPATH_DOWN ");
                break;
            }
            case SALinkPath.LINKPATH_MISSED:
            {
                sb.append(" LINKPATH_MISSED ");
                break;
            }
            default:
            {
                sb.append(" DONT KNOW ");
                break;
            }
        }
        sb.append("\nSA world wide name: ");
        sb.append(BytesToHexString.getHexString(m_ControllerDescriptor.getSaId().getWorldWideName()));
        sb.append("\nController Ref: ");
        sb.append(BytesToHexString.getHexString(m_ControllerDescriptor.getControllerRef().getRefToken()));
        return (sb.toString());
    }

    /**
     * Does the reverse lookup off the caller's thread. InetAddress.getHostName may block, and it
     * returns the address text when no name can be found.
     */
    private class UpdateSALinkPathImplHostNameRunnable
    implements Runnable
    {
        private SALinkPathImpl m_SALinkPathImpl;

        public UpdateSALinkPathImplHostNameRunnable(SALinkPathImpl salinkPathImpl)
        {
            m_SALinkPathImpl = salinkPathImpl;
        }

        public void run()
        {
            InetAddress address = m_SALinkPathImpl.getIPAddress();
            m_SALinkPathImpl.setHostName(address.getHostName());
            // Cleared after the name is stored, so the flag is never false while the lookup result
            // is still missing.
            m_SALinkPathImpl.m_IsRetrievingHostName = false;
        }
    }
}
