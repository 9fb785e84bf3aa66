package zaltevo.versioned.sam.recoveryprofile;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.VolumeGroupInfo;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.sam.util.SamUtilities;
import zaltevo.versioned.symbol.VolumeGroupRef;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class contains the information on the volumes and drives in the volume group.
 * The data for the volumes is maintained in a hashtable [m_Volumes] the primary key
 * is the WWN of the volume and the object is a RecoveryProfileVolumeRecord.  The
 * drives are kept the same way in [m_Drives], keyed by their serial number.
 * When the volume group is reported as missing, its volumes are marked missing
 * and the drives are left out of the output.
 */
class RecoveryProfileVolumeGroupRecord extends RecoveryProfileRecordBase implements Cloneable
{
    /**
     * The string representing the volume group indicator for the csv string.
     */
    private static final String VOL_REC_INDICATOR = "VolumeGroup";
    /**
     * The WWN of the volume group.
     */
    private String m_WWN;
    /**
     * The sequence number of the volume group changes when the configuration changes.
     */
    private int m_SequenceNumber;
    /**
     * A code which indicates the volume groups raid level.  (ie 1, 3, 5)
     */
    private int m_RaidLevel;
    /**
     * An indicator as to weather the volume group is on line or off line.
     */
    private boolean m_OfflineState;
    /**
     * This contains the data relating to the volumes in this volume group.
     */
    private Hashtable m_Volumes;
    /**
     * This contains the data relating to the drives in this volume group.
     */
    private Hashtable m_Drives;
    /**
     * This is the string representation of the volume group's own data
     * followed by the WWNs of its drives.
     */
    private String m_StringGoodBase;
    /**
     * Determines whether buildCSVString() includes the volume group's own data.
     */
    private volatile boolean m_DisplayBaseData;

    /**
     * Constructor used to create an empty differences record.
     */
    private RecoveryProfileVolumeGroupRecord()
    {
        /* Initialize the hashtables */
        m_Volumes = new java.util.Hashtable();
        m_Drives = new java.util.Hashtable();
        /* Display the base data by default */
        m_DisplayBaseData = true;
    }

    /**
     * Builds the record from the volume group info and its storage array.
     *
     * @param sai in which the volume group info resides
     * @param vgi containing the data needed to fill this
     */
    RecoveryProfileVolumeGroupRecord(VolumeGroupInfo vgi, StorageArrayInfo sai)
    {
        /* Initialize the hashtables */
        m_Volumes = new java.util.Hashtable();
        m_Drives = new java.util.Hashtable();
        m_DisplayBaseData = true;

        // Collects ",wwn" for each drive; it is appended to the good base string after the offline
        // flag.
        StringBuffer driveWwns = new StringBuffer();
        /* Get information about this volume group */
        this.m_WWN = SamUtilities.byteToString(vgi.getWorldWideName(),false);
        this.m_SequenceNumber = vgi.getSequenceNum();
        this.m_RaidLevel = vgi.getRaidLevel().getValue();
        this.m_OfflineState = vgi.getOffline();

        /* Get the drives and build up the list of drive wwns */
        VolumeGroupRef vgr = vgi.getVolumeGroupRef();
        // Drives are taken in piece order, so the drive WWNs appended to the good string follow
        // that order; the same drives in another order give a different string and count as
        // changed.
        Vector driveInfos = sai.getDriveInfosPieceOrder(sai.getDriveInfosInVolGroup(vgr));
        for (int i=0;i < driveInfos.size();i++)
        {
            // The drive table is keyed by serial number; a second drive with the same serial
            // replaces the first in the table, though both WWNs still go into the good string.
            RecoveryProfileDriveRecord rpdr = new RecoveryProfileDriveRecord((DriveInfo)driveInfos.get(i),sai);
            // Each WWN is prefixed with a comma, so with no drives nothing is appended and the
            // good string ends right after the offline flag.
            driveWwns.append("," + rpdr.getWwn());
            /* Put the drive in the hashtable */
            m_Drives.put(rpdr.getSerialNumber(),rpdr);
        }

        /* Get the Volumes associated with this volume group */
        VolumeInfo[] volumeInfos = sai.getVolumeInfosInVolGroup(vgr);
        for (int i=0;i < volumeInfos.length;i++)
        {
            // Volumes are keyed by WWN, so a duplicate WWN keeps only the last record.
            RecoveryProfileVolumeRecord rpvr = new RecoveryProfileVolumeRecord(volumeInfos[i],sai);
            /* Put the volume in the hashtable */
            m_Volumes.put(rpvr.getWwn(),rpvr);
        }

        /* Build the string representation of this volume group - bad */
        this.m_StringBad = VOL_REC_INDICATOR + "," +                    // type
                           this.m_WWN + "," +                           // WWN
                           "Missing" + EOL;                             // Status

        /* Build the string representation of this volume group - good */
        this.m_StringGoodBase = VOL_REC_INDICATOR + "," +              // type
                                this.m_WWN + "," +                     // WWN
                                this.m_SequenceNumber + "," +          // sequence number
                                this.m_RaidLevel + "," +               // raid level
                                this.m_OfflineState +                  // on/off line
                                driveWwns + EOL;                    // drive wwns
    }

