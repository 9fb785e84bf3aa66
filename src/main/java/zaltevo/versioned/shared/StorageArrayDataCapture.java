package zaltevo.versioned.shared;

import java.io.File;

/**
 * Something that can save the data of a storage array (configuration, event log, ...) to files.
 */
public interface StorageArrayDataCapture
{
    /**
     * Saves the data of the given storage array and returns the directory that holds the files,
     * or null when the data could not be saved.
     */
    File captureArrayData(Object storageArray);
}
