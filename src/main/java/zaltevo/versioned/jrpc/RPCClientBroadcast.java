package zaltevo.versioned.jrpc;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

/**
 * Broadcasts an ONC RPC call over UDP and hands every reply to a handler. The call goes to the
 * address in the system property zaltevo.rpc.broadcast, by default this machine's loopback
 * broadcast address 127.255.255.255.
 */
public class RPCClientBroadcast
{
    public static final String BROADCAST_PROPERTY = "zaltevo.rpc.broadcast";
    private static final String DEFAULT_BROADCAST_ADDRESS = "127.255.255.255";

    private final int m_Program;
    private final int m_Version;
    private final int m_Port;
    private final DatagramSocket m_Socket;
    /**
     * Replies are collected for 10 seconds unless setTimeout says otherwise.
     */
    private int m_TimeoutSeconds = 10;
    private int m_Xid = (int) System.nanoTime();

    public RPCClientBroadcast(int program, int version, int port) throws IOException
    {
        m_Program = program;
        m_Version = version;
        m_Port = port;
        m_Socket = new DatagramSocket();
        // Required before sending to a broadcast address.
        m_Socket.setBroadcast(true);
    }

    /** How long a broadcast collects replies. */
    public void setTimeout(int seconds) throws IOException
    {
        m_TimeoutSeconds = seconds;
    }

    /**
     * Sends the call once and hands each reply to the handler until the timeout has passed. The
     * argument and the result are XDR void (the NULL procedure): the handler gets the result
     * object passed in.
     * @throws RPCError "TIMEOUT" when the time has run out (the normal end of a broadcast)
     */
    public void broadcast(int procedure, XDRType argument, XDRType result,
                          RPCBroadcastReplyHandler handler) throws IOException, RPCError
    {
        int xid = ++m_Xid;
        // The argument parameter is not encoded; every call carries no argument data.
        byte[] call = RPCMessage.call(xid, m_Program, m_Version, procedure, new Class[0], new Object[0]);
        // The property is read on every broadcast, so a change takes effect with the next one.
        InetAddress target = InetAddress.getByName(
            System.getProperty(BROADCAST_PROPERTY, DEFAULT_BROADCAST_ADDRESS));
        m_Socket.send(new DatagramPacket(call, call.length, target, m_Port));

        // The deadline is set once, so a stream of replies cannot stretch the broadcast; with a
        // timeout of zero or less no reply is read.
        long end = System.currentTimeMillis() + m_TimeoutSeconds * 1000L;
        byte[] buffer = new byte[65536];
        for (long left = end - System.currentTimeMillis(); left > 0;
             left = end - System.currentTimeMillis())
        {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            // left is positive here, so setSoTimeout never gets 0, which would mean waiting
            // forever.
            m_Socket.setSoTimeout((int) left);
            try
            {
                m_Socket.receive(packet);
            }
            catch (SocketTimeoutException e)
            {
                break;
            }
            // The buffer is reused for every receive, so each reply is copied out at its received
            // length.
            byte[] reply = new byte[packet.getLength()];
            System.arraycopy(buffer, 0, reply, 0, reply.length);
            try
            {
                RPCMessage.parseReply(reply, xid, void.class);
                // Every reply hands over the same result object; only the address differs.
                handler.processReply(packet.getAddress(), result);
            }
            catch (RPCError e)
            {
                // a reply to another call, or a refusal: not a server of this program
            }
        }
        // Reached after every broadcast, with or without replies: it marks the end of collection.
        throw new RPCError("TIMEOUT");
    }

    public void close()
    {
        m_Socket.close();
    }
}