    /**
     * This is used during the building of the csv file.  This will compare
     * two of these toghether and build a new one with only differences.
     * This does a clone of the base and blows away the data that isn't in itself.
     *
     * @param base to operate from
     *
     * @return RecoveryProfileRecordBase instance of only differing data.
     */
    RecoveryProfileRecordBase getDifferences(RecoveryProfileRecordBase base)
    {
        // The cast assumes the base is always a volume group record; any other record type throws
        // ClassCastException.
        RecoveryProfileVolumeGroupRecord baseRecord = (RecoveryProfileVolumeGroupRecord)base;
        RecoveryProfileVolumeGroupRecord differences = null;

        /* Check whether the volume group data itself differs from the base */
        if (this.m_StringGoodBase.equals(baseRecord.m_StringGoodBase))
        {
            // The base data matches, so the result starts empty and only the per-volume and
            // per-drive differences below are reported.
            differences = new RecoveryProfileVolumeGroupRecord();
            /* Set this to false because they are identical! */
            differences.m_DisplayBaseData = false;
        }
        else
        {
            /* They aren't identical so copy the base */
            try
            {
                // The base data differs, so the base record is copied to keep its WWN and base
                // strings, and the base line is written out.
                differences = (RecoveryProfileVolumeGroupRecord)baseRecord.clone();
                /* Set this to true */
                differences.m_DisplayBaseData = true;
            }
            catch (java.lang.CloneNotSupportedException cnse)
            {
                // A failed clone is traced and not rethrown, so the caller still gets a record.
                Trace.println(79,"Unable to clone, created an empty record.");
                Trace.printStackTrace(79,cnse);
                // The fallback record has no WWN or base strings, so its output depends only on
                // the difference tables set below.
                differences = new RecoveryProfileVolumeGroupRecord();
            }
        }
        /* Build the new hashtables */
        differences.m_Volumes = this.buildDifferencesTable(this.m_Volumes,baseRecord.m_Volumes);
        differences.m_Drives = this.buildDifferencesTable(this.m_Drives,baseRecord.m_Drives);

        return (differences);
    }

    /**
     * This returns the WWN value of this object.
     */
    String getWwn()
    {
        return (this.m_WWN);
    }

    /**
     * Used to determine weather or not the data represented by the
     * object passed in is equal to the object that it is passed to.
     */
    public boolean equals(Object obj)
    {
        // The casts assume super.equals has already rejected other types; if it passes anything
        // else they throw ClassCastException.
        if (super.equals(obj)                                                                            &&
            this.m_StringGoodBase.equals(((RecoveryProfileVolumeGroupRecord)obj).m_StringGoodBase) &&
            this.isEqualTo(this.m_Volumes,((RecoveryProfileVolumeGroupRecord)obj).m_Volumes)      &&
            this.isEqualTo(this.m_Drives,((RecoveryProfileVolumeGroupRecord)obj).m_Drives))
        {
            return (true);
        }
        else
        {
            return (false);
        }
    }

    /**
     * Builds the data for this volume group for the storage array configuration
     * save.  This calls the parent class buildString() method for the volumes
     * and drives.
     *
     * @return String representing the data formulated from the record.
     */
    public String buildCSVString()
    {
        // A missing group prints only its "Missing" line and its volumes, now marked missing;
        // drives are left out.
        if (this.m_Missing)
        {
            // This changes the stored volume records, so later calls also see them as missing.
            this.setMissing(this.m_Volumes);
            return (this.m_StringBad + this.buildString(m_Volumes));
        }
        else
        {
            // Cleared only by getDifferences when the base data is unchanged, so only the volume
            // and drive lines are written.
            if (this.m_DisplayBaseData)
            {
                return (this.m_StringGoodBase + this.buildString(m_Volumes) + this.buildString(m_Drives));
            }
            else
            {
                return (this.buildString(m_Volumes) + this.buildString(m_Drives));
            }
        }
    }

}
