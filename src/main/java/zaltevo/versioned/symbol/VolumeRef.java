package zaltevo.versioned.symbol;

/**
 * The reference token of a standard volume.
 */
public class VolumeRef extends AbstractVolRef
{
    public VolumeRef()
    {
    }

    public VolumeRef(VolumeRef other)
    {
        super(other);
    }
}
