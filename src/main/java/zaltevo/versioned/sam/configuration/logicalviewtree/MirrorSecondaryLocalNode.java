/*
 * Chooses the tree icon and selection event for a node that shows a local secondary mirror volume.
 * createIcon reads the MirrorProxyVolumeInfo held as the node's user object. It returns the
 * long-operation icon when a volume action is pending or a copy is active. Otherwise it maps the
 * offline flag or volume status, together with the local mirror status, onto one of sixteen icons.
 * Each icon is loaded lazily through Resource into a static field shared by every instance, and a
 * failed match is traced and returned as null rather than thrown.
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

/**
 * The user object must be a MirrorProxyVolumeInfo: the constructor hands it to AbstractMirrorNode,
 * and both createIcon and createSelectionEvent cast getUserObject back to that type, so any other
 * object fails there with a ClassCastException.
 */
public class MirrorSecondaryLocalNode extends AbstractMirrorNode {
    /**
     * One static cache per pair of volume condition (optimal, degraded, failed, offline) and
     * mirror condition; each starts null and is filled by its private getter the first time
     * createIcon needs it.
     */
    private static Icon m_OptimalSynchronizedIcon;

    private static Icon m_OptimalSynchronizingIcon;

    private static Icon m_OptimalUnsynchronizedIcon;

    private static Icon m_OptimalSuspendedIcon;

    private static Icon m_DegradedSynchronizedIcon;

    private static Icon m_DegradedSynchronizingIcon;

    private static Icon m_DegradedUnsynchronizedIcon;

    private static Icon m_DegradedSuspendedIcon;

    private static Icon m_FailedSynchronizedIcon;

    private static Icon m_FailedSynchronizingIcon;

    private static Icon m_FailedUnsynchronizedIcon;

    private static Icon m_FailedSuspendedIcon;

    private static Icon m_OfflineSynchronizedIcon;

    private static Icon m_OfflineSynchronizingIcon;

    private static Icon m_OfflineUnsynchronizedIcon;

    private static Icon m_OfflineSuspendedIcon;

    /**
     * Passes the label, proxy info and array info unchanged to the parent; no icon is loaded here,
     * only later on demand.
     */
    public MirrorSecondaryLocalNode(String userLabel, MirrorProxyVolumeInfo proxyViewInfo,
            StorageArrayInfo generalArrayInfo) {
        super(userLabel, proxyViewInfo, generalArrayInfo);
    }

