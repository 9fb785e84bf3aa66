package zaltevo.shared;

/**
 * The base of the script engine's exceptions, as the shared framework sees them.
 */
public abstract class ScriptExceptionControl extends Exception
{
}
