package zaltevo.versioned.sam.configuration;

import zaltevo.services.sa.ServiceBroker;
import zaltevo.shared.DeviceCoupler;
import zaltevo.versioned.sam.jal.MirrorConsistencyGroupInfo;
import zaltevo.versioned.sam.jal.MirrorProxyVolumeInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.VolumeInterface;
import zaltevo.versioned.sam.util.AMWGuiTaskSequencer;
import zaltevo.versioned.sam.util.MirrorRelationship;
import zaltevo.versioned.sam.util.MirrorTableModel;
import zaltevo.versioned.sam.util.ObjectSelectionDialog;
import zaltevo.versioned.sam.util.SequencerVolumeProgressDialog;
import zaltevo.versioned.shared.MessageBoxWithMixedContents;
import zaltevo.versioned.shared.ParentModalDialog;
import zaltevo.versioned.shared.QuickHelpButton;

import java.awt.Window;
import java.text.MessageFormat;

import javax.help.HelpBroker;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * Lets the user pick mirror relationships and resume them, one at a time or as whole consistency
 * groups.
 */
public class ResumeMirrorRelationshipDialog extends ObjectSelectionDialog
{
	private StorageArrayFacade m_Facade;
	private MirrorProxyVolumeInfo m_SelectedVolume;
	private Window m_Parent;
	private HelpBroker m_HelpBroker;
	
	public ResumeMirrorRelationshipDialog(Window parent, StorageArrayFacade facade,
            HelpBroker helpBroker, MirrorProxyVolumeInfo selectedVolume)
	{
		super(parent, constructTableModel(facade.getStorageArrayInfo()));
		m_Facade = facade;
		m_Parent = parent;
		m_HelpBroker = helpBroker;
		m_SelectedVolume = selectedVolume;
		setButtonLabel(Resource.getString("RVM_RESUME_BUTTON"), Resource.getChar("RVM_RESUME_BUTTON_MNEMONIC"));
		setTableTitle(Resource.getString("RVM_MIRROR_TABLE_TITLE"), Resource.getChar("RVM_MIRROR_TABLE_TITLE_MNEMONIC"));
		setBorderTitle(Resource.getString("RVM_MIRROR_PANEL_BORDER_TITLE"));
		setHelpTopic(m_HelpBroker, "resume_mirror_pair");
		// The title pattern is filled with an empty string, so no name appears in the dialog
		// title.
		setTitle(MessageFormat.format(Resource.getString("RESUME_TITLE"), new Object[] {""}));
	}
	
	public static MirrorTableModel constructTableModel(Object data)
	{
		return new MirrorTableModel((StorageArrayInfo)data, 4);
	}
	
	protected ParentModalDialog getConfirmationDialog()
	{
		Object[] reps = getSelections();
		MessageBoxWithMixedContents msgbox = new MessageBoxWithMixedContents(this, Resource.getString("RESUME_CONFIRMATION_TITLE"), null, 3, 8, 11);
		for(int i = 0; i<reps.length; i++) {
			MirrorRelationship rel = (MirrorRelationship) reps[i];
			// Write mode value 2 adds the consistency-group note; the first such selection stops
			// the loop, so it appears at most once.
			if(rel.getMirrorProxy().getLocalWriteMode().getValue() == 2) {
				msgbox.addMessage(Resource.getString("RESUME_CONFIRMATION_MSG_CONSISTENT"));
				JPanel buttonPanel = new JPanel();
				buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
				buttonPanel.add(Box.createHorizontalStrut(10));
				QuickHelpButton infoButton = new QuickHelpButton(Resource .getString("QUICKHELP_TEXT_WHAT_IS_CONSISTENCY_GROUP"), "fa_write_consistency_grp", m_HelpBroker);
				buttonPanel.add(infoButton);
				msgbox.addMessageComponent(buttonPanel);
				msgbox.addMessage(System.getProperty("line.separator")+Resource.getString("RESUME_CONFIRMATION_MSG"));
				return msgbox;
			}
		}
		msgbox.addMessage(Resource.getString("RESUME_CONFIRMATION_MSG"));
		return msgbox;
	}