    /**
     * Creates the appropriate icon for this volume node based on mirror state.
     * 
     * @return launchIcon Icon that represents the state of its mirror.
     */
    public Icon createIcon() {
        // The base volume info supplies the pending action, offline flag and status, while the
        // proxy itself supplies the local mirror status used in every branch below.
        MirrorProxyVolumeInfo proxyViewInfo = (MirrorProxyVolumeInfo) getUserObject();
        VolumeInfo genericVolInfo = (VolumeInfo) proxyViewInfo.getBaseVolumeInfo();
        VolumeStatus status = genericVolInfo.getStatus();
        MirrorProxyStatus mirrorStatus;
        // Stays null when no case below matches, which triggers the trace message at the end and
        // makes the method return null.
        Icon launchIcon = null;
        // Display Long Operation icon instead if this volume has a pending
        // volume long operation (any action other than 1).
        if (genericVolInfo.getAction().getValue() != 1) {
            // Checked first, so a pending action hides offline, failed or suspended state, and
            // mirror status is never read on this path; the inherited m_IsCopyActive flag gives
            // the same result just after.
            return getVolumeLongOperationIcon();
        } else {
            // Get the mirror status
            mirrorStatus = proxyViewInfo.getLocalMirrorStatus();
            // If the volume has a mirror copy active, lets return the default
            // volume long operation icon.
            if (m_IsCopyActive)
                return getVolumeLongOperationIcon();
            // Offline wins over the status value: an offline volume always uses the offline icon
            // set, whatever status it reports.
            if (genericVolInfo.getOffline()) {
                // Mirror status values collapse into four icons: 0, 3, 7 and 8 give synchronized,
                // 1 and 5 unsynchronized, 2 synchronizing, 4 and 6 suspended; any other value
                // leaves launchIcon null. The same grouping is repeated in all four switches, so a
                // new mirror status value must be added to each.
                switch (mirrorStatus.getValue()) {
                case 0:
                case 3:
                case 7:
                case 8:
                    launchIcon = getOfflineSynchronizedIcon();
                    break;
                case 1:
                case 5:
                    launchIcon = getOfflineUnsynchronizedIcon();
                    break;
                case 2:
                    launchIcon = getOfflineSynchronizingIcon();
                    break;
                case 4:
                case 6:
                    launchIcon = getOfflineSuspendedIcon();
                    break;
                default:
                    break;
                }
            } else {
                // Volume status: 1 optimal, 2 degraded, 3 failed
                switch (status.getValue()) {
                // Example: an online volume with no pending action, status 1 and mirror status 5
                // comes here and gets the optimal unsynchronized icon.
                case 1:
                    switch (mirrorStatus.getValue()) {
                    case 0:
                    case 3:
                    case 7:
                    case 8:
                        launchIcon = getOptimalSynchronizedIcon();
                        break;
                    case 1:
                    case 5:
                        launchIcon = getOptimalUnsynchronizedIcon();
                        break;
                    case 2:
                        launchIcon = getOptimalSynchronizingIcon();
                        break;
                    case 4:
                    case 6:
                        launchIcon = getOptimalSuspendedIcon();
                        break;
                    default:
                        break;
                    }
                    // Without this break control would fall into case 2 and replace the optimal
                    // icon with a degraded one; the breaks after the degraded and failed switches
                    // guard the same way.
                    break;
                case 2:
                    switch (mirrorStatus.getValue()) {
                    case 0:
                    case 3:
                    case 7:
                    case 8:
                        launchIcon = getDegradedSynchronizedIcon();
                        break;
                    case 1:
                    case 5:
                        launchIcon = getDegradedUnsynchronizedIcon();
                        break;
                    case 2:
                        launchIcon = getDegradedSynchronizingIcon();
                        break;
                    case 4:
                    case 6:
                        launchIcon = getDegradedSuspendedIcon();
                        break;
                    default:
                        break;
                    }
                    break;
                case 3:
                    switch (mirrorStatus.getValue()) {
                    case 0:
                    case 3:
                    case 7:
                    case 8:
                        launchIcon = getFailedSynchronizedIcon();
                        break;
                    case 1:
                    case 5:
                        launchIcon = getFailedUnsynchronizedIcon();
                        break;
                    case 2:
                        launchIcon = getFailedSynchronizingIcon();
                        break;
                    case 4:
                    case 6:
                        launchIcon = getFailedSuspendedIcon();
                        break;
                    default:
                        break;
                    }
                    break;
                // Any other status value, such as 0 or 4, yields no icon and so reaches the trace
                // below.
                default:
                    break;
                }
            }
        }
        // The message is built only when Trace.isTracing(79) is true, so the string work is
        // skipped otherwise; either way the caller still receives null.
        if ((launchIcon == null) && (Trace.isTracing(79))) {
            StringBuffer launchIconFailureMsgBuffer = new StringBuffer();
            launchIconFailureMsgBuffer.append("Unable to determine status icon for ");
            launchIconFailureMsgBuffer.append("MirrorProxyVolumeInfo : ");
            launchIconFailureMsgBuffer.append(proxyViewInfo.toString());
            Trace.println(79, launchIconFailureMsgBuffer.toString());
        }
        return launchIcon;
    }

    /**
     * Creates a selection event for this logical view tree node.
     * 
     * @param parent This is the parent of all the logical view tree widgets.
     * @return selectionEvent This represents a user selection on this logical
     *         view tree node.
     */
    public SelectionEvent createSelectionEvent(LogicalViewTree parent) {
        // The VolumeType is left at its default and the role gets values 1 and 8. Calling this
        // method also has a side effect: it sets the node's associated flag to true before the
        // event is built with the node's proxy info and code 101.
        VolumeType volumeType = new VolumeType();
        VolumeRole volumeRole = new VolumeRole();
        volumeRole.addRole(1);
        volumeRole.addRole(8);
        this.setAssociated(true);
        return new SelectionEvent(parent, volumeType, volumeRole,
                (MirrorProxyVolumeInfo) getUserObject(), 101);
    }

    /**
     * This method returns the popup menu event associated with this
     * LogicalViewTreeNode
     * 
     * @return popupEvent
     */
    public int getPopupEventType() {
        // Fixed for this node class; it differs from the 14 returned by MirrorSecondaryRemoteNode.
        return 13;
    }

    /**
     * Pattern shared by all sixteen getters: when the static cache is null, ask Resource.getIcon
     * for the icon under a constant key and store it. Resource.getIcon returns null when the
     * bundle entry is empty or its URL cannot be resolved, so the cache then stays null and each
     * later call repeats the lookup.
     */
    private Icon getDegradedSuspendedIcon() {
        if (m_DegradedSuspendedIcon == null) {
            StringBuffer degradedSuspendedIconBuffer = new StringBuffer();
            degradedSuspendedIconBuffer
                    .append("ICON_SECONDARY_MIRROR_VOLUME_DEGRADED_SUSPENDED");
            m_DegradedSuspendedIcon = Resource.getIcon(this.getClass(),
                    degradedSuspendedIconBuffer.toString());
        }
        return m_DegradedSuspendedIcon;
    }

