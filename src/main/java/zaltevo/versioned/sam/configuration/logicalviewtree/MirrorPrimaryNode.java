/*
 * Chooses the tree icon for a primary volume that carries a mirror proxy, and builds the selection
 * event and popup code for that node. createIcon checks the base volume's pending action and the
 * inherited copy flag first. It then uses the offline flag, the volume status and the local mirror
 * status to pick one of sixteen icons. Each icon is loaded on first request through
 * Resource.getIcon and kept in a static field shared by every instance. Combinations that no
 * switch covers produce a null icon and a trace message.
 */
package zaltevo.versioned.sam.configuration.logicalviewtree;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.jal.MirrorProxyVolumeInfo;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.sam.jal.VolumeRole;
import zaltevo.versioned.sam.jal.VolumeType;
import zaltevo.versioned.sam.util.SelectionEvent;
import zaltevo.versioned.symbol.MirrorProxyStatus;
import zaltevo.versioned.symbol.VolumeStatus;

import javax.swing.Icon;

/** This class is used to represent primary volumes that contain mirrors. */
public class MirrorPrimaryNode extends AbstractMirrorNode
{
    /** MirrorPrimaryNode Constructor */
    public MirrorPrimaryNode(String nodeLabel, MirrorProxyVolumeInfo mpVolumeInfo, StorageArrayInfo arrayInfo)
    {
        // The casts in createSelectionEvent and createIcon expect getUserObject to return a
        // MirrorProxyVolumeInfo, so the info passed here must stay the node's user object.
        super(nodeLabel, mpVolumeInfo, arrayInfo);
    }

    /** Creates the selection event for this node and marks it as associated. */
    public SelectionEvent createSelectionEvent(LogicalViewTree placeHolder)
    {
        // A new role set is built on every call and carries only role 0, so no role state is
        // shared between events.
        VolumeRole type = new VolumeRole();
        type.addRole(0);
        // This runs before the event is built, so any call made just to obtain the event also
        // flips the node's associated flag.
        setAssociated(true);
        // A user object that is not a MirrorProxyVolumeInfo fails here with a ClassCastException.
        // The event carries a fresh VolumeType and the fixed code 101.
        return new SelectionEvent(placeHolder, new VolumeType(), type, (MirrorProxyVolumeInfo) getUserObject(), 101);
    }

    /** getPopupEventType abstract method implementation. */
    public int getPopupEventType()
    {
        // A fixed code: every MirrorPrimaryNode reports 12 whatever the volume's state.
        return 12;
    }

