package zaltevo.versioned.sam.advanced.gathersupportdata;

/**
 * Callback contract used by GatherSupportData to report errors and progress back to its caller.
 */
public interface GatherSupportDataInterface {

    /**
     * An error has occured while trying to create the zip file to put the data in.
     */
    public void handleFileOpenError ();

    /**
     * An error has occured while trying to create the newly-built zip file.
     */
    public void handleFileZipError ();

    /**
     * Updates the status bar
    */
    public void updateProgress(int percentComplete, String msg);


}
