/*
 * Orders PartitionFeature objects by allowed partition count, largest first, so 64 sorts ahead of
 * 32. Equal counts put a capability-9 feature first. Every element must be a PartitionFeature, or
 * the casts throw ClassCastException.
 */
package zaltevo.versioned.sam.jal;

import java.util.Comparator;

final class PartitionFeatureSorter implements Comparator
{
    //
    // Public methods
    //

    public int compare(Object i_Object1, Object i_Object2)
    {
        int l_Result = 0;

        if ( ((PartitionFeature)i_Object1).getAllowedPartitionCount() > ((PartitionFeature)i_Object2).getAllowedPartitionCount() )
        {
            return -1;
        }
        else if ( ((PartitionFeature)i_Object1).getAllowedPartitionCount() < ((PartitionFeature)i_Object2).getAllowedPartitionCount() )
        {
            return 1;
        }
        else if ( ((PartitionFeature)i_Object1).isMaxPartitionFeature() )
        {
            return -1;
        }
        else if ( ((PartitionFeature)i_Object2).isMaxPartitionFeature() )
        {
            return 1;
        }
        else
        {
            l_Result = 0;
        }

        return l_Result;
    }
}
