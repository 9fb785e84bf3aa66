package zaltevo.versioned.sam.volume;

import zaltevo.versioned.sam.jal.VolumeCandidateInfo;
import zaltevo.versioned.sam.util.DisplayCapacity;
import zaltevo.versioned.shared.SortEnabledTableModel;
import zaltevo.versioned.symbol.RAIDLevel;

import java.util.Vector;

/**
 * The table of volume candidates on unassigned drives that the volume candidate panel shows: the
 * candidates of one RAID level at a time, with their RAID level, drive count, capacity and tray
 * loss protection.
 */
public class VolumeCandidateJTableModel extends SortEnabledTableModel
{
    static final int COLUMN_RAID_LEVEL = 0;
    static final int COLUMN_DRIVES = 1;
    static final int COLUMN_CAPACITY = 2;
    static final int COLUMN_TRAY_LOSS = 3;

    private static final String[] COLUMN_KEYS = {"VOLUME_CANDIDATE_COLUMN_RAID_LEVEL", "VOLUME_CANDIDATE_COLUMN_DRIVES",
                                                 "VOLUME_CANDIDATE_COLUMN_CAPACITY", "VOLUME_CANDIDATE_COLUMN_TRAY_LOSS"};
    /**
     * The order must match COLUMN_KEYS and the COLUMN_ constants.
     */
    private static final Class[] COLUMN_CLASSES = {String.class, Integer.class, DisplayCapacity.class, Boolean.class};

    /** The candidates of the supported RAID levels, in the order the array gave them. */
    private Vector m_Rows = new Vector();
    private RAIDLevel[] m_SupportedRAIDLevels;

    public VolumeCandidateJTableModel(VolumeCandidateInfo[] candidates, RAIDLevel[] supportedRAIDLevels)
    {
        m_SupportedRAIDLevels = supportedRAIDLevels;
        for (int i = 0; candidates != null && i < candidates.length; i++)
        {
            // Candidates of unsupported RAID levels never enter m_Rows, so neither the default
            // candidate nor any level filter sees them.
            if (isSupported(candidates[i].getRaidLevel().getValue()))
                m_Rows.add(new VolumeCandidateJTableRow(candidates[i]));
        }
        // Until setRaidLevel is called, every supported candidate is shown.
        setData(m_Rows.toArray());
    }

    /**
     * The candidate to propose: the first one of the first supported RAID level that has any, or
     * null when there are none.
     */
    public VolumeCandidateInfo getDefaultVolumeCandidateInfo()
    {
        // The supported levels' order comes before the array's order. With levels {5, 1}, a RAID 5
        // candidate wins even when a RAID 1 candidate comes first in m_Rows.
        for (int l = 0; l < m_SupportedRAIDLevels.length; l++)
        {
            for (int i = 0; i < m_Rows.size(); i++)
            {
                VolumeCandidateInfo candidate = ((VolumeCandidateJTableRow) m_Rows.elementAt(i)).getVolumeCandidateInfo();
                if (candidate.getRaidLevel().getValue() == m_SupportedRAIDLevels[l].getValue())
                    return candidate;
            }
        }
        return null;
    }

    /** Shows only the candidates of the RAID level. */
    public void setRaidLevel(int raidLevel)
    {
        // Filters the full m_Rows each time, so a later level shows candidates hidden before. A
        // level with no candidates gives an empty table.
        Vector shown = new Vector();
        for (int i = 0; i < m_Rows.size(); i++)
        {
            if (((VolumeCandidateJTableRow) m_Rows.elementAt(i)).getVolumeCandidateInfo().getRaidLevel().getValue() == raidLevel)
                shown.add(m_Rows.elementAt(i));
        }
        setData(shown.toArray());
    }

    public int getColumnCount()
    {
        return COLUMN_KEYS.length;
    }

    public String getColumnName(int column)
    {
        return Resource.getString(COLUMN_KEYS[column]);
    }

    public Class getColumnClass(int column)
    {
        return COLUMN_CLASSES[column];
    }

    protected Object getColumnAt(Object row, int column)
    {
        VolumeCandidateInfo candidate = ((VolumeCandidateJTableRow) row).getVolumeCandidateInfo();
        switch (column)
        {
            case COLUMN_RAID_LEVEL:
                return CreateVolumeConstants.getDisplayStringFor(candidate.getRaidLevel());
            case COLUMN_DRIVES:
                return Integer.valueOf(candidate.getDriveInfos().length);
            case COLUMN_CAPACITY:
                return new DisplayCapacity(candidate.getUsableSize(), true);
            // Every column past the capacity column is read as the tray loss flag.
            default:
                return Boolean.valueOf(candidate.getTrayLossProtection());
        }
    }

    private boolean isSupported(int raidLevel)
    {
        for (int i = 0; i < m_SupportedRAIDLevels.length; i++)
        {
            if (m_SupportedRAIDLevels[i].getValue() == raidLevel)
                return true;
        }
        return false;
    }
}
