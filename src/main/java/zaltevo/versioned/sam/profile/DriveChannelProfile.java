package zaltevo.versioned.sam.profile;

import zaltevo.versioned.sam.SamResource;
import zaltevo.versioned.sam.jal.ControllerInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.util.SamUtilities;
import zaltevo.versioned.shared.HTMLDocumentWrapper;
import zaltevo.versioned.symbol.DriveChannel;
import zaltevo.versioned.symbol.DriveChannelStats;
import zaltevo.versioned.symbol.FibreInterface;
import zaltevo.versioned.symbol.IOInterfaceTypeData;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The drive channel part of the array's profile: the details of drive channels (state, rates,
 * each controller's link and error counts) for a document, and the data rates of a channel.
 * Its texts are those of the drive channel dialogs' bundle.
 */
public class DriveChannelProfile extends Profile
{
    /**
     * string() loads this bundle on first use, and it is shared by all instances.
     */
    private static ResourceBundle m_Strings;

    public DriveChannelProfile(StorageArrayFacade facade)
    {
        super(facade);
    }

    /** The highest data rate of the channel's drive interface, or unknown. */
    public static String getMaxRateForChannel(IOInterfaceTypeData[] interfaces, int channel)
    {
        FibreInterface fibre = fibreFor(interfaces, channel);
        // When no Fibre interface is on the channel, speed 0 is passed.
        return SamUtilities.getInterfaceSpeedString(fibre == null ? 0 : fibre.getMaxSpeed());
    }

    /** The data rate that the channel's drive interface runs at, or unknown. */
    public static String getCurrentRateForChannel(IOInterfaceTypeData[] interfaces, int channel)
    {
        FibreInterface fibre = fibreFor(interfaces, channel);
        return SamUtilities.getInterfaceSpeedString(fibre == null ? 0 : fibre.getSpeed());
    }

    /**
     * Adds each channel's details to the document (HTML or text): number, state, data rates, and
     * for each controller its link status and error counts.
     */
    public void addDriveChannelDetails(HTMLDocumentWrapper document, DriveChannel[] channels)
    {
        ControllerInfo[] controllers = m_Facade.getStorageArrayInfo().getControllerInfos();
        // Only the first controller's drive interfaces supply both rates. With no controllers,
        // interfaces is null, fibreFor returns null and both rates fall back to speed 0.
        IOInterfaceTypeData[] interfaces = controllers.length == 0 ? null : controllers[0].getDriveInterfaces();
        for (int i = 0; i < channels.length; i++)
        {
            DriveChannel channel = channels[i];
            document.addTextLine(MessageFormat.format(string("DETAILS_CHANNEL"), new Object[] {String.valueOf(channel.getChannel())}));
            document.indent();
            // Every state value other than 0 is reported as degraded.
            String state = string(channel.getState().getValue() == 0 ? "OPTIMAL" : "DEGRADED");
            // The reason text is appended directly after the state, so any spacing must come from
            // the resource text. Unknown reason codes add nothing.
            document.addTextLine(string("DETAILS_STATUS") + " " + state + reason(channel.getReason().getValue()));
            document.addTextLine(string("DETAILS_MAX_RATE") + " " + getMaxRateForChannel(interfaces, channel.getChannel()));
            document.addTextLine(string("DETAILS_CURRENT_RATE") + " " + getCurrentRateForChannel(interfaces, channel.getChannel()));
            // Controller A comes before B. A null stats object gives link status 0 (unknown) and
            // zero counts, so every line still appears.
            addStats(document, "DETAILS_CONTROLLER_A", channel.getStatsControllerA());
            addStats(document, "DETAILS_CONTROLLER_B", channel.getStatsControllerB());
            document.unindent();
            document.addNewLine();
        }
    }

    private static void addStats(HTMLDocumentWrapper document, String controllerKey, DriveChannelStats stats)
    {
        document.addTextLine(string(controllerKey));
        document.indent();
        document.addTextLine(string("DETAILS_LINK_STATUS") + " " + linkStatus(stats == null ? 0 : stats.getLinkStatus().getValue()));
        document.addTextLine(string("DETAILS_LINK_ERRORS") + " " + (stats == null ? 0 : stats.getLinkErrorCount()));
        document.addTextLine(string("DETAILS_TIMEOUT_ERRORS") + " " + (stats == null ? 0 : stats.getTimeoutErrorCount()));
        document.unindent();
    }

    private static String reason(int reason)
    {
        switch (reason)
        {
            case 1:
                return string("DEGRADE_REASON_THRESHOLD_EXCEEDED");
            case 2:
                return string("DEGRADE_REASON_ADMIN_REQUEST");
            default:
                return "";
        }
    }

    private static String linkStatus(int status)
    {
        switch (status)
        {
            case 1:
                return string("LINK_STATUS_UP");
            case 2:
                return string("LINK_STATUS_DOWN");
            case 3:
                return string("LINK_STATUS_FAILED");
            default:
                return string("LINK_STATUS_UNKNOWN");
        }
    }

    private static FibreInterface fibreFor(IOInterfaceTypeData[] interfaces, int channel)
    {
        // A null interfaces array is allowed. Interfaces without a Fibre part are skipped, and the
        // first one on the channel wins.
        for (int i = 0; interfaces != null && i < interfaces.length; i++)
            if (interfaces[i].getFibre() != null && interfaces[i].getFibre().getChannel() == channel)
                return interfaces[i].getFibre();
        return null;
    }

    private static String string(String key)
    {
        if (m_Strings == null)
            m_Strings = SamResource.getResourceBundle("advanced/drivechannel/DriveChannelStrings");
        return SamResource.getString(key, m_Strings);
    }
}
