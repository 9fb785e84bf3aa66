package zaltevo.versioned.jrpc;

/**
 * The XDR void: no data at all, the argument and result of the NULL procedure.
 */
public class XDRvoid implements XDRType
{
}
