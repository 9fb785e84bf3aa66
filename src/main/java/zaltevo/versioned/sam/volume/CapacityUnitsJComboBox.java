package zaltevo.versioned.sam.volume;

import zaltevo.versioned.sam.util.DisplayCapacity;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

/**
 * Allows the user to select the capacity units. Provides method to determine which unit is selected,
 * and a string representative of that unit such as "MB" or "GB"
 *
 */

public class CapacityUnitsJComboBox extends JComboBox
    implements ItemListener
{
    private int m_SelectedIndex = 0;

    public CapacityUnitsJComboBox()
    {
        int count = DisplayCapacity.SUPPORTED_CAPACITY_UNITS.length;

        for ( int i = 0; i < count; i++ )
        {
            String units = DisplayCapacity.SUPPORTED_CAPACITY_UNITS[i];

            this.addItem( units );
            if ( units.equals( DisplayCapacity.DEFAULT_CAPACITY_UNITS ) )
            {
                // Preselects the default unit. If none matches, index 0 is used.
                m_SelectedIndex = i;
            }
        }
        this.setSelectedIndex( m_SelectedIndex );
        // The listener is added after the initial selection, so building the list fires no events
        // into it.
        addItemListener( this );
    }

    /**
     * Divisor for the selected unit, indexed in step with SUPPORTED_CAPACITY_UNITS. Falls back to
     * 1 when the index is out of range, for example -1 with no selection.
     */
    public long getDivisor()
    {
        if ( m_SelectedIndex > -1 && m_SelectedIndex < DisplayCapacity.SUPPORTED_CAPACITY_UNITS_DIVISORS.length )
        {
            return DisplayCapacity.SUPPORTED_CAPACITY_UNITS_DIVISORS[m_SelectedIndex];
        }
        return 1;
    }

    /**
     * @return the item index of the capacity units that the user has selected.
     */
    public int getUnit()
    {
        return m_SelectedIndex;
    }

    /**
     * @return the capacity unit that the user has selected
     */
    public String getCapacityUnitsAsString()
    {
        if ( m_SelectedIndex > -1 && m_SelectedIndex < DisplayCapacity.SUPPORTED_CAPACITY_UNITS.length )
        {
            return DisplayCapacity.SUPPORTED_CAPACITY_UNITS[m_SelectedIndex];
        }
        // Empty when the index is out of range, matching the divisor fallback.
        return "";
    }

    public void itemStateChanged( ItemEvent e )
    {
        m_SelectedIndex = getSelectedIndex();
    }
}
