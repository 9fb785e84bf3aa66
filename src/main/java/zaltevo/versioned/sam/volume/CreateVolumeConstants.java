package zaltevo.versioned.sam.volume;

import zaltevo.versioned.symbol.RAIDLevel;

/**
 * <p>Class for common constants used by the CreateVolumeWizard and its panels.</p>
 */
public class CreateVolumeConstants
{
    /**
     * The max string length for the user label.
     */
    public static final int MAX_USER_ASSIGNED_LABEL_LENGTH = 30;

    /**
     * The supported RAID levels.
     */
    public static final RAIDLevel[] SUPPORTED_RAID_LEVELS =
    {
        new RAIDLevel(5),
        new RAIDLevel(3),
        new RAIDLevel(1),
        new RAIDLevel(0)
    };

    /**
     * The preferred RAID level configuration.
     */
    public static final RAIDLevel PREFERRED_RAID_LEVEL =
            new RAIDLevel(SUPPORTED_RAID_LEVELS[0]);

    /**
     * Display strings for the supported volume usages.
     */
    public static final String[] SUPPORTED_VOLUME_USAGE_DISPLAY_STRINGS =
    {
        Resource.getString("VOL_USAGE_FILESYSTEM_DISPLAY_STRING"),
        Resource.getString("VOL_USAGE_DATABASE_DISPLAY_STRING"),
        Resource.getString("VOL_USAGE_MULTIMEDIA_DISPLAY_STRING")
    };

    /**
     * Get a localized, user-readable display string for the RAID level.
     * @param raidLevel the RAID level
     * @return The display string for the RAID level
     */
    public static String getDisplayStringFor(RAIDLevel raidLevel)
    {
        String result;


        // Only values 0, 1, 3 and 5 have their own strings, matching SUPPORTED_RAID_LEVELS; any
        // other value, such as -1, gets the unknown-level string rather than failing.
        switch (raidLevel.getValue())
        {
            case 0:
            {
                result = Resource.getString("RAID_LEVEL_0_DISPLAY_STRING");
                break;
            }
            case 1:
            {
                result = Resource.getString("RAID_LEVEL_1_DISPLAY_STRING");
                break;
            }
            case 5:
            {
                result = Resource.getString("RAID_LEVEL_5_DISPLAY_STRING");
                break;
            }
            case 3:
            {
                result = Resource.getString("RAID_LEVEL_3_DISPLAY_STRING");
                break;
            }
            default:
            {
                // Being the last case, it needs no break; every path assigns result, so the return
                // is always defined.
                result = Resource.getString("UNKNOWN_RAID_LEVEL_DISPLAY_STRING");
            }
        }


        return result;
    }
}
