package zaltevo.versioned.sam.volumecopy;

import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.VolumeCopyCandidateInfo;
import zaltevo.versioned.sam.jal.VolumeGroupInfo;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.sam.jal.VolumeInterface;
import zaltevo.versioned.sam.util.DisplayCapacity;
import zaltevo.versioned.shared.BackgroundTask;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.shared.ParentModalDialog;
import zaltevo.versioned.shared.TextAreaNoFocus;
import zaltevo.versioned.symbol.UnicodeTranslator;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * The create copy wizard's first card: what a volume copy does, and the table of volumes that may
 * be the source (the array's candidates), with the volume the wizard was opened on selected.
 */
class VolumeCopyIntroductionCard extends AbstractWizardTableCard
{
    private VolumeInterface m_DefaultSource;
    /**
     * Set only by setNoDefaultSelection and never reset here, so every later candidate list on
     * this card also starts with nothing selected.
     */
    private boolean m_NoDefaultSelection;

    VolumeCopyIntroductionCard(CreateCopyWizard wizard, StorageArrayFacade facade, VolumeInterface source)
    {
        super(wizard, facade);
        m_DefaultSource = source;
    }

    /** The next candidate list selects no row: the user picks the next copy's source. */
    void setNoDefaultSelection()
    {
        m_NoDefaultSelection = true;
    }

    /** The volume of the selected row, or null. */
    VolumeInterface getSourceSelection()
    {
        Object[] rows = m_Table.getSelectedObjects();
        // Column 0 of every row holds the volume object itself (see volumeRow); the other columns
        // are display values.
        return rows.length == 0 ? null : (VolumeInterface) ((Vector) rows[0]).elementAt(0);
    }

    protected void buildDialog()
    {
        m_Card = new JPanel(new BorderLayout(0, 10));
        TextAreaNoFocus intro = new TextAreaNoFocus(m_Card.getBackground(), Resource.getString("INTRO_TEXT"));
        m_Card.add(intro, BorderLayout.NORTH);
        m_Card.add(buildCandidatePanel(Resource.getString("SOURCE_BORDER_TITLE"),
                                       Resource.getString("SOURCE_TABLE_LABEL"),
                                       Resource.getChar("SOURCE_TABLE_MNEMONIC")), BorderLayout.CENTER);
    }

    /** Reads the source candidates behind a busy window; CandidateListComplete fills the table. */
    protected void getCandidateList()
    {
        ((CreateCopyWizard) m_Parent).setEnabledNextButton(false);
        ((ParentModalDialog) m_Parent).setInitialFocusTo(m_Table);
        // The busy window appears before the read starts. performOp runs off the event thread, and
        // CandidateListComplete fills the table from m_Candidates once it finishes.
        showBusyWindow(m_Parent);
        new BackgroundTask(new CandidateListComplete())
        {
            public void performOp() throws Exception
            {
                // The target card maps its candidates through volumesOf in the same way.
                m_Candidates = volumesOf(m_StorageArrayFacade.getVolumeCopySourceCandidates(),
                                         m_StorageArrayFacade.getStorageArrayInfo());
            }
        }.start();
    }

    protected void addRowElements(VolumeInterface volume)
    {
        m_VolumeCopyTableModel.addRow(volumeRow(volume));
    }

    protected void updateViewDrivesDialog(VolumeInterface volume)
    {
        m_ViewDrivesDialog.showDrivesOf(volume);
    }

    /** Sorts by name and selects the wizard's starting volume, unless no default is wanted. */
    protected void setTableDefaults()
    {
        m_Table.setSortOnColumn(COLUMN_VOLUME_LABEL, true);
        m_Table.clearSelection();
        // With no default wanted, the table keeps the empty selection left by clearSelection.
        if (m_NoDefaultSelection || m_DefaultSource == null)
            return;
        Object[] rows = (Object[]) m_VolumeCopyTableModel.getData();
        for (int i = 0; i < rows.length; i++)
        {
            VolumeInterface volume = (VolumeInterface) ((Vector) rows[i]).elementAt(0);
            // References are compared, not objects, because the rows hold volumes from a fresh
            // read, not the object the wizard was opened on.
            if (volume.getReference().equals(m_DefaultSource.getReference()))
            {
                // i indexes the model's data. The row to select is looked up by object, since the
                // sort above may have reordered the rows.
                int row = m_VolumeCopyTableModel.getRowForObject(rows[i]);
                m_Table.setRowSelectionInterval(row, row);
            }
        }
    }

    /** No volume may be copied: says so, and the wizard closes with the message. */
    protected void noCandidatesAvailableAction()
    {
        // Clears the old rows so no stale volumes show behind the message.
        m_VolumeCopyTableModel.clear();
        MessageBox box = new MessageBox(m_Parent, Resource.getString("NO_CANDIDATES_TITLE"),
                                        Resource.getString("NO_SOURCE_CANDIDATES"), 3, 4, 10);
        // The wizard closes only after the message box has closed, so the user sees the message
        // first.
        box.addWindowListener(new WindowAdapter()
        {
            public void windowClosed(WindowEvent e)
            {
                ((CreateCopyWizard) m_Parent).closeWizard();
            }
        });
        box.setVisible(true);
    }

    /** The volumes of the array's candidates, in the candidates' order; ones no longer there are left out. */
    static VolumeInterface[] volumesOf(VolumeCopyCandidateInfo[] candidates, StorageArrayInfo info)
    {
        // Every volume is scanned for each candidate, so the order follows the candidates. A
        // candidate with no matching volume adds nothing; for example, 3 candidates with 2 still
        // present give an array of 2.
        VolumeInfo[] volumes = info.getVolumeInfos();
        ArrayList found = new ArrayList();
        for (int i = 0; i < candidates.length; i++)
        {
            for (int j = 0; j < volumes.length; j++)
            {
                if (volumes[j].getReference().equals(candidates[i].getReference()))
                    found.add(volumes[j]);
            }
        }
        return (VolumeInterface[]) found.toArray(new VolumeInterface[found.size()]);
    }

    /** A table row: the volume, then its name, capacity and volume group. */
    static Vector volumeRow(VolumeInterface volume)
    {
        // Callers must pass a VolumeInfo, or this cast throws ClassCastException.
        VolumeInfo info = (VolumeInfo) volume;
        Vector row = new Vector();
        row.addElement(volume);
        row.addElement(volume.getDisplayLabel());
        row.addElement(new DisplayCapacity(info.getCapacity(), true));
        // A volume with no group gets an empty cell instead of a formatted group name.
        row.addElement(info.getVolumeGroupInfo() == null ? ""
                       : MessageFormat.format(Resource.getString("VOLUME_GROUP_NUMBER"),
                                              new Object[] {groupName(info.getVolumeGroupInfo())}));
        return row;
    }

    /** The group's label, as the logical view names it, or its sequence number when it has none. */
    private static String groupName(VolumeGroupInfo group)
    {
        // A group with no label shows its sequence number; for example, sequence number 3 becomes
        // "3".
        return group.getLabel() == null ? String.valueOf(group.getSequenceNum())
                                        : UnicodeTranslator.getString(group.getLabel().getValue());
    }
}
