/*
 * Builds a fixed-size, non-resizable dialog that shows one drive's properties as HTML text in a
 * scroll pane, with Close and Help buttons below it. The constructor lays out the panels, wires
 * help ids when a broker is supplied, fills in the text through DriveProfile, then widens the
 * dialog if its preferred width exceeds the starting 450 pixels. Close sends a WINDOW_CLOSING
 * event to the dialog itself, so it closes the same way as the window's own close control.
 */
package zaltevo.versioned.sam.configuration;

import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.profile.DriveProfile;
import zaltevo.versioned.shared.HTMLDocumentWrapper;
import zaltevo.versioned.shared.ParentModalDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The drive properties dialog.
 */

public class DriveProperties extends ParentModalDialog {
    /**
     * Labels contents.
     */

    JPanel m_LabelsPanel;
    /**
     * Buttons contents.
     */

    JPanel m_ButtonsPanel;

    /**
     * Close button.
     */

    JButton m_CloseButton;

    /**
     * Help button.
     */

    JButton m_HelpButton;

    /**
     * Panel holding the labels panel.
     */

    JPanel m_GridBagPanel;

    /**
     * Creates the dialog.
     */

    public DriveProperties(Window parentWindow, DriveInfo drive, HelpBroker help) {
        super(parentWindow);

        this.getContentPane().setLayout(new BorderLayout());
        this.setVisible(false);
        this.setSize(450, 450);
        this.setResizable(false);

        m_ButtonsPanel = new JPanel();
        m_ButtonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 12));
        this.getContentPane().add("South", m_ButtonsPanel);

        // A null broker skips the help key and help button wiring; the dialog still builds
        // normally.
        if (help != null)
            help.enableHelpKey(this.getRootPane(), "drive_properties", null);

        m_CloseButton = new JButton();
        m_CloseButton.setText(Resource.getString("CLOSE"));
        m_CloseButton.setMnemonic(Resource.getChar("CLOSE_MNEMONIC"));
        m_ButtonsPanel.add(m_CloseButton);

        m_HelpButton = new JButton();
        m_HelpButton.setText(Resource.getString("HELP"));
        m_HelpButton.setMnemonic(Resource.getChar("HELP_MNEMONIC"));
        m_ButtonsPanel.add(m_HelpButton);

        if (help != null)
            help.enableHelpOnButton(m_HelpButton, "drive_properties", null);
        // The help id is set even without a broker, so context-sensitive help can still find this
        // button.
        CSH.setHelpIDString(m_HelpButton, "drive_properties");

        // Only Close gets this listener; the Help button acts only through the broker wiring
        // above.
        m_CloseButton.addActionListener(new ButtonListener());

        m_GridBagPanel = new JPanel();
        m_GridBagPanel.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        // REMAINDER with fill BOTH and weights of 1.0 make the labels panel take the whole center
        // area, inset 20 pixels at the top and sides and 5 at the bottom.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.insets = new Insets(20, 20, 5, 20);

        getContentPane().add("Center", m_GridBagPanel);

        m_LabelsPanel = new JPanel();
        m_LabelsPanel.setLayout(new BoxLayout(m_LabelsPanel, BoxLayout.Y_AXIS));
        m_GridBagPanel.add(m_LabelsPanel, gbc);

        setTitle(Resource.getString("DRIVE_PROPERTIES_TITLE"));

        addDriveProfileData(drive);

        // Height stays 450 while width only grows: a preferred width of 520 gives 520 by 450, but
        // a preferred 400 keeps 450 by 450.
        if (getPreferredSize().width < getSize().width)
            setSize(getSize().width, getSize().height);
        else
            setSize(getPreferredSize().width, getSize().height);

        // Focus starts on Close, so the dialog can be dismissed from the keyboard at once.
        super.setInitialFocusTo(m_CloseButton);
    }

    /**
     * Adds the drive's profile text, in a scroll pane, to the labels panel.
     */

    private void addDriveProfileData(DriveInfo drive)
    {
        DriveProfile dProfile = new DriveProfile();
        HTMLDocumentWrapper document = new HTMLDocumentWrapper();

        // The indent and unindent bracket the text DriveProfile writes, so the whole property
        // listing is set in from the margin.
        document.indent();
        dProfile.addDrivePropertiesFor(drive, document);
        document.unindent();

        JScrollPane scroller = new JScrollPane();

        scroller.getViewport().add(document.getEditorPane());
        m_LabelsPanel.add(scroller);
    }

    class ButtonListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // Dispatching WINDOW_CLOSING runs the dialog's normal close handling and listeners,
            // unlike calling dispose directly.
            if (e.getSource() == m_CloseButton)
                dispatchEvent(new WindowEvent(DriveProperties.this,
                    WindowEvent.WINDOW_CLOSING));
        }
    }
}
