/*
 * Shows a modal dialog for choosing a controller's preferred loop ID: either a normal ID of 0 to
 * 125 taken from a spin box, or one of two reserved values, 126 or 127, picked with radio buttons.
 * ButtonListener handles every click and keeps m_SelectedValue in step with the radio choice. OK
 * closes the dialog at once when nothing changed, or else calls updatePreferredLoopID, which may
 * ask for confirmation before doUpdate. doUpdate runs the facade call in a BackgroundTask behind a
 * busy window, and UpdateLoopIDComplete reports the result and closes the dialog. getValue returns
 * m_CurrentValue, which changes only after a successful update.
 */
package zaltevo.versioned.sam.configuration;

import zaltevo.versioned.sam.SpinBox;
import zaltevo.versioned.sam.jal.ControllerInfo;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.util.ExceptionHandler;
import zaltevo.versioned.shared.BackgroundTask;
import zaltevo.versioned.shared.BackgroundTaskComplete;
import zaltevo.versioned.shared.BusyWindow;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.shared.ParentModalDialog;
import zaltevo.versioned.shared.WorkaroundJLabel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;


/**
 * Encapsulates Preferred Loop ID dialog for channel configuration.
 */
public class ChangeLoopIdDialog extends ParentModalDialog
{
    /**
     * Reserved value for the N-port radio button; it sits just above the spin box maximum of 125,
     * so a normal ID can never equal it.
     */
    private final int N_PORT_ONLY = 126;
    /**
     * Reserved value for the set-during-initialization radio button, the next value after
     * N_PORT_ONLY.
     */
    private final int SET_DURING_INITIALIZATION = 127;

	StorageArrayFacade m_Facade;
	ControllerInfo m_Controller;
    private JPanel          m_ButtonsPanel;
	private JPanel          m_RadioButtonPanel;
	private JButton         m_OkButton;
	private JButton         m_CancelButton;
	private JButton         m_HelpButton;

	private JRadioButton    m_NormalButton;
	private JRadioButton    m_NPortButton;
	private JRadioButton    m_SetDuringLoopButton;

	private ButtonGroup		m_ButtonGroup;

	private SpinBox m_SpinBox;

    private JLabel          m_PreferredIdLabel;

    /**
     * Written by the radio handlers, and by OK when Normal is selected; then sent to the facade
     * and compared with m_CurrentValue.
     */
    int m_SelectedValue; // can be 126, 127, or something else
    private ButtonListener m_ButtonListener = new ButtonListener();
    /**
     * The value the controller is known to hold: the constructor argument at first, replaced by
     * m_SelectedValue only in UpdateLoopIDComplete.done.
     */
    private int             m_CurrentValue;

    private BusyWindow      m_BusyWindow;
    Window                  m_Parent;
    /**
     * Passed unchanged to setHostInterfaceParams to say which host interface is updated.
     */
    byte[]                  m_ioInterface;
	/**
	 * Cleared by a declined warning, so doUpdate does nothing; each update starts with it set.
	 */
	boolean					m_OkToUpdate = true;

