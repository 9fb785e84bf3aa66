package zaltevo.versioned.sam.jal;

import java.io.Serializable;

/**
 * The kind of a volume: 0 standard, 1 snapshot, 2 access volume.
 */
public class VolumeType implements Serializable
{
    /**
     * Starts at 0, standard. setType stores any int unchecked.
     */
    private int m_Type;

    public VolumeType()
    {
    }

    public int getType()
    {
        return m_Type;
    }

    public void setType(int type)
    {
        m_Type = type;
    }
}
