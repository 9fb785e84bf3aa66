package zaltevo.versioned.sam.volumecopy;

import zaltevo.shared.AbstractEnableDisableLogic;
import zaltevo.versioned.sam.jal.VolumeCopyInfo;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.sam.jal.VolumeInterface;
import zaltevo.versioned.shared.SortEnabledJTable;

import java.util.BitSet;

public class CopyManagerEnableDisableLogic extends AbstractEnableDisableLogic
{
	/**
	 * Bit indexes into m_BitSet. Each must stay distinct and must match the callers that read
	 * them.
	 */
	public static final int ITEM_RECOPY = 0;
	public static final int ITEM_STOP = 1;
	public static final int ITEM_REMOVE = 2;
	public static final int ITEM_PRIORITY = 3;
	public static final int ITEM_ENABLE_READ_ONLY = 4;
	public static final int ITEM_DISABLE_READ_ONLY = 5;

	/**
	 * Any argument that is not a SortEnabledJTable yields an all-clear set. Every selected object
	 * must be a VolumeCopyJTableRow, or the cast throws.
	 */
	public BitSet getBitSet( Object objectToCheck )
	{
		boolean manualActive = false;
		boolean anyManuals = false;
		boolean singleSelection = false;
		boolean writeProtect = false;
		VolumeCopyInfo volumeCopyInfo = null;
		VolumeCopyJTableRow row = null;
		
		if ( objectToCheck instanceof SortEnabledJTable )
		{
			SortEnabledJTable table = (SortEnabledJTable)objectToCheck;
			int selectedCount = table.getSelectedRowCount();
	        
			if ( selectedCount == 0 )
			{
				// Nothing is selected, so clear all
				clear();
				return m_BitSet;
			}
			
			//There is at least one selected row.  Set all bits to start.
			setAll();
			// ITEM_PRIORITY is never cleared below, so it stays enabled for any non-empty
			// selection.
			if ( selectedCount == 1 )
			{
				singleSelection = true;
			}
            
			Object[] selectedObjects = table.getSelectedObjects();
			for (int ii = 0; ii < selectedObjects.length; ii++)
			{
				// Check status
				row = (VolumeCopyJTableRow) selectedObjects[ii];
				volumeCopyInfo = row.getVolumeCopyInfo();
				
				// Check if any of the selected are in an active state (status 1 or 5)
				if ( volumeCopyInfo.getStatus().getValue() == 1 ||
					volumeCopyInfo.getStatus().getValue() == 5 )
				{
					manualActive = true;
				}
				
				// Check if any of the selected are in status 4
				if ( volumeCopyInfo.getStatus().getValue() == 4 )
				{
					anyManuals = true;
				}
                
				// Read only
				writeProtect = volumeCopyInfo.getIdleTargetWriteProt();
			}
			
			// Stop is only offered for a single active or manual copy
			if ( singleSelection == false || 
				 ( singleSelection && manualActive == false && anyManuals == false ) )
			{
				m_BitSet.clear( ITEM_STOP );
			}
            
			if ( manualActive )
			{
				m_BitSet.clear( ITEM_REMOVE );
			}
            
			// writeProtect holds only the flag of the last row read. It is used only for a single
			// selection, where that row is the selected one.
			if ( !manualActive && !anyManuals )
			{
				if ( singleSelection == false )
				{
					m_BitSet.set( ITEM_DISABLE_READ_ONLY );
					m_BitSet.set( ITEM_ENABLE_READ_ONLY );
				}
				else
				{
					// A single copy is offered only the opposite of its current read-only state.
					if ( writeProtect )
					{
						m_BitSet.set( ITEM_DISABLE_READ_ONLY );
						m_BitSet.clear( ITEM_ENABLE_READ_ONLY );
					}
					else
					{
						m_BitSet.clear( ITEM_DISABLE_READ_ONLY );
						m_BitSet.set( ITEM_ENABLE_READ_ONLY ); 
					}
				}
			}
			else
			{
				m_BitSet.clear( ITEM_DISABLE_READ_ONLY );
				m_BitSet.clear( ITEM_ENABLE_READ_ONLY ); 
			}
			
			// If more than 1 selection or at least one is active, do not let recopy be used
			if ( manualActive || !singleSelection ) 
			{
				m_BitSet.clear( ITEM_RECOPY );
			}
            
			// For a single selection, check the volumes of the copy pair
			if ( singleSelection && volumeCopyInfo != null )
			{
				// volumeCopyInfo is the last row read in the loop, which for a single selection is
				// the selected row.
				VolumeInterface source = (VolumeInterface)volumeCopyInfo.getSourceObjectInfo();
				VolumeInterface target = (VolumeInterface)volumeCopyInfo.getTargetObjectInfo();
				// The VolumeInfo casts below are reached only when getVolumeType() is 0, because
				// && short-circuits.
				if ( source.hasVolumeRole(7) || target.hasVolumeRole(7) )
				{
					// Either volume has role 7 - disable recopy
					m_BitSet.clear( ITEM_RECOPY );
				}
				else
				{
					//Disable the recopy option if the source volume (type 0)
					//is offline, has status 3, has role 1 or lacks basic roles
					if( ( source.getVolumeType() == 0 )
						&& ( ( ( (VolumeInfo)source ).getOffline() == true ) ||
							 ( ( (VolumeInfo)source ).getStatus().getValue() == 3 ) ||
							 ( source.hasVolumeRole(1) ) ||
							 ( source.getVolumeRole().hasBasicRoles() == false ) ) )					
					{
						m_BitSet.clear( ITEM_RECOPY );
					}
					
					//Disable the recopy if the target volume (type 0) is
					//offline, has status 3 or 2, has role 1 or lacks basic roles
					if( ( target.getVolumeType() == 0 )
						&& ( ( ( (VolumeInfo)target ).getOffline() == true ) ||
							 ( ( (VolumeInfo)target ).getStatus().getValue() == 3 ) ||
							 ( ( (VolumeInfo)target ).getStatus().getValue() == 2 ) ||
							 ( target.hasVolumeRole(1) ) ||
							 ( target.getVolumeRole().hasBasicRoles() == false ) ) )					
					{
						m_BitSet.clear( ITEM_RECOPY );
					}
				}
			}
			return m_BitSet;
		}
		else
		{
			clear();
			return m_BitSet;
		}
	}
}
