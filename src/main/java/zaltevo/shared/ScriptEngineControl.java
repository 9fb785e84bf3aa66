package zaltevo.shared;

/**
 * The control side of a script engine, as the shared framework sees it; the versioned
 * ScriptEngine implements it. Nothing calls the engine through this type, so it names no members.
 */
public interface ScriptEngineControl
{
}
