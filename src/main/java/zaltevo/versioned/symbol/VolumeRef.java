package zaltevo.versioned.symbol;

/**
 * The reference token of a standard volume (a LegacyVolRef: it can be a copy's target).
 */
public class VolumeRef extends LegacyVolRef
{
    public VolumeRef()
    {
    }

    /**
     * The copying is left to LegacyVolRef's copy constructor.
     */
    public VolumeRef(VolumeRef other)
    {
        super(other);
    }
}
