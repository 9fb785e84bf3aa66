/*
 * A dialog that lists the array's mirror relationships in a selection table, preselects the
 * relationship for the given mirror volume, and removes the ones the user selects after
 * confirmation. operateOnSelectedObjects maps each selected relationship to its mirror proxy and
 * passes them to a RemoveMirrorTask, whose progress a SequencerVolumeProgressDialog shows. The
 * task's performOp deletes one mirror per argument. A failure message names the local volume, the
 * remote volume's label and the remote storage array.
 */
package zaltevo.versioned.sam.volume;

import zaltevo.services.sa.ServiceBroker;
import zaltevo.shared.DeviceCoupler;
import zaltevo.versioned.sam.jal.MirrorProxyVolumeInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.VolumeInterface;
import zaltevo.versioned.sam.util.AMWGuiTaskSequencer;
import zaltevo.versioned.sam.util.MirrorRelationship;
import zaltevo.versioned.sam.util.MirrorTableModel;
import zaltevo.versioned.sam.util.ObjectSelectionDialog;
import zaltevo.versioned.sam.util.SequencerVolumeProgressDialog;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.shared.ParentModalDialog;

import java.awt.Window;
import java.text.MessageFormat;

import javax.help.HelpBroker;

/** Used to remove volume mirroring.
 */
public class RemoveMirrorRelationshipDialog extends ObjectSelectionDialog
{
  private StorageArrayFacade m_Facade;
  
  private MirrorProxyVolumeInfo m_SelectedVolume;
  
  private Window m_Parent;
  
  private MirrorProxyVolumeInfo[] m_SelectedMirrors;
  
  private MirrorRelationship[] m_TableData;
  
  /**
   * Static so the constructor can build the model before calling super; the argument must be a
   * StorageArrayInfo or the cast fails.
   */
  public static MirrorTableModel constructTableModle(Object storageArrayInfo)
  {
    return new MirrorTableModel((StorageArrayInfo)storageArrayInfo, 6);
  }
  
  public RemoveMirrorRelationshipDialog(Window parent,StorageArrayFacade facade,
                                HelpBroker helpBroker,MirrorProxyVolumeInfo mirror)
  {
    super(parent, constructTableModle(facade.getStorageArrayInfo()));   
    
    m_Facade = facade;
    m_Parent = parent;
    m_SelectedVolume = mirror;
    
    setHelpTopic(helpBroker,"remove_mirror");
    
    // Keeps the table rows typed as MirrorRelationship so setVisible can find the row for the
    // preselected volume; each row must be of that type.
    m_TableData = new MirrorRelationship[m_ObjectTableModel.getData().length];
    for (int i=0; i<m_TableData.length; i++)
      m_TableData[i] = (MirrorRelationship) m_ObjectTableModel.getData()[i];
    
  }

  protected ParentModalDialog getConfirmationDialog()
  {
    String title = Resource.getString("REMOVE_MIRROR_RELATIONSHIP_CONFIRM");
    return new MessageBox(this,title,
              Resource.getString("REMOVE_MIRROR_RELATIONSHIP_CONFIRM_TEXT"),
              3,
              8,11);
  }  
  
  protected void operateOnSelectedObjects(Object[] selectedObjects)
  {
    // Each selected row must be a MirrorRelationship; only its mirror proxy goes to the task.
    m_SelectedMirrors = new MirrorProxyVolumeInfo[selectedObjects.length];
    
    for (int i=0; i<selectedObjects.length; i++)
      m_SelectedMirrors[i] = ((MirrorRelationship)selectedObjects[i]).getMirrorProxy();
    
    RemoveMirrorTask task = new RemoveMirrorTask(m_Facade,m_SelectedMirrors);
    new SequencerVolumeProgressDialog(m_Parent,task,
      Resource.getString("REMOVE_MIRROR_RELATIONSHIP_TITLE_PROGRESS"));
    // The progress dialog is created before the task starts, so it is attached when progress is
    // first reported.
    task.start();
  }

  public void setVisible(boolean on)
  {
    MirrorRelationship[] selection = new MirrorRelationship[1];
    
    if (on)
    {
      setButtonLabel(
        Resource.getString("REMOVE_MIRROR_RELATIONSHIP_BUTTON"),
        Resource.getChar("REMOVE_MIRROR_RELATIONSHIP_BUTTON_MNEMONIC"));
      setTableTitle(
        Resource.getString("RVM_MIRROR_TABLE_TITLE"),
        Resource.getChar("RVM_MIRROR_TABLE_TITLE_MNEMONIC"));
      setBorderTitle(Resource.getString("RVM_MIRROR_PANEL_BORDER_TITLE"));
      setTitle(Resource.getString("REMOVE_MIRROR_RELATIONSHIP_TITLE"));
      
      // The lookup runs on a model rebuilt from current array info, matched against the rows
      // stored at construction, each time the dialog is shown.
      selection[0] = 
        constructTableModle(m_Facade.getStorageArrayInfo()).getMatchedTableEntry(m_TableData, m_SelectedVolume);

      if (selection != null)
        m_ObjectTable.setSelectedObjects(selection);
    }
    
    super.setVisible(on);
  }
  
  class RemoveMirrorTask extends AMWGuiTaskSequencer
  {
    /**
    * @param facade StorageArrayFacade
    * @param members MirrorProxyVolumeInfo[]
    */
    public RemoveMirrorTask(StorageArrayFacade facade, MirrorProxyVolumeInfo[] members)
    {
      super(facade,members);
    }

    /**
     * Gets one mirror proxy per call and returns null, since the deletion produces no result.
     */
    public Object performOp( Object taskArg ) throws Exception
    {
      MirrorProxyVolumeInfo mirror = (MirrorProxyVolumeInfo)taskArg;

      m_Facade.deleteMirror(mirror);
      
      return null;
    }
    
    public String getOperationStringForError(Exception ex, Object taskArg)
    {
      Object[] messageArgument = new Object[3];
      MirrorProxyVolumeInfo mirrorProxy = (MirrorProxyVolumeInfo)taskArg;

      VolumeInterface volume = (VolumeInterface)mirrorProxy.getBaseVolumeInfo();
      ServiceBroker serviceBroker = m_Facade.getServiceBroker();
      // The remote array is looked up by the proxy's remote WWN so its display name can go into
      // the message.
      DeviceCoupler secondaryStorageArray = serviceBroker.getDeviceWithWWN(mirrorProxy.getRemoteSAID());

      messageArgument[0] = volume.getDisplayLabel();
      messageArgument[1] = mirrorProxy.getRemoteUserLabel();
      messageArgument[2] = serviceBroker.getDeviceName(secondaryStorageArray);

      return MessageFormat.format(Resource.getString("REMOVE_MIRROR_RELATIONSHIP_FAIL_OPERATION_STRING"),messageArgument);
    }
  }
}
