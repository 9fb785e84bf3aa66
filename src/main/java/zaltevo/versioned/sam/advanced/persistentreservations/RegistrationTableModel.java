package zaltevo.versioned.sam.advanced.persistentreservations;

import zaltevo.versioned.shared.SortEnabledTableModel;
import zaltevo.versioned.symbol.PRegistrant;
import zaltevo.versioned.symbol.PRegistration;

/**
 * The registrants of the volume row selected in the volume table (a VolumeTableModel row): host
 * port name, reservation key, and whether it holds the reservation. A null row shows none.
 */
public class RegistrationTableModel extends SortEnabledTableModel
{
    private PersistentReservationsDecoder m_Decoder;

    public RegistrationTableModel(PersistentReservationsDecoder decoder, Object[] volumeRow)
    {
        m_Decoder = decoder;
        resetData(volumeRow);
    }

    public void resetData(Object[] volumeRow)
    {
        // The row must hold a PRegistration at INDEX_REGISTRATION; anything else throws
        // ClassCastException.
        PRegistrant[] registrants = volumeRow == null ? null
            : ((PRegistration) volumeRow[VolumeTableModel.INDEX_REGISTRATION]).getRegistrants();
        // A volume with no registrants shows an empty table, the same as no selected row.
        setData(registrants == null ? new Object[0] : registrants);
    }

    public int getColumnCount()
    {
        // This must match the cases of getColumnAt and the REG_COLUMN_0 to REG_COLUMN_2 keys.
        return 3;
    }

    public String getColumnName(int column)
    {
        return Resource.getString("REG_COLUMN_" + column);
    }

    public Object getColumnAt(Object row, int column)
    {
        PRegistrant registrant = (PRegistrant) row;
        switch (column)
        {
            case 0:
                return registrant.getHostPortName();
            case 1:
                return m_Decoder.decodeKey(registrant.getReservationKey());
            default:
                return m_Decoder.decodeHolder(registrant.getReservationHolder());
        }
    }
}
