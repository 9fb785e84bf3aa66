package zaltevo.versioned.sam.util;

import zaltevo.versioned.sam.volume.CreateVolumeConstants;
import zaltevo.versioned.symbol.RAIDLevel;

import javax.swing.JComboBox;

/**
 * A combo box of RAID levels, each shown by its display string; the first level given is
 * selected until another is chosen.
 */
public class RAIDLevelJComboBox extends JComboBox
{
    /**
     * Kept in the order the items were added, so a combo box index is also an index into this
     * array.
     */
    private final RAIDLevel[] m_RAIDLevels;

    public RAIDLevelJComboBox(RAIDLevel[] raidLevels)
    {
        m_RAIDLevels = raidLevels;
        for (int i = 0; i < raidLevels.length; i++)
            addItem(CreateVolumeConstants.getDisplayStringFor(raidLevels[i]));
    }

    /** Selects the level, if the box holds it. */
    public void setStartupRAIDLevel(RAIDLevel raidLevel)
    {
        // Matches by getValue rather than by identity. A null level leaves the selection
        // unchanged, and if a value appears twice the last match is selected.
        for (int i = 0; raidLevel != null && i < m_RAIDLevels.length; i++)
            if (m_RAIDLevels[i].getValue() == raidLevel.getValue())
                setSelectedIndex(i);
    }

    /** The selected level, or null when none is. */
    public RAIDLevel getSelectedRAIDLevel()
    {
        int index = getSelectedIndex();
        return index < 0 ? null : m_RAIDLevels[index];
    }
}
