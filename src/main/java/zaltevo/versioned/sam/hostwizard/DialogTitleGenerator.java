package zaltevo.versioned.sam.hostwizard;

import java.text.MessageFormat;

/**
 * Makes the titles of the host wizard's windows: the wizard's name with the text of the given key.
 */
class DialogTitleGenerator
{
    private DialogTitleGenerator()
    {
    }

    /**
     * The key's text is the only argument the format is given, so it fills {0}.
     */
    static String generateTitle(String key)
    {
        return MessageFormat.format(Resource.getString("DIALOG_TITLE_FORMAT"), new Object[] {Resource.getString(key)});
    }
}
