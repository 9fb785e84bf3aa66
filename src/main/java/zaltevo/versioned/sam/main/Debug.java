package zaltevo.versioned.sam.main;

/**
 * This interface may be used by any classes that need to use the DEBUG constant as a switch
 *	for enabling debug output for developers.
 */
interface Debug
{
	/**
	 * Enables debug output when true.
	 */
	boolean DEBUG = true;
}
