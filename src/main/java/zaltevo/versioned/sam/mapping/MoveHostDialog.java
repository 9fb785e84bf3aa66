/*
 * A modal dialog that moves one host into a chosen cluster, or out of every cluster, on a storage
 * array. The constructor builds the combo box choices, with a sentinel "null" cluster first and
 * the real clusters sorted after it, and it records the tree selection that is current when the
 * dialog opens. Pressing OK opens a confirmation box. Confirming it shows the busy window and
 * passes the facade's moveHost call to a BackgroundTask. When the dialog calls done(), it selects
 * the parent of the recorded tree node.
 */
package zaltevo.versioned.sam.mapping;

import zaltevo.versioned.sam.jal.ClusterInfo;
import zaltevo.versioned.sam.jal.HostInfo;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.util.AMWConfirmationBox;
import zaltevo.versioned.sam.util.EtchedSeparator;
import zaltevo.versioned.shared.BackgroundTask;
import zaltevo.versioned.shared.WorkaroundJLabel;
import zaltevo.versioned.symbol.Cluster;
import zaltevo.versioned.symbol.UnicodeTranslator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

class MoveHostDialog extends MappingModalDialog implements ActionListener
{
	StorageArrayFacade   m_Facade;
	JComboBox            m_ClusterCombo;
	private ClusterComboRenderer m_ClusterRenderer;
	private JLabel       m_HostLabel;
	private JButton      m_OkButton;
	private JButton      m_CancelButton;
	private JButton      m_HelpButton;
	HostInfo             m_SelectedHost;
  /**
   * A sentinel that stands for "no cluster". Code finds it by reference comparison, never by
   * equals, so only this one instance counts as the null choice.
   */
  ClusterInfo          m_NullCluster;

	private ClusterInfo[]    m_ClusterChoices;
	private JTree            m_OwningTree;
	private TreePath         m_CurrentSelectionPath;

