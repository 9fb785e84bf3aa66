package zaltevo.versioned.jrpc;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * An ONC RPC client over TCP: one connection to one server, one call at a time.
 */
public class RPCClient
{
    private static final int CONNECT_TIMEOUT_MILLIS = 10000;
    private static final int CALL_TIMEOUT_MILLIS = 120000;

    private final int m_Program;
    private final int m_Version;
    private final Socket m_Socket;
    private final InputStream m_In;
    private final OutputStream m_Out;
    private int m_Xid = (int) System.nanoTime();

    /**
     * Connects to the server.
     * @throws IOException when no server accepts the connection in time
     */
    public RPCClient(InetAddress host, int program, int version, int port) throws IOException
    {
        m_Program = program;
        m_Version = version;
        m_Socket = new Socket();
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
        int xid = ++m_Xid;
        RPCMessage.writeRecord(m_Out, RPCMessage.call(xid, m_Program, m_Version, procedure,
                                                      argumentTypes, arguments));
        try
        {
            return RPCMessage.parseReply(RPCMessage.readRecord(m_In), xid, resultType);
        }
        catch (SocketTimeoutException e)
        {
            throw new RPCError("TIMEOUT");
        }
    }

    public void close()
    {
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
