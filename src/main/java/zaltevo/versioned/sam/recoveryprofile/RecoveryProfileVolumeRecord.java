package zaltevo.versioned.sam.recoveryprofile;

import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.sam.util.SamUtilities;
import zaltevo.versioned.symbol.UnicodeTranslator;

/**
 * This class contains the information relating to a volume in the storage
 * array.  It will be stored in the hashtable contained in the
 * RecoveryProfileVolumeGroupRecord.
 */
class RecoveryProfileVolumeRecord extends RecoveryProfileRecordBase
{
    /**
     * The string representing the volume indicator for the csv string.
     */
    private static final String VOL_INDICATOR = "Volume";
    /**
     * The WWN of the volume.
     */
    private String m_WWN;
    /**
     * The user label of the volume.
     */
    private String m_UserLabel;
    /**
     * The block size of the volume.
     */
    private int m_BlockSize;
    /**
     * The capacity of the volume.
     */
    private long m_Capacity;
    /**
     * The volume's sector offset.
     */
    private long m_SectorOffset;
    /**
     * The volumes segment size.
     */
    private int m_SegmentSize;
    /**
     * The Status value of this volume.
     */
    private int m_Status;
    /**
     * The current action of the volume.
     */
    private int m_Action;

    /**
     * The WWN of the volume group that this volume is in.
     */
    private String m_VolumeGroupWwn;

    /**
     * The constructor used to construct an instance of this storing the given data from
     * the VolumeInfo passed in.
     *
     * @param vi containing the data for this class.
     * @param sai in which the volume resides
     */
    RecoveryProfileVolumeRecord(VolumeInfo vi, StorageArrayInfo sai)
    {
        /* Build up the fields */
        this.m_WWN = SamUtilities.byteToString(vi.getWorldWideName(),false);
        // The label is decoded from its raw value before it goes into the CSV line; a comma in the
        // label would add an extra field.
        this.m_UserLabel = UnicodeTranslator.getString(vi.getLabel().getValue());
        this.m_BlockSize = vi.getBlkSize();
        this.m_Capacity = vi.getCapacity();
        this.m_SectorOffset = vi.getSectorOffset();
        this.m_SegmentSize = vi.getSegmentSize();
        this.m_Status = vi.getStatus().getValue();
        this.m_Action = vi.getAction().getValue();
        // Looks up the group's own WWN by reference, so the volume's group must be known to the
        // storage array info or this call fails.
        this.m_VolumeGroupWwn = SamUtilities.byteToString(sai.getVolumeGroupInfoFor(vi.getVolumeGroupRef()).getWorldWideName(),false);

        /* Build the string representation of the object - bad */
            this.m_StringBad = VOL_INDICATOR + "," +             // type
                               this.m_WWN + "," +                // WWN
                               "Missing" + EOL;                  // Status

        /* Build the string representation of the object - good
           - This is always used to build the csv file.
        */
            this.m_StringGood = VOL_INDICATOR + "," +             // type
                                this.m_WWN + "," +                // WWN
                                this.m_UserLabel + "," +          // label
                                this.m_VolumeGroupWwn + "," +     // vg wwn
                                this.m_BlockSize + "," +          // block size
                                this.m_Capacity + "," +           // capacity
                                this.m_SectorOffset + "," +       // sector offset
                                this.m_SegmentSize + "," +        // segment size
                                this.m_Status + "," +             // Status
                                this.m_Action + EOL;              // Action
    }

    /**
     * Returns the WWN of the volume; used as the key in the volume group's
     * volume table.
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
        boolean equal = false;

        // The CSV strings are compared only when the base class check passes, which also guards
        // the cast.
        equal = super.equals(obj);
        if (equal)
        {
            // Equality compares the full CSV output, so any field in the good string, including
            // status and action, makes the records differ.
            equal = this.buildCSVString().equals(((RecoveryProfileVolumeRecord)obj).buildCSVString());
        }


        return (equal);
    }
}
