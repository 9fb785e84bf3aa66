package zaltevo.versioned.sam.util;

import java.util.Comparator;

/**
 * Orders read-link-status rows (RLSRowData) by drive channel, and within a channel by loop map
 * index, so that RLSInfo can put a channel header before the first row of each channel.
 */
public class RLSCompare implements Comparator
{
    public int compare(Object a, Object b)
    {
        RLSRowData first = (RLSRowData) a;
        RLSRowData second = (RLSRowData) b;
        // Compares explicitly rather than subtracting, so the sign of the result cannot overflow.
        // Rows on the same channel fall through to the loop map index.
        if (first.getChannel() != second.getChannel())
            return first.getChannel() < second.getChannel() ? -1 : 1;
        return Integer.compare(first.getLoopMapIndex(), second.getLoopMapIndex());
    }
}