	public ChangeLoopIdDialog(Window parent, StorageArrayFacade facade,
			ControllerInfo controller, byte[] ioInterface, int currentValue,
			HelpBroker hb) {
		super(parent);
		m_Parent = parent;
		m_Facade = facade;
		m_Controller = controller;
		m_ioInterface = ioInterface;
		m_CurrentValue = currentValue;
		m_SelectedValue = currentValue;

		getContentPane().setLayout(new BorderLayout());
		setVisible(false);
		setResizable(false);

		/*
		 * Build south panel with buttons
		 */
		m_ButtonsPanel = new JPanel();
		m_ButtonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 12));
		getContentPane().add("South", m_ButtonsPanel);

		// With a null broker there is no help key, but the help button still gets its CSH help ID
		// below.
		if (hb != null)
		    hb.enableHelpKey(this.getRootPane(), "change_preferred_ID", null);

		m_OkButton = new JButton();
		m_OkButton.setText(Resource.getString("OK"));
		m_ButtonsPanel.add(m_OkButton);
		m_OkButton.addActionListener(m_ButtonListener);

		m_CancelButton = new JButton();
		m_CancelButton.setText(Resource.getString("CANCEL"));
		m_ButtonsPanel.add(m_CancelButton);
		m_CancelButton.addActionListener(m_ButtonListener);

		m_HelpButton = new JButton();
		m_HelpButton.setText(Resource.getString("HELP"));
		m_HelpButton.setMnemonic(Resource.getChar("HELP_MNEMONIC"));
		m_ButtonsPanel.add(m_HelpButton);
		if (hb != null)
		    hb.enableHelpOnButton(m_HelpButton, "change_preferred_ID", null);
		CSH.setHelpIDString(m_HelpButton, "change_preferred_ID");

		/*
		 * Create the panel to hold the buttons
		 */
		m_RadioButtonPanel = new JPanel(new GridBagLayout());
		getContentPane().add("Center", m_RadioButtonPanel);


		/*
		 * Normal Button
		 */
		m_NormalButton = new JRadioButton(Resource.getString("RADIO_BUTTON_NORMAL_LABEL"));
		m_NormalButton.setMnemonic(Resource.getChar("RADIO_BUTTON_NORMAL_LABEL_MNEMONIC"));

  		GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.insets = new Insets( 15, 15, 5, 15 );
        ((GridBagLayout)m_RadioButtonPanel.getLayout()).setConstraints(m_NormalButton, gc );
        m_RadioButtonPanel.add(m_NormalButton);
		m_NormalButton.addActionListener(m_ButtonListener);

		/*
		 * Add a spin box
		 */
		m_SpinBox = new SpinBox();
		m_SpinBox.setMinimum(0);
		// Capping the spin box at 125 keeps normal IDs apart from the reserved values 126 and 127.
		m_SpinBox.setMaximum(125);
		m_SpinBox.setPosition(0);
		m_SpinBox.setMaximumLength(3);

        gc = new GridBagConstraints();
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = GridBagConstraints.RELATIVE;
        gc.insets = new Insets( 0, 35, 10, 0 );
        gc.anchor = GridBagConstraints.NORTHWEST;
		// RELATIVE width makes the spin box the next-to-last cell, so the label that follows with
		// REMAINDER shares its row.
		gc.gridwidth = GridBagConstraints.RELATIVE;
        ((GridBagLayout)m_RadioButtonPanel.getLayout()).setConstraints(m_SpinBox, gc );
        m_RadioButtonPanel.add(m_SpinBox);

		/*
		 * Configure the preferred ID label
		 */
		m_PreferredIdLabel = new WorkaroundJLabel(Resource.getString("PREFERED_ID_LABEL"));
		m_PreferredIdLabel.setDisplayedMnemonic(Resource.getChar("PREFERED_ID_LABEL_MNEMONIC"));
		m_SpinBox.setLabelOf(m_PreferredIdLabel);
		gc = new GridBagConstraints();
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = new Insets(0, 5, 10, 140);
        gc.anchor = GridBagConstraints.WEST;
        gc.gridwidth = GridBagConstraints.REMAINDER;
       	((GridBagLayout)m_RadioButtonPanel.getLayout()).setConstraints(m_PreferredIdLabel, gc );
        m_RadioButtonPanel.add(m_PreferredIdLabel);

		/*
		 * N Port Button
		 */
		m_NPortButton = new JRadioButton(Resource.getString("RADIO_BUTTON_NPORT_LABEL"));
		m_NPortButton.setMnemonic(Resource.getChar("RADIO_BUTTON_NPORT_LABEL_MNEMONIC"));
  		gc = new GridBagConstraints();
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.insets = new Insets( 10, 15, 10, 15 );
        ((GridBagLayout)m_RadioButtonPanel.getLayout()).setConstraints(m_NPortButton, gc );
        m_RadioButtonPanel.add(m_NPortButton);
		m_NPortButton.addActionListener(m_ButtonListener);

		/*
		 * Set During Loop Button
		 */
		m_SetDuringLoopButton = new JRadioButton(Resource.getString("RADIO_BUTTON_SET_DURING_LIP_LABEL"));
		m_SetDuringLoopButton.setMnemonic(Resource.getChar("RADIO_BUTTON_SET_DURING_LIP_LABEL_MNEMONIC"));
  		gc = new GridBagConstraints();
        // A fixed column 0 starts this button at the left edge of its own row.
        gc.gridx = 0;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.insets = new Insets( 10, 15, 15, 15 );
        ((GridBagLayout)m_RadioButtonPanel.getLayout()).setConstraints(m_SetDuringLoopButton, gc );
        m_RadioButtonPanel.add(m_SetDuringLoopButton);
		m_SetDuringLoopButton.addActionListener(m_ButtonListener);

		m_ButtonGroup = new ButtonGroup();
		m_ButtonGroup.add(m_NormalButton);
		m_ButtonGroup.add(m_NPortButton);
		m_ButtonGroup.add(m_SetDuringLoopButton);

		// Sets the initial radio choice from the current value. For example, 127 selects the
		// set-during button and disables the spin box, which stays at 0, while 42 selects Normal
		// with the spin box at 42.
		if (m_CurrentValue == N_PORT_ONLY) {
			m_NPortButton.setSelected(true);
			m_SpinBox.setEnabled(false);
		} else if (m_CurrentValue == SET_DURING_INITIALIZATION) {
			m_SetDuringLoopButton.setSelected(true);
			m_SpinBox.setEnabled(false);
		} else {
			m_SpinBox.setPosition(m_CurrentValue);
			m_NormalButton.setSelected(true);
			m_SpinBox.setEnabled(true);
		}

		setTitle(Resource.getString("CHANGE_LOOP_ID_TITLE"));

		setSize(getPreferredSize());

		// Focus starts on Cancel rather than OK.
		super.setInitialFocusTo(m_CancelButton);
	}

    private void updatePreferredLoopID() {
        // Reset on every attempt so that an earlier declined warning does not block this one.
        m_OkToUpdate = true;
        /*
         * Warn before switching to N-port only or soft addressing
         */
        String warningMessage = null;
		boolean popupWarning = false;

        // Only the two reserved values raise a warning; a normal ID goes straight to doUpdate.
        if (m_SelectedValue == N_PORT_ONLY) {
            warningMessage = Resource.getString("NPORT_ONLY_WARNING");
        } else if (m_SelectedValue ==  SET_DURING_INITIALIZATION) {
            warningMessage = Resource.getString("SOFT_ADDRESSING_WARNING");
        }

        if (warningMessage != null) {
			popupWarning = true;
            MessageBox mb = new MessageBox(
                 this,
                 Resource.getString("CHANGE_LOOP_ID_CONFIRM_TITLE"),
                 warningMessage,
                 2,
                 8,
                 11);
            mb.setVisible(true);
            // When a warning is shown, doUpdate is called from this close handler, with
            // m_OkToUpdate set by the user's response.
            mb.addWindowListener(new WindowAdapter()
            {
                public void windowClosed(WindowEvent evt)
                {
                    MessageBox mb = (MessageBox)evt.getSource();
                    // anything but a confirming response cancels the update
                    if ( mb.getResponse() != 14 ) {
                        m_OkToUpdate = false;
                    }
                    doUpdate();
                } });

        }

		// The popupWarning flag makes sure that only one path calls doUpdate: either the close
		// handler above or this direct call.
		if (! popupWarning) {
			doUpdate();
		}
    }

    final void doUpdate() {
		if (m_OkToUpdate) {
			// The busy window stays up until UpdateLoopIDComplete closes it through done or
			// handleException.
			m_BusyWindow = new BusyWindow(this);
			m_BusyWindow.setVisible(true);
			m_BusyWindow.toFront();
			new BackgroundTask(new UpdateLoopIDComplete ())
			{
				public void performOp() throws ManagementOperationFailedException
				{
					// Runs on the background task. On completion the task hands control to
					// UpdateLoopIDComplete, which receives any exception through handleException.
					m_Facade.setHostInterfaceParams(m_Controller, m_ioInterface, m_SelectedValue);
				}
			}.start();
		}
	}

    class UpdateLoopIDComplete implements BackgroundTaskComplete
	{
	    private UpdateLoopIDComplete() {}

	    public void done()
		{
            // Set first, so getValue reports the new ID once the dialog closes.
            m_CurrentValue = m_SelectedValue;
			if (m_BusyWindow != null) {
				// The busy window is closed by posting a WINDOW_CLOSING event to it, the same way
				// this dialog is closed.
				m_BusyWindow.dispatchEvent(new WindowEvent(m_BusyWindow, WindowEvent.WINDOW_CLOSING));
			}

			MessageBox mb = new MessageBox(ChangeLoopIdDialog.this,
				Resource.getString("CHANGE_LOOP_ID_TITLE"),
				Resource.getString("CHANGE_LOOP_ID_MSG"),
				3,
				4,
				10);
    	    mb.setVisible(true);

			mb.addWindowListener(new WindowAdapter()
			{
				public void windowClosed(WindowEvent evt)
				{
					// This dialog closes only after the confirmation box is dismissed, and then
					// the parent is repainted.
					dispatchEvent(new WindowEvent(ChangeLoopIdDialog.this, WindowEvent.WINDOW_CLOSING));
					m_Parent.repaint();
				}
			});
	    }
	    public void handleException(Exception exception)
	    {
			if (m_BusyWindow != null) {
				m_BusyWindow.dispatchEvent(new WindowEvent(m_BusyWindow, WindowEvent.WINDOW_CLOSING));
			}

			// Management failures go to the handler together with the facade. Any other exception
			// is shown with its toString text under the change-loop-ID operation title.
			if (exception instanceof ManagementOperationFailedException) {
				ManagementOperationFailedException moe = (ManagementOperationFailedException)exception;
				ExceptionHandler.showDialog(m_Parent, moe, m_Facade);
			} else {
				String title = Resource.getString("OPERATION_CHANGE_LOOP_ID");
				ExceptionHandler.showDialog(m_Parent, exception, exception.toString(), title, m_Facade);
			}

			// m_CurrentValue is left unchanged here, so after a failure getValue still returns the
			// old ID.
			dispatchEvent(new WindowEvent(ChangeLoopIdDialog.this, WindowEvent.WINDOW_CLOSING));
	    }
	}

    class ButtonListener implements ActionListener
	{
	    public void actionPerformed(ActionEvent evt)
	    {
	        Object source = evt.getSource();
	        // Cancel is tested in a separate if statement. It matches none of the else-if branches
	        // below, so it only closes the dialog.
	        if(source == m_CancelButton) {
				dispatchEvent(new WindowEvent(ChangeLoopIdDialog.this, WindowEvent.WINDOW_CLOSING));
                m_Parent.repaint();
            }

	        if(source == m_OkButton) {
                // The spin box is read again at OK time because it may have been edited after
                // Normal was clicked. Radio-only choices already set m_SelectedValue.
                if (m_NormalButton.isSelected())
                    m_SelectedValue = m_SpinBox.getValue();

				// An unchanged choice skips the controller call. For example, a current value of
				// 126 with N-port still selected just closes the dialog.
				if (m_SelectedValue == m_CurrentValue) {
					dispatchEvent(new WindowEvent(ChangeLoopIdDialog.this, WindowEvent.WINDOW_CLOSING));
				} else {
            		updatePreferredLoopID();
				}
            } else if (source == m_NormalButton) {
	            // Choosing Normal again takes whatever number the spin box currently shows.
	            m_SpinBox.setEnabled(true);
                m_SelectedValue = m_SpinBox.getValue();
	        } else if (source == m_NPortButton) {
                m_SpinBox.setEnabled(false);
                m_SelectedValue = N_PORT_ONLY;
	        } else if (source == m_SetDuringLoopButton) {
                m_SpinBox.setEnabled(false);
                m_SelectedValue = SET_DURING_INITIALIZATION;
	        }
	    }
	}
    /**
     * @return the current preferred loop ID
     */
    public int getValue()
    {
        return m_CurrentValue;
    }
}
