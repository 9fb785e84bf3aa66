package zaltevo.versioned.sam.hostwizard;

/**
 * A host port identifier chosen in the host wizard: the port's 16 hex digit identifier and its
 * alias (the host port's name). It is an entry of the identifier table, HbaTableListEntry, whose
 * manual flag tells whether it was typed in rather than picked from the array's list.
 */
public class HbaPortIdentifier extends HbaTableListEntry
    {
    /**
     * isManual is true for an identifier typed in; it is stored boxed as the entry's manual flag.
     */
    public HbaPortIdentifier(String name, String alias, boolean isManual)
        {
        super(name, alias, Boolean.valueOf(isManual));
        }
    }
