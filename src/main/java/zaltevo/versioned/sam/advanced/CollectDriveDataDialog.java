package zaltevo.versioned.sam.advanced;

import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.util.BackgroundTaskAdapter;
import zaltevo.versioned.shared.PMJFileChooser;
import zaltevo.versioned.shared.ParentModalDialog;
import zaltevo.versioned.symbol.DriveRef;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.text.MessageFormat;

import javax.help.HelpBroker;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Collects the diagnostic data of every drive of the array into a text file that the user names:
 * one section per drive, headed by its tray and slot.
 */
public class CollectDriveDataDialog extends ParentModalDialog implements ActionListener
{
    private StorageArrayFacade m_Facade;
    private JTextField m_FileField;
    private JButton m_BrowseButton;
    private JButton m_StartButton;
    private JButton m_CloseButton;
    private JLabel m_MessageLabel;

    public CollectDriveDataDialog(JFrame parent, StorageArrayFacade facade, HelpBroker helpBroker)
    {
        super(parent);
        m_Facade = facade;
        setTitle(Resource.getString("CDD_TITLE"));
        getContentPane().setLayout(new BorderLayout());

        JPanel filePanel = new JPanel(new BorderLayout(10, 5));
        filePanel.setBorder(new EmptyBorder(10, 10, 5, 10));
        filePanel.add(BorderLayout.NORTH, new JLabel(Resource.getString("CDD_FILE_LABEL")));
        m_FileField = new JTextField(30);
        filePanel.add(BorderLayout.CENTER, m_FileField);
        m_BrowseButton = new JButton(Resource.getString("BROWSE_BUTTON_TEXT"));
        m_BrowseButton.setMnemonic(Resource.getChar("BROWSE_BUTTON_MNEUMONIC"));
        m_BrowseButton.addActionListener(this);
        filePanel.add(BorderLayout.EAST, m_BrowseButton);
        m_MessageLabel = new JLabel(Resource.getString("CDD_INITIAL_MESSAGE"));
        filePanel.add(BorderLayout.SOUTH, m_MessageLabel);
        getContentPane().add(BorderLayout.CENTER, filePanel);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 12));
        m_StartButton = new JButton(Resource.getString("START_BUTTON_TEXT"));
        m_StartButton.setMnemonic(Resource.getChar("START_BUTTON_MNEUMONIC"));
        m_StartButton.addActionListener(this);
        buttons.add(m_StartButton);
        m_CloseButton = new JButton(Resource.getGlobalString("CLOSE"));
        m_CloseButton.setMnemonic(Resource.getGlobalChar("CLOSE_MNEMONIC"));
        m_CloseButton.addActionListener(this);
        buttons.add(m_CloseButton);
        getContentPane().add(BorderLayout.SOUTH, buttons);
        pack();
    }

    public void actionPerformed(ActionEvent event)
    {
        Object source = event.getSource();
        if (source == m_CloseButton)
        {
            // Posting WINDOW_CLOSING makes Close take the same path as the window's own close
            // control, so closing listeners and the default close operation apply.
            dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
        }
        else if (source == m_BrowseButton)
        {
            // The field changes only when the user approves a file. Otherwise it keeps whatever
            // was typed.
            PMJFileChooser.whenApproved(this, 28, file -> m_FileField.setText(file.getAbsolutePath())).setVisible(true);
        }
        else if (source == m_StartButton && m_FileField.getText().trim().length() > 0)
        {
            collect(new File(m_FileField.getText().trim()));
        }
    }

    /** Reads the drives' data in the background and writes it to the file. */
    final void collect(final File file)
    {
        // Disabled so a second run cannot start over the first. Success, failure and password
        // cancel each enable it again.
        m_StartButton.setEnabled(false);
        m_MessageLabel.setText(Resource.getString("CDD_COLLECTING_MESSAGE"));
        new BackgroundTaskAdapter(this, m_Facade)
        {
            public void performOp() throws Exception
            {
                writeDriveData(file);
            }

            public void success()
            {
                m_MessageLabel.setText(MessageFormat.format(Resource.getString("CDD_COMPLETE_MESSAGE"),
                                                            new Object[] {file.getAbsolutePath()}));
                m_StartButton.setEnabled(true);
            }

            public void handleException(Exception exception)
            {
                m_MessageLabel.setText(Resource.getString("CDD_FAILED_MESSAGE"));
                m_StartButton.setEnabled(true);
                // The label and button are reset before the base class reports the exception.
                super.handleException(exception);
            }

            public void passwordCancel()
            {
                m_StartButton.setEnabled(true);
            }
        }.start();
    }

    /** Writes every drive's diagnostic data to the file, one section per drive. */
    final void writeDriveData(File file) throws Exception
    {
        DriveInfo[] drives = m_Facade.getStorageArrayInfo().getDriveInfos();
        // refs[i] is drives[i]'s ref, and data[i] is written under drives[i]'s header. The facade
        // must therefore return the data in request order, with at least one entry per drive. With
        // no drives, the file is created empty.
        DriveRef[] refs = new DriveRef[drives.length];
        for (int i = 0; i < drives.length; i++)
            refs[i] = drives[i].getDriveRef();
        String[] data = m_Facade.getDriveDiagnosticData(refs);
        // FileWriter replaces any existing file and writes in the platform's default charset.
        FileWriter writer = new FileWriter(file);
        try
        {
            for (int i = 0; i < drives.length; i++)
            {
                // A drive without tray info is headed as tray 0, as in
                // DriveTableDisplayedInfo.getTray.
                int tray = drives[i].getLocationInfo().getTrayInfo() == null ? 0 : drives[i].getLocationInfo().getTrayInfo().getTrayId();
                writer.write(MessageFormat.format(Resource.getString("CDD_DRIVE_HEADER"),
                                                  new Object[] {String.valueOf(tray), String.valueOf(drives[i].getPhysicalLocation().getSlot())}));
                // The platform line separator ends both the header and each drive's data.
                writer.write(System.getProperty("line.separator"));
                writer.write(data[i]);
                writer.write(System.getProperty("line.separator"));
            }
        }
        finally
        {
            // Closed even when a write fails; the file then keeps whatever was written before the
            // failure.
            writer.close();
        }
    }
}
