package zaltevo.versioned.jrpc;

/**
 * A value that travels as XDR data (RFC 4506). The fields of the value are encoded by XDRCodec,
 * so the type itself declares no coding methods.
 */
public interface XDRType
{
}
