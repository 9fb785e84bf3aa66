package zaltevo.versioned.sam.configuration.logicalviewtree;

import zaltevo.services.sa.ServiceBroker;
import zaltevo.versioned.sam.FindCriteria;
import zaltevo.versioned.sam.jal.MirrorProxyVolumeInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.VolumeRole;
import zaltevo.versioned.sam.jal.VolumeType;
import zaltevo.versioned.sam.util.SelectionEvent;
import zaltevo.versioned.symbol.MirrorProxyStatus;
import zaltevo.versioned.symbol.RemoteVolumeState;

import java.text.MessageFormat;

import javax.swing.Icon;

/**
 * Tree node for the secondary volume of a mirror as seen on the remote array. The array's display
 * name for the tooltip is looked up through the facade's ServiceBroker.
 */
public class MirrorSecondaryRemoteNode
		extends AbstractLogicalViewTreeNode
{
    private static Icon m_RemoteSecondaryMirrorOptimal;
    private static Icon m_RemoteSecondaryMirrorInitializing;
    private static Icon m_RemoteSecondaryMirrorUnresponsive;
    private static Icon m_RemoteSecondaryMirrorSuspended;
    private StorageArrayFacade m_StorageArrayFacade = null;
    /**
     * Creates a new instance of MirrorSecondaryRemoteNode.
     * 
     * @param userLabel This string represents the label that will be displayed
     *            by the tree node.
     * @param mirrorViewInfo This represents the information about the mirror
     *            proxy volume for which this logical tree node represents.
     * @param storageArrayFacade Facade used to reach the ServiceBroker.
     */
    public MirrorSecondaryRemoteNode(String userLabel, MirrorProxyVolumeInfo mirrorViewInfo, StorageArrayFacade storageArrayFacade)
    {
    	// The parent constructor keeps the proxy volume info as the user object. The facade is
    	// needed later by getToolTipText and is never null-checked, so it must be non-null.
    	super(userLabel, mirrorViewInfo);
		
		// Keep a reference to the storage array facade.
		this.m_StorageArrayFacade = storageArrayFacade;
    }
    /**
     * Creates the icon that represents this logical view tree node.
     * 
     * @return icon This represents this logical view tree node's icon.
     */
    public Icon createIcon()
    {
        MirrorProxyVolumeInfo mpvi = (MirrorProxyVolumeInfo) getUserObject();
        Icon icon = null;
        // The remote volume info is never null-checked here, so it must be present or this throws
        // NullPointerException.
        RemoteVolumeState remoteState = mpvi.getRemoteVolumeInfo().getRemoteVolState();
        MirrorProxyStatus localMirrorState = mpvi.getLocalMirrorStatus();
        // Remote state: 0 optimal, 4 initializing, anything else unresponsive
        switch (remoteState.getValue())
        {
            case 0:
                {
                    // A suspended local mirror shows the suspended icon
                    if (localMirrorState.getValue() == 4)
                    {
                        icon = getRemoteSecondaryMirrorSuspended();
                    }
                    else
                    {
                        icon = getRemoteSecondaryMirrorOptimal();
                    }
                    break;
                }
            case 4:
                {
                    icon = getRemoteSecondaryMirrorInitializing();
                    break;
                }
            // The remote states 1, 2, 3 and 5, which get specific tooltip reasons, all share the
            // unresponsive icon, as does any unknown value.
            default:
                {
                    icon = getRemoteSecondaryMirrorUnresponsive();
                    break;
                }
        }
        return icon;
    }
    /**
     * Creates a selection event for the logical view tree.
     * 
     * @param parent This represents the main logical view tree.
     * @return selectionEvent This represents an event that's fired when a user
     *         selects this node.
     */
    public SelectionEvent createSelectionEvent(LogicalViewTree parent)
    {
        VolumeType volumeType = new VolumeType();
        VolumeRole volumeRole = new VolumeRole();
        // Unlike the local node, this explicitly sets type 0 and uses role 9 rather than 8.
        volumeType.setType(0);
        volumeRole.addRole(1);
        volumeRole.addRole(9);
        this.setAssociated(false);
        return new SelectionEvent(parent, volumeType, volumeRole, (MirrorProxyVolumeInfo) getUserObject(), 101);
    }
    
    /**
     * This method returns the popup menu event associated with this LogicalViewTreeNode
     * 
     * @return popupEvent
     */
    public int getPopupEventType()
    {
    	return 14;
    }
    
    /**
     * Indicates whether this node matches the specified search criteria.
     * 
     * @param fc search criteria to match.
     * @return boolean true if this object satisfies the search criteria.
     */    
    public boolean matchesCriteria(FindCriteria fc)
    {
        // Use the already known usable capacity of the volume.
        long usableCapacity = ((MirrorProxyVolumeInfo)getUserObject()).getUsableCapacity();
        // Matching uses the remote label in lowercase, not the tree label. A null remote label
        // throws NullPointerException here.
        return matchesCriteria(fc, ((MirrorProxyVolumeInfo)getUserObject()).getRemoteUserLabel().toLowerCase(), usableCapacity);
    }
    /**
     * Gets the tool tip text for the remote mirror proxy volume.
     * 
     * @return String This is the tool tip that will be displayed for this tree
     *            node, or null for an unknown remote state.
     */
    public String getToolTipText()
    {
        MirrorProxyVolumeInfo mpvi = (MirrorProxyVolumeInfo) getUserObject();
        // Variables to hold the remote state.
        RemoteVolumeState remoteState = mpvi.getRemoteVolumeInfo().getRemoteVolState();
        String stringArg = null;
        // We want to show the user name of the array rather than the WWN. So
        // lets go out to the ServiceBroker to get the name.
        // Any values coming back as null will be displayed as N/A
        ServiceBroker serviceBroker = m_StorageArrayFacade.getServiceBroker();
        String deviceName;
        // When no device is known for the remote WWN, the lookup is repeated below, so it runs
        // twice when found. A missing device shows the NOT_AVAILABLE string.
        if (serviceBroker.getDeviceWithWWN(mpvi.getRemoteSAID()) == null)
            deviceName = Resource.getString("NOT_AVAILABLE");
        else
            deviceName = serviceBroker.getDeviceName(serviceBroker.getDeviceWithWWN(mpvi.getRemoteSAID()));
        // The optimal (0) and initializing (4) tooltips name the remote array. States 1, 2, 3 and
        // 5 fill one shared unresponsive template with a reason string instead.
        StringBuffer toolTipBuffer = new StringBuffer();
        switch (remoteState.getValue())
        {
            case 0:
                {
                    stringArg = deviceName;
                    toolTipBuffer.append(MessageFormat.format(Resource.getString("TOOLTIP_MIRROR_VOLUME_REMOTE_SECONDARY_OPTIMAL"), new Object[]{stringArg}));
                    break;
                }
            case 1:
                {
                    stringArg = Resource.getString("MIRROR_REMOTE_STATUS_NO_LUN");
                    toolTipBuffer.append(MessageFormat.format(Resource
                            .getString("TOOLTIP_MIRROR_VOLUME_REMOTE_SECONDARY_UNRESPONSIVE_STATUS_ARGUMENT"), new Object[]{stringArg}));
                    break;
                }
            case 2:
                {
                    stringArg = Resource.getString("MIRROR_REMOTE_STATUS_NO_ARRAY");
                    toolTipBuffer.append(MessageFormat.format(Resource
                            .getString("TOOLTIP_MIRROR_VOLUME_REMOTE_SECONDARY_UNRESPONSIVE_STATUS_ARGUMENT"), new Object[]{stringArg}));
                    break;
                }
            case 3:
                {
                    stringArg = Resource.getString("MIRROR_REMOTE_STATUS_NO_FABRIC");
                    toolTipBuffer.append(MessageFormat.format(Resource
                            .getString("TOOLTIP_MIRROR_VOLUME_REMOTE_SECONDARY_UNRESPONSIVE_STATUS_ARGUMENT"), new Object[]{stringArg}));
                    break;
                }
            case 4:
                {
                    stringArg = deviceName;
                    toolTipBuffer.append(MessageFormat.format(Resource.getString("TOOLTIP_MIRROR_VOLUME_REMOTE_SECONDARY_INITIALIZING"), new Object[]{stringArg}));
                    break;
                }
            case 5:
                {
                    stringArg = Resource.getString("MIRROR_REMOTE_STATUS_WWN_CHANGE_FAILED");
                    toolTipBuffer.append(MessageFormat.format(Resource
                            .getString("TOOLTIP_MIRROR_VOLUME_REMOTE_SECONDARY_UNRESPONSIVE_STATUS_ARGUMENT"), new Object[]{stringArg}));
                    break;
                }
            	default:
            	    // An unknown remote state gives no tooltip at all, even though createIcon
            	    // shows the unresponsive icon for it.
            	    return null;
        }
        return toolTipBuffer.toString();
    }
    /**
     * If user selects the refresh button then we copy in the new nodes into
     * here.
     * 
     * @param lvtn new view tree node info. we copy this into our current view
     *            tree nodes just so we don't have to re-create all icons and
     *            such with new objects that will be fired with events that will
     *            attempt to refresh the UI and re-select the icon.
     */
    public void update(AbstractLogicalViewTreeNode lvtn)
	{
    	super.update(lvtn);
        // The argument must be a MirrorSecondaryRemoteNode or this cast throws; the facade is
        // replaced along with the parent's copied data.
        m_StorageArrayFacade = ((MirrorSecondaryRemoteNode)lvtn).m_StorageArrayFacade;
	}
    /**
     * checks to see if the incoming logical view tree node matches the local
     * node.
     * 
     * @param lvtn Node to check to see if it matches the local node objects
     * @return boolean if the nodes match by comparison.
     */
    public boolean matchesNode(AbstractLogicalViewTreeNode lvtn) {
        // Nodes match by label alone, so two remote secondaries with the same label are treated as
        // the same node during a refresh. The null check is redundant, because instanceof is
        // already false for null.
        if (lvtn!=null && lvtn instanceof MirrorSecondaryRemoteNode)
		{
        	return this.getLabel().equals(lvtn.getLabel());
        }
        return false;
    }
    /**
     * @return Icon returns the mirror icon
     */
    public Icon getRemoteSecondaryMirrorOptimal() {
        // Lazily loads the icon into a shared static field. A null load is retried on the next
        // call.
        if (MirrorSecondaryRemoteNode.m_RemoteSecondaryMirrorOptimal == null) {
            MirrorSecondaryRemoteNode.m_RemoteSecondaryMirrorOptimal = Resource.getIcon(this
                    .getClass(), "ICON_SECONDARY_MIRROR_REMOTE_VOLUME_OPTIMAL");
        }
        return m_RemoteSecondaryMirrorOptimal;
    }
    /**
     * @return icon Icon for init mirror volume
     */
    public Icon getRemoteSecondaryMirrorInitializing() {
        if (m_RemoteSecondaryMirrorInitializing == null) {
            m_RemoteSecondaryMirrorInitializing = Resource.getIcon(this.getClass(),
                    "ICON_SECONDARY_MIRROR_REMOTE_VOLUME_INITIALIZING");
        }
        return m_RemoteSecondaryMirrorInitializing;
    }
    /**
     * @return icon for unresponsive mirror volume.
     */
    public Icon getRemoteSecondaryMirrorUnresponsive() {
        if (m_RemoteSecondaryMirrorUnresponsive == null) {
            m_RemoteSecondaryMirrorUnresponsive = Resource.getIcon(this.getClass(),
                    "ICON_SECONDARY_MIRROR_REMOTE_VOLUME_UNRESPONSIVE");
        }
        return m_RemoteSecondaryMirrorUnresponsive;
    }
    /**
     * @return icon for suspended mirror volume.
     */
    public Icon getRemoteSecondaryMirrorSuspended() {
        if (m_RemoteSecondaryMirrorSuspended == null) {
            // The key for this icon reads REMOTE_OPTIMAL_SUSPENDED, unlike the REMOTE_VOLUME_
            // pattern of the other three keys.
            m_RemoteSecondaryMirrorSuspended = Resource.getIcon(this.getClass(),
                    "ICON_SECONDARY_MIRROR_REMOTE_OPTIMAL_SUSPENDED");
        }
        return m_RemoteSecondaryMirrorSuspended;
    }
}
