package zaltevo.versioned.sam.util;

import zaltevo.versioned.symbol.UnicodeTranslator;

/**
 * Turns a host type label as the array stores it (the bytes of a UserAssignedLabel, padded) into
 * the text shown to the user.
 */
public class HostTypeLabelTranslator
{
    /**
     * Only static use.
     */
    private HostTypeLabelTranslator()
    {
    }

    /**
     * The label's text without padding; an empty string for no label.
     */
    public static String getTranslatedLabel(byte[] label)
    {
        // trim drops leading and trailing characters up to the space, including NUL padding.
        return UnicodeTranslator.getString(label).trim();
    }
}
