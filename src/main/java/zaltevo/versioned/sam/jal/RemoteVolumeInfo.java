/*
 * Wraps a RemoteVolume as a non-root managed object whose identity is a reference built from the
 * remote volume's ref token; toString shows that reference.
 */
package zaltevo.versioned.sam.jal;

import zaltevo.versioned.symbol.RemoteVolume;

public class RemoteVolumeInfo extends RemoteVolume implements ManagementObjectVersion
{
    //
    // Data members
    //

    private ManagementObjectReference m_Ref;

    //
    // Public methods
    //

    //
    // Constructors
    //
    public RemoteVolumeInfo(RemoteVolume i_RemoteVolume)
    {
	super(i_RemoteVolume);

	//
	// Create info
	//
	m_Ref = new ManagementObjectReference(i_RemoteVolume.getRemoteVolRef().getRefToken());
    }

    //
    // Debug Support
    //
    public String toString()
    {
        return (new StringBuffer("RemoteVolumeInfo | ").append(m_Ref).toString());
    }

    //
    // ManagementObjectVersion methods
    //
    public ManagementObjectReference getReference()
    {
        return m_Ref;
    }

    public boolean isRoot()
    {
        return false;
    }

    /**
     * Leaves the object unchanged; the graph part passed in is not used.
     */
    public void swizzleReferences(ObjectGraph i_GraphPart)
    {
    }
}
