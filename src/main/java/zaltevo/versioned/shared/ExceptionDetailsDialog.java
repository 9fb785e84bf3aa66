package zaltevo.versioned.shared;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Shows what an exception handler has collected: the summary of its errors at the top and the
 * full report (environment, error data, stack traces, threads) in a scrolling area below, with
 * buttons to save the report to a file of the user's choice and to close. With a help broker a
 * Help button opens the help viewer.
 */
public class ExceptionDetailsDialog extends ParentModalDialog implements ActionListener
{
    private AbstractExceptionHandler m_Handler;
    private JButton m_SaveButton;
    private JButton m_CloseButton;

    public ExceptionDetailsDialog(Window parent, AbstractExceptionHandler handler)
    {
        // The default title and all button labels come from the look and feel, so they follow its
        // language.
        this(parent, handler, UIManager.getString("OptionPane.messageDialogTitle"), null);
    }

    public ExceptionDetailsDialog(Window parent, AbstractExceptionHandler handler, String title,
                                  HelpBroker helpBroker)
    {
        super(parent);
        m_Handler = handler;
        setTitle(title);

        TextAreaNoFocus summary = new TextAreaNoFocus(handler.getSummary().toString());
        // Matching the dialog background makes the summary read as a label, not as an input field.
        summary.setBackground(getContentPane().getBackground());
        summary.setBorder(BorderFactory.createEmptyBorder(12, 12, 6, 12));

        JTextArea report = new JTextArea(handler.getReport(), 20, 70);
        report.setEditable(false);
        // A fixed-width font keeps the columns of the report and its stack traces lined up.
        report.setFont(new Font("Monospaced", Font.PLAIN, report.getFont().getSize()));
        // Puts the caret at the start, so the report opens scrolled to the top rather than at its
        // end.
        report.setCaretPosition(0);
        JScrollPane reportPane = new JScrollPane(report);
        JPanel reportPanel = new JPanel(new BorderLayout());
        reportPanel.setBorder(BorderFactory.createEmptyBorder(0, 12, 0, 12));
        reportPanel.add(reportPane, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 6, 12));
        m_SaveButton = new JButton(UIManager.getString("FileChooser.saveButtonText"));
        m_SaveButton.addActionListener(this);
        buttonPanel.add(m_SaveButton);
        m_CloseButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
        m_CloseButton.addActionListener(this);
        buttonPanel.add(m_CloseButton);
        if (helpBroker != null)
        {
            JButton helpButton = new JButton(UIManager.getString("FileChooser.helpButtonText"));
            helpButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    helpBroker.setDisplayed(true);
                }
            });
            buttonPanel.add(helpButton);
        }

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(summary, BorderLayout.NORTH);
        getContentPane().add(reportPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // Enter closes the dialog, and the Close button has the first focus.
        getRootPane().setDefaultButton(m_CloseButton);
        setInitialFocusTo(m_CloseButton);
        pack();
    }

    public void actionPerformed(ActionEvent event)
    {
        if (event.getSource() == m_SaveButton)
        {
            JFileChooser chooser = new JFileChooser();
            // An absolute path makes the chooser open in the directory of the default file, with
            // its name filled in.
            chooser.setSelectedFile(AbstractExceptionHandler.DEFAULT_FILE.getAbsoluteFile());
            if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
            {
                m_Handler.saveReport(chooser.getSelectedFile());
            }
        }
        else if (event.getSource() == m_CloseButton)
        {
            // Closes through WINDOW_CLOSING, so the Close button takes the same path as the title
            // bar control and runs the same window listeners.
            dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
        }
    }
}
