/*
 * Shows the array's volumes as a list for choosing which to delete, and starts their deletion. The
 * first show fetches persistent registrations in a background task. On success it rebuilds the
 * list with snapshot volumes included, removes entries that fail the delete checks in fixListData,
 * appends ghost volumes with their snapshots, and then shows the dialog. If the preselected volume
 * was removed because of a registration, a warning box is shown, and the dialog closes on any
 * response but 13. A confirmation dialog guards deletion: m_CurrentTask, set in
 * modifyPropertiesForSelectedItems and read by ConfirmWindowListener, routes a confirmed close to
 * deleteVolumes.
 */
package zaltevo.versioned.sam.configuration;

import zaltevo.versioned.sam.jal.GhostVolumeInfo;
import zaltevo.versioned.sam.jal.JALUtil;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.SnapshotVolumeInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.VolumeCopyInfo;
import zaltevo.versioned.sam.jal.VolumeGroupInfo;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.sam.jal.VolumeInterface;
import zaltevo.versioned.sam.util.BackgroundTaskAdapter;
import zaltevo.versioned.sam.util.ConfirmationDialog;
import zaltevo.versioned.sam.util.DeleteVolumeTaskSequencer;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.symbol.AbstractVolRef;
import zaltevo.versioned.symbol.PRegistration;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.help.HelpBroker;
import javax.swing.UIManager;

public final class GlobalVolumeDeleteDialog extends GlobalVolumeListPropertiesDialog
{

		// Private Members
		private Object[]		     m_SelectedVolumes;
		private Window 				 m_Parent;
		StorageArrayFacade          m_Facade;
		/**
		 * Set to TASK_DELETE_VOLUME each time a confirmation is opened, and switched on by
		 * ConfirmWindowListener when that confirmation closes.
		 */
		private int                  m_CurrentTask;
		private ConfirmationDialog   m_ConfirmationDialog;
		
		static final int     TASK_DELETE_VOLUME							= 1;
		HelpBroker m_HelpBroker;
		private static  String m_HelpTopic = "delete_volume";
		
		/**
		 * Set only by fixListData, when the volume passed to the constructor is dropped for a
		 * registration, and read after the list is built to decide on the warning.
		 */
		boolean m_SelectedVolumeUndeletable = false;
		
		/**
		 * The background load starts only while this is false, and success sets it true, so a
		 * completed load is not repeated.
		 */
		boolean	m_IsVisible = false;

		public GlobalVolumeDeleteDialog(Window parent, StorageArrayFacade facade, Object selectedVolume,
             HelpBroker helpBroker)
		{
			super(facade, parent, selectedVolume, Resource.getString("VOLUME_DELETE_LIST_LABEL"), Resource.getChar("VOLUME_DELETE_LIST_MNEMONIC"));
          m_Facade = facade;
			m_Parent = parent;
             m_HelpBroker  			= helpBroker;
             setHelpTopic(helpBroker, m_HelpTopic);
			
			setTitle( Resource.getString("GLOBAL_VOLUME_DELETE_DIALOG") );
		}

		/**
		 * Calls the parent's setVisible directly, skipping this class's override, which would
		 * otherwise start the load again or only hide.
		 */
		public void superSetVisible()
		{
			setDefaultSize();
			super.setVisible(true);
		}
		
