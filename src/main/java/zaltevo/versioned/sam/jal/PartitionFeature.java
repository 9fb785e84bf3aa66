/*
 * Premium feature record that also carries the number of partitions it allows, fixed at
 * construction, and reports whether its capability value is 9; the sorter in this package orders
 * these records by both.
 */
package zaltevo.versioned.sam.jal;

import zaltevo.versioned.symbol.PremiumFeature;

final class PartitionFeature extends PremiumFeatureInfo
{
    //
    // Data members
    //

    int m_AllowedPartitionCount;

    //
    // Public methods
    //

    //
    // Constructor
    //
    PartitionFeature(PremiumFeature i_PremiumFeature, int i_AllowedPartitionCount, StorageArrayInfo i_StorageArrayInfo)
    {
        super(i_PremiumFeature, i_StorageArrayInfo);
        this.m_AllowedPartitionCount = i_AllowedPartitionCount;
    }

    int getAllowedPartitionCount()
    {
        return this.m_AllowedPartitionCount;
    }

    boolean isMaxPartitionFeature()
    {
        return getCapability().getValue() == 9;
    }
}
