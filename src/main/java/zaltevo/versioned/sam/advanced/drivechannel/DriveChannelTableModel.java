/*
 * Table model with one row per drive channel and six columns, built on SortEnabledTableModel,
 * which is given the channel array. getColumnAt turns each channel into cell values: the channel
 * number, status text joined with degrade-reason text, max and current rates taken from
 * DriveChannelProfile, and link status for controllers A and B. The rates use drive interfaces
 * read from the first controller info. The constructor and resetData both re-read these
 * interfaces, so they stay in step with the rows.
 */
package zaltevo.versioned.sam.advanced.drivechannel;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.profile.DriveChannelProfile;
import zaltevo.versioned.shared.SortEnabledTableModel;
import zaltevo.versioned.symbol.DriveChannel;
import zaltevo.versioned.symbol.IOInterfaceTypeData;

class DriveChannelTableModel extends SortEnabledTableModel
{

    public DriveChannelTableModel(DriveChannel drivechannels[], StorageArrayInfo sai) {
        super(drivechannels);
        // Needs getControllerInfos() to hold at least one entry, since only index 0 is read.
        m_DriveInterfaces = sai.getControllerInfos()[0].getDriveInterfaces();
    }

    public void resetData(DriveChannel drivechannels[], StorageArrayInfo sai)
    {
        // The interfaces are replaced before the rows, so the new rows never pair with the old
        // interface array.
        m_DriveInterfaces = sai.getControllerInfos()[0].getDriveInterfaces();
        setData(drivechannels);
    }

    public int getColumnCount()
    {
        return m_DriveChannelColumnHeadings.length;
    }

    protected Object getColumnAt(Object value, int i)
    {
        DriveChannel drivechannel = (DriveChannel)value;
        switch(i)
        {
        case COLUMN_CHANNEL:
            return new Integer(drivechannel.getChannel());

        case COLUMN_STATUS:
            // State and reason values index the arrays directly, with no separator between them:
            // state 1 with reason 1 gives the DEGRADED text followed by the THRESHOLD_EXCEEDED
            // text. A state above 1 or a reason above 2 throws ArrayIndexOutOfBoundsException.
            return (new StringBuffer()).append(m_DriveChannelStatusStrings[drivechannel.getState().getValue()]).append(m_DriveChannelDegradeReasonStrings[drivechannel.getReason().getValue()]).toString();

        case COLUMN_MAX_RATE:
            // Finds the rate by channel number among the first controller's drive interfaces.
            return DriveChannelProfile.getMaxRateForChannel(m_DriveInterfaces, drivechannel.getChannel());

        case COLUMN_CURRENT_RATE:
            return DriveChannelProfile.getCurrentRateForChannel(m_DriveInterfaces, drivechannel.getChannel());

        case COLUMN_LINK_STATUS_A:
            // A link status value of 0 maps to an empty string; values 1 to 3 map to up, down and
            // failed.
            return m_LinkStatusStrings[drivechannel.getStatsControllerA().getLinkStatus().getValue()];

        case COLUMN_LINK_STATUS_B:
            return m_LinkStatusStrings[drivechannel.getStatsControllerB().getLinkStatus().getValue()];
        }
        // Reached for any column index outside 0 to 5; the cell is then null.
        if(Trace.isTracing(79))
            Trace.println(79, (new StringBuffer()).append("DriveChannelTableModel trying to get a column outside range: col=").append(i).append("max=").append(getColumnCount() - 1).toString());
        return null;
    }

    public String getColumnName(int i)
    {
        return m_DriveChannelColumnHeadings[i];
    }

    public Class getColumnClass(int i)
    {
        // Only the channel column reports Integer, matching the Integer built in getColumnAt.
        // Every other index, including out-of-range ones, reports String.
        return i != COLUMN_CHANNEL ? String.class : Integer.class;
    }

    public static final int COLUMN_CHANNEL = 0;
    public static final int COLUMN_STATUS = 1;
    public static final int COLUMN_MAX_RATE = 2;
    public static final int COLUMN_CURRENT_RATE = 3;
    public static final int COLUMN_LINK_STATUS_A = 4;
    public static final int COLUMN_LINK_STATUS_B = 5;
    /**
     * Order must match the COLUMN_ constants, and the length sets getColumnCount.
     */
    private final String m_DriveChannelColumnHeadings[] = {
        Resource.getString("COLUMN_HEADING_CHANNEL"), Resource.getString("COLUMN_HEADING_STATUS"), Resource.getString("COLUMN_HEADING_MAX_RATE"), Resource.getString("COLUMN_HEADING_CURRENT_RATE"), Resource.getString("COLUMN_HEADING_LINK_STATUS_A"), Resource.getString("COLUMN_HEADING_LINK_STATUS_B")
    };
    private static final String m_LinkStatusStrings[] = {
        new String(""), Resource.getString("LINK_STATUS_UP"), Resource.getString("LINK_STATUS_DOWN"), Resource.getString("LINK_STATUS_FAILED")
    };
    private static final String m_DriveChannelStatusStrings[] = {
        Resource.getString("OPTIMAL"), Resource.getString("DEGRADED")
    };
    private static final String m_DriveChannelDegradeReasonStrings[] = {
        Resource.getString("DEGRADE_REASON_NOT_APPLICABLE"), Resource.getString("DEGRADE_REASON_THRESHOLD_EXCEEDED"), Resource.getString("DEGRADE_REASON_ADMIN_REQUEST")
    };
    private IOInterfaceTypeData m_DriveInterfaces[];
}
