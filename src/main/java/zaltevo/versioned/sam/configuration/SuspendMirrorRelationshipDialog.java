/*
 * Lets the user pick mirror relationships from a table and suspends them. ObjectSelectionDialog
 * supplies the table, and this subclass sets its labels, help topic and title. setVisible
 * preselects the row matching the volume passed in. getConfirmationDialog builds the warning, with
 * extra consistency-group text when any selected mirror is in write mode 2.
 * operateOnSelectedObjects turns the selections into a list of standalone mirrors plus each
 * consistency group once, then runs SuspendMirrorTask under a progress dialog, suspending either a
 * single mirror or a whole group per item.
 */
package zaltevo.versioned.sam.configuration;

import zaltevo.services.sa.ServiceBroker;
import zaltevo.shared.DeviceCoupler;
import zaltevo.versioned.sam.jal.MirrorConsistencyGroupInfo;
import zaltevo.versioned.sam.jal.MirrorProxyVolumeInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.VolumeInterface;
import zaltevo.versioned.sam.util.AMWGuiTaskSequencer;
import zaltevo.versioned.sam.util.ConfirmationDialog;
import zaltevo.versioned.sam.util.MirrorRelationship;
import zaltevo.versioned.sam.util.MirrorTableModel;
import zaltevo.versioned.sam.util.ObjectSelectionDialog;
import zaltevo.versioned.sam.util.SequencerVolumeProgressDialog;
import zaltevo.versioned.shared.ParentModalDialog;
import zaltevo.versioned.shared.QuickHelpButton;