	/** Performs the actual operation on the objects for which an operation
	 * has been specified.
	 * @param selectedObjects - an array of objects that represents
	 * the mirror relationships that the user has specified,
	 * e.g. Volume info's, mirror proxies, etc.
	 */
	protected void operateOnSelectedObjects(Object[] selectedObjects)
	{
		// Create a list to track whether we have already added the consistency
		// group to the list.
		java.util.List trackList = new java.util.ArrayList();
		// Standalone mirrors go straight into this list; grouped mirrors are collected, without
		// duplicates, in the separate list.
		java.util.List resumeList = new java.util.ArrayList();
		for (int i = 0; i < selectedObjects.length; i++)
		{
			MirrorProxyVolumeInfo repInfo =
					((MirrorRelationship)selectedObjects[i]).getMirrorProxy();
			if (repInfo.getConsistencyGroupInfo() != null)
			{
				// Only add the consistency group once.  A consistency group only needs
				// to be added once, even though all of the members of the consistency
				// group may be selected.
				if (!trackList.contains(repInfo.getConsistencyGroupInfo()))
				{
					trackList.add(repInfo.getConsistencyGroupInfo());
				}
			}
			else
			{
				resumeList.add(((MirrorRelationship)selectedObjects[i]).getMirrorProxy());
			}
		}
		// Groups follow the standalone mirrors, so each selected group is resumed once, not per
		// member.
		resumeList.addAll(trackList);
		ResumeMirrorTask aTask = new ResumeMirrorTask(m_Facade, resumeList.toArray());
		// Built before start() so the progress dialog is attached to the task before any work
		// begins.
		SequencerVolumeProgressDialog aDlg = new SequencerVolumeProgressDialog(m_Parent, aTask,
				Resource.getString("RESUME_TITLE"));
		aTask.start();
	}

	public void setVisible(boolean visibility)
	{
		// Set the initial selections in the table.  This must be done after
		// the table is initialized.
		MirrorRelationship[] tableData = new MirrorRelationship[m_ObjectTableModel.getData().length];
		MirrorRelationship[] initialSelections = new MirrorRelationship[1];
		for (int i = 0; i < tableData.length ; i++)
		{
			tableData[i] = (MirrorRelationship)m_ObjectTableModel.getData()[i];
		}

		// Find the table entry that matches the initially selected volume.
		MirrorTableModel model = constructTableModel(m_Facade.getStorageArrayInfo());
		// The entry may not match the preselected volume; whatever the lookup returns becomes the
		// initial selection.
		initialSelections[0] = model.getMatchedTableEntry(tableData, m_SelectedVolume);

		if (visibility && initialSelections != null)
		{
			// Get the table and set the table selections.
			m_ObjectTable.setSelectedObjects(initialSelections);
		}
		super.setVisible(visibility);
	}

	class ResumeMirrorTask extends AMWGuiTaskSequencer
	{
		/** Construct a task for resuming mirror relationships
		 */
		public ResumeMirrorTask(StorageArrayFacade facade, Object[] list)
		{
			super(facade, list);
		}

		/** Gives the operation human-readable error string to use in the popup window if the
		 * operation fails.
		 * @param ex - the exception that was thrown by performOp during an unsuccessful operation
		 * on the specified object
		 * @param o - the object on which performOp was not successfully operated upon.
		 * @return a human-readable operation description
		 */
		public String getOperationStringForError( Exception ex, Object o)
		{
			// Individual mirror failures name the local volume, the remote volume and the remote
			// array; any other object is a consistency group and gets a generic message.
			if (o instanceof MirrorProxyVolumeInfo)
			{
				Object[] values = new Object[3];
				MirrorProxyVolumeInfo volRep = (MirrorProxyVolumeInfo)o;
				VolumeInterface vInfo = (VolumeInterface)volRep.getBaseVolumeInfo();
				ServiceBroker broker = m_Facade.getServiceBroker();
				// The remote array is looked up by its world-wide name to get its display name.
				DeviceCoupler remoteCoupler = broker.getDeviceWithWWN( volRep.getRemoteSAID() );

				values[0] = vInfo.getDisplayLabel();
				values[1] = volRep.getRemoteUserLabel();
				values[2] = broker.getDeviceName( remoteCoupler );
				return MessageFormat.format( Resource.getString("RESUMEMIRROR_FAIL_OPERATION_STRING"), values);
			}
			else
				return Resource.getString("RESUME_CONSISTENCY_GROUP_OPERATION_STRING");
		}

		/**
		 * Performs the mirror operation on a single object
		 * @param selectedObject - an object that represents the mirror relationship that
		 * the user has specified,
		 * e.g. a Volume info, mirror proxy, etc.
		 * @throws Exception
		 */
		public Object performOp(Object selectedObject) throws Exception
		{
			// The list holds only mirror proxies and consistency groups, so anything that is not a
			// proxy is cast to a group.
			if (selectedObject instanceof MirrorProxyVolumeInfo)
			{
				m_Facade.resumeMirror((MirrorProxyVolumeInfo)selectedObject);
			}
			else
				// The object must be a MirrorConsistencyGroupInfo object
				m_Facade.resumeMirrorConsistencyGroup( (MirrorConsistencyGroupInfo)selectedObject);
			// There is no result value; success is the absence of an exception.
			return null;
		}
	}
}
