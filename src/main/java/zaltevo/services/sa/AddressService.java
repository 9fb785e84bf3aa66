package zaltevo.services.sa;

/**
 * Tells the world wide name by which other arrays (remote mirroring) address a storage array.
 */
public interface AddressService
{
    /**
     * Raw bytes; compare them by content, as Arrays.equals does.
     */
    byte[] getArrayNodeWWN();
}
