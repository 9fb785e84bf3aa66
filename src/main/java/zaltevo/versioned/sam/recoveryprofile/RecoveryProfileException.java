package zaltevo.versioned.sam.recoveryprofile;

import zaltevo.trace.Trace;

import java.text.DateFormat;
import java.util.Date;

/**
 * This class defines an Exception for the recovery profile
 */

public class RecoveryProfileException extends Exception
{
	/**
	 * Constructor of the RecoveryProfileException class.
	 */
	public RecoveryProfileException()
	{
		// Delegates to the message constructor, so the message is timestamped. Only this
		// no-argument form traces its stack.
		this(INTERNAL_ERROR);

		if (Trace.isTracing(77))
		{
			Trace.printStackTrace(77, this);
		}
	}

	/**
	 * Constructor of the RecoveryProfileException class.
	 * @param Exception exception - exception that caused this exception.
	 */
	public RecoveryProfileException(Exception exception)
	{
		// No separator is added, so a cause message "x" gives "Internal Errorx".
		this(INTERNAL_ERROR + exception.getMessage());
	}

	/**
	 * Constructor of the RecoveryProfileException class.
	 * @param String message - e.g. "Internal error".
	 */
	public RecoveryProfileException(String message)
	{
		// Message layout: date/time, a line break, three spaces, the message, a period, and a line
		// break.
		super(DateFormat.getDateTimeInstance().format(new Date()) + EOL + "   " + message + DOT + EOL);
	}

	/**
	 * Constants
	 */
	private static final String DOT  = ".";
	private static final String EOL = RecoveryProfileMgr.EOL;
	private static final String INTERNAL_ERROR = "Internal Error";
}
