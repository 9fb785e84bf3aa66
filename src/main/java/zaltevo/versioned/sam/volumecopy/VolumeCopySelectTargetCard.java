package zaltevo.versioned.sam.volumecopy;

import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.sam.jal.VolumeInterface;
import zaltevo.versioned.sam.util.DisplayCapacity;
import zaltevo.versioned.sam.util.JSliderPanel;
import zaltevo.versioned.shared.BackgroundTask;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.shared.ParentModalDialog;
import zaltevo.versioned.shared.TextAreaNoFocus;

import java.awt.BorderLayout;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * The create copy wizard's second card: the volumes that may be the target of a copy of the
 * chosen source (the array's candidates: at least as large, in no other copy), and the copy
 * priority. No target is selected at first, because the copy overwrites the target.
 */
class VolumeCopySelectTargetCard extends AbstractWizardTableCard
{
    /** The priority the slider starts at: medium. */
    private static final int DEFAULT_PRIORITY = 2;

    private VolumeInterface m_SourceVolume;
    private JSliderPanel m_PrioritySlider;

    VolumeCopySelectTargetCard(CreateCopyWizard wizard, StorageArrayFacade facade)
    {
        super(wizard, facade);
    }

    /** The source the target list is read for; its capacity is shown under the table. */
    void setSelectedSourceVolume(VolumeInterface source)
    {
        m_SourceVolume = source;
        // source must be a VolumeInfo or the cast throws. {0} gets the label and {1} the formatted
        // capacity.
        m_SourceCapacityLabel.setText(MessageFormat.format(Resource.getString("SOURCE_CAPACITY"),
            new Object[] {source.getDisplayLabel(), new DisplayCapacity(((VolumeInfo) source).getCapacity(), true).toString()}));
    }

    /** The volume of the selected row, or null. */
    VolumeInterface getTargetSelection()
    {
        Object[] rows = m_Table.getSelectedObjects();
        return rows.length == 0 ? null : (VolumeInterface) ((Vector) rows[0]).elementAt(0);
    }

    /** The priority chosen, 0 (lowest) to 4 (highest). */
    int getPrioritySelection()
    {
        return m_PrioritySlider.getValue();
    }

    void requestTableFocus()
    {
        m_Table.requestFocusInWindow();
    }

    protected void buildColumnHeadings()
    {
        // The RAID level heading goes after the shared headings, matching addRowElements, which
        // appends its cell after the volumeRow cells.
        super.buildColumnHeadings();
        m_ColumnHeadings.addElement(Resource.getString("RAID_LEVEL"));
    }

    protected void buildDialog()
    {
        m_Card = new JPanel(new BorderLayout(0, 10));
        TextAreaNoFocus text = new TextAreaNoFocus(m_Card.getBackground(), Resource.getString("TARGET_TEXT"));
        m_Card.add(text, BorderLayout.NORTH);
        m_Card.add(buildCandidatePanel(Resource.getString("TARGET_BORDER_TITLE"),
                                       Resource.getString("TARGET_TABLE_LABEL"),
                                       Resource.getChar("TARGET_TABLE_MNEMONIC")), BorderLayout.CENTER);
        m_PrioritySlider = new JSliderPanel(DEFAULT_PRIORITY, Resource.getString("COPY_PRIORITY_SLIDER_TITLE"),
                                            m_Card.getBackground());
        m_Card.add(m_PrioritySlider, BorderLayout.SOUTH);
    }

    /** Reads the target candidates of the source behind a busy window; CandidateListComplete fills the table. */
    protected void getCandidateList()
    {
        ((CreateCopyWizard) m_Parent).setEnabledNextButton(false);
        ((ParentModalDialog) m_Parent).setInitialFocusTo(m_Table);
        showBusyWindow(m_Parent);
        // Copied into a final local, so the background read uses the source current when it
        // starts, even if setSelectedSourceVolume changes the field meanwhile.
        final VolumeInterface source = m_SourceVolume;
        new BackgroundTask(new CandidateListComplete())
        {
            public void performOp() throws Exception
            {
                // volumesOf keeps only candidates still among the array's volumes, as on the
                // introduction card.
                m_Candidates = VolumeCopyIntroductionCard.volumesOf(m_StorageArrayFacade.getVolumeCopyTargetCandidates(source),
                                                                    m_StorageArrayFacade.getStorageArrayInfo());
            }
        }.start();
    }

    protected void addRowElements(VolumeInterface volume)
    {
        Vector row = VolumeCopyIntroductionCard.volumeRow(volume);
        // Passed as a String so MessageFormat inserts the digits as they are, without locale
        // number formatting; for example, level 5 gives "5" in {0}.
        row.addElement(MessageFormat.format(Resource.getString("RAID_LEVEL_VALUE"),
                                            new Object[] {String.valueOf(volume.getRaidLevel().getValue())}));
        m_VolumeCopyTableModel.addRow(row);
    }

    protected void updateViewDrivesDialog(VolumeInterface volume)
    {
        m_ViewDrivesDialog.showDrivesOf(volume);
    }

    /** Sorts by name; no target is selected, so Next waits for the user's choice. */
    protected void setTableDefaults()
    {
        m_Table.setSortOnColumn(COLUMN_VOLUME_LABEL, true);
        // Nothing is selected and Next is off, so a target, which the copy overwrites, is never
        // chosen by default.
        m_Table.clearSelection();
        ((CreateCopyWizard) m_Parent).setEnabledNextButton(false);
    }

    /** No volume can take a copy of this source: says so; Next stays off until another source is chosen. */
    protected void noCandidatesAvailableAction()
    {
        // Unlike the introduction card, the wizard stays open so the user can go back and pick
        // another source.
        m_VolumeCopyTableModel.clear();
        ((CreateCopyWizard) m_Parent).setEnabledNextButton(false);
        // {0} names the source that has no targets.
        new MessageBox(m_Parent, Resource.getString("NO_CANDIDATES_TITLE"),
                       MessageFormat.format(Resource.getString("NO_TARGET_CANDIDATES"),
                                            new Object[] {m_SourceVolume.getDisplayLabel()}), 3, 4, 10).setVisible(true);
    }
}
