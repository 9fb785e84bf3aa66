/*
 * Shows drive channel details as HTML in a modal dialog and lets the user save a plain-text copy
 * of the same details. Construction renders the details twice through one DriveChannelProfile:
 * once into an HTML wrapper for display, and once into a text wrapper whose contents are kept in
 * m_Text. Save As opens a file chooser that starts at a location read from the preference store.
 * When that chooser closes with response 14, PMJWindowListener stores the chosen file under the
 * same preference key and starts a DriveChannelSaveTask, which reads the file and m_Text back from
 * this dialog.
 */
package zaltevo.versioned.sam.advanced.drivechannel;

import zaltevo.versioned.sam.PreferenceStoreProvider;
import zaltevo.versioned.sam.SamResource;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.profile.DriveChannelProfile;
import zaltevo.versioned.shared.ExtensionFileFilter;
import zaltevo.versioned.shared.HTMLDocumentWrapper;
import zaltevo.versioned.shared.PMJFileChooser;
import zaltevo.versioned.shared.ParentModalDialog;
import zaltevo.versioned.shared.TextDocumentWrapper;
import zaltevo.versioned.shared.WorkaroundJLabel;
import zaltevo.versioned.symbol.DriveChannel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DriveChannelDetailsDialog extends ParentModalDialog implements ActionListener
{
	//{{{ Instance variables

	private static final int								TOP_INSET		= 10;
	private static final int								BOTTOM_INSET	= 0;
	private static final int								LEFT_INSET		= 10;
	private static final int								RIGHT_INSET		= 10;

	private Window											m_Parent;
	private PreferenceStoreProvider							m_Provider;
	private StorageArrayFacade								m_Facade;

	private zaltevo.versioned.symbol.DriveChannel[]			m_DriveChannels;

	private JButton											m_SaveAsButton;
	private JButton											m_CloseButton;
	private JButton											m_HelpButton;

	/**
	 * Package-private so DriveChannelSaveTask can read it through the listener. It is filled once
	 * by createTextPanel during construction.
	 */
	String													m_Text;
	/**
	 * Replaced on every Save As. The listener and the save task read the selected file from
	 * whichever chooser was created most recently.
	 */
	PMJFileChooser											m_PMChooser;

	//}}}

	//{{{ Constructors

	/**
	 * Constructor for the DriveChannelDetailsDialog object.
	 *
	 * @param  parent							parent window
	 * @param  provider							preference store provider
	 * @param  facade							storage array facade
	 * @param  driveChannels					array of <code>DriveChannel</code>s
	 * @param  broker							help broker, may be null
	 */
	public DriveChannelDetailsDialog(Window parent, PreferenceStoreProvider provider,
		StorageArrayFacade facade, DriveChannel[] driveChannels, HelpBroker broker)
	{
		super(parent);

		m_Parent = parent;
		m_Provider = provider;
		m_Facade = facade;
		m_DriveChannels = driveChannels;

		setTitle(Resource.getString("DETAILS_TITLE"));

		getContentPane().setLayout(new BorderLayout());
		// Both panels must be built before setSize so the preferred size includes the 380x520
		// scroll pane. createButtonPanel must also run before the broker block below, because it
		// assigns m_HelpButton.
		createTextPanel();
		createButtonPanel();
		// The width is padded by 50 pixels beyond the preferred width, while the height stays at
		// the preferred height.
		setSize(getPreferredSize().width + 50, getPreferredSize().height);

		if (broker != null)
		{
	   		broker.enableHelpKey(getRootPane(), "change_drive_channel_state", null);
			broker.enableHelpOnButton(m_HelpButton, "change_drive_channel_state", null);
		}
	}

	//}}}

	//{{{ actionPerformed

	/**
	 * Event operations
	 *
	 * @param  event  action event
	 */
	public void actionPerformed(ActionEvent event)
	{
		Object source = event.getSource();

		if (source == m_CloseButton)
		{
			// Sending WINDOW_CLOSING makes Close follow the same path as the window's own close
			// control.
			dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
		}
		else if (source == m_SaveAsButton)
		{
			saveFile();
		}
	}

	//}}}

	//{{{ createTextPanel

	private void createTextPanel()
	{
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(TOP_INSET, LEFT_INSET, BOTTOM_INSET, RIGHT_INSET));

		// One profile feeds both renderings, so the displayed HTML and the saved text come from
		// the same facade and channels.
		DriveChannelProfile profile = new DriveChannelProfile(m_Facade);
		HTMLDocumentWrapper wrapper = new HTMLDocumentWrapper();
		profile.addDriveChannelDetails(wrapper, m_DriveChannels);

		JScrollPane scrollPane = new JScrollPane();
		JEditorPane editorPane = wrapper.getEditorPane();

		scrollPane.getViewport().add(editorPane);
		scrollPane.setPreferredSize(new Dimension(380, 520));

		JLabel label = new WorkaroundJLabel(Resource.getString("TEXT_DETAIL_LABEL"));
		label.setDisplayedMnemonic(Resource.getChar("TEXT_DETAIL_LABEL_MNEMONIC"));
		// Linking the label to the scroll pane lets its mnemonic move focus to the details.
		label.setLabelFor(scrollPane);

		panel.add(BorderLayout.NORTH, label);
		panel.add(BorderLayout.CENTER, scrollPane);

		getContentPane().add(BorderLayout.CENTER, panel);

		// Plain-text copy of the details, written out by "Save As".
		TextDocumentWrapper	   twrapper = new TextDocumentWrapper();
		profile.addDriveChannelDetails(twrapper, m_DriveChannels);
		// The text is captured now, so a later save writes exactly what was rendered at
		// construction.
		m_Text = twrapper.getContents().toString();
	}

	//}}}

	//{{{ createButtonPanel

	private void createButtonPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 12));

		m_SaveAsButton = new JButton();
		m_SaveAsButton.setText(Resource.getString("SAVE_AS"));
		m_SaveAsButton.setMnemonic(Resource.getChar("SAVE_AS_MNEMONIC"));
		m_SaveAsButton.addActionListener(this);
		panel.add(m_SaveAsButton);

		m_CloseButton = new JButton();
		m_CloseButton.setText(SamResource.getString("CLOSE"));
		m_CloseButton.setMnemonic(SamResource.getGlobalChar("CLOSE_MNEMONIC"));
		m_CloseButton.addActionListener(this);
		panel.add(m_CloseButton);

		m_HelpButton = new JButton();
		m_HelpButton.setText(SamResource.getString("HELP"));
		m_HelpButton.setMnemonic(SamResource.getGlobalChar("HELP_MNEMONIC"));
		// No action listener is added here, so this button only does something when a help broker
		// was passed to the constructor.
		panel.add(m_HelpButton);

		getContentPane().add(BorderLayout.SOUTH, panel);
	}

	//}}}

	//{{{ saveFile

	private void saveFile()
	{
		// The cast expects the stored value to be a File, which is what the listener writes under
		// this key.
		File saveDir = (File) m_Provider.getPreferenceStore().getApplicationPreference("zaltevo.versioned.sam.advanced.driveChannel.DriveChannelDetailsDialogSave_DIR");
		// A fresh chooser and listener are made on each Save As, and the listener keeps a
		// reference back to this dialog.
		m_PMChooser = new PMJFileChooser(this, new PMJWindowListener(this),
			saveDir, 28);
		m_PMChooser.setTitle(Resource.getString("FILE_CHOOSER_TITLE"));
		JFileChooser fileChooser = m_PMChooser.getPMJFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.addChoosableFileFilter(
			new ExtensionFileFilter(Resource.getString("FILE_FILTER_EXT"), Resource.getString("FILE_FILTER_DESC")));
		m_PMChooser.setVisible(true);
	}

	//}}}

	//{{{ INNER CLASS: PMJWindowListener

	static class PMJWindowListener extends WindowAdapter
	{
		/**
		 * This reference gives the listener and the save task access to the dialog's
		 * package-private fields.
		 */
		final DriveChannelDetailsDialog dialog;

		PMJWindowListener(DriveChannelDetailsDialog dialog)
		{
			this.dialog = dialog;
		}

		public void windowClosed(WindowEvent evt)
		{
			// The window that closed is the chooser this listener was attached to in saveFile.
			PMJFileChooser chooser = (PMJFileChooser) evt.getWindow();
			int response = chooser.getResponse();

			// Only response 14 saves anything. Any other response leaves both the file and the
			// preference untouched.
			if (response == 14)
			{
				// The chosen file itself, not its parent directory, is stored under the key that
				// saveFile later reads as the starting location.
				dialog.m_Provider.getPreferenceStore().putApplicationPreference(
					"zaltevo.versioned.sam.advanced.driveChannel.DriveChannelDetailsDialogSave_DIR", dialog.m_PMChooser.getFile());
				(new DriveChannelSaveTask(this, dialog.m_Parent, dialog.m_Facade)).start();
			}
		}

	}

	//}}}

}
