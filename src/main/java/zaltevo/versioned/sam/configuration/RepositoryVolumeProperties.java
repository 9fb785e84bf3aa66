/*
 * Shows a properties dialog for a snapshot repository volume. On setVisible(true) it finds the
 * snapshot record for the volume, then fetches repository utilization on a background task behind
 * a busy window. Only when that task reports back through done() does it build the property-report
 * and capacity tabs and show itself. OK runs modifyVolumes on a second background task, which
 * sends new snapshot parameters only if the warning threshold or the full policy changed. done()
 * then closes the already visible dialog. Failures from either task go to handleException, which
 * closes the busy window and shows an error dialog.
 */
package zaltevo.versioned.sam.configuration;

import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.SnapshotVolumeInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.sam.profile.SnapshotRepositoryProfile;
import zaltevo.versioned.sam.util.ExceptionHandler;
import zaltevo.versioned.shared.BackgroundTask;
import zaltevo.versioned.shared.BackgroundTaskComplete;
import zaltevo.versioned.shared.BusyWindow;
import zaltevo.versioned.shared.EditorPaneForHTMLWithButtons;
import zaltevo.versioned.shared.HTMLDocumentWrapper;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.shared.TextAreaNoFocus;
import zaltevo.versioned.symbol.RepositoryFullPolicy;
import zaltevo.versioned.symbol.RepositoryUtilization;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;

public class RepositoryVolumeProperties extends VolumeProperties implements ActionListener, BackgroundTaskComplete
{
	private static final int MARGIN_RIGHT_LEFT = 15;
	/**
	 * Reset at the start of each modifyVolumes run and set only after setSnapshotParams returns;
	 * handleException reads it to append extra error text.
	 */
	private boolean m_ModifiedAParameter = false; 
	private BusyWindow m_BusyWindow = null;
	private CapacitySettingsPanel m_CapacitySettingsPanel;
	private HelpBroker m_HelpBroker; 
	private JButton m_OKButton;
	private JButton m_CancelButton;
	/**
	 * Filled on the background thread by retrieveRepositoryUtilization; buildDialog reads element
	 * 0, so the first task must finish before done() builds the dialog.
	 */
	private RepositoryUtilization[] m_RepositoryUtilList;
	private SnapshotVolumeInfo m_Snapshot;
	private Window m_Parent;
	private StorageArrayInfo m_StorageArrayInfo;
	

	public RepositoryVolumeProperties(Window parent, StorageArrayFacade arrayAPI, VolumeInfo volume, HelpBroker helpbroker)
	{
		super(parent, arrayAPI, volume);
		m_Parent = parent;
		m_HelpBroker = helpbroker;
		m_StorageArrayInfo = arrayAPI.getStorageArrayInfo();
		// Stays null when the array has no snapshot record for this volume reference; setVisible
		// checks this before doing any work.
		m_Snapshot = m_StorageArrayInfo.getSnapshotVolumeInfoFor(m_Volume.getVolumeRef());
	}
	
