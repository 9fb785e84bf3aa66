package zaltevo.versioned.sam.configuration.logicalviewtree;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.FindCriteria;
import zaltevo.versioned.sam.SamResource;
import zaltevo.versioned.sam.jal.ManagementObjectReference;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.sam.jal.VolumeInterface;
import zaltevo.versioned.sam.jal.VolumeModification;
import zaltevo.versioned.sam.jal.VolumeRole;
import zaltevo.versioned.sam.jal.VolumeType;
import zaltevo.versioned.sam.util.SelectionEvent;
import zaltevo.versioned.symbol.RAIDLevel;

import java.text.MessageFormat;
import java.util.HashMap;

import javax.swing.Icon;

/**
 * VolumeNode represents an individual volume in the logical side of the SAM
 * tree.
 */
public class VolumeNode extends AbstractLogicalViewTreeNode
{
	
	// Represents the 'Optimal' volume icon in the tree.
	private static Icon m_VolumeOptimal = SamResource.getGlobalIcon( "ICON_VOLUME_OPTIMAL" );
	
	// Represents the 'Offline' volume icon in the tree.
	private static Icon m_VolumeOffline = SamResource.getGlobalIcon( "ICON_VOLUME_OFFLINE" );
	
	// Represents the 'Degraded' volume icon in the tree.
	private static Icon m_VolumeDegraded = SamResource.getGlobalIcon( "ICON_VOLUME_DEGRADED" );
	
	// Represents the 'Failed' volume icon in the tree.
	private static Icon m_VolumeFailed = SamResource.getGlobalIcon( "ICON_VOLUME_FAILED" );

	// Represents the 'Impaired' volume icon in the tree.
	private static Icon m_VolumeImpaired = SamResource.getGlobalIcon( "ICON_VOLUME_IMPAIRED" );	

	//Indicator for if this Volume participates in an active Copy Pair.
	private boolean m_IsCopyActive;
	
	/**
	 * Creates a new node with the specified VolumeInfo as the user object.
	 * 
	 * @param name is the display name for the node.
	 * @param volumeInfo the VolumeInfo to be used as the user object.
	 * @param info the StorageArrayInfo used to look up the volume's copy pairs.
	 */
	public VolumeNode( String name, VolumeInfo volumeInfo, StorageArrayInfo info )
	{
		super( name, volumeInfo );

		// The flag must be settled before createIcon runs below, because createIcon reads it to
		// choose the long-operation icon.
		m_IsCopyActive = false;

		//see if this volume participates in an ongoing active copy
       	if( testForActiveCopy( info.getVolumeCopyInfosFor( volumeInfo.getVolumeRef() ) ) )
        {
        	m_IsCopyActive = true;
        }
		
		//Compute the icon now that the copy state is known.
		m_CurrentIcon = createIcon();
	}
	
	
	/**
	 * Creates the volume icon based on the user object's state (status and 
	 * volume action).
	 * 
	 * @return a volume icon to represent the volume's current state.
	 */
	public Icon createIcon()
	{
		VolumeInfo info = ( VolumeInfo ) getUserObject();
		Icon icon = null;
		
		// Offline wins over every other state, including an active copy, so an offline volume
		// never shows the long-operation icon.
		if( info.getOffline() )
		{
			icon = m_VolumeOffline;
		} 
			
		//getVolumeLongOperationIcon returns the icon for a Volume that is
		//involved in an ongoing long running operation like an active PiT or VolumeCopy.
		else if( ( ( 1 != ( info.getAction() ).getValue() )  &&
			( info.getStatus().getValue() != 3 ) ) ||
				 ( m_IsCopyActive == true ) )
		{
			icon = getVolumeLongOperationIcon();
		}
		else
		{
			//Volume is online
			switch ( info.getStatus().getValue() )
			{
				case 1:
					icon = m_VolumeOptimal;
					break;
		
				case 2:
					icon = m_VolumeDegraded;
					break;
		
				case 3:
					icon = m_VolumeFailed;
					break;
	
				case 4:
					icon = m_VolumeImpaired;
					break;				
					
				// An unrecognised status still gets the optimal icon so the tree always has
				// something to draw; the value is only traced.
				default:
					icon = m_VolumeOptimal;
					
					if( Trace.isTracing( 79 ) )
						Trace.println( 79, "Unexpected volume status encountered : " + info.getStatus().getValue() );
					break;
			}
		}
		
		return icon;
	}
	/**
	 * Creates a SelectionEvent that indicates that this object's properties
	 * have been selected. This version of the method creates the appropriate
	 * identification information and stores it in the new selection event.
	 *
	 *@param tree the LogicalViewTree that is the source of the event creation requests.
	 *@return a SelectionEvent object that indicates that this object has been selected.
	 */
	public SelectionEvent createSelectionEvent( LogicalViewTree tree )
	{
		VolumeInfo volumeInfo = ( VolumeInfo ) getUserObject();

		VolumeRole volumeRole = volumeInfo.getVolumeRole();

		VolumeType volumeType     = new VolumeType();
		
		// Marks this node as associated as a side effect of building the event, so calling this
		// method changes node state.
		setAssociated( true );
		
		return new SelectionEvent( tree, volumeType, volumeRole, volumeInfo, 101 );
	}

