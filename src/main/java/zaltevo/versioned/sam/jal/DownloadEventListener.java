package zaltevo.versioned.sam.jal;

/**
 * Told how far a firmware download or activation has come.
 */
public interface DownloadEventListener
{
    /**
     * Called at each progress step; the event carries the percentage.
     */
    void downloadUpdate(DownloadEvent event);
}
