/*
 * Stand-in for the storage array's controllers (a device, not rebuilt): the transport half.
 * Serves the controllers' RPC program on TCP and UDP port 2463 at each controller's address,
 * and answers the NULL procedure when it is broadcast to this machine's loopback broadcast
 * address. Each call is decoded with the project's own jrpc classes and handed to a Dispatcher.
 */
package zaltevo.standin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import zaltevo.versioned.jrpc.RPCMessage;
import zaltevo.versioned.symbol.SYMbolAPIConstants;

public class StandInServer
{
    /** The result of a procedure and its declared type (void.class: no result). */
    public static class Result
    {
        final Class m_Type;
        final Object m_Value;

        public Result(Class type, Object value)
        {
            m_Type = type;
            m_Value = value;
        }
    }

    /** Runs the procedures of one connection. */
    public interface Dispatcher
    {
        /** The state of one connection (e.g. the controller it is bound to). */
        Object newSession(InetAddress local);

        /**
         * Runs one procedure.
         * @return the result, or null when the procedure is unknown
         */
        Result dispatch(Object session, int procedure, DataInputStream arguments) throws IOException;
    }

    private final Dispatcher m_Dispatcher;
    private final List<java.io.Closeable> m_Sockets = new ArrayList<java.io.Closeable>();
    private final List<Thread> m_Threads = new ArrayList<Thread>();

    public StandInServer(Dispatcher dispatcher)
    {
        m_Dispatcher = dispatcher;
    }

    /** Listens on TCP and UDP at each address, and for broadcasts to 127.255.255.255. */
    public synchronized void start(InetAddress[] addresses, int port) throws IOException
    {
        for (int i = 0; i < addresses.length; i++)
        {
            final ServerSocket server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(addresses[i], port));
            m_Sockets.add(server);
            thread("tcp " + addresses[i], () -> accept(server));
            final DatagramSocket udp = new DatagramSocket(new InetSocketAddress(addresses[i], port));
            m_Sockets.add(udp);
            thread("udp " + addresses[i], () -> answerDatagrams(udp));
        }
        try
        {
            final DatagramSocket broadcast = new DatagramSocket(null);
            broadcast.setReuseAddress(true);
            broadcast.bind(new InetSocketAddress(InetAddress.getByName("127.255.255.255"), port));
            m_Sockets.add(broadcast);
            // each controller answers a broadcast from its own address
            final List<DatagramSocket> answerers = new ArrayList<DatagramSocket>();
            for (Object socket : m_Sockets)
                if (socket instanceof DatagramSocket && socket != broadcast)
                    answerers.add((DatagramSocket) socket);
            thread("udp broadcast", () -> answerBroadcasts(broadcast, answerers));
        }
        catch (IOException e)
        {
            System.err.println("stand-in array: no broadcast listener: " + e);
        }
    }

    /**
     * Closes every socket and waits for the serving threads to end: a socket that a thread is
     * blocked on frees its address only when that thread has left the call.
     */
    public void stop()
    {
        List<Thread> threads;
        synchronized (this)
        {
            for (java.io.Closeable socket : m_Sockets)
            {
                try
                {
                    socket.close();
                }
                catch (IOException e)
                {
                    // closing anyway
                }
            }
            m_Sockets.clear();
            threads = new ArrayList<Thread>(m_Threads);
            m_Threads.clear();
        }
        for (Thread thread : threads)
        {
            try
            {
                thread.join(5000);
            }
            catch (InterruptedException e)
            {
                return;
            }
        }
    }

    private void accept(ServerSocket server)
    {
        while (!server.isClosed())
        {
            try
            {
                final Socket socket = server.accept();
                synchronized (this)
                {
                    m_Sockets.add(socket);
                }
                thread("connection " + socket.getRemoteSocketAddress(), () -> serve(socket));
            }
            catch (IOException e)
            {
                // the server socket was closed
            }
        }
    }

    private void serve(Socket socket)
    {
        Object session = m_Dispatcher.newSession(socket.getLocalAddress());
        try
        {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = new BufferedOutputStream(socket.getOutputStream());
            for (;;)
                RPCMessage.writeRecord(out, answer(session, RPCMessage.readRecord(in)));
        }
        catch (EOFException e)
        {
            // the client closed the connection
        }
        catch (IOException e)
        {
            // the connection broke
        }
        finally
        {
            try
            {
                socket.close();
            }
            catch (IOException e)
            {
                // closing anyway
            }
            synchronized (this)
            {
                m_Sockets.remove(socket);
            }
        }
    }

    private void answerDatagrams(DatagramSocket socket)
    {
        byte[] buffer = new byte[65536];
        while (!socket.isClosed())
        {
            try
            {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                byte[] reply = answerDatagram(socket.getLocalAddress(), packet);
                socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
            }
            catch (IOException e)
            {
                // closed, or a bad datagram
            }
        }
    }

    private void answerBroadcasts(DatagramSocket in, List<DatagramSocket> answerers)
    {
        byte[] buffer = new byte[65536];
        while (!in.isClosed())
        {
            try
            {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                in.receive(packet);
                for (DatagramSocket answerer : answerers)
                {
                    byte[] reply = answerDatagram(answerer.getLocalAddress(), packet);
                    answerer.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                }
            }
            catch (IOException e)
            {
                // closed, or a bad datagram
            }
        }
    }

    private byte[] answerDatagram(InetAddress local, DatagramPacket packet) throws IOException
    {
        byte[] call = new byte[packet.getLength()];
        System.arraycopy(packet.getData(), packet.getOffset(), call, 0, call.length);
        return answer(m_Dispatcher.newSession(local), call);
    }

    private byte[] answer(Object session, byte[] message) throws IOException
    {
        RPCMessage.Call call = RPCMessage.parseCall(message);
        if (call.program != SYMbolAPIConstants.SYMBOL_PROGRAM)
            return RPCMessage.reply(call.xid, RPCMessage.PROG_UNAVAIL, void.class, null);
        if (call.version != SYMbolAPIConstants.SYMBOL_VERSION)
            return RPCMessage.reply(call.xid, RPCMessage.PROG_MISMATCH, void.class, null);
        if (call.procedure == SYMbolAPIConstants.PROC_NULL)
            return RPCMessage.reply(call.xid, RPCMessage.SUCCESS, void.class, null);
        Result result;
        // the result is the dispatcher's live state: it is encoded before another call may change it
        synchronized (m_Dispatcher)
        {
            try
            {
                result = m_Dispatcher.dispatch(session, call.procedure, call.arguments);
            }
            catch (IOException e)
            {
                return RPCMessage.reply(call.xid, RPCMessage.GARBAGE_ARGS, void.class, null);
            }
            catch (RuntimeException e)
            {
                e.printStackTrace();
                return RPCMessage.reply(call.xid, RPCMessage.SYSTEM_ERR, void.class, null);
            }
            if (result == null)
                return RPCMessage.reply(call.xid, RPCMessage.PROC_UNAVAIL, void.class, null);
            return RPCMessage.reply(call.xid, RPCMessage.SUCCESS, result.m_Type, result.m_Value);
        }
    }

    private synchronized void thread(String name, Runnable body)
    {
        Thread thread = new Thread(body, "stand-in " + name);
        thread.setDaemon(true);
        m_Threads.removeIf(old -> !old.isAlive());
        m_Threads.add(thread);
        thread.start();
    }
}
