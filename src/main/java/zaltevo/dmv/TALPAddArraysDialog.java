/*
 * Shows a dialog offering automatic or manual addition of arrays. On OK it closes itself and calls
 * one of two protected hooks that subclasses override. The constructor builds a main panel with
 * the prompt and an exclusive pair of radio buttons, then an OK/Cancel panel, and only then sets
 * focus and size. The device count given at construction changes only the prompt wording.
 */
package zaltevo.dmv;

import zaltevo.versioned.shared.ParentModalDialog;
import zaltevo.versioned.shared.TextAreaNoFocus;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * This class prompts for addition of storage arrays, either automatically
 * or manually.
 */
public class TALPAddArraysDialog extends ParentModalDialog implements ActionListener {

    /*===========================::( Constants )::==============================*/
    private static final int NO_INSET              = 0;
    /**
     * Shared spacing: panel borders, the vertical gap between groups, button gaps, and the extra
     * height added to the final size.
     */
    private static final int STANDARD_INSET        = 12;
    /**
     * Left indent so each description sits indented under its radio button.
     */
    private static final int TEXT_LEFT_INSET       = 18;
    /**
     * Column count used by every text area in the main panel.
     */
    private static final int COLUMN_WIDTH          = 40;

    /*=======================::( Instance Members )::==========================*/
    private int m_TableDeviceCount;

    /*========================::( GUI Objects )::===============================*/
    private JRadioButton m_AutomaticRadioButton;
    /**
     * Created in createMainPanel; actionPerformed only tests the Automatic button, since the group
     * makes this one the other case.
     */
    private JRadioButton m_ManualRadioButton;
    /**
     * Created in createButtonPanel, which must run before the constructor sets initial focus to
     * it.
     */
    private JButton m_OKButton;
    /**
     * Created in createButtonPanel and compared by identity in actionPerformed.
     */
    private JButton m_CancelButton;

    /**
     * Creates a new instance of TALPAddArraysDialog
     * @param a_Parent The owner of the dialog.
     */
    public TALPAddArraysDialog(java.awt.Window a_Parent, int a_TableDeviceCount) {
        super(a_Parent);
        Container contentPane = getContentPane();
        // Must be stored before createMainPanel runs, because that method reads it to pick the
        // prompt.
        m_TableDeviceCount = a_TableDeviceCount;
        setTitle(SalsaResource.getString("TITLE_ADD_ARRAYS"));
        contentPane.setLayout(new BorderLayout());
        contentPane.add(createMainPanel(), BorderLayout.CENTER);
        contentPane.add(createButtonPanel(), BorderLayout.SOUTH);
        // Valid only after createButtonPanel has created the OK button.
        setInitialFocusTo(m_OKButton);
        // Measured after both panels are added. For example, a preferred size of 400 by 250 gives
        // 448 by 262.
        setSize(getPreferredSize().width + 48, getPreferredSize().height + STANDARD_INSET);
    }

    /**
     * Handles commands for the buttons.
     */
    public void actionPerformed(ActionEvent event) {
        Object eventSource = event.getSource();
        if (eventSource == m_CancelButton) {
            // Posts a window-closing event, handled as if the user closed the window.
            dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
        }
        else if (eventSource == m_OKButton) {
            // The close is posted before the hook is called, so the hook runs with this dialog
            // already closing.
            dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
            // Both buttons are grouped and Automatic starts selected, so exactly one is selected
            // and the else branch means Manual.
            if (m_AutomaticRadioButton.isSelected()) {
                autoDiscover();
            }
            else {
                addDevice();
            }
        }
    }


    //********************* Hooks for Subclasses **********************
    protected void autoDiscover() {
        // Overridden by subclasses.
    }

    /**
     * The default does nothing, so a plain instance simply closes on OK.
     */
    protected void addDevice() {
        // Overridden by subclasses.
    }

