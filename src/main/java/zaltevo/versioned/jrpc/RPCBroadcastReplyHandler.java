package zaltevo.versioned.jrpc;

import java.net.InetAddress;

/**
 * Receives each reply to an RPC broadcast.
 */
public interface RPCBroadcastReplyHandler
{
    /**
     * @param server the address that replied
     * @param result the decoded result
     */
    void processReply(InetAddress server, XDRType result);
}
