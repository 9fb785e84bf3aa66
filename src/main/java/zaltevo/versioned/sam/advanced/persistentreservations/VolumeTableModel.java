package zaltevo.versioned.sam.advanced.persistentreservations;

import zaltevo.versioned.sam.jal.LunMappingInfo;
import zaltevo.versioned.sam.jal.ManagementObjectReference;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.VolumeInterface;
import zaltevo.versioned.shared.SortEnabledTableModel;
import zaltevo.versioned.symbol.PRegistration;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

/**
 * The volumes that have persistent registrations, one row each. A row is an Object[]: volume
 * name, LUN, number of registrants, reservation type, generation (the five shown columns), then
 * the VolumeInterface (index 5) and the PRegistration (index 6).
 */
public class VolumeTableModel extends SortEnabledTableModel
{
    static final int COLUMN_COUNT = 5;
    static final int INDEX_VOLUME = 5;
    static final int INDEX_REGISTRATION = 6;

    private PersistentReservationsDecoder m_Decoder;

    public VolumeTableModel(PersistentReservationsDecoder decoder, PRegistration[] registrations, StorageArrayInfo info)
    {
        m_Decoder = decoder;
        resetData(registrations, info);
    }

    /** Rebuilds the rows from the registrations; volumes the array no longer has are left out. */
    public void resetData(PRegistration[] registrations, StorageArrayInfo info)
    {
        HashMap volumes = info.getVolumeReferenceHashMap();
        LunMappingInfo[] mappings = info.getLunMappingInfos();
        Vector rows = new Vector();
        for (int i = 0; registrations != null && i < registrations.length; i++)
        {
            byte[] token = registrations[i].getVolumeRef().getRefToken();
            VolumeInterface volume = (VolumeInterface) volumes.get(new ManagementObjectReference(token));
            if (volume == null)
                continue;
            String lun = Resource.getString("LUN_NOT_MAPPED");
            for (int j = 0; mappings != null && j < mappings.length; j++)
                if (Arrays.equals(mappings[j].getVolumeRef().getRefToken(), token))
                    lun = String.valueOf(mappings[j].getLun());
            int registrants = registrations[i].getRegistrants() == null ? 0 : registrations[i].getRegistrants().length;
            rows.add(new Object[] {volume.getDisplayLabel(), lun,
                                   Integer.valueOf(registrants),
                                   m_Decoder.decodeReservationType(registrations[i].getReservationTypeID().getValue()),
                                   Integer.valueOf(registrations[i].getGeneration()), volume, registrations[i]});
        }
        setData(rows.toArray());
    }

    public int getColumnCount()
    {
        return COLUMN_COUNT;
    }

    public String getColumnName(int column)
    {
        return Resource.getString("VOL_COLUMN_" + column);
    }

    public Object getColumnAt(Object row, int column)
    {
        return ((Object[]) row)[column];
    }
}