    /**
     * Creates the main panel containing the prompt for the user and
     * the radio buttons for selecting the manual or automatic option.
     */
    private JPanel createMainPanel() {

        // Main panel contains all text and radio buttons
        JPanel mainPanel = new JPanel();
        // Empty border that indents text 18 pixels on the left only.
        Border labelTextIndent = BorderFactory.createEmptyBorder(NO_INSET, TEXT_LEFT_INSET, NO_INSET, NO_INSET);
        // Zero-width, 12-pixel-tall spacer placed between groups.
        Dimension rigidSpacing = new Dimension(NO_INSET, STANDARD_INSET);
        // Bold copy of the look-and-feel label font, keeping its name and size.
        Font radioButtonFont = new Font(((Font)UIManager.get("Label.font")).getName(),Font.BOLD, ((Font)UIManager.get("Label.font")).getSize());

        // Add main panel contents
        String addArraysMessage;
        // Any count of 1 or more gives the normal prompt; 0 or a negative count gives the
        // none-configured one.
        if (m_TableDeviceCount >= 1) {
            addArraysMessage = SalsaResource.getString("LABEL_ADD_ARRAYS");
        }
        else {
            addArraysMessage = SalsaResource.getString("LABEL_ADD_ARRAYS_NONE_CONFIGURED");
        }

        // The prompt, automatic and manual texts use 1, 2 and 3 rows respectively, all 40 columns
        // wide.
        TextAreaNoFocus addArraysLabel = new TextAreaNoFocus(addArraysMessage, 1, COLUMN_WIDTH);
        // Matches the panel background so the text area reads like a label.
        addArraysLabel.setBackground(mainPanel.getBackground());
        // Under the vertical BoxLayout, left alignment keeps every child's left edge in line.
        addArraysLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);

        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        // No bottom inset; the button panel's own gaps supply the spacing below.
        mainPanel.setBorder(BorderFactory.createEmptyBorder(STANDARD_INSET, STANDARD_INSET, NO_INSET, STANDARD_INSET));
        mainPanel.add(addArraysLabel);
        mainPanel.add(Box.createRigidArea(rigidSpacing));

        // Automatic radioButton and description
        m_AutomaticRadioButton = new JRadioButton(SalsaResource.getString("AUTOMATIC"));
        m_AutomaticRadioButton.setMnemonic(SalsaResource.getChar("AUTOMATIC_MNEMONIC"));
        m_AutomaticRadioButton.setFont(radioButtonFont);
        mainPanel.add(m_AutomaticRadioButton);
        TextAreaNoFocus autoTextArea = new TextAreaNoFocus(SalsaResource.getString("AUTOMATIC_TEXT"), 2, COLUMN_WIDTH);
        autoTextArea.setBackground(mainPanel.getBackground());
        autoTextArea.setAlignmentX(JLabel.LEFT_ALIGNMENT);
        autoTextArea.setBorder(labelTextIndent);
        mainPanel.add(autoTextArea);
        mainPanel.add(Box.createRigidArea(rigidSpacing));

        // Manual radioButton and description
        m_ManualRadioButton = new JRadioButton(SalsaResource.getString("MANUAL"));
        m_ManualRadioButton.setMnemonic(SalsaResource.getChar("MANUAL_MNEMONIC"));
        m_ManualRadioButton.setFont(radioButtonFont);
        mainPanel.add(m_ManualRadioButton);
        TextAreaNoFocus manualTextArea = new TextAreaNoFocus(SalsaResource.getString("MANUAL_TEXT"), 3, COLUMN_WIDTH);
        manualTextArea.setBackground(mainPanel.getBackground());
        manualTextArea.setAlignmentX(JLabel.LEFT_ALIGNMENT);
        manualTextArea.setBorder(labelTextIndent);
        mainPanel.add(manualTextArea);

        // Link the radioButtons into a group
        ButtonGroup buttonGroup = new ButtonGroup();
        // Grouping makes the two choices mutually exclusive.
        buttonGroup.add(m_AutomaticRadioButton);
        buttonGroup.add(m_ManualRadioButton);

        // Default to automatic
        m_AutomaticRadioButton.setSelected(true);

        return mainPanel;
    }

    /**
     * Creates the button panel containing the OK and Cancel buttons.
     */
    private JPanel createButtonPanel() {

        JPanel buttonPanel = new JPanel();

        // Centers the buttons with 12-pixel gaps both between them and around them.
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, STANDARD_INSET, STANDARD_INSET));

        m_OKButton = new JButton();
        m_OKButton.setText(SalsaResource.getString("BUTTON_OK"));
        m_OKButton.addActionListener(this);
        buttonPanel.add(m_OKButton);

        m_CancelButton = new JButton();
        m_CancelButton.setText(SalsaResource.getString("BUTTON_CANCEL"));
        m_CancelButton.addActionListener(this);
        buttonPanel.add(m_CancelButton);

        // Makes Enter trigger OK anywhere in the dialog.
        getRootPane().setDefaultButton(m_OKButton); // ENTER = OK

        return buttonPanel;
    }
}
