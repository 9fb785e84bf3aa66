package zaltevo.versioned.sam.saveconfig;

import zaltevo.trace.Trace;

/**
 * This class provides a context specific exception for the configuration
 * save, which aids in error reporting and categorization.
 */
public class SaveConfigException extends java.lang.Exception
{
/*________________________ CONSTRUCTORS / DESTRUCTORS ________________________*/

    /**
     * Constructor that sets the message value for the exception and traces it.
     *
     * @param msg message value for the exception
     */
    public SaveConfigException(String msg)
    {
        super(msg);
        // Every construction traces the message, even when the exception is later caught and
        // ignored; "%s" keeps any percent signs in the message from being read as format codes.
        Trace.printf(65,"%s",msg);
    }
  
}
