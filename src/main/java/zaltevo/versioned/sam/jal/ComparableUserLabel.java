package zaltevo.versioned.sam.jal;

/**
 * A user label that sorts regardless of case first ("data" beside "Data"), then by case, so the
 * order is the same on every run.
 */
public class ComparableUserLabel
{
    private final String m_Label;

    public ComparableUserLabel(String label)
    {
        // Null is treated as empty, so it sorts before every other label.
        m_Label = (label == null) ? "" : label;
    }

    public int compareTo(ComparableUserLabel other)
    {
        int order = m_Label.compareToIgnoreCase(other.m_Label);
        // "Data" and "data" tie ignoring case; then 'D' (68) comes before 'd' (100), so "Data"
        // sorts first.
        return (order != 0) ? order : m_Label.compareTo(other.m_Label);
    }
}
