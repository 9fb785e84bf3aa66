package zaltevo.shared;

/**
 * Marks the windows of the user interface; it holds no constants that the code uses.
 */
public interface UserInterfaceConstants
{
}