	public MoveHostDialog(
		Window                   parent,
		StorageArrayFacade       facade,
		StorageArrayInfo         storageArrayInfo,
		JTree                    owningTree,
		HostInfo                 selectedHost,
		HelpBroker               helpBroker)
	{
		super(parent, facade);
		int kFrameWidth = 300, kFrameHeight = 160;
		Object[] args = new Object[1];

		// Puts the null cluster first among the displayable cluster choices
		m_ClusterChoices = new ClusterInfo[storageArrayInfo.getClusterInfos().length + 1];
		// The sentinel wraps a new, empty Cluster. It is never sent to the facade, because
		// moveHost swaps it for null.
		m_NullCluster = new ClusterInfo(new Cluster());
		m_NullCluster.getLabel().setValue(UnicodeTranslator.getBytes("Null Group"));
		m_ClusterChoices[0] = m_NullCluster;
		for (int i=0; i<storageArrayInfo.getClusterInfos().length; i++) {
			m_ClusterChoices[i+1] = storageArrayInfo.getClusterInfos()[i];
		}
		// The sort starts at index 1, so the sentinel stays first. Labels are compared with
		// String.compareTo, which is case-sensitive. For example, clusters "b", "A", "a" end up as
		// [sentinel, "A", "a", "b"].
		StringSorter.sortArraySubset(m_ClusterChoices, 1, m_ClusterChoices.length,
																 new CompareInterface() {
			public int compareObjects(Object o1, Object o2)
			{
				ClusterInfo c1 = (ClusterInfo)o1;
				ClusterInfo c2 = (ClusterInfo)o2;
				return ((c1.getClusterLabel()).compareTo(c2.getClusterLabel()));
			}
		});

    setTitle(Resource.getString("MOVE_HOST_TITLE"));
    Container contentPane = getContentPane();
    contentPane.setLayout(new BoxLayout(getContentPane(), BoxLayout.X_AXIS));
    // Fake a border on the left
    contentPane.add(Box.createHorizontalStrut(20));
    if (helpBroker != null)
            helpBroker.enableHelpKey(getRootPane(), "spool_move_host", null);

    Box rows = Box.createVerticalBox();
    rows.add(Box.createVerticalStrut(15));

    Box hostRow = Box.createHorizontalBox();
    args[0] = selectedHost.getHostLabel();
    m_HostLabel = new WorkaroundJLabel(
			MessageFormat.format(Resource.getString("MOVE_HOST_HOST_LABEL"), args));
    hostRow.add(m_HostLabel);
    hostRow.add(Box.createHorizontalGlue());
    rows.add(hostRow);
    rows.add(Box.createVerticalStrut(10));

    Box clusterHeadingRow = Box.createHorizontalBox();
    JLabel clusterLabel = new WorkaroundJLabel(
      Resource.getString("MOVE_HOST_CLUSTER_LABEL"));
    clusterLabel.setDisplayedMnemonic(Resource.getChar(
      "MOVE_HOST_CLUSTER_LABEL_MNEMONIC"));
    clusterHeadingRow.add(clusterLabel);
    clusterHeadingRow.add(new EtchedSeparator());
    rows.add(clusterHeadingRow);
    rows.add(Box.createVerticalStrut(10));

    Box clusterComboRow = Box.createHorizontalBox();
    m_ClusterCombo = new JComboBox(m_ClusterChoices);
    // Setting the maximum size to the preferred size stops the horizontal BoxLayout from
    // stretching the combo box across the row.
    m_ClusterCombo.setMaximumSize(new Dimension(m_ClusterCombo.getPreferredSize()));
		m_ClusterRenderer = new ClusterComboRenderer(this);
		m_ClusterCombo.setRenderer(m_ClusterRenderer);
    clusterLabel.setLabelFor(m_ClusterCombo);
    setInitialFocus(m_ClusterCombo);
    m_ClusterCombo.setMaximumRowCount(3);
    // A host with no cluster starts on the sentinel entry. Otherwise the host's own cluster is
    // preselected.
    if (selectedHost.getClusterInfo() == null)
        m_ClusterCombo.setSelectedItem(m_NullCluster);
    else m_ClusterCombo.setSelectedItem(selectedHost.getClusterInfo());
    clusterComboRow.add(m_ClusterCombo);
    clusterComboRow.add(Box.createHorizontalGlue());
    clusterComboRow.add(Box.createHorizontalStrut(100));
    rows.add(clusterComboRow);
    rows.add(Box.createVerticalStrut(10));

    Box buttonRow = Box.createHorizontalBox();
    m_OkButton = new JButton(Resource.getString("OK"));
    m_OkButton.addActionListener(this);
    buttonRow.add(m_OkButton);
    buttonRow.add(Box.createHorizontalStrut(10));
    m_CancelButton = new JButton(Resource.getString("CANCEL"));
    m_CancelButton.addActionListener(this);
    buttonRow.add(m_CancelButton);
    buttonRow.add(Box.createHorizontalStrut(10));
    m_HelpButton = new JButton(Resource.getString("HELP"));
    m_HelpButton.setMnemonic(Resource.getChar("HELP_MNEMONIC"));
    buttonRow.add(m_HelpButton);
    if (helpBroker != null)
			helpBroker.enableHelpOnButton(
				m_HelpButton, "spool_move_host", null);
	  // The help ID is set even when helpBroker is null. No action listener is added to the Help
	  // button here, so only helpBroker opens help.
	  CSH.setHelpIDString(m_HelpButton, "spool_move_host");
    rows.add(buttonRow);
    rows.add(Box.createVerticalStrut(10));

    contentPane.add(rows);
    contentPane.add(Box.createHorizontalStrut(20));

    createEscapeListener(m_ClusterCombo);
    setSize(kFrameWidth, kFrameHeight);
    setResizable(false);

		m_Facade = facade;
		m_SelectedHost = selectedHost;
		m_OwningTree = owningTree;
		// The tree must have a selection when the dialog is built, because done() reads the path
		// captured here.
		m_CurrentSelectionPath = m_OwningTree.getSelectionPath();
	}

