package zaltevo.versioned.shared;

/**
 * A data store file could not be read or written.
 */
public class DataStoreException extends Exception
{
    public DataStoreException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
