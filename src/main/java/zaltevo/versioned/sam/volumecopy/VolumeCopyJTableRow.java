package zaltevo.versioned.sam.volumecopy;

import zaltevo.versioned.sam.jal.VolumeCopyInfo;
import zaltevo.versioned.symbol.VolumeActionProgress;

/**
 * One copy pair of the Copy Manager's table: the pair as the last refresh read it, and how far
 * its copy has got. A new progress is passed on to the table model, which has the frame show it.
 */
class VolumeCopyJTableRow
{
    private VolumeCopyInfo m_VolumeCopyInfo;
    private VolumeActionProgress m_Progress;
    /**
     * Null until setTableModel is called. Until then setProgress only stores the value.
     */
    private CopyManagerJTableModel m_TableModel;

    VolumeCopyJTableRow(VolumeCopyInfo volumeCopyInfo, VolumeActionProgress progress)
    {
        m_VolumeCopyInfo = volumeCopyInfo;
        m_Progress = progress;
    }

    VolumeCopyInfo getVolumeCopyInfo()
    {
        return m_VolumeCopyInfo;
    }

    void setVolumeCopyInfo(VolumeCopyInfo volumeCopyInfo)
    {
        m_VolumeCopyInfo = volumeCopyInfo;
    }

    void setTableModel(CopyManagerJTableModel tableModel)
    {
        m_TableModel = tableModel;
    }

    /** The copy's progress, or null when it was never read. */
    VolumeActionProgress getProgress()
    {
        return m_Progress;
    }

    /** Keeps the new progress and, once the row is in a table, has the frame show it. */
    void setProgress(VolumeActionProgress progress)
    {
        m_Progress = progress;
        // A row can receive progress before it is added to a table; that progress is kept and
        // shown by no one until the table asks.
        if (m_TableModel != null)
            m_TableModel.updateProgressForCopy(this);
    }
}
