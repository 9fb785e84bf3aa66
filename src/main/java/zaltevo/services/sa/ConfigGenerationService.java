package zaltevo.services.sa;

/**
 * Tells a storage array's configuration generation, which every change of its configuration
 * raises.
 */
public interface ConfigGenerationService
{
    /**
     * @param checkForUpdate true to ask the array, false for the generation last read
     */
    long getCurrentGeneration(boolean checkForUpdate);
}
