package zaltevo.versioned.sam.mapping;

import zaltevo.versioned.sam.jal.ClusterInfo;
import zaltevo.versioned.sam.jal.HostInfo;
import zaltevo.versioned.sam.jal.HostPortInfo;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.symbol.HostSpecificValues;

/**
 * MappingUtil provides utility functions for determining various details about
 * the MappingsView tree.
 */
public class MappingUtil
{

    /**
     * A host port whose type allows at most this many LUNs is treated as a restricted connection.
     */
    final static int RESTRICTED_HOST_TYPE_LUNS = 32;

    private MappingUtil()
    {
    }

    /**
     * Searches all available host port types to compute the most restrictive lun count.
     */
    public static int findNumberOfLUNsAllowed(StorageArrayInfo sa, HostInfo host)
    {
        // The result starts at the array-wide mappable LUN count and can only fall below it, never
        // rise above it.
        int mappableLUNs = sa.getFeatureParameters().getMappableLUNCount();

        HostSpecificValues[] hsVals = sa.getHostSpecificVals();

        int nCtlrPorts = host.getChildCount(sa);

        for (int i = 0; i < nCtlrPorts; i++) {
            int fcaAdjustedLUNCount;

            HostPortInfo hp = (HostPortInfo) host.getChild(sa, i);

            int typeIndex = hp.getHostPortTypeIndex();

            // A type index outside the host-specific table does not restrict the count, because
            // 99999 never falls below the array limit.
            if (typeIndex >= 0 && typeIndex < hsVals.length) {
                fcaAdjustedLUNCount = hsVals[typeIndex].getMaxRestrictedLUNs();
            } else {
                // This is only a fallback upper bound so that an out-of-range index never lowers
                // the limit.
                fcaAdjustedLUNCount = 99999; // arbitrary large number
            }

            if (fcaAdjustedLUNCount < mappableLUNs) {
                mappableLUNs = fcaAdjustedLUNCount;
            }
        }

        return mappableLUNs;

    }

    /**
     * Returns the smallest lun count allowed by any host of the given cluster.
     */
    public static int findNumberOfLUNsAllowed(StorageArrayInfo sa, ClusterInfo ci)
    {
        int localMappableLUNs;
        int mappableLUNs = sa.getFeatureParameters().getMappableLUNCount();

        int howManyHosts = ci.getChildCount(sa);

        for (int i = 0; i < howManyHosts; i++) {

            HostInfo hi = (HostInfo) ci.getChild(sa, i);

            localMappableLUNs = MappingUtil.findNumberOfLUNsAllowed(sa, hi);

            if (localMappableLUNs < mappableLUNs) {
                mappableLUNs = localMappableLUNs;
            }
        }

        return mappableLUNs;
    }

    /**
     * Searches all host ports within a given node.
     *
     * @see MappingUtil#hasRestrictedHostPorts(StorageArrayInfo, HostInfo)
     */
    public static boolean hasRestrictedHostPorts(
        StorageArrayInfo sa,
        MappingTreeNode node)
    {
        boolean hasRestrictedHosts = false;

        switch (node.getType()) {
        case MappingTreeNode.NODE_HOST_GROUP:
            hasRestrictedHosts =
                MappingUtil.hasRestrictedHostPorts(
                    sa,
                    (ClusterInfo) node.getInfoObject());
            break;
        case MappingTreeNode.NODE_HOST:
            {
                hasRestrictedHosts = MappingUtil
                        .hasRestrictedHostPorts(sa, (HostInfo) node
                                .getInfoObject());
            }
            break;

        case MappingTreeNode.NODE_HOST_PORT_GROUP:
            hasRestrictedHosts = MappingUtil.hasRestrictedHostPorts(sa, node
                    .getHostOnHostPortGroup());
            break;

        case MappingTreeNode.NODE_HOST_PORT:
            {
                HostPortInfo hp = (HostPortInfo) node.getInfoObject();
                hasRestrictedHosts =
                    MappingUtil
                            .hasRestrictedHostPorts(sa, hp
                                    .getHostInfo());
            }
            break;
        case MappingTreeNode.NODE_DEFAULT_GROUP:
            {
                int childcount = node.getChildCount();
                // The loop stops at the first restricted child. Children that are neither a
                // cluster nor a host are skipped.
                for (int i = 0; i < childcount && !hasRestrictedHosts; i++) {
                    MappingTreeNode child =
                        (MappingTreeNode) node.getChildAt(i);
                    if (child.getType() == MappingTreeNode.NODE_HOST_GROUP) {
                        hasRestrictedHosts =
                            MappingUtil.hasRestrictedHostPorts(
                                sa,
                                (ClusterInfo) child.getInfoObject());
                    } else if (child.getType() == MappingTreeNode.NODE_HOST) {
                        hasRestrictedHosts =
                            MappingUtil.hasRestrictedHostPorts(
                                sa,
                                (HostInfo) child.getInfoObject());
                    }
                }
            }
            break;
        default:
            break;
        }

        return hasRestrictedHosts;

    }

    /**
     * Searches all hosts within a cluster to see if any host ports have a restricted host side connection.
     * @return true if any of the host port do have a restricted host side connection.
     *
     */
    public static boolean hasRestrictedHostPorts(
        StorageArrayInfo iSA,
        ClusterInfo ci)
    {
        boolean hasRestrictedHostPorts = false;

        int howManyHosts = ci.getChildCount(iSA);

        for (int i = 0; i < howManyHosts && !hasRestrictedHostPorts; i++) {
            HostInfo hi = (HostInfo) ci.getChild(iSA, i);
            hasRestrictedHostPorts = hasRestrictedHostPorts(iSA, hi);
        }

        return hasRestrictedHostPorts;

    }

    /**
     * Tests a host object. This routine searches all ports within the host and determines
     * whether any of the ports have a restricted host side connection type.
     * @return true if any of the host port do have a restricted host side connection.
     */
    public static boolean hasRestrictedHostPorts(
        StorageArrayInfo sa,
        HostInfo host)
    {
        boolean hasRestrictedHostPorts = false;
        // lunCount is not reset for each port. A port with an out-of-range type index therefore
        // reuses the previous port's value and can be reported as restricted because of it.
        int lunCount = -1;

        int nCtlrPorts = host.getChildCount(sa);

        HostSpecificValues[] hsVals = sa.getHostSpecificVals();

        for (int i = 0; i < nCtlrPorts; i++) {
            HostPortInfo hp = (HostPortInfo) host.getChild(sa, i);
            int typeIndex = hp.getHostPortTypeIndex();

            if (typeIndex >= 0 && typeIndex < hsVals.length) {
                lunCount = hsVals[typeIndex].getMaxRestrictedLUNs();
            }

            if (lunCount == MappingUtil.RESTRICTED_HOST_TYPE_LUNS) {
                hasRestrictedHostPorts = true;
                break;
            }
        }

        return hasRestrictedHostPorts;
    }

}