    /**
     * Reached for an online volume with status 2 and mirror status 0, 3, 7 or 8.
     */
    private Icon getDegradedSynchronizedIcon() {
        if (m_DegradedSynchronizedIcon == null) {
            StringBuffer degradedSynchronizedIconBuffer = new StringBuffer();
            degradedSynchronizedIconBuffer
                    .append("ICON_SECONDARY_MIRROR_VOLUME_DEGRADED_SYNCHRONIZED");
            m_DegradedSynchronizedIcon = Resource.getIcon(this.getClass(),
                    degradedSynchronizedIconBuffer.toString());
        }
        return m_DegradedSynchronizedIcon;
    }

    /**
     * Reached for an online volume with status 2 and mirror status 2.
     */
    private Icon getDegradedSynchronizingIcon() {
        if (m_DegradedSynchronizingIcon == null) {
            StringBuffer degradedSynchronizingIconBuffer = new StringBuffer();
            degradedSynchronizingIconBuffer.append("ICON_SECONDARY_MIRROR_VOLUME_DEGRADED_SYNCHRONIZING");
            m_DegradedSynchronizingIcon = Resource.getIcon(this.getClass(),
                    degradedSynchronizingIconBuffer.toString());
        }
        return m_DegradedSynchronizingIcon;
    }

    /**
     * Reached for an online volume with status 2 and mirror status 1 or 5.
     */
    private Icon getDegradedUnsynchronizedIcon() {
        if (m_DegradedUnsynchronizedIcon == null) {
            StringBuffer degradedUnsynchronizedIconBuffer = new StringBuffer();
            degradedUnsynchronizedIconBuffer.append("ICON_SECONDARY_MIRROR_VOLUME_DEGRADED_UNSYNCHRONIZED");
            m_DegradedUnsynchronizedIcon = Resource.getIcon(this.getClass(),
                    degradedUnsynchronizedIconBuffer.toString());
        }
        return m_DegradedUnsynchronizedIcon;
    }

    /**
     * Reached for an online volume with status 3 and mirror status 4 or 6.
     */
    private Icon getFailedSuspendedIcon() {
        if (m_FailedSuspendedIcon == null) {
            StringBuffer failedSuspendedIconBuffer = new StringBuffer();
            failedSuspendedIconBuffer.append("ICON_SECONDARY_MIRROR_VOLUME_FAILED_SUSPENDED");
            m_FailedSuspendedIcon = Resource.getIcon(this.getClass(), failedSuspendedIconBuffer.toString());
        }
        return m_FailedSuspendedIcon;
    }

    /**
     * Reached for an online volume with status 3 and mirror status 0, 3, 7 or 8.
     */
    private Icon getFailedSynchronizedIcon() {
        if (m_FailedSynchronizedIcon == null) {
            StringBuffer failedSynchronizedIconBuffer = new StringBuffer();
            failedSynchronizedIconBuffer.append("ICON_SECONDARY_MIRROR_VOLUME_FAILED_SYNCHRONIZED");
            m_FailedSynchronizedIcon = Resource.getIcon(this.getClass(), failedSynchronizedIconBuffer.toString());
        }
        return m_FailedSynchronizedIcon;
    }

    /**
     * Reached for an online volume with status 3 and mirror status 2.
     */
    private Icon getFailedSynchronizingIcon() {
        if (m_FailedSynchronizingIcon == null) {
            StringBuffer failedSynchronizingIconBuffer = new StringBuffer();
            failedSynchronizingIconBuffer.append("ICON_SECONDARY_MIRROR_VOLUME_FAILED_SYNCHRONIZING");
            m_FailedSynchronizingIcon = Resource.getIcon(this.getClass(),
                    failedSynchronizingIconBuffer.toString());
        }
        return m_FailedSynchronizingIcon;
    }

    /**
     * Reached for an online volume with status 3 and mirror status 1 or 5.
     */
    private Icon getFailedUnsynchronizedIcon() {
        if (m_FailedUnsynchronizedIcon == null) {
            StringBuffer failedUnsynchronizedIconBuffer = new StringBuffer();
            failedUnsynchronizedIconBuffer.append("ICON_SECONDARY_MIRROR_VOLUME_FAILED_UNSYNCHRONIZED");
            m_FailedUnsynchronizedIcon = Resource.getIcon(this.getClass(),
                    failedUnsynchronizedIconBuffer.toString());
        }
        return m_FailedUnsynchronizedIcon;
    }