	public void setVisible(boolean make_visible)
	{
		if(make_visible)
		{
			if(m_Snapshot == null)
			{
				// Without a snapshot record the dialog is never built: the error is shown and a
				// closing event is dispatched instead.
				MessageBox error = new MessageBox(m_Parent, Resource.getString("MISSING_ERROR"), Resource.getString("SNAPSHOT_FIND_ERROR"), 18, 4, 10);
				error.setVisible(true);
				dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING)); 	
			}else
			{
				// The busy window is parented to the caller's window because this dialog is not
				// showing yet.
				m_BusyWindow = new BusyWindow(m_Parent); 
				m_BusyWindow.setVisible(true); 
				m_BusyWindow.toFront();
				// BackgroundTask reports back through this object, to done() on success or to
				// handleException on failure.
				new BackgroundTask(this) 
				{
					public void performOp() throws ManagementOperationFailedException
					{
						retrieveRepositoryUtilization();
					}
				}.start(); 
			}
		}else
		{
			// Hiding skips the lookup and background work and goes straight to the superclass.
			super.setVisible(false); 
		}
	}

	// Called by Background Task when the work is complete. 
	public void done()
	{
		closeBusyWindow(); 
		// done() serves two cases: not yet visible means the utilization load finished and the
		// dialog is built and shown; already visible means OK or Cancel finished and the dialog
		// closes.
		if(!isVisible())
		{
			buildDialog();
			// The array listener and close listener are added only here, so they are registered
			// once, when the dialog is first built.
			m_Array.addStorageArrayListener(this); 
			addWindowListener(new WindowCloseListener(this)); 
			if (m_HelpBroker != null)
			{
				m_HelpBroker.enableHelpKey(getRootPane(), "rep_vol_properties", null);
				m_HelpBroker.enableHelpOnButton(m_HelpButton, "rep_vol_properties", null);
			}
			CSH.setHelpIDString(m_HelpButton, "rep_vol_properties");
			super.setInitialFocusTo(m_OKButton); //Set focus to the OK button
			super.setVisible(true);
		}else
		{
			dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING)); 	
		}
	}

	public void handleException(Exception ex)
	{
		// The message text is taken before the busy window is closed, and it is used only for
		// non-management exceptions.
		String msg = ex.toString(); 
		closeBusyWindow(); 
		if(ex instanceof ManagementOperationFailedException)
		{
			ExceptionHandler.showDialog(this, (ManagementOperationFailedException) ex, m_Array);
		}else
		{
			// The flag is true only if setSnapshotParams returned during the latest modifyVolumes
			// run, so the extra text is added only then.
			if(m_ModifiedAParameter)
				msg = msg+Resource.getString("VOLUME_MB_ERROR_TEXT"); 
			ExceptionHandler.showDialog(this, ex, msg,
			Resource.getString("OPERATION_MODIFY_VOLUME_PARAMETERS"), m_Array);
		}	
	}
	
	public void actionPerformed(ActionEvent ae)
	{
		if(ae.getSource() == m_OKButton)
		{
			// This busy window is parented to the dialog itself, since the dialog is showing by
			// now.
			m_BusyWindow = new BusyWindow(this);
			m_BusyWindow.setVisible(true);
			m_BusyWindow.toFront();
			new BackgroundTask(this) 
			{		
				public void performOp() throws ManagementOperationFailedException
				{
					modifyVolumes();
				}
			}.start(); 
		}else
		{
			// Cancel, or any other source, goes through done(), which closes the visible dialog
			// without changing anything.
			done(); 
		}
	}

	protected void buildDialog()
	{
		// Construct the dialog's title. 
		setTitle(Resource.getString("REPOSITORY_VOLUME_TITLE"));
		getContentPane().setLayout(new BorderLayout());

		// Build the base panel
		JPanel basePanel = buildBasePanel();

		// Only one snapshot was asked for in retrieveRepositoryUtilization, so entry 0 holds its
		// usage; the panel starts from the current threshold and policy.
		m_CapacitySettingsPanel = new CapacitySettingsPanel(m_Volume.getCapacity(), m_RepositoryUtilList[0].getRepositoryUsage(), m_Snapshot.getFullWarnThreshold(), m_Snapshot.getRepFullPolicy());
		getTabbedPane().addTab(Resource.getString("VOLUME_PROP_BASE_TITLE"), basePanel); 
		getTabbedPane().addTab(Resource.getString("CAPACITY_CAPACITY"), m_CapacitySettingsPanel);

		// Create a panel for the buttons. 
		JPanel buttonsPanel = buildButtonPanel();

		// Add the tab panel and the button panel to the dialog. 
		getContentPane().add(getTabbedPane(),"Center");    
		getContentPane().add(buttonsPanel, "South");  
		// The struts add a 20-pixel margin above and on both sides of the tabs.
		getContentPane().add("North",Box.createVerticalStrut(20));
		getContentPane().add("East",Box.createHorizontalStrut(20)); 
		getContentPane().add("West",Box.createHorizontalStrut(20));

		adjustDialogSize(); 
	}
	
	final void modifyVolumes() throws ManagementOperationFailedException
	{	
		// Extent start, extent size and rollback priority are passed back unchanged, so only the
		// threshold and policy can differ.
		long extentStart = m_Snapshot.getExtentStart(); 
		long extentSize = m_Snapshot.getExtentSize();
		RepositoryFullPolicy oldFullPolicy = m_Snapshot.getRepFullPolicy(); 
		m_ModifiedAParameter = false;
		// Policies are compared by getValue() rather than by reference. For example, with
		// threshold 50 unchanged and the same policy value, no call is made and the flag stays
		// false.
		if(m_Snapshot.getFullWarnThreshold() != m_CapacitySettingsPanel.getRepositoryPercentFull() || oldFullPolicy.getValue() != m_CapacitySettingsPanel.getRepositoryFullPolicy().getValue())
		{
			RepositoryFullPolicy policy = m_CapacitySettingsPanel.getRepositoryFullPolicy(); 
			short rollbackPriority = m_Snapshot.getRollbackPriority();
			m_Array.setSnapshotParams(m_Snapshot, m_CapacitySettingsPanel.getRepositoryPercentFull(), extentStart, extentSize, policy, rollbackPriority); 
			m_ModifiedAParameter = true; 
		}
	}
	
	private void closeBusyWindow()
	{
		// The busy window is closed by posting WINDOW_CLOSING, so its own close handling runs; a
		// null field means no busy window was created.
		if(m_BusyWindow != null)
			m_BusyWindow.dispatchEvent(new WindowEvent(m_BusyWindow, WindowEvent.WINDOW_CLOSING));
	}
	
	final void retrieveRepositoryUtilization() throws ManagementOperationFailedException
	{
		// The utilization call takes an array, so the single snapshot is wrapped in a one-element
		// array.
		SnapshotVolumeInfo[] snapshotVolArray = new SnapshotVolumeInfo[1]; 
		snapshotVolArray[0] = m_Snapshot;
		m_RepositoryUtilList = m_Array.getRepositoryUtilization(snapshotVolArray).getUtilization();
	}
	
	// Overridden to show the repository volume-specific fields in the html report on the volume. 
	protected JPanel buildBasePanel()
	{
		JPanel panel = new JPanel();

		// Create a scrollable list for holding the base volume properties. 
		HTMLDocumentWrapper htmlWrapper = new HTMLDocumentWrapper(); 
		// The repository-specific property report is written into the wrapper, whose editor pane
		// is then shown in a scroll pane.
		new SnapshotRepositoryProfile(m_Array, m_StorageArrayInfo).addRepositoryPropertiesReportFor(htmlWrapper, m_Volume);
		EditorPaneForHTMLWithButtons propertiesText = htmlWrapper.getEditorPane(); 
		m_BaseProperties = new JScrollPane(propertiesText);

		// Build the progress panel, but don't make it visible.
		m_ProgressPanel = new JPanel();
		m_ProgressPanel.setLayout(new BorderLayout());
		m_ProgressBar = new JProgressBar();
		m_ProgressBar.setMinimum(0);
		// The bar covers 0 to 100, read as a percentage.
		m_ProgressBar.setMaximum(100);
		m_ProgressPanel.add("North", m_ProgressBar);
		Box box = new Box(BoxLayout.Y_AXIS);
		// The 15-pixel margin constant is reused here as vertical spacing.
		box.add(Box.createVerticalStrut(MARGIN_RIGHT_LEFT));
		m_ProgressPanel.add("Center", box);
		TextAreaNoFocus note = new TextAreaNoFocus(m_ProgressPanel.getBackground(), Resource.getString("VOLUME_PROP_PROGRESS_NOTE")); 
		note.setSize(getPreferredSize());
		m_ProgressPanel.add("South", note);
		// The progress panel starts hidden; updateProgressBar is then called to set its current
		// state.
		m_ProgressPanel.setVisible(false);
		updateProgressBar();

		panel.setLayout(new BorderLayout());
		panel.add(m_BaseProperties, "Center"); 
		panel.add(m_ProgressPanel, "South"); 

		return panel;
	}

	protected JPanel buildButtonPanel()
	{
		// Add buttons 
		JPanel panel = new JPanel();
		// Buttons are centered, with 20-pixel horizontal and 15-pixel vertical gaps.
		panel.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 15));
		m_OKButton = new JButton(Resource.getString("OK")); 
		m_OKButton.addActionListener(this); 
		panel.add(m_OKButton); 
		m_CancelButton = new JButton(Resource.getString("CANCEL")); 
		m_CancelButton.addActionListener(this); 
		panel.add(m_CancelButton);
		// The Help button gets no action listener here; done() wires it to the help broker
		// instead.
		m_HelpButton = new JButton(Resource.getString("HELP")); 
		m_HelpButton.setMnemonic(Resource.getChar("HELP_MNEMONIC")); 
		panel.add(m_HelpButton);

		return panel;
	}
}
