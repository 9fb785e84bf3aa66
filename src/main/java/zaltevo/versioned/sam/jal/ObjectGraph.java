package zaltevo.versioned.sam.jal;

import java.util.HashMap;

/**
 * The objects of one refresh of the storage array, by reference; the objects resolve their
 * references to each other through it.
 */
public class ObjectGraph
{
    /**
     * Keys are ManagementObjectReference objects, which compare token bytes. A lookup with a new
     * reference built from an equal token finds the stored object.
     */
    private final HashMap m_Objects = new HashMap();

    /** Adds an object; a later object with the same reference replaces the earlier one. */
    public void add(ManagementObjectVersion object)
    {
        m_Objects.put(object.getReference(), object);
    }

    /** The object with that reference, or null. */
    public ManagementObjectVersion get(ManagementObjectReference reference)
    {
        return (ManagementObjectVersion) m_Objects.get(reference);
    }

    /** The object with that reference token, or null (also for a null token). */
    public ManagementObjectVersion get(byte[] refToken)
    {
        if (refToken == null)
            return null;
        // Wrapping the token makes the lookup compare bytes; the byte array alone would match only
        // itself.
        return get(new ManagementObjectReference(refToken));
    }
}