	/**
	 * Sets the state of this node and its child nodes (recursively) so that the nodes
	 * associated with a specified array of volume modifications are set to the inactive state.
	 * A node's association is indicated by the ManagementObjectReference of its volume's VolumeInterface.
	 *
	 *@param arrayInfo the StorageArrayInfo used to look up volumes by reference.
	 *@param volumeModificationArray the array of VolumeModification objects whose volumes
	 *                               should be treated as inactive.
	 */
	public void setChildNodesInactive( StorageArrayInfo arrayInfo, VolumeModification[] volumeModificationArray )
	{
		//Test that this volume is in the VolumeModification array

		VolumeInterface mappingInfo;

		// The user object is cast to VolumeInterface here but to VolumeInfo elsewhere, so the user
		// object must satisfy both types.
		VolumeInterface volInterface = ( VolumeInterface ) getUserObject();
		boolean setInactive = true;
		int i;
		
		ManagementObjectReference key = volInterface.getReference();
		HashMap volumeReferenceHashMap = arrayInfo.getVolumeReferenceHashMap();
		
		//See if this node is referred to by one of the ManagementObjectReferences in the array.
		if( key != null )
		{
			// A reference missing from the array's map leaves this node inactive, since nothing is
			// known about it.
			if( ( mappingInfo = ( VolumeInterface )volumeReferenceHashMap.get( key ) ) != null )
			{
				//Check there is an exact match for this...
				for( i=0; i<volumeModificationArray.length; i++ )
				{
					// On a match the outer index i is reused by the child loop; the break below
					// ends the outer loop, so the reuse does not resume the scan.
					if( volumeModificationArray[ i ].getVolume().getReference().equals(
																																	 mappingInfo.getReference() ) )
					{
						setActive( false );
				
						//Propagate this downward.
		
						for( i=0; i<getChildCount(); i++ )
						{
							( ( AbstractLogicalViewTreeNode )( getChildAt( i ) ) ).setChildNodesInactive();
						}
						
						setInactive = false;
						break;
					}
				}
			}
			
			else
			{
				//was not found here so set inactive as 
				//we don't know anything about it.
				setActive( false );
		
				setInactive = false;
			}				
		}
		// Reached with the flag still true when the reference is null, or when it is mapped but
		// matches no modification; both cases make the node active.
		if( setInactive == true )
		{
			//If we fall through here all the above are false.  This means that we
			//set this node's active state to true and return.
			setActive( true );
		}
	}


	/**
	 * Returns the type of event to create (from SelectionEvent) when an event needs to 
	 * be created due to a popup menu request being received.
	 *
	 *@return an integer that represents an event type that can be used to create a popup 
	 *        menu request SelectionEvent.
	 */ 
	public int getPopupEventType()
	{
			return 1;
	}

	/**
	 * Returns the sector offset location of this volume.  Used to sort logical nodes
	 * when they are being added or installed beneath their parents.
	 */
	public long getSectorOffset()
	{
		return ( ( VolumeInfo )getUserObject() ).getSectorOffset();  		
	}		
	
