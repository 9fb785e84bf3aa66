package zaltevo.versioned.shared.wizard;

import zaltevo.trace.Trace;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A panel with a title, a content area and a row of buttons, shown in its own dialog by
 * showDialog. The response is the label of the button pressed (one of the *_LABEL constants, so
 * it may be compared by reference), or null when the window was closed. OK and Yes commit:
 * the dialog closes and performCommitAction runs.
 */
public abstract class DialogPanel extends JPanel
{
    /**
     * The labels come from the look and feel. The button handler compares them by reference, so a
     * button must be given the constant itself, not an equal string.
     */
    public static final String YES_LABEL = UIManager.getString("OptionPane.yesButtonText");

    static final String NO_LABEL = UIManager.getString("OptionPane.noButtonText");

    static final String OK_LABEL = UIManager.getString("OptionPane.okButtonText");

    private String m_Title;

    private String[] m_ButtonLabels;

    private boolean m_Resizable;

    private String m_Response;

    private JPanel m_ContentPanel = new JPanel(new BorderLayout());

    /**
     * @param buttonLabels the buttons, from the *_LABEL constants
     * @param resizable whether the dialog may be resized
     */
    DialogPanel(String title, String[] buttonLabels, boolean resizable)
    {
        super(new BorderLayout());
        m_Title = title;
        m_ButtonLabels = buttonLabels;
        m_Resizable = resizable;
        setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        add(m_ContentPanel, BorderLayout.CENTER);
    }

    /** The area that subclasses fill. */
    JPanel getContentPanel()
    {
        return m_ContentPanel;
    }

    /** The label of the button that closed the dialog, or null. */
    public String getResponse()
    {
        return m_Response;
    }

    /** Runs when OK or Yes is pressed, after the dialog has closed. */
    public void performCommitAction() throws Exception
    {
    }

    /**
     * Shows this panel in a dialog over the parent, modal or not.
     */
    public void showDialog(Window parent, boolean modal)
    {
        // A new dialog is built on every call, so the same panel can be shown again after the
        // previous dialog is disposed.
        final JDialog dialog = new JDialog(parent, m_Title);
        dialog.setModal(modal);
        // Closing by the window frame disposes the dialog without running a button handler, so the
        // response stays null and nothing is committed.
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.setResizable(m_Resizable);

        JPanel buttonPanel = new JPanel();
        for (int i = 0; i < m_ButtonLabels.length; i++)
        {
            final String label = m_ButtonLabels[i];
            JButton button = new JButton(label);
            button.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Set before dispose, so code waiting on a modal dialog finds the response
                    // once setVisible returns.
                    m_Response = label;
                    dialog.dispose();
                    // This is a reference comparison: only the OK and Yes constants commit, and No
                    // or any other label only closes the dialog.
                    if (label == YES_LABEL || label == OK_LABEL)
                    {
                        try
                        {
                            // Runs after the dialog is disposed but still inside the button's
                            // event. A failure is only traced, and the response stays OK or Yes.
                            performCommitAction();
                        }
                        catch (Exception ex)
                        {
                            Trace.println(79, "DialogPanel: commit action failed: " + ex);
                            Trace.printStackTrace(79, ex);
                        }
                    }
                }
            });
            buttonPanel.add(button);
            // The first label becomes the default button, which Enter triggers. For Yes and No,
            // that is Yes.
            if (i == 0)
                dialog.getRootPane().setDefaultButton(button);
        }

        // Cleared on each showing so a reused panel doesn't report the answer from its previous
        // dialog.
        m_Response = null;
        JPanel root = new JPanel(new BorderLayout());
        // Adding this panel to a new root removes it from any earlier dialog's root.
        root.add(this, BorderLayout.CENTER);
        root.add(buttonPanel, BorderLayout.SOUTH);
        dialog.setContentPane(root);
        // Packed before placing, so the dialog is centred over the parent using its final size.
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
    }
}
