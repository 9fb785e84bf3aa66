package zaltevo.versioned.jrpc;

/**
 * An RPC call failed: no answer in time ("TIMEOUT"), or the server refused or could not run the
 * call. toString() gives the reason alone, as callers compare it.
 */
public class RPCError extends Exception
{
    public RPCError(String reason)
    {
        super(reason);
    }

    /**
     * Callers compare this text with reasons such as "TIMEOUT", so no class name comes before it.
     */
    public String toString()
    {
        return getMessage();
    }
}
