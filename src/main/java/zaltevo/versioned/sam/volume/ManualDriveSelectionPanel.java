package zaltevo.versioned.sam.volume;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.VolumeCandidateInfo;
import zaltevo.versioned.sam.util.DisplayCapacity;
import zaltevo.versioned.sam.util.DriveCapacityTableModel;
import zaltevo.versioned.shared.SortEnabledJTable;
import zaltevo.versioned.symbol.DriveRef;
import zaltevo.versioned.symbol.DriveRefList;
import zaltevo.versioned.symbol.FreeExtentRef;
import zaltevo.versioned.symbol.RAIDLevel;
import zaltevo.versioned.symbol.VolumeCandidate;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

/**
 * The manual choice of drives for a new volume group: a table of the unconfigured drives of one
 * drive type; the selected drives, at the RAID level set, make the volume candidate.
 */
public class ManualDriveSelectionPanel extends JPanel
{
    private StorageArrayFacade m_Facade;
    private RAIDLevel m_RAIDLevel = new RAIDLevel(CreateVolumeConstants.PREFERRED_RAID_LEVEL);
    private DriveCapacityTableModel m_DriveTableModel = new DriveCapacityTableModel(new String[] {
        Resource.getString("MANUAL_DRIVE_COLUMN_TRAY"), Resource.getString("MANUAL_DRIVE_COLUMN_SLOT"),
        Resource.getString("MANUAL_DRIVE_COLUMN_TYPE"), Resource.getString("MANUAL_DRIVE_COLUMN_CAPACITY")});
    private SortEnabledJTable m_DriveTable = new SortEnabledJTable(m_DriveTableModel);
    private JLabel m_CapacityLabel = new JLabel(" ");

    public ManualDriveSelectionPanel(Window parent, StorageArrayFacade facade)
    {
        m_Facade = facade;
        setLayout(new BorderLayout(0, 4));
        m_DriveTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // The label is worked out again on every selection event, including each step while a
        // selection is being extended.
        m_DriveTable.getSelectionModel().addListSelectionListener(e -> updateCapacityLabel());
        JScrollPane scrollPane = new JScrollPane(m_DriveTable);
        scrollPane.setPreferredSize(new Dimension(500, 120));
        add(new JLabel(Resource.getString("MANUAL_DRIVE_SELECTION_LABEL")), BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);
        add(m_CapacityLabel, BorderLayout.SOUTH);
    }

    /** Lists the unconfigured drives of the drive type (0: every type). */
    public void updateDriveList(int driveType)
    {
        DriveInfo[] drives = m_Facade.getStorageArrayInfo().getDriveInfos();
        Vector rows = new Vector();
        for (int i = 0; i < drives.length; i++)
        {
            if (!isUnconfigured(drives[i]))
                continue;
            // A drive with no physical drive type is listed only when every type is asked for (0).
            if (driveType == 0 || (drives[i].getPhyDriveType() != null && drives[i].getPhyDriveType().getValue() == driveType))
                rows.add(drives[i]);
        }
        // Replaces every row, so drives that have become configured since the last call drop out.
        m_DriveTableModel.setData(rows.toArray());
    }

    /** Selects the given drives (those in the list). */
    public void setUserDefinedDrives(DriveInfo[] drives)
    {
        // Cleared first, so only the given drives end up selected. A given drive with no row in
        // the table is skipped, and null selects nothing.
        m_DriveTable.clearSelection();
        for (int i = 0; drives != null && i < drives.length; i++)
        {
            for (int row = 0; row < m_DriveTableModel.getRowCount(); row++)
            {
                // Rows are matched by reference value, not by object identity.
                if (((DriveInfo) m_DriveTableModel.getObjectAtRow(row)).getReference().equals(drives[i].getReference()))
                    m_DriveTable.addRowSelectionInterval(row, row);
            }
        }
    }

    public void clearSelectedRows()
    {
        m_DriveTable.clearSelection();
    }

