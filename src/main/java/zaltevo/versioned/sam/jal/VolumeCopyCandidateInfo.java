/*
 * Wraps a volume copy candidate as a managed object keyed by the ref token of the candidate's
 * volume. It holds no references to resolve, so swizzleReferences does nothing.
 */
package zaltevo.versioned.sam.jal;

import zaltevo.versioned.symbol.VolumeCopyCandidate;

public class VolumeCopyCandidateInfo extends zaltevo.versioned.symbol.VolumeCopyCandidate implements ManagementObjectVersion
{
	// constructor
	public VolumeCopyCandidateInfo(VolumeCopyCandidate volumeCopyCandidate)
	{
		super(volumeCopyCandidate);
		
		m_Ref = new ManagementObjectReference(volumeCopyCandidate.getVolumeRef().getRefToken());
	}
	
	// toString
	public String toString()
	{
		return "VolumeCopyCandidateInfo | " + m_Ref;
	}
	
	// ManagementObjectVersion implementation

	public ManagementObjectReference getReference()
	{
		return m_Ref;
	}
	
	public boolean isRoot()
	{
		return false;
	}
	
	public void swizzleReferences(ObjectGraph objectGraph)
	{
		// nothing to swizzle
	}

	private ManagementObjectReference m_Ref;
}
