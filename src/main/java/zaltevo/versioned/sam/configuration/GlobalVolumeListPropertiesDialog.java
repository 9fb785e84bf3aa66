/*
 * Abstract base dialog that fills m_ListData with volume groups and their volumes, then configures
 * the list for display. Groups are sorted by ascending sequence number, offline groups are
 * skipped, and each kept group is followed by its volumes in ascending sector offset, leaving out
 * volumes with role 2. Optionally each volume is followed by its snapshot volumes.
 * customizeListPanel installs a renderer that draws groups in bold and a selection model under
 * which group rows never report as selected. setVisible then selects m_SelectedVolume once the
 * dialog is shown.
 */
package zaltevo.versioned.sam.configuration;

import zaltevo.versioned.sam.jal.JALUtil;
import zaltevo.versioned.sam.jal.SnapshotVolumeInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.VolumeGroupInfo;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.sam.jal.VolumeInterface;
import zaltevo.versioned.sam.util.GlobalListPropertiesDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public abstract class GlobalVolumeListPropertiesDialog extends GlobalListPropertiesDialog
{
    // Private Members
    private StorageArrayFacade     m_Facade;
    /**
     * Protected so subclasses can read the volume that was selected when the dialog was opened.
     */
    protected Object			 m_SelectedVolume;

    public GlobalVolumeListPropertiesDialog(StorageArrayFacade facade, Window parent, Object selectedVolume)
    {
	super(parent);
	m_Facade = facade;
	m_SelectedVolume = selectedVolume;
    }

    public GlobalVolumeListPropertiesDialog(StorageArrayFacade facade, Window parent, Object selectedVolume,
					    String listLabel, char mnemonic)
    {
	super(parent, listLabel, mnemonic);
	m_Facade = facade;
	m_SelectedVolume = selectedVolume;
    }

    /**
     * Builds the list without snapshot volumes.
     */
    public void buildListData()
    {
      buildListData(false);
    }    

	    /**
	     * Both sorts are insertion sorts using a strict less-than, so equal keys keep the order
	     * the array returned them in. For example, groups with sequence numbers 3, 1, 2 end up as
	     * 1, 2, 3.
	     */
	    public void buildListData(final boolean must_include_snapshotvols)
	    {
	    	final StorageArrayInfo arrayInfo = m_Facade.getStorageArrayInfo();
		    
			    // Build a Vector of array volume groups sorted by sequence number in ascending order
			    Vector volumeGroups = new Vector();
			    VolumeGroupInfo volumeGroup = null;
			    VolumeGroupInfo[] volumeGroups_tmp = null;
			    volumeGroups_tmp = arrayInfo.getVolumeGroupInfos();
			    for( int i = 0; i < volumeGroups_tmp.length; i++ )
			    {
				volumeGroup = volumeGroups_tmp[i];
				int j;
				for( j = 0; j < volumeGroups.size(); j++ )
				{
				    if( volumeGroup.getSequenceNum() < ((VolumeGroupInfo)volumeGroups.elementAt(j)).getSequenceNum() )
				    {
					volumeGroups.insertElementAt(volumeGroup, j);
					break;
				    }
				}
				// Reaching the end means no larger sequence number was found, so the group goes
				// last.
				if( j == volumeGroups.size() )
				{
				    volumeGroups.addElement(volumeGroup);
				}
			    }

			    // Build the ListData
			    VolumeInfo[] volumes = null;
			    SnapshotVolumeInfo snapshotvols[] = null;
			    
			    for( int i = 0; i < volumeGroups.size(); i++ )
			    {
				// An offline group contributes neither its header nor its volumes.
				if( ((VolumeGroupInfo)volumeGroups.elementAt(i)).getOffline() )
				{
				    continue;
				}
				m_ListData.addElement( volumeGroups.elementAt(i) );
				volumes = arrayInfo.getVolumeInfosInVolGroup( ((VolumeGroupInfo)volumeGroups.elementAt(i)).getVolumeGroupRef() );

				// Sort and add volumes according to array position
				Vector volume_list = new Vector();
				for( int j = 0; j < volumes.length; j++ )
				{
					if( volumes[j].getVolumeRole().hasRole(2) )
						continue;
					int k;
					for( k = 0; k < volume_list.size(); k++ )
					{
						// Snapshot entries are skipped in the comparison, so a volume is placed
						// before the first base volume with a larger offset, which lands after the
						// previous volume's snapshots. For example, with [A(100), a1, a2], B(50)
						// with snapshot b1 gives [B, b1, A, a1, a2].
						if(JALUtil.isVolumeInfo(volume_list.elementAt(k)))
						{
							if( volumes[j].getSectorOffset() < ((VolumeInfo)volume_list.elementAt(k)).getSectorOffset() )
							{
								volume_list.insertElementAt(volumes[j], k);
									if(must_include_snapshotvols)
									{
										snapshotvols = arrayInfo.getSnapshotVolumeInfosInVolume(volumes[j].getVolumeRef());
										if(snapshotvols != null && snapshotvols.length > 0)
										{
											for(int b=0; b<snapshotvols.length; b++)
												volume_list.insertElementAt(snapshotvols[b], k+b+1);
										}
									}
								break;
							}
						}
					}
					// On the append path k equals the old size, so k+b+1 places each snapshot
					// right after the appended volume, in order.
					if( k == volume_list.size() )
					{
						volume_list.addElement(volumes[j]);
							if(must_include_snapshotvols)
							{
								snapshotvols = arrayInfo.getSnapshotVolumeInfosInVolume(volumes[j].getVolumeRef());
								if(snapshotvols != null && snapshotvols.length > 0)
								{
									for(int b=0; b<snapshotvols.length; b++)
										volume_list.insertElementAt(snapshotvols[b], k+b+1);
								}
							}
					}

				}
				for (int iter=0; iter<volume_list.size(); iter++)
					m_ListData.addElement(volume_list.elementAt(iter));
			    }
   }
	  
   /**
    * Must run after m_ListData is filled: the list and the selection model both receive this
    * Vector.
    */
   protected void customizeListPanel()
   {
      m_List.setCellRenderer( new GlobalVolumePropertiesListCellRenderer(this) );
      m_List.setSelectionModel( new GlobalVolumePropertiesListSelectionModel(this, m_ListData) );
      m_List.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      m_List.setListData(m_ListData);

      m_ListActionPanel.setBorder( new TitledBorder( Resource.getString("GLOBAL_VOLUME_PROP_LIST_TITLE") ) );
      
      // widen the volume list dialog to accommodate the volume label
      if ( m_ListScrollPane.getPreferredSize().width < 250 )
	m_ListScrollPane.setPreferredSize( new Dimension(250, m_ListScrollPane.getPreferredSize().height ));
   }

   /**
    * The selection is posted with invokeLater so it runs after the show has been processed;
    * passing true also scrolls the list to the selected volume.
    */
   public void setVisible(boolean visible)
   {
      super.setVisible(visible);

      final JList list = m_List;
      if( visible )
      {
         SwingUtilities.invokeLater
			 (
                 new Runnable()
                 {
                     public void run()
                     {
                        list.setSelectedValue(m_SelectedVolume, true);
                     }
                 }
             );
      }
   }

   /**
    * Holds the dialog's Vector itself, so it reports on the current list contents. Group headers
    * always report as unselected, so they never appear highlighted.
    */
   protected static class GlobalVolumePropertiesListSelectionModel extends DefaultListSelectionModel
   {
       private Vector m_ListData;
       public GlobalVolumePropertiesListSelectionModel(GlobalVolumeListPropertiesDialog dialog, Vector listData)
       {
	   m_ListData = listData;
       }

       public boolean isSelectedIndex(int index)
       {	
	   return (m_ListData.elementAt(index) instanceof VolumeGroupInfo) ?
	       false : super.isSelectedIndex(index);
       }
   }
   
   public static class GlobalVolumePropertiesListCellRenderer extends DefaultListCellRenderer
   {
       private Font m_Font;
       
       public GlobalVolumePropertiesListCellRenderer(GlobalVolumeListPropertiesDialog csDlg)
       {}

       public Component getListCellRendererComponent(JList list, Object value, int index
						     , boolean isSelected, boolean cellHasFocus)
       {
	   Component comp = super.getListCellRendererComponent(list, value, index
									  , isSelected, cellHasFocus);
	   Object[] args = new Object[1];
	   // The bold font is derived once, from the first rendered component, and reused for later
	   // calls.
	   if( m_Font == null )
	   {
	       m_Font = comp.getFont();
	       m_Font = new Font(m_Font.getName(), Font.BOLD, m_Font.getSize());
	   }

	   String displayValue;
	   // Group rows show their sequence number through a format string and use the bold font. The
	   // next super call resets the font from the list, so volume rows are not bold.
	   if( value instanceof VolumeGroupInfo )
	   {
	       args[0] = Integer.toString( ((VolumeGroupInfo)value).getSequenceNum() );
	       displayValue = MessageFormat.format(Resource.getString("GLOBAL_VOLUME_PROP_LIST_GROUP"), args);
	       comp.setFont(m_Font);
	   }
	   else
	   {
	       args[0] = ((VolumeInterface)value).getDisplayLabel();
	       displayValue = MessageFormat.format(Resource.getString("GLOBAL_VOLUME_PROP_LIST_VOLUME"), args);
	   }

	   ((JLabel)comp).setText(displayValue);
	   return comp;
       }
   }
}
