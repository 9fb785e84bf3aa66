package zaltevo.versioned.shared;

/**
 * Small checks shared by the dialogs.
 */
public class Utilities
{
    /** The longest name the array keeps for a user-assigned label. */
    private static final int MAX_NAME_LENGTH = 30;

    private Utilities()
    {
    }

    /**
     * Whether a name may be given to an object of the array: not empty, at most 30 characters,
     * only letters, digits, spaces and the characters - _ #, and not only spaces.
     */
    public static boolean isNameValid(String name)
    {
        // The trim check rejects names made only of spaces, but the 30-character limit counts the
        // untrimmed name, so leading and trailing spaces use up length.
        if (name == null || name.trim().length() == 0 || name.length() > MAX_NAME_LENGTH)
            return false;
        for (int i = 0; i < name.length(); i++)
        {
            char c = name.charAt(i);
            // Character.isLetterOrDigit also accepts non-ASCII letters and digits, so accented
            // names pass.
            if (!Character.isLetterOrDigit(c) && c != ' ' && c != '-' && c != '_' && c != '#')
                return false;
        }
        return true;
    }
}