    /** createIcon method implementation. */
    public Icon createIcon()
    {
        // get the user object
        MirrorProxyVolumeInfo mpVolumeInfo = (MirrorProxyVolumeInfo) getUserObject();

        // get the base volume info
        VolumeInfo baseVolumeInfo = (VolumeInfo) mpVolumeInfo.getBaseVolumeInfo();

        // get the volume status
        VolumeStatus volumeStatus = baseVolumeInfo.getStatus();

        // no icon determined yet
        Icon icon = null;

        // check for a pending volume operation
        if (1 != baseVolumeInfo.getAction().getValue())
        {
            // Any action value other than 1 returns here, before the mirror status is read. A
            // pending operation therefore outranks the offline flag and every status.
            return getVolumeLongOperationIcon();
        }

        // get the local mirror status
        MirrorProxyStatus mirrorStatus = mpVolumeInfo.getLocalMirrorStatus();

        // a local copy is running
        if (m_IsCopyActive)
        {
            // The copy flag is inherited and checked only after the action test. The mirror status
            // fetched just above goes unused on this path.
            return getVolumeLongOperationIcon();
        }

        // look for specific cases
        if (baseVolumeInfo.getOffline())
        {
            // determine which offline icon to get
            switch (mirrorStatus.getValue())
            {
                // synchronized
                case 0:
                // The same grouping of mirror status values is used in all four switches: 0, 3, 7
                // and 8 pick the synchronized icon; 1 and 5 unsynchronized; 2 synchronizing; 4 and
                // 6 suspended. Changing one group means changing it in all four. Because offline
                // is tested first, an offline volume never gets an optimal, degraded or failed
                // icon.
                case 3:
                case 7:
                case 8:
                {
                    icon = getOfflineSynchronizedIcon();
                    break;
                }
                // unsynchronized
                case 1:
                case 5:
                {
                    icon = getOfflineUnsynchronizedIcon();
                    break;
                }
                // synchronizing
                case 2:
                {
                    icon = getOfflineSynchronizingIcon();
                    break;
                }
                // suspended
                case 4:
                case 6:
                {
                    icon = getOfflineSuspendedIcon();
                    // Without these breaks the case would fall into the next block and overwrite
                    // icon. For example, status 4 would run on past the switch end only by luck of
                    // ordering.
                    break;
                }
            }
        }
        else
        {
            // first determine which online status to get
            switch (volumeStatus.getValue())
            {
                // optimal
                case 1:
                {
                    // get the mirror status
                    switch (mirrorStatus.getValue())
                    {
                        // Volume status 1 with mirror status 7, for example, picks the optimal
                        // synchronized icon.
                        case 0:
                        case 3:
                        case 7:
                        case 8:
                        {
                            icon = getOptimalSynchronizedIcon();
                            break;
                        }
                        case 1:
                        case 5:
                        {
                            icon = getOptimalUnsynchronizedIcon();
                            break;
                        }
                        case 2:
                        {
                            icon = getOptimalSynchronizingIcon();
                            break;
                        }
                        case 4:
                        case 6:
                        {
                            icon = getOptimalSuspendedIcon();
                            break;
                        }
                    }
                    // This ends the outer case 1. Without it, control would fall into case 2 and
                    // replace the optimal icon with a degraded one for the same mirror status.
                    break;
                }
                // degraded
                case 2:
                {
                    // get the mirror status
                    switch (mirrorStatus.getValue())
                    {
                        // Volume status 2 uses the same mirror grouping as the optimal branch.
                        case 0:
                        case 3:
                        case 7:
                        case 8:
                        {
                            icon = getDegradedSynchronizedIcon();
                            break;
                        }
                        case 1:
                        case 5:
                        {
                            icon = getDegradedUnsynchronizedIcon();
                            break;
                        }
                        case 2:
                        {
                            icon = getDegradedSynchronizingIcon();
                            break;
                        }
                        case 4:
                        case 6:
                        {
                            icon = getDegradedSuspendedIcon();
                            break;
                        }
                    }
                    // This stops degraded results from falling through into the failed switch.
                    break;
                }
                // failed
                case 3:
                {
                    // get the mirror status
                    switch (mirrorStatus.getValue())
                    {
                        // Volume status 3 uses the same grouping. Any other volume status value,
                        // such as 4, matches no outer case and leaves icon null.
                        case 0:
                        case 3:
                        case 7:
                        case 8:
                        {
                            icon = getFailedSynchronizedIcon();
                            break;
                        }
                        case 1:
                        case 5:
                        {
                            icon = getFailedUnsynchronizedIcon();
                            break;
                        }
                        case 2:
                        {
                            icon = getFailedSynchronizingIcon();
                            break;
                        }
                        case 4:
                        case 6:
                        {
                            icon = getFailedSuspendedIcon();
                            break;
                        }
                    }
                    // Here icon is still null if the mirror status lies outside 0 to 8 in any
                    // branch.
                    break;
                }
            }
        }

        // verify an icon was found
        // (indicates case not covered correctly)
        if (null == icon)
        {
            // output the problem
            if (Trace.isTracing(79))
            {
                // configure the message
                String message = "Unable to determine status icon for MirrorProxyVolumeInfo : " +
                    mpVolumeInfo.toString();

                // The message is built only when trace level 79 is on. Either way the null icon is
                // returned, so callers of createIcon must cope with null.
                Trace.println(79, message);
            }
        }

        // return the icon (might be null)
        return icon;
    }

    /** Convenience accessor method. */
    private Icon getDegradedSuspendedIcon()
    {
        // The icon is loaded lazily. The field is static, so the first call from any instance
        // loads it for all of them. The resource lookup is keyed by getClass(), the runtime class,
        // so a subclass instance calling first would fill the shared field with its own lookup. If
        // Resource.getIcon yields null, the field stays null and the lookup is repeated on the
        // next call.
        if (null == m_DegradedSuspendedIcon)
        {
            m_DegradedSuspendedIcon = Resource.getIcon(getClass(), "ICON_PRIMARY_MIRROR_VOLUME_DEGRADED_SUSPENDED");
        }

        return m_DegradedSuspendedIcon;
    }

