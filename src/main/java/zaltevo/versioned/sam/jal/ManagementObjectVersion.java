package zaltevo.versioned.sam.jal;

/**
 * An object of the storage array as one refresh read it: it has a reference, and it resolves the
 * references it holds to other objects through the object graph of the same refresh.
 */
public interface ManagementObjectVersion
{
    /**
     * The key under which ObjectGraph stores the object; it must not change once the object is
     * added.
     */
    ManagementObjectReference getReference();

    boolean isRoot();

    /** Looks up, in the graph, the objects that this one refers to. */
    void swizzleReferences(ObjectGraph objectGraph);
}