	/**
	 * Tests if this node matches the specified <code>FindCriteria</code> state.
	 * @param criteria the FindCriteria object that defines all or part of the desired volume
	 *                 node that is specified by the find request.
	 *@return <code>true</code> if and only if this node matches the FindCriteria state;
	 *              <code>false</code> otherwise.
	 */
	public boolean matchesCriteria( FindCriteria criteria )
	{
		long capacity = ( ( VolumeInfo ) getUserObject() ).getCapacity();
		RAIDLevel raidLevel = ( ( VolumeInfo ) getUserObject() ).getRaidLevel();
		// The label is lower-cased before matching, so the comparison in the base class is
		// case-insensitive on this side.
		String ualLabel = ( ( VolumeInfo ) getUserObject() ).getUserAssignedLabel().toLowerCase();
		
		return matchesCriteria( criteria, ( ( VolumeInfo ) getUserObject() ).getVolumeRef(), 
						raidLevel, ualLabel, capacity );
	}
	
	/**
	 * Returns an array of objects that should be associated with this object in a SelectionEvent object.
	 * The returned array also implicitly defines the type of the node as well.
	 *
	 *@return the array of objects to associate with this object.
	 */
	public Object[] getAssociationObjects()
	{
		return new Object[] { getUserObject() };
	}
	
	/**
	 *Returns the tooltip for this node
	 *
	 *@return the tooltip text for this node
	 */
	 public String getToolTipText()
	 {
	 
			// get the user object.
			// use status info plus volume action to identify which message to use.
			VolumeInfo info = ( VolumeInfo )getUserObject();
						 				
			Object args[] = new Object[ 3 ];
			
			
			if ( info.isRepository() )
			{
			 	args[ 0 ] = Resource.getString( "REPOSITORY_VOLUME" );
			}
			else
			{
			 	args[ 0 ] = Resource.getString( "STANDARD_VOLUME" );	 	
			}
		
			// This is the same action and status test that createIcon uses, so the two-argument
			// tooltip goes with the plain status icons and the three-argument one goes with a long
			// operation.
			if ( ( 1 == ( info.getAction() ).getValue() )  ||
				 ( info.getStatus().getValue() == 3 ) )
			{
		 		//message is just volume and status.
			 	args[ 1 ]	= getVolumeStatusForToolTips( info, m_IsCopyActive );	 
			 	
				return MessageFormat.format( Resource.getString( "TOOLTIP_VOLUME_TWO_ARGUMENTS" ), args );						 	
			} 
			else
			{
			 	//message includes volume, status, and operation.
			 	args[ 1 ] = getVolumeStatusForToolTips( info, m_IsCopyActive );
			 	args[ 2 ] = getVolumeActionForToolTips( info );
			 	
				// args[2] is filled only on this path; the two-argument format above leaves it
				// null and must not refer to it.
				return MessageFormat.format( Resource.getString( "TOOLTIP_VOLUME_THREE_ARGUMENTS" ), args );						 						 		 	
			}						 		 	
	 }
	 
	 
	// Update this TreeNode using the state of the given LogicalViewTreeNode.
	public void update (AbstractLogicalViewTreeNode node) {
		// Maintain the base class behavior.
		super.update (node);
		// Assumes the given node is a VolumeNode; any other type throws ClassCastException.
		m_IsCopyActive = ((VolumeNode)node).m_IsCopyActive;
	}
	
	
	/**
	* Verifies that the nodes have the same ManagementObjectReference
	* and sector offset.
	* @param <b>node</b> [in] the node to compare.
	*/
  public boolean matchesNode(AbstractLogicalViewTreeNode node)
  {	
		if( ( node == null ) || !( node instanceof VolumeNode ) )
		{
			return false;
		}
		else
		{
			if( this == node )
			{
				return true;
			}
	
			VolumeNode secondNode = ( VolumeNode ) ( node );
			ManagementObjectReference objRef = getReference();
			// getReference must not return null here, or equals throws NullPointerException.
			if( !objRef.equals( secondNode.getReference() ) )
			{
				return false;
			}
			
			// Nodes with the same reference but a different sector offset count as different
			// nodes.
			if( getSectorOffset() != secondNode.getSectorOffset() )
			{
				return false;
			}
			return true;	
		}
  }

	/**
	* @return reference for the volume associated with this node.
	*/
  public ManagementObjectReference getReference()
  {
  	return( ( VolumeInfo ) getUserObject() ).getReference();
  }       
}