import java.awt.Window;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.help.HelpBroker;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class SuspendMirrorRelationshipDialog extends ObjectSelectionDialog {

  //********************************************************************

  private StorageArrayFacade m_Facade;
  private Window m_Parent;
  private HelpBroker m_HelpBroker;
  private MirrorProxyVolumeInfo m_SelectedVolume;

  //********************************************************************

  public static MirrorTableModel constructTableModle(Object info) {
    StorageArrayInfo saInfo = (StorageArrayInfo) info;
    return new MirrorTableModel(saInfo, 3);
  }

  public SuspendMirrorRelationshipDialog(Window parent,
                                         StorageArrayFacade facade,
                                         HelpBroker helpBroker,
                                         MirrorProxyVolumeInfo selectedVolume) {
    super(parent, constructTableModle(facade.getStorageArrayInfo()));

    m_Facade = facade;
    m_Parent = parent;
    m_HelpBroker = helpBroker;
    m_SelectedVolume = selectedVolume;

    setButtonLabel(Resource.getString("RVM_SUSPEND_BUTTON"),
                   Resource.getChar("RVM_SUSPEND_BUTTON_MNEMONIC"));
    setTableTitle(Resource.getString("RVM_MIRROR_TABLE_TITLE"),
                  Resource.getChar("RVM_MIRROR_TABLE_TITLE_MNEMONIC"));
    setBorderTitle(Resource.getString("RVM_MIRROR_PANEL_BORDER_TITLE"));
    setHelpTopic(helpBroker, "suspend_mirror_pair");
    setTitle(Resource.getString("SUSPEND_TITLE"));

  }

  //********************************************************************

  protected ParentModalDialog getConfirmationDialog() {
    int index;
    Object[] volumes = getSelections();

    String title = Resource.getString("SUSPEND_CONFIRMATION_TITLE");

    ConfirmationDialog confirmationDialog =
        new ConfirmationDialog(this,
          title,
          Resource.getString("SUSPEND_CONFIRMATION_MSG_PART1"),
          UIManager.getIcon("OptionPane.warningIcon"));
    // The consistency-group message and quick-help button are added at most once, on the first
    // match, however many selections are group members.
    for (index = 0; index < volumes.length; index++) {
      // write mode 2 marks a consistency group member
      if(((MirrorRelationship)volumes[index]).getMirrorProxy().getLocalWriteMode().getValue() == 2 ){
        confirmationDialog.addMessage(Resource.getString("SUSPEND_CONFIRMATION_MSG_CONSISTENT"));
        JPanel consistencyGroupMessagePanel = new JPanel();
        consistencyGroupMessagePanel.setLayout(new BoxLayout(consistencyGroupMessagePanel,BoxLayout.X_AXIS));
        consistencyGroupMessagePanel.add(Box.createHorizontalStrut(10));
        QuickHelpButton whatIsConsistencyGroup = new QuickHelpButton(Resource.getString("QUICKHELP_TEXT_WHAT_IS_CONSISTENCY_GROUP"),"fa_write_consistency_grp",m_HelpBroker);
        consistencyGroupMessagePanel.add(whatIsConsistencyGroup);
        confirmationDialog.addMessageComponent(consistencyGroupMessagePanel);
        break;
      }
    }

    // PART2 always follows, so the dialog reads PART1, then the optional group block, then PART2.
    confirmationDialog.addMessage(Resource.getString("SUSPEND_CONFIRMATION_MSG_PART2"));
    return confirmationDialog;
  }

  //********************************************************************

  protected void operateOnSelectedObjects(Object[] selectedObjects) {
    ArrayList relationships = new ArrayList();
    ArrayList consistencyGroups = new ArrayList();
    MirrorProxyVolumeInfo mirrorProxy;

    // collect each consistency group once, other mirrors individually
    for (int index = 0; index < selectedObjects.length; index++) {
      // Group membership is judged by a non-null consistency group. Groups are deduplicated with
      // contains, so selecting two mirrors of group G queues G once.
      mirrorProxy = ((MirrorRelationship) selectedObjects[index]).getMirrorProxy();
      if(mirrorProxy.getConsistencyGroupInfo() != null )
      {
          if(!consistencyGroups.contains(mirrorProxy.getConsistencyGroupInfo()))
              consistencyGroups.add(mirrorProxy.getConsistencyGroupInfo());
      }else{
          relationships.add(((MirrorRelationship) selectedObjects[index]).getMirrorProxy());
      }
    }

    // Standalone mirrors come first, then groups. For selections A (standalone), B and C (both in
    // G), the task runs [A, G].
    relationships.addAll(consistencyGroups);
    SuspendMirrorTask task = new SuspendMirrorTask(m_Facade, relationships.toArray());
    // The progress dialog is built around the task before start is called.
    new SequencerVolumeProgressDialog(m_Parent, task, Resource.getString("SUSPEND_TITLE"));
    task.start();
  }

  class SuspendMirrorTask extends AMWGuiTaskSequencer {

    public SuspendMirrorTask(StorageArrayFacade facade,
                            Object[] objects) {
        super(facade, objects);
    }


    @Override
    public Object performOp(Object object) throws Exception {
      // operateOnSelectedObjects only queues MirrorProxyVolumeInfo or MirrorConsistencyGroupInfo
      // objects, so anything that is not a mirror proxy is treated as a group. The method returns
      // null because suspending produces no result.
      if( object instanceof MirrorProxyVolumeInfo)
      {
          m_Facade.suspendMirror((MirrorProxyVolumeInfo) object);
      }else
      {
          m_Facade.suspendMirrorConsistencyGroup((MirrorConsistencyGroupInfo) object);
      }

      return null;
    }

    @Override
    public String getOperationStringForError(Exception e, Object currentObject) {
      Object[] args = new Object[3];
      if( currentObject instanceof MirrorProxyVolumeInfo)
      {
          MirrorProxyVolumeInfo cur = (MirrorProxyVolumeInfo) currentObject;
          VolumeInterface baseVolumeInfo = (VolumeInterface) cur.getBaseVolumeInfo();

          ServiceBroker broker = m_Facade.getServiceBroker();
          // Resolves the remote array by its WWN through the service broker, so the failure
          // message can name it.
          DeviceCoupler device = broker.getDeviceWithWWN(cur.getRemoteSAID());

          args[0]= baseVolumeInfo.getDisplayLabel();
          args[1] = cur.getRemoteUserLabel();
          args[2] = broker.getDeviceName(device);

          return MessageFormat.format(Resource.getString("SUSPENDMIRROR_FAIL_OPERATION_STRING"), args);
      }else
      {
          // Failures in a group suspend get a fixed string with no volume or array names.
          return Resource.getString("SUSPEND_CONSISTENCY_GROUP_OPERATION_STRING");
      }
    }

  }

  //********************************************************************

  public void setVisible(boolean visible) {

    int index;
    MirrorRelationship[] btms = new MirrorRelationship[m_ObjectTableModel.getData().length];
    MirrorRelationship[] selectedBTMS = new MirrorRelationship[1];

    // copy all the table entries
    for (index = 0; index < btms.length; index++) {
      // Copies the base table's rows into a typed array for the matching call below.
      btms[index] = (MirrorRelationship) m_ObjectTableModel.getData()[index];
    }

    // Find the entry for the selected volume to preselect in the table.
    MirrorTableModel model = constructTableModle(m_Facade.getStorageArrayInfo());
    selectedBTMS[0] = model.getMatchedTableEntry(btms, m_SelectedVolume);

    // The preselection is applied only when showing, and before super.setVisible, so the row is
    // already selected when the dialog appears.
    if (visible && selectedBTMS != null)
      m_ObjectTable.setSelectedObjects(selectedBTMS);

    super.setVisible(visible);
  }
}
