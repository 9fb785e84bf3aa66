package zaltevo.versioned.sam.jal;

/**
 * An operation on the storage array failed; the return code tells why. Unchecked, since some
 * callers catch it where nothing declares it.
 */
public class ManagementOperationFailedException extends RuntimeException
{
    private final JALReturnCode m_ReturnCode;

    public ManagementOperationFailedException(JALReturnCode returnCode)
    {
        // The message is "JALReturnCode n", so the code shows up in logs and stack traces.
        super(returnCode.toString());
        m_ReturnCode = returnCode;
    }

    public JALReturnCode getJALReturnCode()
    {
        return m_ReturnCode;
    }

    /**
     * The code of the operation that failed, for error reports. The facade does not tell which
     * procedure failed, so this is 0 (unknown).
     */
    public int getOperation()
    {
        return 0;
    }
}
