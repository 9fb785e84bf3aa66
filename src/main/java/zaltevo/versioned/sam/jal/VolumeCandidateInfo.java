/*
 * Wraps a volume candidate and, while it is constructed, resolves the candidate's free extent
 * reference and drive references. They are matched against the FreeExtentInfo and DriveInfo
 * objects held by the given StorageArrayInfo. Each match is a linear search by reference equality.
 * A reference that cannot be matched aborts construction with ManagementOperationFailedException.
 * Unlike the other wrappers, it does not implement ManagementObjectVersion.
 */
package zaltevo.versioned.sam.jal;

import zaltevo.trace.Trace;
import zaltevo.versioned.symbol.DriveRef;
import zaltevo.versioned.symbol.VolumeCandidate;

public class VolumeCandidateInfo extends zaltevo.versioned.symbol.VolumeCandidate
{
	// constructor
	public VolumeCandidateInfo(VolumeCandidate volumeCandidate, StorageArrayInfo storageArrayInfo)
	                                                                                        throws ManagementOperationFailedException
	{
		super(volumeCandidate);
		
		// Because resolution runs in the constructor, an instance exists only if every drive
		// resolved. storageArrayInfo must already hold the extents and drives the candidate points
		// to.
		resolveReferences(volumeCandidate, storageArrayInfo);
	}
	
	private void resolveReferences(VolumeCandidate volumeCandidate, StorageArrayInfo storageArrayInfo)
	                                                                                        throws ManagementOperationFailedException
	{
		int         driveCount          = 0;
		DriveRef[]  driveRef            = null;
		DriveInfo[] driveInfos          = null;
		FreeExtentInfo[]
                    freeExtentInfos     = null;
		int         i, j                = 0;

		// Save the volume candidate's free extent reference and resolve.
		m_FreeExtentRef = new ManagementObjectReference(volumeCandidate.getFreeExtentRef().getRefToken());
		// A null free extent reference skips the search, so getFreeExtentInfo returns null instead
		// of failing.
		if (!m_FreeExtentRef.isNull())
		{
			freeExtentInfos = storageArrayInfo.getFreeExtentInfos();
			for (i=0; i < freeExtentInfos.length; i++)
			{
				if (m_FreeExtentRef.equals(freeExtentInfos[i].getReference()))
				{
					m_FreeExtentInfo = freeExtentInfos[i];
					break;
				}
			}
			if (m_FreeExtentInfo == null)
			{
				if (Trace.isTracing(79))
    				Trace.println(79, "VolumeCandidateInfo - unable to resolve free extent reference, " + m_FreeExtentRef.toString());
                    
				// A non-null extent reference with no match in the array fails the whole
				// construction.
				throw new ManagementOperationFailedException(new JALReturnCode(1001));
			}
		}

		// Save the volume candidate's set of drive references and resolve.
		driveRef = volumeCandidate.getDriveRefList().getDriveRef();
		// A null drive list counts as zero drives, which gives empty reference and info arrays
		// rather than null.
		if (driveRef != null)
		{
			driveCount = driveRef.length;
		}
		m_DriveRef = new ManagementObjectReference[driveCount];
		for (i=0; i < driveCount; i++)
		{
			m_DriveRef[i] = new ManagementObjectReference(driveRef[i].getRefToken());			
		}
		m_DriveInfo = new DriveInfo[m_DriveRef.length];
		driveInfos = storageArrayInfo.getDriveInfos();
		// Index i of m_DriveInfo matches index i of m_DriveRef. Drives are resolved in list order,
		// and the first unmatched one throws, so no partly filled result escapes.
		for (i=0; i < m_DriveRef.length; i++)
		{
			m_DriveInfo[i] = null;
			for (j=0; j < driveInfos.length; j++)
			{
				if (m_DriveRef[i].equals(driveInfos[j].getReference()))
				{
					m_DriveInfo[i] = driveInfos[j];
					break;
				}
			}
			if (m_DriveInfo[i] == null)
			{
				if (Trace.isTracing(79))				
        			Trace.println(79, "VolumeCandidateInfo - unable to resolve drive reference, " + m_DriveRef[i].toString());
                
				throw new ManagementOperationFailedException(new JALReturnCode(1001));
			}
		}
	}

	// Resolved object accessors.
    public FreeExtentInfo  getFreeExtentInfo()	        { return m_FreeExtentInfo; }
	/**
	 * Returns the field itself, so changes a caller makes to the array show up here.
	 */
	public DriveInfo[]     getDriveInfos()    	        { return m_DriveInfo; }
	
	// members
	private ManagementObjectReference
                    m_FreeExtentRef     = null;
	private FreeExtentInfo
                    m_FreeExtentInfo    = null;
	private ManagementObjectReference[]
                    m_DriveRef          = null;
	
	private DriveInfo[]
                    m_DriveInfo         = null;
}
