package zaltevo.versioned.sam.mapping;

import zaltevo.versioned.sam.SamResource;
import zaltevo.versioned.sam.jal.Convert;
import zaltevo.versioned.sam.jal.HostPortInfo;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.util.EtchedSeparator;
import zaltevo.versioned.sam.util.WorkaroundEditableJComboBox;
import zaltevo.versioned.shared.BackgroundTask;
import zaltevo.versioned.shared.FixedLengthDocument;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.shared.SharedResource;
import zaltevo.versioned.shared.Utilities;
import zaltevo.versioned.shared.WorkaroundJLabel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Replaces a host port's identifier and label in one operation; the identifier is typed or picked
 * in an editable combo and parsed as 16 hex digits.
 */
class ReplaceHostPortDialog extends MappingModalDialog implements ActionListener
{
	StorageArrayFacade m_Facade;
	JComboBox m_PortIDCombo;
	JTextField m_PortLabelField;
	JButton	m_OkButton;
	JButton m_CancelButton;
	JButton m_HelpButton;
	HostPortInfo m_SelectedHostPort;
	byte   []	m_HostPortIdentifier;
	String	m_PortLabel;


/*******************************************************************************
* Constructors
*******************************************************************************/
	public ReplaceHostPortDialog(Window parent, StorageArrayFacade facade, HostPortInfo host_port, HelpBroker helpBroker)
	{
		// The fixed size chosen below is used instead of the preferred size, so longer translated
		// text may be clipped.
		super(parent, facade);

		//Dialog size
		int WIDTH = 370;
		int HEIGHT = 210;
		Object [] args = new Object[1];

	//Setup my frame data
	//-------------------
		//Store the host_port info
		m_Facade = facade;
		m_SelectedHostPort = host_port;

		//Set the title
		setTitle(Resource.getString("REPLACE_HOST_PORT_TITLE"));

		//Create a box layout for the dialog box
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.X_AXIS));

		//Add a spacer to the center panel
		getContentPane().add(Box.createHorizontalStrut(20));

		//Set up the help system
		if(helpBroker != null)
		{
			helpBroker.enableHelpKey(getRootPane(), "spool_replace_hostport", null);
		}

	//Add a container for the contents of the frame
	//---------------------------------------------
		//Create a vertical box to occupy the entire center region
		Box verticalBox = Box.createVerticalBox();

		//Add a spacer at the top of the vertical box
		verticalBox.add(Box.createVerticalStrut(10));

	//Create a group for the cur port id
	//----------------------------------
		//Create a horizontal box
		Box horizontalBox = Box.createHorizontalBox();

		//Setup the arg array
		args[0] = host_port.getHostPortIdentifier();

		//Create the label. The label can be the same since this one is not bound to any field.
		horizontalBox.add(new WorkaroundJLabel(MessageFormat.format(Resource.getString("REPLACE_HOST_PORT_CUR_ID"), args)));
		horizontalBox.add(Box.createHorizontalGlue());

		//Add the horizontal box to the vertical box
		verticalBox.add(horizontalBox);

		//Add a small space
		verticalBox.add(Box.createVerticalStrut(10));

	//Draw a line to separate this section
	//------------------------------------
		//Create a horizontal box
		horizontalBox = Box.createHorizontalBox();

		//Create a label for this group
		horizontalBox.add(new WorkaroundJLabel(Resource.getString("REPLACE_HOST_PORT_REPLACEMENT")));

		//Add an etched border
		horizontalBox.add(new EtchedSeparator());

		//Put the horizontal box in the vertical box
		verticalBox.add(horizontalBox);

		//Add a small spacer
		verticalBox.add(Box.createVerticalStrut(10));


	//Now the controls for the new identifier
	//---------------------------------------
		//First the label
		final JLabel newIdentLabel = new WorkaroundJLabel(Resource.getString("REPLACE_HOST_PORT_NEW_ID"));
		// The label is bound to the combo so its mnemonic moves focus into the identifier editor.
		newIdentLabel.setDisplayedMnemonic(Resource.getChar("REPLACE_HOST_PORT_NEW_ID_MNEMONIC"));
		newIdentLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

		//Now the combo box
		m_PortIDCombo = new WorkaroundEditableJComboBox();
		newIdentLabel.setLabelFor(m_PortIDCombo);
		m_PortIDCombo.setAlignmentX(Component.LEFT_ALIGNMENT);
		m_PortIDCombo.setEditable(true);
		m_PortIDCombo.setMaximumRowCount(4);
		m_PortIDCombo.getEditor().getEditorComponent().addKeyListener(new EnterKeyListener());
		((JTextField)(m_PortIDCombo.getEditor().getEditorComponent())).setDocument(new FixedLengthDocument(16));
		m_PortIDCombo.getEditor().getEditorComponent().setBackground(UIManager.getColor("window"));

		//Add a blank to the port ID
		m_PortIDCombo.addItem(Convert.toHexNoSpaces(new byte[8]));

		//Set the initial focus
		setInitialFocus((JComponent)(m_PortIDCombo.getEditor().getEditorComponent()));

		//Now create the host port label
		final JLabel portLabelLabel = new WorkaroundJLabel(Resource.getString("REPLACE_HOST_PORT_PORT_LABEL"));
		portLabelLabel.setDisplayedMnemonic(Resource.getChar("REPLACE_HOST_PORT_PORT_LABEL_MNEMONIC"));
		portLabelLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

		//Now the text field
		m_PortLabelField = new JTextField();
		m_PortLabelField.setAlignmentX(Component.LEFT_ALIGNMENT);
		m_PortLabelField.setEditable(true);
		m_PortLabelField.setBackground(UIManager.getColor("window"));
		m_PortLabelField.setColumns(15);
		m_PortLabelField.setDocument(new FixedLengthDocument(30));
		// The current label is filled in and selected so the user can keep it or overtype it.
		m_PortLabelField.setText(host_port.getHostPortLabel());
		m_PortLabelField.selectAll();
		portLabelLabel.setLabelFor(m_PortLabelField);

		//Create a panel to hold the new stuff
		JPanel replacementPanel = new JPanel();
		replacementPanel.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.ipadx = 0;
		constraints.ipady = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;

		//Setup the weights for the constraints
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;

		//Setup the insets
		constraints.insets = new Insets(0,0,5,10);

		//Go forward from here
		replacementPanel.add(newIdentLabel, constraints);

		//Increment the y
		constraints.gridx = 0;
		constraints.gridy = 1;

		//Add the combo box
		replacementPanel.add(m_PortIDCombo, constraints);

		//Setup the insets
		constraints.insets = new Insets(0,0,5,5);

		//Do the label again
		constraints.gridx = 1;
		constraints.gridy = 0;

		//Add the port label label
		replacementPanel.add(portLabelLabel, constraints);

		//Add the text field
		constraints.gridx = 1;
		constraints.gridy = 1;

		//Add the text field
		replacementPanel.add(m_PortLabelField, constraints);

		//Add the container to the verticalBox
		verticalBox.add(replacementPanel);

	//Add another vertical space
	//--------------------------
		verticalBox.add(Box.createVerticalStrut(10));


	//Now we need to construct the bottom of the dialog box
	//-----------------------------------------------------
		//Create another horizontal box for the buttons
		horizontalBox = Box.createHorizontalBox();

		//Create the ok button
		m_OkButton = new JButton(Resource.getString("OK"));

		//Connect a listener to the ok button
		m_OkButton.addActionListener(this);

		//Add a the ok button to the horizontal box
		horizontalBox.add(m_OkButton);

		//Add a spacer to the horizontal box
		horizontalBox.add(Box.createHorizontalStrut(10));

		//Create the cancel button
		m_CancelButton = new JButton(Resource.getString("CANCEL"));

		//Connect a listener to the cancel button
		m_CancelButton.addActionListener(this);

		//Add the cancel button to the box
		horizontalBox.add(m_CancelButton, null);

		//Add another space
		horizontalBox.add(Box.createHorizontalStrut(10));

		//Create the help button
		m_HelpButton = new JButton(Resource.getString("HELP"));
		m_HelpButton.setMnemonic(Resource.getChar("HELP_MNEMONIC"));

		//Add the button to the box
		horizontalBox.add(m_HelpButton);

		//Add a help listener to the button, if possible
		if(helpBroker != null)
		{
			helpBroker.enableHelpOnButton(m_HelpButton, "spool_replace_hostport", null);
		}

		//Set the id string on the button
		CSH.setHelpIDString(m_HelpButton, "spool_replace_hostport");

		//Add the buttons to the vertical box
		verticalBox.add(horizontalBox);

		//Another spacer
		verticalBox.add(Box.createVerticalStrut(10));


	//Now the vertical box we just created to the content pane
	//--------------------------------------------------------
		//Now add the vertical box to the content pane
		getContentPane().add(verticalBox);

		//Add a space to the end of the content pane
		getContentPane().add(Box.createHorizontalStrut(20));

		//Add escapes for the combos
		createEscapeListener(m_PortIDCombo);

	//Size myself and get done
	//--------------------------------------------------------
		//Size this frame
		setSize(WIDTH, HEIGHT);

		//Make the dialog unresizable
		setResizable(false);
	}

	/**
	 * The port list is loaded each time the dialog is shown, after the super call, so it reflects
	 * the array state at that moment.
	 */
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);

		if(visible == true)
		{
			loadComboBoxes();
		}
	}

	public void loadComboBoxes()
	{
		new PortComboInitializer(this, m_Facade, m_PortIDCombo);
	}

	/**
	* Method to handle the replacement of a host port
	*/
	public void replaceHostPort()
	{
		//Create a message box if necessary
		MessageBox messageBox = null;
		Object [] args = new Object[1];

		// Convert.toBin is given 8 bytes; text it cannot parse raises NumberFormatException and
		// the message quotes 16 as the expected digit count.
		try	{
			//Get the port identifier
			m_HostPortIdentifier = Convert.toBin((String)(m_PortIDCombo.getSelectedItem()), 8);
		} catch(NumberFormatException e) {
			//Inform the user why the operation didn't succeed
			args[0] = String.valueOf(16);

			//Display the message box
			messageBox = new MessageBox(this, SamResource.getGlobalString("ERROR"), MessageFormat.format(SharedResource.getString("CREATE_HOST_PORT_INVALID_IDENTIFIER"), args),
									18, 4, 10);
			messageBox.setVisible(true);

			//Get out
			return;
		}

		//Get the host port label
		m_PortLabel = m_PortLabelField.getText().trim();

		//Make sure the user entered a valid name
		if(Utilities.isNameValid(m_PortLabel) == false)
		{
			//Notify the user
			messageBox = new MessageBox(this, SharedResource.getString("INVALID_NAME_ERROR"), SharedResource.getString("INVALID_NAME"), 18, 4, 11);

			//Display the message
			messageBox.setVisible(true);

			//Get out
			return;
		}

		//Display the window
		showBusyWindow();

		//Start the process
	    new BackgroundTask(this) {
	        public void performOp() throws ManagementOperationFailedException
				{
					//Perform the management operation
				m_Facade.renameHostPort(m_SelectedHostPort, m_HostPortIdentifier, m_PortLabel);
			}
		}.start();
	}

	public void actionPerformed(ActionEvent ae)
	{
		//Get the objects and deal with it
		Object source = ae.getSource();

		//See which component was activated
		if(source == m_OkButton)
		{
			//Close the dialog once the operation completes
			m_CloseAfterOperation = true;

			//Replace the host port
			replaceHostPort();
		}
		else if(source == m_CancelButton)
		{
			//Dispose of the window
			dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
		}
	}

	protected String getOperationString()
	{
		return Resource.getString("REPLACE_HOST_PORT_OP_MESG");
	}

	/**
	 * Enter sets the close flag as OK does, so both ways of submitting behave the same.
	 */
	private class EnterKeyListener extends KeyAdapter
	{
		public void keyPressed(KeyEvent ke)
		{
			if((KeyEvent.VK_ENTER) == ke.getKeyCode())
			{
				m_CloseAfterOperation = true;
				m_PortIDCombo.setSelectedItem(m_PortIDCombo.getEditor().getItem());
				replaceHostPort();
			}
			else if(KeyEvent.VK_ESCAPE == ke.getKeyCode())
			{
				//Process this the same as closing the window
				dispatchEvent(new WindowEvent(ReplaceHostPortDialog.this, WindowEvent.WINDOW_CLOSING));
			}
		}
	}
}