    /**
     * Reached for an online volume with status 1 and mirror status 4 or 6.
     */
    private Icon getOptimalSuspendedIcon() {
        if (m_OptimalSuspendedIcon == null) {
            StringBuffer optimalSuspendedIconBuffer = new StringBuffer();
            optimalSuspendedIconBuffer.append("ICON_SECONDARY_MIRROR_VOLUME_OPTIMAL_SUSPENDED");
            m_OptimalSuspendedIcon = Resource.getIcon(this.getClass(), optimalSuspendedIconBuffer.toString());
        }
        return m_OptimalSuspendedIcon;
    }

    /**
     * Reached for an online volume with status 1 and mirror status 0, 3, 7 or 8.
     */
    private Icon getOptimalSynchronizedIcon() {
        if (m_OptimalSynchronizedIcon == null) {
            StringBuffer optimalSynchronizedIconBuffer = new StringBuffer();
            optimalSynchronizedIconBuffer.append("ICON_SECONDARY_MIRROR_VOLUME_OPTIMAL_SYNCHRONIZED");
            m_OptimalSynchronizedIcon = Resource.getIcon(this.getClass(), optimalSynchronizedIconBuffer.toString());
        }
        return m_OptimalSynchronizedIcon;
    }

    /**
     * Reached for an online volume with status 1 and mirror status 2.
     */
    private Icon getOptimalSynchronizingIcon() {
        if (m_OptimalSynchronizingIcon == null) {
            StringBuffer optimalSynchronizingIconBuffer = new StringBuffer();
            optimalSynchronizingIconBuffer.append("ICON_SECONDARY_MIRROR_VOLUME_OPTIMAL_SYNCHRONIZING");
            m_OptimalSynchronizingIcon = Resource.getIcon(this.getClass(),
                    optimalSynchronizingIconBuffer.toString());
        }
        return m_OptimalSynchronizingIcon;
    }

    /**
     * Reached for an online volume with status 1 and mirror status 1 or 5.
     */
    private Icon getOptimalUnsynchronizedIcon() {
        if (m_OptimalUnsynchronizedIcon == null) {
            StringBuffer optimalUnsynchronizedIconBuffer = new StringBuffer();
            optimalUnsynchronizedIconBuffer.append("ICON_SECONDARY_MIRROR_VOLUME_OPTIMAL_UNSYNCHRONIZED");
            m_OptimalUnsynchronizedIcon = Resource.getIcon(this.getClass(),
                    optimalUnsynchronizedIconBuffer.toString());
        }
        return m_OptimalUnsynchronizedIcon;
    }

    /**
     * The four offline getters are reached only from the offline branch of createIcon, never by
     * status value; this one serves mirror status 4 or 6.
     */
    private Icon getOfflineSuspendedIcon() {
        if (m_OfflineSuspendedIcon == null) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("ICON_SECONDARY_MIRROR_VOLUME_OFFLINE_SUSPENDED");
            m_OfflineSuspendedIcon = Resource.getIcon(this.getClass(), buffer
                    .toString());
        }
        return m_OfflineSuspendedIcon;
    }

    /**
     * Serves offline volumes with mirror status 0, 3, 7 or 8.
     */
    private Icon getOfflineSynchronizedIcon() {
        if (m_OfflineSynchronizedIcon == null) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("ICON_SECONDARY_MIRROR_VOLUME_OFFLINE_SYNCHRONIZED");
            m_OfflineSynchronizedIcon = Resource.getIcon(this.getClass(),
                    buffer.toString());
        }
        return m_OfflineSynchronizedIcon;
    }

    /**
     * Serves offline volumes with mirror status 2.
     */
    private Icon getOfflineSynchronizingIcon() {
        if (m_OfflineSynchronizingIcon == null) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("ICON_SECONDARY_MIRROR_VOLUME_OFFLINE_SYNCHRONIZING");
            m_OfflineSynchronizingIcon = Resource.getIcon(this.getClass(),
                    buffer.toString());
        }
        return m_OfflineSynchronizingIcon;
    }

    /**
     * Serves offline volumes with mirror status 1 or 5; like the others it caches nothing while
     * Resource.getIcon keeps returning null.
     */
    private Icon getOfflineUnsynchronizedIcon() {
        if (m_OfflineUnsynchronizedIcon == null) {
            StringBuffer buffer = new StringBuffer();
            buffer
                    .append("ICON_SECONDARY_MIRROR_VOLUME_OFFLINE_UNSYNCHRONIZED");
            m_OfflineUnsynchronizedIcon = Resource.getIcon(this.getClass(),
                    buffer.toString());
        }
        return m_OfflineUnsynchronizedIcon;
    }
}