		/**
		 * Showing happens asynchronously: while no load has succeeded, any call starts one, and
		 * its success shows the dialog. The argument only decides whether the warning may follow
		 * and whether the dialog is hidden at once.
		 */
		public void setVisible(boolean visible)
		{
			// Copied into a final local so the anonymous task can read it.
			final boolean visibleCopy = visible;
			if(!m_IsVisible)
			{
				(new BackgroundTaskAdapter(m_Parent, m_Facade)
				{
					PRegistration[] registrations = null;
					MessageBox messageBox;
					Object[] arg = new Object[1];
					public void performOp()throws ManagementOperationFailedException
					{
						// Fetched in performOp and kept in a field so that success can filter the
						// list against it.
						registrations = m_Facade.getPRegistrations().getPersistentRegistration();
					}
					
					public void success()
					{
						// Order matters: snapshots must be in the list before fixListData filters
						// them, and the renderer and model are installed on the filtered data
						// before the dialog is shown.
						buildListData(true);
						fixListData(registrations);
						customizeListPanel();
						m_IsVisible = true;
						superSetVisible();
						if(visibleCopy && m_SelectedVolumeUndeletable)
						{
							// The selected volume's label fills the single placeholder in the
							// warning text.
							arg[0] = ((VolumeInterface) m_SelectedVolume).getDisplayLabel();
							messageBox = new MessageBox(
																	GlobalVolumeDeleteDialog.this,
																	Resource.getString("GLOBAL_VOLUME_DELETE_DIALOG"),
																	java.text.MessageFormat.format(
																		Resource.getString("DELETE_VOLUME_WARNING"), arg),
																	18,
																	7,
																	10);
							
							messageBox.addWindowListener(new java.awt.event.WindowAdapter()
							{
								public void windowClosed(java.awt.event.WindowEvent windowEvent)
								{
									MessageBox mb = (MessageBox)windowEvent.getSource();
									if ( mb.getResponse() != 13 )
										closeDialog();
								}
							});
							
							messageBox.setVisible(true);
						}
					}
					public void passwordCancel()
					{
						
					}
			
				}).start();
			}
			if(!visible)
				super.setVisible(visible);
		}
		final void closeDialog()
		{
			// Posts a closing event so the window's normal close handling runs, as if the user had
			// closed it.
			dispatchEvent(new WindowEvent(GlobalVolumeDeleteDialog.this, WindowEvent.WINDOW_CLOSING));
		}
		/**
		 * Closes this dialog, then keeps only non-group items, since groups are list headers. For
		 * example, [group 1, vol A, vol B] becomes [A, B], which is handed as an array to the
		 * sequencer that runs the deletions.
		 */
		private void deleteVolumes()
		{
	    		Vector volumes = new Vector();
			dispatchEvent(new WindowEvent(GlobalVolumeDeleteDialog.this, WindowEvent.WINDOW_CLOSING));
			for(int i=0; i<m_SelectedVolumes.length; i++)
				if(!(m_SelectedVolumes[i] instanceof zaltevo.versioned.sam.jal.VolumeGroupInfo))
					volumes.addElement(m_SelectedVolumes[i]);
			Object[] volumeArray = new Object[volumes.size()];
			volumes.copyInto(volumeArray);
			( new DeleteVolumeTaskSequencer(m_Facade, volumeArray, m_Parent,
			                                Resource.getString("VOLUME_PROGRESS_DIALOG_TITLE_DELETE"), m_HelpBroker) ).start();
		}
		/**
		 * Stores the selection for deleteVolumes and opens a confirmation; nothing is deleted
		 * until ConfirmWindowListener sees a confirmed close.
		 */
		protected void modifyPropertiesForSelectedItems(Object[] selectedItems)
		{
            		m_SelectedVolumes = selectedItems;
			String strConfirm = Resource.getString("MB_DELETE_VOLUMES_MULTIPLE");
			m_ConfirmationDialog = new ConfirmationDialog(m_Parent, Resource.getString("MB_DELETE_VOLUME_TITLE"),
    		                     strConfirm, UIManager.getIcon("OptionPane.warningIcon"), m_HelpTopic, m_HelpBroker);
	
			m_ConfirmationDialog.addWindowListener( new ConfirmWindowListener() );
			m_ConfirmationDialog.setVisible(true);
			m_CurrentTask = TASK_DELETE_VOLUME;
		}
           /**
            * Removes in place the list entries that must not be offered for deletion, then appends
            * ghost volumes. It needs the list built by buildListData and m_SelectedVolume to
            * implement VolumeInterface.
            */
           public void fixListData(PRegistration[] registrations)
		{
		        // Ghosts are read before filtering but are appended afterwards, so they never pass
		        // through the checks below.
		        StorageArrayInfo arrayInfo = m_Facade.getStorageArrayInfo();
		        GhostVolumeInfo[] ghosts = arrayInfo.getGhostVolumeInfos();
			AbstractVolRef selectedVolRef =  ((VolumeInterface)m_SelectedVolume).getSymbolReference();
		 	int i=0;
		 	// Index only advances when the current entry is kept
		 	while(i<m_ListData.size())
		        {
		 	   Object volume = m_ListData.elementAt(i);
		 	   // Group headers are always kept.
		 	   if(volume instanceof VolumeGroupInfo)
		 	   {
		 	      i++;
			      continue;
		 	   }
			   boolean regFound = false;
			   // A null registrations array skips this check. A volume matching a registration
			   // whose reservation type ID is nonzero is removed, and the scan stops at the first
			   // match.
			   for(int j=0; registrations != null && j<registrations.length; j++)
			   {
			      if(((VolumeInterface)volume).getReference().equals(registrations[j].getVolumeRef()) && registrations[j].getReservationTypeID().getValue() != 0)
			      {
			       	m_ListData.remove(i);
			         regFound = true;
				 if(((VolumeInterface)volume).getReference().equals(selectedVolRef))
				 {
					m_SelectedVolumeUndeletable = true;
				 }
			         break;
			      }
			   }
			   if(regFound)
			      continue;
			   // Type 1 entries are snapshots. They are removed when the repository or base is an
			   // offline VolumeInfo, when the repository is a VolumeInfo but the base is not, or
			   // when they are not writable.
			   if(((VolumeInterface)volume).getVolumeType() == 1)
		        {
		      	   SnapshotVolumeInfo vol = (SnapshotVolumeInfo)m_ListData.get(i);
		      	   boolean repVolOffline = (JALUtil.isVolumeInfo(vol.getRepositoryVolumeInfo()) && ((VolumeInfo)vol.getRepositoryVolumeInfo()).getOffline());
		      	   boolean baseVolOffline = (JALUtil.isVolumeInfo(vol.getBaseVolumeInfo()) && ((VolumeInfo)vol.getBaseVolumeInfo()).getOffline());
		      	   if(repVolOffline || baseVolOffline || (!JALUtil.isVolumeInfo(vol.getBaseVolumeInfo()) && JALUtil.isVolumeInfo(vol.getRepositoryVolumeInfo())))
		           {
			           m_ListData.remove(i);
			      	   continue;
		           }
		           if(!vol.getPerms().getWritable())
		           {
		                m_ListData.remove(i);
		                continue;
		           }
			
		      }

		      else if(((VolumeInterface)volume).getVolumeType() == 0)
		      {
		      	   VolumeInfo vol = (VolumeInfo)volume;
		      	   if(vol.getStatus().getValue() == 2)
		      	   {
		      	   	m_ListData.remove(i);
		      	   	continue;
		      	   }
		           if(!vol.getPerms().getWritable() && vol.getStatus().getValue() != 3)
		           {
		                m_ListData.remove(i);
		                continue;
		           }

		      	    if(vol.hasVolumeRole(3) || vol.hasVolumeRole(4))
		      	    {
					VolumeCopyInfo[] copies = m_Facade.getStorageArrayInfo().getVolumeCopyInfosFor(vol.getVolumeRef());
					boolean copyActive = false;
					for(int k=0; k<copies.length; k++)
				    	{
						 if(copies[k].getStatus().getValue() == 1 || copies[k].getStatus().getValue() == 5)
						 {
							copyActive = true;
						 }
			      	     }
					if(copyActive)
					{
						m_ListData.remove(i);
						continue;
					}
		      	    }

		      }
		      else if(((VolumeInterface)volume).hasVolumeRole(6) || ((VolumeInterface)volume).hasVolumeRole(2))
		      {
		      	   m_ListData.remove(i);
		      	   continue;
		      }       
		      i++;
		   }
		   // Each ghost is followed by its own snapshots. For example, ghost G with snapshots s1
		   // and s2 appends G, s1, s2 at the end.
		   for(int k=0; k<ghosts.length; k++)
			{
		    	   m_ListData.addElement(ghosts[k]);
		    	   SnapshotVolumeInfo[] ghostsnapvols = arrayInfo.getSnapshotVolumeInfosInVolume(ghosts[k].getVolumeRef());
			   if(ghostsnapvols != null && ghostsnapvols.length > 0)
			   {
				for(int j=0; j<ghostsnapvols.length; j++)
				{
					m_ListData.addElement(ghostsnapvols[j]);
				}
			   }
			}
 		}
		
		/**
		 * Acts only on a confirmed close; a cancelled confirmation leaves the dialog open and
		 * unchanged.
		 */
		private class ConfirmWindowListener extends WindowAdapter
		{
			public void windowClosed(WindowEvent windowEvent)
			{
				if( ((ConfirmationDialog)windowEvent.getSource()).wasConfirmed() )
				{
					// Only TASK_DELETE_VOLUME has an action; any other value does nothing.
					switch ( m_CurrentTask )
					{
						case TASK_DELETE_VOLUME:
						deleteVolumes();
						break;

						default:
							break;
					}
				}
			}
		}
}
