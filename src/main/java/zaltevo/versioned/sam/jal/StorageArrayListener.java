package zaltevo.versioned.sam.jal;

/**
 * Told by a StorageArrayFacade about changes of its storage array.
 */
public interface StorageArrayListener
{
    /**
     * MappingsView ignores the event's contents and rereads the whole array from the facade.
     */
    void notify(StorageArrayEvent event);
}
