package zaltevo.versioned.symbol;

/**
 * The reference token of a volume that lives on the array's drives (a standard volume, as
 * opposed to a snapshot): only such a volume can be the target of a volume copy.
 */
public class LegacyVolRef extends AbstractVolRef
{
    public LegacyVolRef()
    {
    }

    /**
     * Copies through AbstractVolRef's copy constructor, since this class adds no fields.
     */
    public LegacyVolRef(LegacyVolRef other)
    {
        super(other);
    }
}
