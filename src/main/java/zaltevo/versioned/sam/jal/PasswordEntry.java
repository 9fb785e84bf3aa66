/*
 * Callback for prompting a password, given a logout option and action label.
 */
package zaltevo.versioned.sam.jal;

public interface PasswordEntry
{
    //
    // Public Methods
    //

    public String enterPassword(boolean i_LogoutOption, String i_Action);
}
