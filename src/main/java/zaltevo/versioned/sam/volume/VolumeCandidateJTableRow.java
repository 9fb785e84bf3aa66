package zaltevo.versioned.sam.volume;

import zaltevo.versioned.sam.jal.VolumeCandidateInfo;

/**
 * One row of the volume candidate table: a candidate volume group on unassigned drives.
 */
public class VolumeCandidateJTableRow
{
    /**
     * Holds the candidate unchanged; the table model reads every column from it.
     */
    private VolumeCandidateInfo m_VolumeCandidateInfo;

    public VolumeCandidateJTableRow(VolumeCandidateInfo candidate)
    {
        m_VolumeCandidateInfo = candidate;
    }

    public VolumeCandidateInfo getVolumeCandidateInfo()
    {
        return m_VolumeCandidateInfo;
    }
}
