package zaltevo.versioned.sam.util;

/**
 * A host type as shown in a list: its translated label and its index in the array's list of host
 * types (the NVSRAM's order). Sorts by label.
 */
public class NVSRamStringIndex implements Comparable
{
    private String m_Label;
    private int m_Index;

    public NVSRamStringIndex(String label, int index)
    {
        m_Label = label;
        m_Index = index;
    }

    /** The index in the array's list of host types. */
    public int getIndex()
    {
        return m_Index;
    }

    public String toString()
    {
        return m_Label;
    }

    public int compareTo(Object other)
    {
        // Case-sensitive order by label only; two host types with the same label compare equal
        // whatever their index.
        return m_Label.compareTo(((NVSRamStringIndex) other).m_Label);
    }
}
