package zaltevo.versioned.sam.util;

import zaltevo.versioned.sam.jal.MirrorProxyVolumeInfo;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.VolumeInterface;
import zaltevo.versioned.shared.SortEnabledTableModel;

import java.util.Vector;

/**
 * The array's mirror relationships that an operation can act on, one row each (primary volume,
 * secondary volume, state). Modes: 3 suspend (primary mirrors not suspended), 4 resume (primary
 * mirrors suspended), 6 remove (every mirror).
 */
public class MirrorTableModel extends SortEnabledTableModel
{
    public static final int MODE_SUSPEND = 3;
    public static final int MODE_RESUME = 4;
    public static final int MODE_REMOVE = 6;

    private static final String[] COLUMN_KEYS = {"MIRROR_TABLE_COLUMN_PRIMARY", "MIRROR_TABLE_COLUMN_SECONDARY",
                                                 "MIRROR_TABLE_COLUMN_STATUS"};

    public MirrorTableModel(StorageArrayInfo info, int mode)
    {
        MirrorProxyVolumeInfo[] mirrors = info.getMirrorProxyVolumeInfos();
        Vector rows = new Vector();
        for (int i = 0; i < mirrors.length; i++)
        {
            // A role value of 0 counts as primary; a null role counts as not primary.
            boolean primary = mirrors[i].getLocalRole() != null && mirrors[i].getLocalRole().getValue() == 0;
            boolean suspended = isSuspended(mirrors[i]);
            // Remove keeps every mirror. Other modes keep only primaries: resume keeps the
            // suspended ones, and suspend or any other mode keeps the rest.
            if (mode == MODE_REMOVE || (primary && (mode == MODE_RESUME) == suspended))
                rows.add(new MirrorRelationship(mirrors[i]));
        }
        setData(rows.toArray());
    }

    /** The rows, in table order. */
    public Object[] getData()
    {
        return (Object[]) super.getData();
    }

    /** The row among the given ones that holds the mirror, or null. */
    public MirrorRelationship getMatchedTableEntry(MirrorRelationship[] rows, MirrorProxyVolumeInfo mirror)
    {
        // A null mirror or empty rows give null; a row matches when its reference equals the
        // mirror's.
        for (int i = 0; mirror != null && i < rows.length; i++)
        {
            if (rows[i].getMirrorProxy().getReference().equals(mirror.getReference()))
                return rows[i];
        }
        return null;
    }

    public int getColumnCount()
    {
        return COLUMN_KEYS.length;
    }

    public String getColumnName(int column)
    {
        return Resource.getString(COLUMN_KEYS[column]);
    }

    protected Object getColumnAt(Object row, int column)
    {
        MirrorProxyVolumeInfo mirror = ((MirrorRelationship) row).getMirrorProxy();
        switch (column)
        {
            case 0:
                Object base = mirror.getBaseVolumeInfo();
                // A base that is not a VolumeInterface shows as empty text.
                return base instanceof VolumeInterface ? ((VolumeInterface) base).getDisplayLabel() : "";
            case 1:
                return mirror.getRemoteUserLabel();
            default:
                // A null status becomes -1, which shows as synchronized, like any status not
                // tested below.
                int status = mirror.getLocalMirrorStatus() == null ? -1 : mirror.getLocalMirrorStatus().getValue();
                // Suspended is tested first, so statuses 4 and 6 show as suspended.
                if (isSuspended(mirror))
                    return Resource.getString("MIRROR_STATUS_SUSPENDED");
                if (status == 2)
                    return Resource.getString("MIRROR_STATUS_SYNCHRONIZING");
                if (status == 1 || status == 5)
                    return Resource.getString("MIRROR_STATUS_UNSYNCHRONIZED");
                return Resource.getString("MIRROR_STATUS_SYNCHRONIZED");
        }
    }

    private static boolean isSuspended(MirrorProxyVolumeInfo mirror)
    {
        int status = mirror.getLocalMirrorStatus() == null ? -1 : mirror.getLocalMirrorStatus().getValue();
        // Only statuses 4 and 6 count as suspended; a null status does not.
        return status == 4 || status == 6;
    }
}
