package zaltevo.versioned.symbol;

/**
 * The reference token of a snapshot volume.
 */
public class SnapshotRef extends AbstractVolRef
{
    public SnapshotRef()
    {
    }

    /**
     * A SnapshotRef is an AbstractVolRef, so it can be passed wherever one is expected, such as a
     * volume copy source.
     */
    public SnapshotRef(SnapshotRef other)
    {
        super(other);
    }
}
