package zaltevo.versioned.sam.util;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.jal.PasswordEntry;
import zaltevo.versioned.shared.FixedLengthDocument;
import zaltevo.versioned.shared.ParentModalDialog;
import zaltevo.versioned.shared.WorkaroundJLabel;
import zaltevo.versioned.symbol.SYMbolAPIConstants;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The PasswordEnter provides a simple UI when requesting for password from a user to access
 * a device.
 */
public class PasswordEnter extends ParentModalDialog implements PasswordEntry, SYMbolAPIConstants, ActionListener
{
	/** The string that stores the just entered password */
	private String m_CurrentPassword;

	/** The label shown to the user as part of the UI. */
	private JLabel m_Instructions;

	/** The password field to type a password into */
    JPasswordField	m_CurrentPasswordField;

    /** The button which when pressed indicates to the system that the current password should be checked */
 	private JButton m_OkButton;

	/** The button which when pressed indicates input of the password should be cancelled. */
 	private JButton m_CancelButton;

	/** The object responsible for listening for focus events on the UI. */
    private FocusListener m_FocusListener;

	/**
	 * Creates a PasswordEnter which prompts the user to provide the password for 
	 * a device.
	 */
    public PasswordEnter() {
		 // A null icon makes the dialog use the default password icon.
		 this(Resource.getString("PASSWORD_ENTER_TITLE"),
		      Resource.getString("PASSWORD_ENTER_INSTRUCTIONS"),
		      Resource.getString("PASSWORD_ENTER_FAILED_INSTRUCTIONS"),
		      Resource.getString("PASSWORD_ENTER_LABEL"),
		      null
		      );
    }

    /** Set to true when the password prompt has been completed. */
    boolean m_IsPasswordRequestFinished = false;


