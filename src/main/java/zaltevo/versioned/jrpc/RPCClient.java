package zaltevo.versioned.jrpc;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;

/**
 * An ONC RPC client over TCP (one connection to one server) or UDP (each call and its reply in one
 * datagram): one call at a time.
 */
public class RPCClient
{
    private static final int CONNECT_TIMEOUT_MILLIS = 10000;
    private static final int CALL_TIMEOUT_MILLIS = 120000;

    private final int m_Program;
    private final int m_Version;
    private Socket m_Socket;
    private InputStream m_In;
    private OutputStream m_Out;
    /** The UDP socket, connected to the server; null over TCP. */
    private DatagramSocket m_Datagrams;
    /**
     * Starts at a time-derived value, so separate clients are unlikely to share xids; the cast
     * keeps the low 32 bits, and wrapping does no harm since xids are only compared for equality.
     */
    private int m_Xid = (int) System.nanoTime();

    /**
     * Connects to the server.
     * @param tcp true: over TCP; false: over UDP
     * @throws IOException when no server accepts the connection in time
     */
    public RPCClient(InetAddress host, int program, int version, int port, boolean tcp) throws IOException
    {
        m_Program = program;
        m_Version = version;
        if (!tcp)
        {
            // A connected datagram socket only receives datagrams from that host and port.
            m_Datagrams = new DatagramSocket();
            m_Datagrams.connect(host, port);
            // Over UDP nothing waits for a connection, so only the call timeout applies.
            m_Datagrams.setSoTimeout(CALL_TIMEOUT_MILLIS);
            return;
        }
        m_Socket = new Socket();
        // The connection waits at most 10 seconds; every later read waits at most 120 seconds.
        m_Socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MILLIS);
        m_Socket.setSoTimeout(CALL_TIMEOUT_MILLIS);
        m_In = new BufferedInputStream(m_Socket.getInputStream());
        m_Out = new BufferedOutputStream(m_Socket.getOutputStream());
    }

    /**
     * Calls a procedure and waits for its result.
     * @throws RPCError "TIMEOUT" when no reply comes in time, or why the server did not run it
     */
    public synchronized Object call(int procedure, Class[] argumentTypes, Object[] arguments,
                                    Class resultType)
        throws IOException, RPCError
    {
        // The method is synchronized, so only one call is outstanding and its reply must carry
        // this xid.
        int xid = ++m_Xid;
        byte[] call = RPCMessage.call(xid, m_Program, m_Version, procedure, argumentTypes, arguments);
        try
        {
            if (m_Datagrams != null)
            {
                m_Datagrams.send(new DatagramPacket(call, call.length));
                // No UDP datagram is longer than 65536 bytes, so the buffer holds any reply whole.
                DatagramPacket reply = new DatagramPacket(new byte[65536], 65536);
                m_Datagrams.receive(reply);
                return RPCMessage.parseReply(Arrays.copyOf(reply.getData(), reply.getLength()), xid, resultType);
            }
            // Each call is one record. A reply with another xid throws RPCError "XID_MISMATCH"; it
            // is not skipped.
            RPCMessage.writeRecord(m_Out, call);
            return RPCMessage.parseReply(RPCMessage.readRecord(m_In), xid, resultType);
        }
        catch (SocketTimeoutException e)
        {
            // a late reply would answer the next call
            close();
            throw new RPCError("TIMEOUT");
        }
    }

    public void close()
    {
        // Over UDP there is no TCP socket. Closing twice does nothing more.
        if (m_Datagrams != null)
        {
            m_Datagrams.close();
            return;
        }
        try
        {
            m_Socket.close();
        }
        catch (IOException e)
        {
            // already closed
        }
    }
}