    public int getNumberOfSelectedDrives()
    {
        return m_DriveTable.getSelectedRowCount();
    }

    public RAIDLevel getRAIDLevel()
    {
        return m_RAIDLevel;
    }

    public void setRAIDLevel(RAIDLevel raidLevel)
    {
        m_RAIDLevel = raidLevel;
        updateCapacityLabel();
    }

    /** Told when the selected drives change. */
    public void addListSelectionListener(ListSelectionListener listener)
    {
        m_DriveTable.getSelectionModel().addListSelectionListener(listener);
    }

    /**
     * The new volume group the selected drives make at the RAID level, or null when their number
     * does not suit it (RAID 1: an even number; RAID 3 and 5: three or more; RAID 0: one or more).
     */
    public VolumeCandidateInfo getVolumeCandidateInfo()
    {
        Object[] selected = m_DriveTable.getSelectedObjects();
        int level = m_RAIDLevel.getValue();
        int count = selected.length;
        // Examples: RAID 1 with 3 drives gives null; RAID 5 with 2 drives gives null; RAID 0 with
        // 1 drive is a candidate. Any other level is accepted with one or more drives.
        if (count == 0 || (level == 1 && count % 2 != 0) || ((level == 3 || level == 5) && count < 3))
            return null;
        DriveRef[] refs = new DriveRef[count];
        // The smallest selected drive limits the share every drive gives, so larger drives count
        // only up to its capacity.
        long smallest = Long.MAX_VALUE;
        HashSet trays = new HashSet();
        for (int i = 0; i < count; i++)
        {
            DriveInfo drive = (DriveInfo) selected[i];
            refs[i] = drive.getDriveRef();
            smallest = Math.min(smallest, drive.getUsableCapacity());
            trays.add(DriveCapacityTableModel.trayText(drive));
        }
        // Example: RAID 5 with 4 drives, the smallest 100 GB usable, gives 3 data drives and 300
        // GB. RAID 1 with the same 4 drives gives 2 data drives and 200 GB.
        int dataDrives = level == 0 ? count : level == 1 ? count / 2 : count - 1;
        VolumeCandidate candidate = new VolumeCandidate();
        FreeExtentRef none = new FreeExtentRef();
        none.setRefToken(new byte[16]);
        candidate.setFreeExtentRef(none);
        DriveRefList list = new DriveRefList();
        list.setDriveRef(refs);
        candidate.setDriveRefList(list);
        candidate.setRaidLevel(new RAIDLevel(level));
        candidate.setUsableSize(smallest * dataDrives);
        // Tray loss protection is set only when no two selected drives share a tray. For example,
        // 3 drives in trays 1, 1 and 2 make 2 distinct trays, so it is false.
        candidate.setTrayLossProtection(trays.size() == count);
        try
        {
            return new VolumeCandidateInfo(candidate, m_Facade.getStorageArrayInfo());
        }
        catch (ManagementOperationFailedException e)
        {
            // A failure is traced and counts as no candidate, so the capacity label goes blank.
            Trace.println(79, "ManualDriveSelectionPanel: " + e);
            return null;
        }
    }

    private void updateCapacityLabel()
    {
        VolumeCandidateInfo candidate = getVolumeCandidateInfo();
        // A single space rather than empty text keeps the label from collapsing when there is no
        // candidate.
        m_CapacityLabel.setText(candidate == null ? " "
            : Resource.getString("MANUAL_DRIVE_SELECTION_CAPACITY") + " "
              + new DisplayCapacity(candidate.getUsableSize(), true).toString());
    }

    private static boolean isUnconfigured(DriveInfo drive)
    {
        // Unconfigured means: available, not a hot spare, status value 1, and in no volume group.
        // A drive with no status is never listed.
        return drive.getAvailable() && !drive.getHotSpare() && drive.getStatus() != null
            && drive.getStatus().getValue() == 1 && drive.getVolumeGroupInfo() == null;
    }
}