    /** Convenience accessor method. */
    private Icon getDegradedSynchronizedIcon()
    {
        // This follows the same lazy static pattern: the first request loads the icon and later
        // requests reuse it.
        if (null == m_DegradedSynchronizedIcon)
        {
            m_DegradedSynchronizedIcon = Resource.getIcon(getClass(), "ICON_PRIMARY_MIRROR_VOLUME_DEGRADED_SYNCHRONIZED");
        }

        return m_DegradedSynchronizedIcon;
    }

    /** Convenience accessor method. */
    private Icon getDegradedSynchronizingIcon()
    {
        if (null == m_DegradedSynchronizingIcon)
        {
            m_DegradedSynchronizingIcon = Resource.getIcon(getClass(), "ICON_PRIMARY_MIRROR_VOLUME_DEGRADED_SYNCHRONIZING");
        }

        return m_DegradedSynchronizingIcon;
    }

    /** Convenience accessor method. */
    private Icon getDegradedUnsynchronizedIcon()
    {
        if (null == m_DegradedUnsynchronizedIcon)
        {
            m_DegradedUnsynchronizedIcon = Resource.getIcon(getClass(), "ICON_PRIMARY_MIRROR_VOLUME_DEGRADED_UNSYNCHRONIZED");
        }

        return m_DegradedUnsynchronizedIcon;
    }

    /** Convenience accessor method. */
    private Icon getFailedSuspendedIcon()
    {
        // The failed-state accessors load lazily too. A failed icon is therefore never fetched
        // unless some volume reports status 3.
        if (null == m_FailedSuspendedIcon)
        {
            m_FailedSuspendedIcon = Resource.getIcon(getClass(), "ICON_PRIMARY_MIRROR_VOLUME_FAILED_SUSPENDED");
        }

        return m_FailedSuspendedIcon;
    }

    /** Convenience accessor method. */
    private Icon getFailedSynchronizedIcon()
    {
        if (null == m_FailedSynchronizedIcon)
        {
            m_FailedSynchronizedIcon = Resource.getIcon(getClass(), "ICON_PRIMARY_MIRROR_VOLUME_FAILED_SYNCHRONIZED");
        }

        return m_FailedSynchronizedIcon;
    }

    /** Convenience accessor method. */
    private Icon getFailedSynchronizingIcon()
    {
        if (null == m_FailedSynchronizingIcon)
        {
            m_FailedSynchronizingIcon = Resource.getIcon(getClass(), "ICON_PRIMARY_MIRROR_VOLUME_FAILED_SYNCHRONIZING");
        }

        return m_FailedSynchronizingIcon;
    }

    /** Convenience accessor method. */
    private Icon getFailedUnsynchronizedIcon()
    {
        if (null == m_FailedUnsynchronizedIcon)
        {
            m_FailedUnsynchronizedIcon = Resource.getIcon(getClass(), "ICON_PRIMARY_MIRROR_VOLUME_FAILED_UNSYNCHRONIZED");
        }

        return m_FailedUnsynchronizedIcon;
    }

    /** Convenience accessor method. */
    private Icon getOptimalSuspendedIcon()
    {
        // The optimal-state accessors follow the same pattern. They are reached only for an online
        // volume whose status is 1.
        if (null == m_OptimalSuspendedIcon)
        {
            m_OptimalSuspendedIcon = Resource.getIcon(getClass(), "ICON_PRIMARY_MIRROR_VOLUME_OPTIMAL_SUSPENDED");
        }

        return m_OptimalSuspendedIcon;
    }

    /** Convenience accessor method. */
    private Icon getOptimalSynchronizedIcon()
    {
        if (null == m_OptimalSynchronizedIcon)
        {
            m_OptimalSynchronizedIcon = Resource.getIcon(getClass(), "ICON_PRIMARY_MIRROR_VOLUME_OPTIMAL_SYNCHRONIZED");
        }

        return m_OptimalSynchronizedIcon;
    }

