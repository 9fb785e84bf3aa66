package zaltevo.services.sa;

import java.io.File;

/**
 * Collects a storage array's support data into one file.
 */
public interface SupportBundleCollectionService
{
    /**
     * Writes the support bundle (a zip file) to the file.
     * @return 0 written, 1 the file could not be opened, 2 the zip file could not be made, 3 the
     *         collection failed otherwise
     */
    int createSupportBundle(File outputFile);
}