	/**
	 * Initializes a PasswordEnter dialog.
	 *
	 * @param title The title to display in the main UI.
	 * @param instructions Not used; the instructions are set by enterPassword.
	 * @param instructions2 Not used; the instructions are set by enterPassword.
	 * @param pwdLabel The label for the password text field
	 * @param pwdLabelIcon An icon to display next to the instructions; a default
	 *  password icon is used when null
	 */
	public PasswordEnter(String title,
	                     String instructions,
	                     String instructions2,
	                     String pwdLabel,
 	                     Icon pwdLabelIcon
	                     ) {
		super(/*parentFrame*/null);
		Trace.println(8, "PasswordEnter - creating instance");

		// set the overall layout
		setSize(350, 175);
		setResizable(false);
		getContentPane().setLayout(new BorderLayout());

		// put the icon in the top left corner
		JPanel instAndImagePanel = new JPanel(new GridBagLayout());
		WorkaroundJLabel information;
		if (pwdLabelIcon == null){
			information = new WorkaroundJLabel(Resource.getIcon(getClass(), "ICON_PASSWORD"));
		}else{
			information = new WorkaroundJLabel(pwdLabelIcon);
		}

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.gridx = GridBagConstraints.RELATIVE;
		// The small weight keeps the icon column narrow, so extra width goes to the instructions.
		gbc.weightx = 0.001;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.NONE;
		Insets borderInsets = new Insets(15,15,5,0);
		gbc.insets = borderInsets;
		((GridBagLayout) instAndImagePanel.getLayout()).setConstraints(information,gbc);
		instAndImagePanel.add(information);

		// setup the instruction label
		m_Instructions = new JLabel();
		// The fixed size reserves room for the multi-line text that enterPassword sets later.
		m_Instructions.setPreferredSize(new Dimension(275, 60));
		m_Instructions.setVerticalAlignment(SwingConstants.TOP);
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets = new Insets (15, 15, 0, 15); // top, left, bottom, right
		((GridBagLayout) instAndImagePanel.getLayout()).setConstraints(m_Instructions,gbc);
		instAndImagePanel.add(m_Instructions);

		// setup current password label
		JLabel currentPasswordLabel = new WorkaroundJLabel();
		currentPasswordLabel.setBackground(getContentPane().getBackground());
		// This overrides the previous line, so the label takes the instructions label's
		// background.
		currentPasswordLabel.setBackground(m_Instructions.getBackground());
		currentPasswordLabel.setText(pwdLabel);
		currentPasswordLabel.setDisplayedMnemonic(Resource.getChar("PASSWORD_ENTER_LABEL_MNEMONIC"));
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		borderInsets = new Insets (15, 15, 0, 15); // top, left, bottom, right
		gbc.insets = borderInsets;
		((GridBagLayout) instAndImagePanel.getLayout()).setConstraints(currentPasswordLabel,gbc);
		instAndImagePanel.add(currentPasswordLabel);

		// set the current password field
		m_CurrentPasswordField = new JPasswordField(new FixedLengthDocument(30), "", 30);
		currentPasswordLabel.setLabelFor(m_CurrentPasswordField);
		m_CurrentPasswordField.setMargin(new Insets(2, 5, 2, 5));
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		borderInsets = new Insets (0, 15, 0, 15); // top, left, bottom, right
		gbc.insets = borderInsets;
		((GridBagLayout) instAndImagePanel.getLayout()).setConstraints(m_CurrentPasswordField,gbc);
		instAndImagePanel.add(m_CurrentPasswordField);

		// Add the instructions with the image, and add the whole thing to the center
		getContentPane().add("Center", instAndImagePanel);

		// add the buttons at the bottom
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 12));
		getContentPane().add("South", buttonPanel);
		m_OkButton = new JButton(Resource.getGlobalString("OK"));
		m_CancelButton = new JButton(Resource.getGlobalString("CANCEL"));
		buttonPanel.add(m_OkButton);
		buttonPanel.add(m_CancelButton);
		// Tabbing from Cancel returns focus to the password field.
		m_CancelButton.setNextFocusableComponent(m_CurrentPasswordField);

		setTitle(title);
		m_OkButton.addActionListener(this);
		m_CancelButton.addActionListener(this);
		// Pressing Enter in the field is handled as OK in actionPerformed.
		m_CurrentPasswordField.addActionListener(this);
		// Set the initial component to get focus
		super.setInitialFocusTo(m_CurrentPasswordField);


		// On window focus, move focus to the password field.
		m_FocusListener = new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				m_CurrentPasswordField.requestFocus();
			}
		};
		addFocusListener(m_FocusListener);

		// size the dialog to its preferred size
		this.setSize(getPreferredSize());
	}

	public void setInstruction(String instruction) {

	}

    /**
     * Requests the actual entry of a password from the user and waits until
     * the dialog is closed.
     */
    public String enterPassword(boolean firstTime, String entityId)
    {
		// This blocks until windowClosing runs. That event is delivered on the event dispatch
		// thread, so calling this method from that thread would never return.
		Trace.println(8, "PasswordEnter - enterPassword(" + firstTime +")");

		setTitle(MessageFormat.format(Resource.getString("PASSWORD_ENTER_TITLE"),entityId));
        // Resets state so the dialog can be reused without returning the previous answer.
        m_IsPasswordRequestFinished = false;
        m_CurrentPassword = null;
        m_CurrentPasswordField.setText("");

        m_CurrentPasswordField.setCaretPosition(0);

        if(firstTime == false)
        {
         m_Instructions.setText(
            MessageFormat.format(Resource.getString("PASSWORD_ENTER_FAILED_INSTRUCTIONS"), entityId));
        }
        else
        {
		    m_Instructions.setText(
		    	MessageFormat.format(Resource.getString("PASSWORD_ENTER_INSTRUCTIONS"), entityId));
		 }

        // Mark the request finished when the dialog is closed.
        this.addWindowListener(new WindowAdapter() {
			// OK and Cancel both close by dispatching WINDOW_CLOSING, so this is what ends the
			// wait. Closing the window directly returns null because of the reset above.
			public void windowClosing(WindowEvent e) {
				m_IsPasswordRequestFinished = true;
			}
		});

		
		SwingUtilities.invokeLater( 	new Runnable() {
											public void run() {
												setVisible(true);
											}
			            });

        // Wait till request finished
        while (!m_IsPasswordRequestFinished) {
  				 // Polls every 500 ms; interrupts are ignored, so only the flag ends the loop.
  				 try { Thread.currentThread().sleep(500L); } catch (InterruptedException ex) { /*ignore*/ }
			 }

        // Null means the prompt was cancelled or closed.
        return m_CurrentPassword;
    }

    public void okButtonPressed()
    {
        // The password must be stored before the closing event releases the waiting thread.
        m_CurrentPassword = new String(m_CurrentPasswordField.getPassword());

		Trace.println(8, "PasswordEnter - password entered");
		dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

    public void cancelButtonPressed()
    {
        // Null tells enterPassword's caller that input was cancelled.
        m_CurrentPassword = null;
        dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
        if( source == m_OkButton
            || source == m_CurrentPasswordField)
        {
            okButtonPressed();
        }
        else if(source == m_CancelButton)
        {
            cancelButtonPressed();
        }
    }

    protected void closeWindow()
    {
        // Hides rather than disposes, so the same instance can be shown again.
        setVisible(false);
    }

	/** Remove listeners */
	public void dispose() {
		super.dispose();
		m_OkButton.removeActionListener(this);
		m_CancelButton.removeActionListener(this);
		m_CurrentPasswordField.removeActionListener(this);

		removeFocusListener(m_FocusListener);
		m_FocusListener = null;
	 }
}
