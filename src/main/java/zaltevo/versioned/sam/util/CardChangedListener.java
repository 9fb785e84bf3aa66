package zaltevo.versioned.sam.util;

import zaltevo.versioned.sam.jal.StorageArrayFacade;

/**
 * Told by an AbstractContentCard when the data on the card changes, and the card's way to the
 * storage array it works on.
 */
public interface CardChangedListener
{
    /**
     * The data on the given card changed; the listener checks the card's isDataValid().
     */
    public void cardChanged(AbstractContentCard source);

    /**
     * The facade of the storage array the cards work on.
     */
    public StorageArrayFacade getStorageArrayFacade();
}
