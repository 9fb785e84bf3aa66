package zaltevo.versioned.sam.profile;

import zaltevo.versioned.sam.util.SamUtilities;
import zaltevo.versioned.symbol.FibreInterface;

/**
 * Texts for a controller's Fibre Channel interfaces, shared by the controller profile and the
 * dialogs that show interfaces.
 */
public class ControllerProfileUtils
{
    private ControllerProfileUtils()
    {
    }

    /** The link state of the interface: up, down or failed; anything else is unknown. */
    public static String getLinkStatus(FibreInterface fibre)
    {
        // Codes 1, 2 and 3 are up, down and failed. DriveChannelProfile.linkStatus maps the same
        // codes but reads its texts from the drive channel bundle.
        switch (fibre.getLinkStatus())
        {
            case 1:
                return Resource.getString("LINK_STATUS_UP");
            case 2:
                return Resource.getString("LINK_STATUS_DOWN");
            case 3:
                return Resource.getString("LINK_STATUS_FAILED");
            default:
                return Resource.getString("LINK_STATUS_UNKNOWN");
        }
    }

    /**
     * A loop ID with its AL_PA in hexadecimal, e.g. 3 gives "3/0xE4"; a value outside 0 to 126
     * has no AL_PA and is shown alone.
     */
    public static String formatLoopID(int loopId)
    {
        // A negative or larger ID is returned as a plain number, e.g. -1 gives "-1".
        if (loopId < 0 || loopId > 126)
            return Integer.toString(loopId);
        // Only the hex digits are uppercased; the "0x" prefix stays lowercase.
        return loopId + "/0x" + Integer.toHexString(SamUtilities.getAL_PL(loopId)).toUpperCase();
    }
}
