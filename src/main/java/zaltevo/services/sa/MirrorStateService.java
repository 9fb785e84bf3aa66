package zaltevo.services.sa;

/**
 * Tells whether remote volume mirroring is enabled (the premium feature) and active on a storage
 * array.
 */
public interface MirrorStateService
{
    /**
     * Separate answers; neither is derived from the other here.
     */
    boolean isMirroringActive();

    boolean isMirroringEnabled();
}