	/**
	 * Call the facade to do the work
	 */
	public void moveHost()
	{
		try {
			BackgroundTask bt = new BackgroundTask(this)
				{
					public void performOp() throws ManagementOperationFailedException
					{
            // The sentinel is checked by reference and converted to a null cluster for the facade.
            // Any other item is passed on as the target cluster.
            if (m_ClusterCombo.getSelectedItem() != m_NullCluster) {
              ClusterInfo newCluster = (ClusterInfo) m_ClusterCombo.getSelectedItem();
              m_Facade.moveHost(m_SelectedHost, newCluster);
            } else {
              m_Facade.moveHost(m_SelectedHost, null);
            }
					}
				};
			bt.start();
		} catch (ManagementOperationFailedException e) {
			// sneakyThrow throws before it returns. Declaring a RuntimeException return type only
			// lets this line be written as a throw statement.
			throw sneakyThrow(e);
		}
	}

	/**
	 * Rethrows a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// Generics are erased, so this cast does no check at runtime. The checked exception passes
		// to the caller as it is, without being wrapped.
		throw (T) thrown;
	}

	/**
	 * Renders a cluster in the selection drop-down list.
	 */
	static class ClusterComboRenderer extends DefaultListCellRenderer
	{
		private final MoveHostDialog dialog;

		ClusterComboRenderer(MoveHostDialog dialog) {
			this.dialog = dialog;
		}

		public Component getListCellRendererComponent(
			JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			super.getListCellRendererComponent(
				list, value, index, isSelected, cellHasFocus);
			// The sentinel shows a localized resource string, not the label stored on it. Every
			// other item is cast to ClusterInfo and shows its cluster label.
			if (value == dialog.m_NullCluster) {
				setText(Resource.getString("MOVE_HOST_NULL_CLUSTER"));
			} else {
				setText(((ClusterInfo) value).getClusterLabel());
			}
			return this;
		}
	}

	/**
	 * Check to see which button is pressed, then either do the task or close
	 * the dialog.
	 */
	public void actionPerformed(ActionEvent event)
	{
		Object source = event.getSource();
		if (source == m_OkButton) {
			m_CloseAfterOperation = true;
			AMWConfirmationBox confirmBox = new AMWConfirmationBox(this,
								Resource.getString("MOVE_HOST_TITLE"),
								Resource.getString("MOVE_HOST_CONFIRMATION"),
								3,
								8,
								11,
								m_Facade);
			// The confirmation box gets a listener that runs the move. The move therefore starts
			// only when the user confirms, not when OK is pressed.
			confirmBox.setActionListener(new MoveHostConfirmation(confirmBox));
			confirmBox.setVisible(true);
		} else if (source == m_CancelButton) {
			// Cancel sends WINDOW_CLOSING and does not dispose the dialog directly. This lets the
			// dialog's normal close handling run.
			dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
		}
	}

	class MoveHostConfirmation implements ActionListener
	{
		AMWConfirmationBox  m_MessageBox;

		public MoveHostConfirmation(AMWConfirmationBox messageBox)
		{
			m_MessageBox = messageBox;
		}

		public void actionPerformed(ActionEvent event)
		{
			// Order matters here. The confirmation box is closed first, then the busy window is
			// shown, and then the move is started in the background.
			m_MessageBox.done();
			showBusyWindow();
			moveHost();
		}
	}

	public void done()
	{
		// For example, a path [root, group, host] of length 3 becomes [root, group]. The parent
		// node is then selected.
		Object[] treePathComponents = m_CurrentSelectionPath.getPath();
		// Drops the last component so that the parent node gets selected
		Object[] newPathComponents = new Object[treePathComponents.length - 1];
		for (int i=0; i<treePathComponents.length - 1; i++) {
			newPathComponents[i] = treePathComponents[i];
		}
		// The base class's done() runs before the tree selection is changed.
		super.done();
		m_OwningTree.setSelectionPath(new TreePath(newPathComponents));
	}

	/**
	 * This is the operation text the base dialog gets for a host move.
	 */
	protected String getOperationString()
		{ return Resource.getString("MOVE_HOST_OP_MESG"); }

}
