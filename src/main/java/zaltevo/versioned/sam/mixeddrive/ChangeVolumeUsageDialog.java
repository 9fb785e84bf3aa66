/*
 * Shows a modal dialog where the user picks a volume I/O usage type, then writes the chosen
 * segment size, cache read-ahead and type label back into the auto-configuration customize panel
 * it was opened from. The constructor lays out a VolumeUsagePanel above OK, Cancel and Help
 * buttons. actionPerformed validates the read-ahead entry first and, when it is valid, applies
 * either a fixed preset (types 1 to 3) or the user's own values (type 4). The dialog closes only
 * on Cancel or after a successful apply; an invalid read-ahead shows an error box and leaves it
 * open.
 */
package zaltevo.versioned.sam.mixeddrive;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.util.VolumeUsagePanel;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.shared.ParentModalDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.help.CSH;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

class ChangeVolumeUsageDialog extends ParentModalDialog implements ActionListener {

    // Constants
    static final int SEGMENT_SIZE_DIVISOR_MULTIPLIER = 1024;

	JButton m_OKButton;
	JButton m_CancelButton;

	/**
	 * Receives this dialog's results: its fields and labels are overwritten on OK, then it
	 * rebuilds its summary string.
	 */
	AutoConfigCustomizePanel m_CustomizePanel;
	/**
	 * Built from the wizard's facade and read on OK for the usage type, segment size and
	 * read-ahead.
	 */
	VolumeUsagePanel m_VolumeUsagePanel;
	StorageArrayFacade m_Facade;

	AutoConfigWizard m_Parent;

