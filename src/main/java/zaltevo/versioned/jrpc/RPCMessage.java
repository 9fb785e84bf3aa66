package zaltevo.versioned.jrpc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * ONC RPC version 2 messages (RFC 5531) with AUTH_NONE credentials, and the record marking that
 * carries them over TCP. Calls and replies are built whole as byte arrays; the arguments and the
 * result are coded by XDRCodec.writeValue, each by its declared type (void.class: no data).
 */
public final class RPCMessage
{
    public static final int CALL = 0;
    public static final int REPLY = 1;
    public static final int MSG_ACCEPTED = 0;
    public static final int MSG_DENIED = 1;
    public static final int SUCCESS = 0;
    public static final int PROG_UNAVAIL = 1;
    public static final int PROG_MISMATCH = 2;
    public static final int PROC_UNAVAIL = 3;
    public static final int GARBAGE_ARGS = 4;
    public static final int SYSTEM_ERR = 5;
    private static final int RPC_VERSION = 2;
    private static final int AUTH_NONE = 0;
    /**
     * The top bit of a record mark flags the last fragment; the low 31 bits hold its length.
     */
    private static final int LAST_FRAGMENT = 0x80000000;
    /**
     * Limits one joined record to 67,108,864 bytes.
     */
    private static final int MAX_RECORD = 64 * 1024 * 1024;

    /** The header of a received call; the argument data follows in the stream. */
    public static class Call
    {
        public int xid;
        public int program;
        public int version;
        public int procedure;
        public DataInputStream arguments;
    }

    private RPCMessage()
    {
    }

    /** Builds a call message. */
    public static byte[] call(int xid, int program, int version, int procedure,
                              Class[] argumentTypes, Object[] arguments)
        throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(xid);
        out.writeInt(CALL);
        out.writeInt(RPC_VERSION);
        out.writeInt(program);
        out.writeInt(version);
        out.writeInt(procedure);
        // Credentials, then verifier, both AUTH_NONE with an empty body.
        writeNullAuth(out);
        writeNullAuth(out);
        // argumentTypes must be at least as long as arguments; each argument is coded by the type
        // at its index.
        for (int i = 0; i < arguments.length; i++)
            XDRCodec.writeValue(argumentTypes[i], arguments[i], out);
        return bytes.toByteArray();
    }

    /** Reads the header of a call; throws IOException if the message is no RPC version 2 call. */
    public static Call parseCall(byte[] message) throws IOException
    {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));
        Call call = new Call();
        call.xid = in.readInt();
        if (in.readInt() != CALL || in.readInt() != RPC_VERSION)
            throw new IOException("not an RPC version 2 call");
        call.program = in.readInt();
        call.version = in.readInt();
        call.procedure = in.readInt();
        // Skips credentials and verifier of any flavor; none is checked.
        skipAuth(in);
        skipAuth(in);
        // The stream is left at the first argument; the caller decodes the arguments.
        call.arguments = in;
        return call;
    }

    /** Builds an accepted reply: SUCCESS with the result, or another accept state without one. */
    public static byte[] reply(int xid, int acceptState, Class resultType, Object result)
        throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(xid);
        out.writeInt(REPLY);
        out.writeInt(MSG_ACCEPTED);
        // Reply verifier: AUTH_NONE with an empty body.
        writeNullAuth(out);
        out.writeInt(acceptState);
        // PROG_MISMATCH carries the lowest and highest supported versions; this always reports 1
        // to 1.
        if (acceptState == PROG_MISMATCH)
        {
            out.writeInt(1);
            out.writeInt(1);
        }
        // Any other accept state carries no result data.
        if (acceptState == SUCCESS && resultType != void.class)
            XDRCodec.writeValue(resultType, result, out);
        return bytes.toByteArray();
    }

    /**
     * Reads a reply to the call with the given xid and decodes its result.
     * @throws RPCError when the reply belongs to another call or the server did not run the call
     */
    public static Object parseReply(byte[] message, int xid, Class resultType)
        throws IOException, RPCError
    {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));
        // Fields are read in header order: xid, message type, reply status, verifier, accept
        // state. A message too short for them throws EOFException, not RPCError.
        if (in.readInt() != xid || in.readInt() != REPLY)
            throw new RPCError("XID_MISMATCH");
        if (in.readInt() != MSG_ACCEPTED)
            throw new RPCError("MSG_DENIED");
        skipAuth(in);
        int acceptState = in.readInt();
        switch (acceptState)
        {
            case SUCCESS:
                return resultType == void.class ? null : XDRCodec.readValue(resultType, in);
            case PROG_UNAVAIL:
                throw new RPCError("PROG_UNAVAIL");
            case PROG_MISMATCH:
                throw new RPCError("PROG_MISMATCH");
            case PROC_UNAVAIL:
                throw new RPCError("PROC_UNAVAIL");
            case GARBAGE_ARGS:
                throw new RPCError("GARBAGE_ARGS");
            default:
                // Accept states not listed above are also reported as SYSTEM_ERR.
                throw new RPCError("SYSTEM_ERR");
        }
    }

    /** Writes one message as a single last fragment (record marking, RFC 5531 section 11). */
    public static void writeRecord(OutputStream out, byte[] message) throws IOException
    {
        DataOutputStream data = new DataOutputStream(out);
        // The whole message goes as one fragment: for 40 bytes the mark is 0x80000028.
        data.writeInt(LAST_FRAGMENT | message.length);
        data.write(message);
        // Flushed so that a buffered stream, as in RPCClient, sends the call before the reply is
        // awaited.
        data.flush();
    }

    /** Reads one record, joining its fragments. */
    public static byte[] readRecord(InputStream in) throws IOException
    {
        DataInputStream data = new DataInputStream(in);
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        boolean last = false;
        while (!last)
        {
            int header = data.readInt();
            last = (header & LAST_FRAGMENT) != 0;
            int length = header & ~LAST_FRAGMENT;
            // The limit applies to the joined record, not to each fragment.
            if (record.size() + length > MAX_RECORD)
                throw new IOException("RPC record too long");
            byte[] fragment = new byte[length];
            // Blocks until the fragment is complete; throws EOFException if the stream ends first.
            data.readFully(fragment);
            record.write(fragment);
        }
        return record.toByteArray();
    }

    private static void writeNullAuth(DataOutputStream out) throws IOException
    {
        out.writeInt(AUTH_NONE);
        // A zero-length body, so no padding follows.
        out.writeInt(0);
    }

    private static void skipAuth(DataInputStream in) throws IOException
    {
        in.readInt();
        int length = in.readInt();
        // A negative length or a body over 400 bytes is rejected before anything is skipped.
        if (length < 0 || length > 400)
            throw new IOException("bad RPC authentication length");
        // XDR pads opaque data to a multiple of 4: a 5-byte body skips 8 bytes.
        in.skipBytes((length + 3) & ~3);
    }
}
