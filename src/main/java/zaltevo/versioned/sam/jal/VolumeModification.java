package zaltevo.versioned.sam.jal;

/**
 * A volume that an operation is changing, so that the views can show it as busy.
 */
public class VolumeModification
{
    private final VolumeInterface m_Volume;

    public VolumeModification(VolumeInterface volume)
    {
        // The volume is kept as given; null is not rejected.
        m_Volume = volume;
    }

    public VolumeInterface getVolume()
    {
        return m_Volume;
    }
}
