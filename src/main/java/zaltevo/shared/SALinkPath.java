package zaltevo.shared;

import java.net.InetAddress;

/**
 * One management path to a storage array controller: the address it answers on, and which
 * array and which controller it leads to. A path is up, down or missed.
 */
public interface SALinkPath
{
    /** The controller answered on this path. */
    public static final int LINKPATH_UP     = 0;
    /** The controller no longer answers on this path. */
    public static final int LINKPATH_DOWN   = 1;
    /** The path was expected but not found. */
    public static final int LINKPATH_MISSED = 2;

    /** The controller's reference token. */
    public byte[] getControllerRef();

    /** The storage array's world wide name. */
    public byte[] getSAId();

    /**
     * The address the controller answers on; getSAId and getControllerRef tell which array and
     * which controller that is.
     */
    public InetAddress getIPAddress();
}
