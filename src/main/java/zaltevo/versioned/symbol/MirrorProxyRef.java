package zaltevo.versioned.symbol;

/**
 * The reference token of a mirror proxy: the mirror relationship as this array holds it.
 */
public class MirrorProxyRef extends AbstractVolRef
{
    public MirrorProxyRef()
    {
    }

    /**
     * This class adds no fields; the AbstractVolRef constructor does the copy.
     */
    public MirrorProxyRef(MirrorProxyRef other)
    {
        super(other);
    }
}
