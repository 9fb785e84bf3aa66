package zaltevo.versioned.sam.main;

import zaltevo.shared.UserInterfaceConstants;
import zaltevo.versioned.shared.ParentModalDialog;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows a modal dialog with a read-only text area describing the file/directory
 * being viewed.
 */
public class FileViewerDialog
        extends ParentModalDialog
        implements UserInterfaceConstants, ActionListener
{
    /** The number of rows of text the text area will display. */
    private static final int TEXT_AREA_ROWS = 20;

    /** The size of the scroll pane that contains a text area. */
    private static final Dimension SCROLL_PANE_SIZE = new Dimension(500, 400);

    /** The panel that is to go above the text area for the file contents. */
    private JPanel m_UpperPanel;

    /** The label that is to go above the text area for the file contents. */
    private JLabel m_TextAreaLabel;

    /** The text of the file/directory being viewed. */
    private String m_FileText;

    /**
     * The editor pane whose formatted text is being viewed.  If null then
     * the m_FileText will be used.
     */
    private JEditorPane m_EditorPane;

    /**
     * The constructor for a file viewer dialog.
     * @param owner should be the frame from which this dialog was launched.
     * @param title the title of the dialog.
     * @param upperPanel the panel to display above the label for the
     * file text area.
     * @param labelName the text to put in the label above the file text.
     * @param labelMnemonic the shortcut key to use for the file text label.
     * @param fileText the text of the file being viewed.
     */
    public FileViewerDialog(Window owner, String title, JPanel upperPanel,
                            String labelName, char labelMnemonic,
                            String fileText)
    {
        super(owner);
        setTitle(title);
        m_UpperPanel = upperPanel;
        m_TextAreaLabel = new JLabel(labelName);
        m_TextAreaLabel.setDisplayedMnemonic(labelMnemonic);
        m_FileText = fileText;
        buildDialog();
    }

    /**
     * The constructor for a file viewer dialog.
     * @param owner should be the frame from which this dialog was launched.
     * @param title the title of the dialog.
     * @param upperPanel the panel to display above the label for the
     * file text area.
     * @param labelName the text to put in the label above the file text.
     * @param labelMnemonic the shortcut key to use for the file text label.
     * @param editorPane the editor pane whose formatted text is being
     * displayed.
     */
    public FileViewerDialog(Window owner, String title, JPanel upperPanel,
                            String labelName, char labelMnemonic,
                            JEditorPane editorPane)
    {
        super(owner);
        setTitle(title);
        m_UpperPanel = upperPanel;
        m_TextAreaLabel = new JLabel(labelName);
        m_TextAreaLabel.setDisplayedMnemonic(labelMnemonic);
        // Only one of m_FileText and m_EditorPane is ever set; buildDialog shows the editor pane
        // whenever it is non-null and otherwise builds a text area from m_FileText.
        m_EditorPane = editorPane;
        buildDialog();
    }

    /**
     * Closes this dialog when the user presses the close button.
     * @param e describes the action performed (pressing the button).
     */
    public void actionPerformed(ActionEvent e)
    {
        // Posting WINDOW_CLOSING instead of calling dispose() sends the close button through the
        // same window-closing handling as the title bar close box.
        dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

    /**
     * Format the general interface of the dialog.
     */
    private void buildDialog()
    {
        JScrollPane scrollPane;
        GridBagConstraints g;

        Container cp = getContentPane();
        cp.setLayout(new GridBagLayout());
        // The upper panel is optional; when it is null, grid row 0 stays empty and the label in
        // row 1 becomes the top row.
        if (m_UpperPanel != null)
        {
            g = new GridBagConstraints();
            g.gridx = 0;
            g.gridy = 0;
            g.anchor = GridBagConstraints.NORTHWEST;
            g.insets = new Insets(12, 12, 0, 12);
            cp.add(m_UpperPanel, g);
        }

        // Rows are fixed by gridy: 0 upper panel, 1 label, 2 scrolled text, 3 close button.
        // Changing the order means renumbering them.
        g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = 1;
        g.anchor = GridBagConstraints.NORTHWEST;
        g.insets = new Insets(12, 12, 12, 12);
        cp.add(m_TextAreaLabel, g);

        if (m_EditorPane != null)
        {
            // The caller's editor pane is set read-only here, which changes that pane for as long
            // as it lives, not only inside this dialog.
            m_EditorPane.setEditable(false);
            scrollPane = new JScrollPane(m_EditorPane);
            // setLabelFor ties the label mnemonic to the viewed component, so the shortcut key
            // moves focus into the text.
            m_TextAreaLabel.setLabelFor(m_EditorPane);
        }
        else
        {
            JTextArea textArea = new JTextArea(m_FileText);
            textArea.setEditable(false);
            // The text area is kept focusable even though it is read-only, so the label mnemonic
            // can reach it and the user can select and scroll the text.
            textArea.setFocusable(true);
            textArea.setColumns(60);
            textArea.setRows(TEXT_AREA_ROWS);
            textArea.setWrapStyleWord(true);
            textArea.setLineWrap(true);
            scrollPane = new JScrollPane(textArea);
            m_TextAreaLabel.setLabelFor(textArea);
        }
        // The fixed 500x400 preferred size overrides the 60-column, 20-row sizing from the text
        // area, so every dialog opens at the same size whatever the text.
        scrollPane.setPreferredSize(SCROLL_PANE_SIZE);
        g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = 2;
        g.anchor = GridBagConstraints.NORTHWEST;
        g.fill = GridBagConstraints.BOTH;
        // Only the scroll pane gets weight, so any extra space from resizing goes to the text
        // while the label and button keep their size.
        g.weightx = 1.0;
        g.weighty = 1.0;
        g.insets = new Insets(0, 12, 0, 12);
        cp.add(scrollPane, g);

        JButton closeButton = new JButton(Resource.getString("CLOSE"));
        closeButton.setMnemonic(
                                zaltevo.versioned.sam.main.Resource.
                                getChar("CLOSE_BUTTON_MNEMONIC"));
        closeButton.addActionListener(this);
        g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = 3;
        g.anchor = GridBagConstraints.SOUTHEAST;
        g.insets = new Insets(18, 12, 12, 12);
        cp.add(closeButton, g);

        setInitialFocusTo(closeButton);
        // The size is taken from the preferred size once the last component is added; adding a
        // component after this line would not enlarge the dialog.
        setSize(getPreferredSize());
    }
}
