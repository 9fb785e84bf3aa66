package zaltevo.versioned.sam.configuration;

import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.shared.SortEnabledTableModel;
import zaltevo.versioned.symbol.DriveRef;
import zaltevo.versioned.symbol.HotSpareCandidateList;

import java.util.ArrayList;

/**
 * The drives that the array offers as hot spare candidates, one row per drive: tray, slot,
 * channel and capacity. Rows are the facade's DriveInfo objects; a drive from another refresh
 * finds its row by its reference.
 */
class HotSpareDriveCandidateTableModel extends SortEnabledTableModel
{
    static final int TRAY_COLUMN = 0;
    static final int SLOT_COLUMN = 1;
    static final int CHANNEL_COLUMN = 2;
    static final int CAPACITY_COLUMN = 3;

    private static final String[] HEADINGS = {"HOT_SPARE_COLUMN_TRAY", "HOT_SPARE_COLUMN_SLOT",
                                              "HOT_SPARE_COLUMN_CHANNEL", "HOT_SPARE_COLUMN_CAPACITY"};

    private StorageArrayFacade m_Facade;

    public HotSpareDriveCandidateTableModel(StorageArrayFacade facade)
    {
        m_Facade = facade;
    }

    /** Shows the candidates of the list, as the facade's last refresh knows them. */
    public void updateDriveData(HotSpareCandidateList candidates)
    {
        // Reads the facade's state anew on each call.
        StorageArrayInfo info = m_Facade.getStorageArrayInfo();
        ArrayList drives = new ArrayList();
        // A null list, or one with no references, gives an empty table.
        DriveRef[] refs = candidates == null ? null : candidates.getDriveRef();
        for (int i = 0; refs != null && i < refs.length; i++)
        {
            // References the last refresh does not know are dropped, so there can be fewer rows
            // than candidates.
            DriveInfo drive = info.getDriveInfoFor(refs[i]);
            if (drive != null)
                drives.add(drive);
        }
        setData(drives.toArray());
    }

    /** The row of the drive with the same reference, or -1. */
    public int getRowForObject(Object row)
    {
        // Anything that is not a DriveInfo, null included, gives -1; rows match by reference
        // rather than identity.
        for (int i = 0; row instanceof DriveInfo && i < getRowCount(); i++)
        {
            if (((DriveInfo) getObjectAtRow(i)).getReference().equals(((DriveInfo) row).getReference()))
                return i;
        }
        return -1;
    }

    public int getColumnCount()
    {
        return HEADINGS.length;
    }

    public String getColumnName(int column)
    {
        return Resource.getString(HEADINGS[column]);
    }

    protected Object getColumnAt(Object row, int column)
    {
        DriveInfo drive = (DriveInfo) row;
        switch (column)
        {
            case TRAY_COLUMN:
                return drive.getLocationInfo().getTrayInfo() == null ? null
                       : Integer.valueOf(drive.getLocationInfo().getTrayInfo().getTrayId());
            case SLOT_COLUMN:
                return Integer.valueOf(drive.getLocationInfo().getSlot());
            case CHANNEL_COLUMN:
                // A drive with no interface type shows an empty channel cell.
                return drive.getInterfaceType() == null ? null : Integer.valueOf(drive.getInterfaceType().getChannel());
            default:
                return new Capacity(drive.getUsableCapacity());
        }
    }

    /** A capacity that sorts by bytes and reads in gigabytes. */
    static class Capacity implements Comparable
    {
        private final long m_Bytes;

        Capacity(long bytes)
        {
            m_Bytes = bytes;
        }

        public int compareTo(Object other)
        {
            // Long.compare avoids the overflow that subtracting two byte counts could cause;
            // comparing with anything but a Capacity throws ClassCastException.
            return Long.compare(m_Bytes, ((Capacity) other).m_Bytes);
        }

        public String toString()
        {
            return Resource.createCapacityString(m_Bytes);
        }
    }
}