    /** Convenience accessor method. */
    private Icon getOptimalSynchronizingIcon()
    {
        if (null == m_OptimalSynchronizingIcon)
        {
            m_OptimalSynchronizingIcon = Resource.getIcon(getClass(), "ICON_PRIMARY_MIRROR_VOLUME_OPTIMAL_SYNCHRONIZING");
        }

        return m_OptimalSynchronizingIcon;
    }

    /** Convenience accessor method. */
    private Icon getOptimalUnsynchronizedIcon()
    {
        if (null == m_OptimalUnsynchronizedIcon)
        {
            m_OptimalUnsynchronizedIcon = Resource.getIcon(getClass(), "ICON_PRIMARY_MIRROR_VOLUME_OPTIMAL_UNSYNCHRONIZED");
        }

        return m_OptimalUnsynchronizedIcon;
    }

    /** Convenience accessor method. */
    private Icon getOfflineSuspendedIcon()
    {
        // The offline accessors are reached only when getOffline() is true, whatever the volume
        // status value is.
        if (null == m_OfflineSuspendedIcon)
        {
            m_OfflineSuspendedIcon = Resource.getIcon(getClass(), "ICON_PRIMARY_MIRROR_VOLUME_OFFLINE_SUSPENDED");
        }

        return m_OfflineSuspendedIcon;
    }

    /** Convenience accessor method. */
    private Icon getOfflineSynchronizedIcon()
    {
        if (null == m_OfflineSynchronizedIcon)
        {
            m_OfflineSynchronizedIcon = Resource.getIcon(getClass(), "ICON_PRIMARY_MIRROR_VOLUME_OFFLINE_SYNCHRONIZED");
        }

        return m_OfflineSynchronizedIcon;
    }

    /** Convenience accessor method. */
    private Icon getOfflineSynchronizingIcon()
    {
        if (null == m_OfflineSynchronizingIcon)
        {
            m_OfflineSynchronizingIcon = Resource.getIcon(getClass(), "ICON_PRIMARY_MIRROR_VOLUME_OFFLINE_SYNCHRONIZING");
        }

        return m_OfflineSynchronizingIcon;
    }

    /** Convenience accessor method. */
    private Icon getOfflineUnsynchronizedIcon()
    {
        // The same null check means a failed lookup is retried on every call rather than being
        // cached.
        if (null == m_OfflineUnsynchronizedIcon)
        {
            m_OfflineUnsynchronizedIcon = Resource.getIcon(getClass(), "ICON_PRIMARY_MIRROR_VOLUME_OFFLINE_UNSYNCHRONIZED");
        }

        return m_OfflineUnsynchronizedIcon;
    }

    /** MirrorPrimaryNode resources. */
    private static Icon m_OptimalSynchronizedIcon;
    /**
     * These cache fields, together with the one above, form one table of four volume states by
     * four mirror states. Each field starts as null and is filled only by its own accessor.
     */
    private static Icon m_OptimalSynchronizingIcon;
    private static Icon m_OptimalUnsynchronizedIcon;
    private static Icon m_OptimalSuspendedIcon;
    /**
     * The degraded row is filled only by the four getDegraded accessors, which are reached when
     * volume status is 2.
     */
    private static Icon m_DegradedSynchronizedIcon;
    private static Icon m_DegradedSynchronizingIcon;
    private static Icon m_DegradedUnsynchronizedIcon;
    private static Icon m_DegradedSuspendedIcon;
    /**
     * The failed row is filled only for volume status 3.
     */
    private static Icon m_FailedSynchronizedIcon;
    private static Icon m_FailedSynchronizingIcon;
    private static Icon m_FailedUnsynchronizedIcon;
    private static Icon m_FailedSuspendedIcon;
    /**
     * The offline row is selected by the offline flag alone, not by volume status.
     */
    private static Icon m_OfflineSynchronizedIcon;
    private static Icon m_OfflineSynchronizingIcon;
    private static Icon m_OfflineUnsynchronizedIcon;
    /**
     * Nothing clears these fields, so once an icon is loaded it stays for the life of the class.
     */
    private static Icon m_OfflineSuspendedIcon;
}
