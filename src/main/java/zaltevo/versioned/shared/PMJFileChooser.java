package zaltevo.versioned.shared;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.function.Consumer;

import javax.swing.JFileChooser;

/**
 * A file chooser in a ParentModalDialog: it does not block the caller. The caller gives a window
 * listener and reads {@link #getResponse()} (14 approved, 16 cancelled) and the chosen file when
 * the chooser window closes; listeners see windowClosing and then windowClosed.
 */
public class PMJFileChooser extends ParentModalDialog implements ActionListener
{
    /** The mode of a chooser that picks a file to save to. */
    private static final int SAVE_MODE = 28;

    private static final int RESPONSE_APPROVE = 14;
    private static final int RESPONSE_CANCEL = 16;

    private JFileChooser m_FileChooser;
    /**
     * Starts as cancelled, so a close by the title bar or Escape, which never reaches
     * actionPerformed, reports 16.
     */
    private int m_Response = RESPONSE_CANCEL;
    private File m_File = null;

    /**
     * @param parent       the window kept disabled while the chooser is up.
     * @param listener     told when the chooser closes; may be null.
     * @param lastLocation the directory (or a file in the directory) to start in; may be null.
     * @param mode         28 to choose a file to save to; otherwise a file to open.
     */
    public PMJFileChooser(Window parent, WindowListener listener, File lastLocation, int mode)
    {
        super(parent);
        m_FileChooser = new JFileChooser();
        m_FileChooser.setDialogType(mode == SAVE_MODE ? JFileChooser.SAVE_DIALOG : JFileChooser.OPEN_DIALOG);
        if (lastLocation != null)
        {
            // A file (not a directory) starts the chooser in the directory that holds it.
            m_FileChooser.setCurrentDirectory(lastLocation.isDirectory() ? lastLocation : lastLocation.getParentFile());
        }
        // Approve and Cancel both arrive here as action events.
        m_FileChooser.addActionListener(this);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(m_FileChooser, BorderLayout.CENTER);
        if (listener != null)
        {
            addWindowListener(listener);
        }
        pack();
    }

    /**
     * A chooser, not yet shown, that hands the approved file to the action when it closes.
     *
     * @param mode 28 to choose a file to save to; otherwise a file to open.
     */
    public static PMJFileChooser whenApproved(Window parent, int mode, final Consumer<File> action)
    {
        return new PMJFileChooser(parent, new WindowAdapter()
        {
            public void windowClosed(WindowEvent event)
            {
                // The cast holds because this adapter is added only to the chooser it is created
                // with.
                PMJFileChooser chooser = (PMJFileChooser) event.getWindow();
                // Cancel or close runs nothing; the action only ever gets the file of an approval.
                if (chooser.getResponse() == RESPONSE_APPROVE)
                    action.accept(chooser.getFile());
            }
        }, null, mode);
    }

    public JFileChooser getPMJFileChooser()
    {
        return m_FileChooser;
    }

    /**
     * 14 when a file was approved, 16 when the chooser was cancelled or closed.
     */
    public int getResponse()
    {
        return m_Response;
    }

    /** The approved file, or null. */
    public File getFile()
    {
        return m_File;
    }

    /** The path of the approved file, or null. */
    public String getFilePath()
    {
        return (m_File == null) ? null : m_File.getAbsolutePath();
    }

    /** The directory the chooser was in when it closed. */
    public File getDirectory()
    {
        // After an approval this is the chosen file's directory; otherwise it is wherever the user
        // browsed to.
        return (m_File != null) ? m_File.getParentFile() : m_FileChooser.getCurrentDirectory();
    }

    public void actionPerformed(ActionEvent event)
    {
        if (JFileChooser.APPROVE_SELECTION.equals(event.getActionCommand()))
        {
            // The selection can be null even on approve; that counts as cancelled, so 14 always
            // comes with a non-null file.
            m_File = m_FileChooser.getSelectedFile();
            m_Response = (m_File == null) ? RESPONSE_CANCEL : RESPONSE_APPROVE;
        }
        else
        {
            m_Response = RESPONSE_CANCEL;
        }
        // Goes through the same windowClosing path as the title bar, so closeWindow disposes the
        // dialog and listeners see windowClosing and then windowClosed.
        dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

    /**
     * Asks whether an existing file may be overwritten (Yes 14, No 16); the listener reads the
     * answer from the MessageBox when it closes.
     */
    public static void displayOverwriteMessageBox(Window parent, File file, WindowListener listener)
    {
        MessageBox box = new MessageBox(parent, SharedResource.getString("FILE_OVERWRITE_TITLE"),
            MessageFormat.format(SharedResource.getString("FILE_OVERWRITE_MESSAGE"), new Object[] {file.getAbsolutePath()}),
            2, 8, 11);
        // Added before the box is shown, so the listener cannot miss its close.
        box.addWindowListener(listener);
        box.setVisible(true);
    }

    /**
     * Tells that a file cannot be written.
     */
    public static void displayNoPermissionsMessageBox(Window parent, File file)
    {
        MessageBox box = new MessageBox(parent, SharedResource.getString("FILE_NO_PERMISSION_TITLE"),
            MessageFormat.format(SharedResource.getString("FILE_NO_PERMISSION_MESSAGE"), new Object[] {file.getAbsolutePath()}),
            18, 4, 10);
        box.setVisible(true);
    }
}
