package zaltevo.versioned.sam.mapping;

import zaltevo.versioned.sam.jal.ClusterInfo;
import zaltevo.versioned.sam.jal.HostInfo;
import zaltevo.versioned.sam.jal.HostPortInfo;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.shared.BackgroundTask;
import zaltevo.versioned.shared.FixedLengthDocument;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.shared.SharedResource;
import zaltevo.versioned.shared.Utilities;
import zaltevo.versioned.shared.WorkaroundJLabel;
import zaltevo.versioned.symbol.Cluster;
import zaltevo.versioned.symbol.Host;
import zaltevo.versioned.symbol.HostPort;

import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

class RenameDialog extends MappingModalDialog implements ActionListener
{
	StorageArrayFacade m_Facade;
	JTextField m_NameField;
	JButton m_OkButton;
	JButton m_CancelButton;
	JButton m_HelpButton;
	Object	m_SelectedClient;
	JLabel	m_Label;
	String	m_OldName;


	/**
	 * Builds a one-field rename dialog for a cluster, host or host port; the field starts with the
	 * current label, selected, and limited to 30 characters by its document.
	 */
	public RenameDialog(Window parent, StorageArrayFacade facade, Object SelectedClient, HelpBroker helpBroker)
	{
		super(parent, facade);

		//Store the client
		m_Facade = facade;
		m_SelectedClient = SelectedClient;

		//Set the title
		setTitle(Resource.getString("RENAME_TITLE"));

		//Create a box layout for the dialog box
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.X_AXIS));

		//Add a spacer
		getContentPane().add(Box.createHorizontalStrut(20));

		//Set up the help system
		if(helpBroker != null)
		{
			helpBroker.enableHelpKey(getRootPane(), "spool_rename", null);
		}

		//The rest we are going to stick in a vertical box
		Box vertBox = Box.createVerticalBox();

		//Add a spacer
		vertBox.add(Box.createVerticalStrut(15));

		//Create a horizontal box for the prompt
		Box horBox = Box.createHorizontalBox();

		//Create the prompt label
		m_Label = new WorkaroundJLabel(Resource.getString("RENAME_LABEL"));
		m_Label.setDisplayedMnemonic(Resource.getChar("RENAME_LABEL_MNEMONIC"));

		//Add the label to the box
		horBox.add(m_Label);

		//add the glue
		horBox.add(Box.createHorizontalGlue());

		//Add the horizontal box to the vertical box
		vertBox.add(horBox);

		//Create another horizontal box for the buttons
		horBox = Box.createHorizontalBox();

		//Create the text field
		m_NameField = new JTextField();

		//Add a document
		m_NameField.setDocument(new FixedLengthDocument(30));

		//Set the text margins
		m_NameField.setMargin(new Insets(0,5,0,5));

		//Set the label
		m_Label.setLabelFor(m_NameField);

		// The selection is tested as Cluster, Host or HostPort but cast to ClusterInfo, HostInfo
		// or HostPortInfo, so each branch only works when the object is both; any other type
		// leaves the field empty and m_OldName null.
		if(m_SelectedClient instanceof Cluster)
		{
		
			//Set the default name
			m_NameField.setText(((ClusterInfo)m_SelectedClient).getClusterLabel());
			// The old name is stored trimmed so the comparison in performRename ignores leading
			// and trailing blanks on both sides.
			m_OldName = m_NameField.getText().trim();
		}
		else if(m_SelectedClient instanceof Host)
		{
			//Set the default name
			m_NameField.setText(((HostInfo)m_SelectedClient).getHostLabel());
			m_OldName = m_NameField.getText().trim();
		}
		else if(m_SelectedClient instanceof HostPort)
		{
			//Set the default name
			m_NameField.setText(((HostPortInfo)m_SelectedClient).getHostPortLabel());
			m_OldName = m_NameField.getText().trim();
		}

		//Add the text field
		vertBox.add(m_NameField);

		//Set the initial focus
		setInitialFocus(m_NameField);

		//Select the current text
		m_NameField.selectAll();

		//Add a listener
		m_NameField.addKeyListener(new EnterKeyListener());

		//Another spacer
		vertBox.add(Box.createVerticalStrut(10));

		//Create the ok button
		m_OkButton = new JButton(Resource.getString("OK"));

		//Connect a listener to the ok button
		m_OkButton.addActionListener(this);

		//Add the ok button to the horizontal box
		horBox.add(m_OkButton);

		//Add a spacer to the horizontal box
		horBox.add(Box.createHorizontalStrut(10));

		//Create the cancel button
		m_CancelButton = new JButton(Resource.getString("CANCEL"));

		//Connect a listener to the cancel button
		m_CancelButton.addActionListener(this);

		//Add the cancel button to the box
		horBox.add(m_CancelButton);

		//Add another space
		horBox.add(Box.createHorizontalStrut(10));

		//Create the help button
		m_HelpButton = new JButton(Resource.getString("HELP"));
		m_HelpButton.setMnemonic(Resource.getChar("HELP_MNEMONIC"));

		//Add the button to the box
		horBox.add(m_HelpButton);

		//Add a help listener to the button, if possible
		if(helpBroker != null)
		{
			helpBroker.enableHelpOnButton(m_HelpButton, "spool_rename", null);
		}

		//Set the id string on the button
		CSH.setHelpIDString(m_HelpButton, "spool_rename");

		//Add the buttons to the vertical box
		vertBox.add(horBox);

		//Add another space
		vertBox.add(Box.createVerticalStrut(10));

		//Now add the vertical box to the content pane
		getContentPane().add(vertBox);

		//Add another space to the end of the content pane
		getContentPane().add(Box.createHorizontalStrut(20));

		//Set the size
		setSize(getPreferredSize());

		//Make the dialog unresizable
		setResizable(false);
	}


	/**
	 * Validates the typed name and starts a background rename; an unchanged name just closes the
	 * dialog without touching the array.
	 */
	public void performRename()
	{
		//Set the ms to null in case we need a message box from here
		MessageBox ms = null;

		//See if the old and new names are the same
		if(m_NameField.getText().trim().equals(m_OldName) == true)
		{
			//The names are the same, just process a close
			dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));

			//Get out of here
			return;
		}

		//Check to make sure the name is valid
		if(Utilities.isNameValid(m_NameField.getText().trim()) == false)
		{
			//Notify the user
			ms = new MessageBox(this, SharedResource.getString("INVALID_NAME_ERROR"), SharedResource.getString("INVALID_NAME"), 18, 4, 11);

			//Display the message
			ms.setVisible(true);

			//Add a listener for the dismissal of the dialog
			ms.addWindowListener(new WindowAdapter()
					{
						// Focus returns to the name field only after the message box closes, with
						// the text selected so the user can retype at once.
						public void windowClosed(WindowEvent we)
						{
							//Enable the name field
							m_NameField.requestFocus();
							m_NameField.selectAll();
						}
					});

			//Get out of here
			return;
		}

		//Display the busy window
		showBusyWindow();

		//Indicate that we need to close after the operation is completed
		m_CloseAfterOperation = true;

		//Figure out what type of object we are renaming since the process is different
		if(m_SelectedClient instanceof HostPortInfo)
		{
		    new BackgroundTask(this) {
		        public void performOp() throws ManagementOperationFailedException
					{
						//Rename the host port
					m_Facade.renameHostPort((HostPortInfo)m_SelectedClient, ((HostPortInfo)m_SelectedClient).getHostPortName().getValue(), m_NameField.getText().trim());
				}
			}.start();
		}
		else if(m_SelectedClient instanceof HostInfo)
		{
		    new BackgroundTask(this) {
		        public void performOp() throws ManagementOperationFailedException
					{
						//Rename the host
					m_Facade.renameHost((HostInfo)m_SelectedClient, m_NameField.getText().trim());
				}
			}.start();
		}
		else if(m_SelectedClient instanceof ClusterInfo)
		{
		    new BackgroundTask(this) {
		        public void performOp() throws ManagementOperationFailedException
					{
						//Rename the cluster
					m_Facade.renameCluster((ClusterInfo)m_SelectedClient, m_NameField.getText().trim());
				}
			}.start();
		}
	}

	/**
	 * The OK button and the Enter key both lead to performRename; Cancel is routed through the
	 * normal window-closing path.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		//Get the source of the event
		Object source = ae.getSource();

		//See if the user clicked the ok button
		if(source == m_OkButton)
		{
			performRename();
		}
		else if(source == m_CancelButton)
		{
			dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
		}
	}

	protected String getOperationString()
	{
		return Resource.getString("RENAME_OP_MESG");
	}


	/**
	 * Lets Enter submit and Escape close while focus is in the name field, where the buttons get
	 * no key events.
	 */
	private class EnterKeyListener extends KeyAdapter
	{
		public void keyPressed(KeyEvent ke)
		{
			if((KeyEvent.VK_ENTER) == ke.getKeyCode())
			{
				performRename();
			}
			else if(KeyEvent.VK_ESCAPE == ke.getKeyCode())
			{
				//Process this the same as closing the window
				dispatchEvent(new WindowEvent(RenameDialog.this, WindowEvent.WINDOW_CLOSING));
			}
		}
	}
}