	/**
	 * The content pane uses a vertical BoxLayout, so the struts, the usage panel box, the button
	 * box and the final strut stack top to bottom in the order they are added.
	 */
	public ChangeVolumeUsageDialog(AutoConfigWizard parent, AutoConfigCustomizePanel customizePanel) {

		super(parent);

		m_Parent = parent;
		m_CustomizePanel = customizePanel;

		if(Trace.isTracing(82)) {Trace.println(82, "inside ChangeVolumeUsageDialog");}

		setTitle(Resource.getString("CHANGE_IO_TYPE_DIALOG_TITLE"));
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		getContentPane().add(Box.createHorizontalStrut(20));
		getContentPane().add(Box.createVerticalStrut(20));

		m_VolumeUsagePanel = new VolumeUsagePanel(m_Parent.m_Facade);

		Box panelBox = Box.createVerticalBox();
		panelBox.add(m_VolumeUsagePanel);
		panelBox.add(Box.createHorizontalGlue());
		getContentPane().add(panelBox);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 12));

		getContentPane().add(BorderLayout.SOUTH, buttonPanel);

		m_OKButton = new JButton();
		m_OKButton.setText(Resource.getString("OK_BUTTON"));
		m_OKButton.setEnabled(true);
		buttonPanel.add(m_OKButton);
		m_CancelButton = new JButton();
		m_CancelButton.setText(Resource.getString("CANCEL_BUTTON"));
		buttonPanel.add(m_CancelButton);
		JButton helpButton = new JButton();
		helpButton.setText(Resource.getString("HELP_BUTTON"));
		helpButton.setMnemonic(Resource.getChar("HELP_BUTTON_MNEMONIC"));
	    // Help-key and help-button wiring happen only when the wizard has a help broker; the Help
	    // button is added either way.
	    if (m_Parent.m_HelpBroker != null) {
	    	m_Parent.m_HelpBroker.enableHelpKey(getRootPane(), "change_io_type", null);
            m_Parent.m_HelpBroker.enableHelpOnButton(helpButton, "change_io_type", null);
            CSH.setHelpIDString(helpButton, "change_io_type");
	    }
	    buttonPanel.add(helpButton);

		// Only OK and Cancel report to actionPerformed; the Help button is handled by the help
		// broker.
		m_OKButton.addActionListener(this);
		m_CancelButton.addActionListener(this);

		Box buttonsPanelBox = Box.createVerticalBox();
		buttonsPanelBox.add(Box.createVerticalStrut(20));
		buttonsPanelBox.add(buttonPanel);
		buttonsPanelBox.add(Box.createHorizontalGlue());
		getContentPane().add(buttonsPanelBox);

		getContentPane().add(Box.createVerticalStrut(20));

		// Sizing runs last so the preferred size counts every component added above.
		setSize(getPreferredSize());

	}

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
		// msgArgs is a one-element array refilled for each single-argument label; capacityMsgArgs
		// holds the segment size value and its unit for the segment size label.
		Object[] msgArgs = new Object[1];
		Object[] capacityMsgArgs = new Object[2];

		if (source == m_CancelButton) {
            // Cancel closes without touching the customize panel.
            closeWindow();
		} else if (source == m_OKButton) {

			try {
				int readAhead = m_VolumeUsagePanel.getReadAheadValue();
				// -1 means the entered read ahead value is over the allowed maximum
				if (readAhead == -1){
					displayReadAheadExceededError();
					return;
				}

				// Types 1 to 3 write fixed presets, while type 4 copies the user's values. If the
				// type matches none of these cases, no field or label changes, but the summary
				// string is still rebuilt and the dialog still closes.
				switch(m_VolumeUsagePanel.getCharacteristicType()) {
	            	case 1:
	           			m_CustomizePanel.m_CharacteristicType = Resource.getString("FILE_SYSTEM");
		    	    	msgArgs[0] = m_CustomizePanel.m_CharacteristicType;
		    		    m_CustomizePanel.m_CharacteristicLabel.setText(MessageFormat.format(
														    Resource.getString("IO_CHARACTERISTIC_TYPE_LABEL"), msgArgs));
						// The stored size is in bytes (64 * 1024 = 65536), while the label shows a
						// resource string rather than a value computed from the field.
						m_CustomizePanel.m_SegmentSizeForTemplate = 64 * 1024;
	           			capacityMsgArgs[0] = Resource.getString("DEFAULT_SEGMENT_SIZE");
	           			capacityMsgArgs[1] = Resource.getString("CAPACITY_UNITS_KB");
	            		m_CustomizePanel.m_SegmentSizeLabel.setText(MessageFormat.format(
										   	  Resource.getString("SEGMENT_SIZE_VALUE_LABEL"), capacityMsgArgs));
						m_CustomizePanel.m_ReadAhead = 1;
						msgArgs[0] = Resource.getString("FILE_SYSTEM_DEFAULT_READ_AHEAD");
	            		m_CustomizePanel.m_CacheReadAheadLabel.setText(MessageFormat.format(
								   		   Resource.getString("CACHE_READ_AHEAD_VALUE_LABEL"), msgArgs));
	            	break;
	            	case 2:
	            	{
	            		m_CustomizePanel.m_CharacteristicType = Resource.getString("DATABASE");
		    	    	msgArgs[0] = m_CustomizePanel.m_CharacteristicType;
		    		    m_CustomizePanel.m_CharacteristicLabel.setText(MessageFormat.format(
														    Resource.getString("IO_CHARACTERISTIC_TYPE_LABEL"), msgArgs));
						m_CustomizePanel.m_SegmentSizeForTemplate = 64 * 1024;
	           			capacityMsgArgs[0] = Resource.getString("DEFAULT_SEGMENT_SIZE");
	           			capacityMsgArgs[1] = Resource.getString("CAPACITY_UNITS_KB");
	            		m_CustomizePanel.m_SegmentSizeLabel.setText(MessageFormat.format(
	            							   Resource.getString("SEGMENT_SIZE_VALUE_LABEL"), capacityMsgArgs));
						m_CustomizePanel.m_ReadAhead = 0;
						msgArgs[0] = Resource.getString("DATABASE_DEFAULT_READ_AHEAD");
	            		m_CustomizePanel.m_CacheReadAheadLabel.setText(MessageFormat.format(
								   		   Resource.getString("CACHE_READ_AHEAD_VALUE_LABEL"), msgArgs));
	            		break;
					}
	            	case 3:
	           			m_CustomizePanel.m_CharacteristicType = Resource.getString("MULTIMEDIA");
		    	    	msgArgs[0] = m_CustomizePanel.m_CharacteristicType;
		    		    m_CustomizePanel.m_CharacteristicLabel.setText(MessageFormat.format(
														    Resource.getString("IO_CHARACTERISTIC_TYPE_LABEL"), msgArgs));
						m_CustomizePanel.m_SegmentSizeForTemplate = 128 * 1024;
	           			capacityMsgArgs[0] = Resource.getString("MULTIMEDIA_DEFAULT_SEGMENT_SIZE");
	           			capacityMsgArgs[1] = Resource.getString("CAPACITY_UNITS_KB");
	            		m_CustomizePanel.m_SegmentSizeLabel.setText(MessageFormat.format(
										   	  Resource.getString("SEGMENT_SIZE_VALUE_LABEL"), capacityMsgArgs));
						m_CustomizePanel.m_ReadAhead = 8;
						msgArgs[0] = Resource.getString("MULTIMEDIA_DEFAULT_READ_AHEAD");
	            		m_CustomizePanel.m_CacheReadAheadLabel.setText(MessageFormat.format(
								   		   Resource.getString("CACHE_READ_AHEAD_VALUE_LABEL"), msgArgs));
	            		break;
	            	case 4:
	            		m_CustomizePanel.m_CharacteristicType = Resource.getString("CUSTOM");
		    	    	msgArgs[0] = m_CustomizePanel.m_CharacteristicType;
		    		    m_CustomizePanel.m_CharacteristicLabel.setText(MessageFormat.format(
														    Resource.getString("IO_CHARACTERISTIC_TYPE_LABEL"), msgArgs));
	            		// For a custom type, the combo index is saved together with the size in
	            		// bytes.
	            		m_CustomizePanel.m_SegmentSizeForTemplate = m_VolumeUsagePanel.getSegmentSize();
						m_CustomizePanel.m_SegmentSizeComboBoxIndex = m_VolumeUsagePanel.getSegmentSizeComboBoxIndex();
	            		// Converts bytes to KB for display by integer division: 131072 / 1024
	            		// gives "128", shown with the KB unit string.
	            		capacityMsgArgs[0] = Integer.toString(m_CustomizePanel.m_SegmentSizeForTemplate / SEGMENT_SIZE_DIVISOR_MULTIPLIER);
	            		capacityMsgArgs[1] = Resource.getString("CAPACITY_UNITS_KB");
	            		m_CustomizePanel.m_SegmentSizeLabel.setText(MessageFormat.format(
	            							   Resource.getString("SEGMENT_SIZE_VALUE_LABEL"), capacityMsgArgs));
	            		// Read-ahead is read from the panel a second time here; it already passed
	            		// the -1 check above.
	            		m_CustomizePanel.m_ReadAhead = m_VolumeUsagePanel.getReadAheadValue();
	            		msgArgs[0] = Integer.toString(m_CustomizePanel.m_ReadAhead);
	            		m_CustomizePanel.m_CacheReadAheadLabel.setText(MessageFormat.format(
								   		   Resource.getString("CACHE_READ_AHEAD_VALUE_LABEL"), msgArgs));
	            		break;
	        	}
	        	// Runs after whichever case applied, so the customize panel's combined description
	        	// reflects the new values.
	        	m_CustomizePanel.setupDriveTypeCharacteristicString();
			} catch (NumberFormatException nfe) {
				displayReadAheadExceededError();
				return;
			}
    		closeWindow();
	   	}
	}

	/**
	 * Displays the error dialog for the maximum allowed value exceeded for read ahead
	 */
	private void displayReadAheadExceededError(){
		// The error box is parented on the wizard, not on this dialog.
		MessageBox box = new MessageBox(m_Parent,
										Resource.getString("MAXIMUM_VALUE_EXCEEDED_TITLE"),
										Resource.getString("CACHE_READ_AHEAD_ERROR"),
						 				18,
						 				4,
						 				10 );
		box.setVisible(true);
	}

}
