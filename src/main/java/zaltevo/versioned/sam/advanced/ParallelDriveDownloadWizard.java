package zaltevo.versioned.sam.advanced;

import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.util.BackgroundTaskAdapter;
import zaltevo.versioned.sam.util.DriveDownloadStatusCounters;
import zaltevo.versioned.sam.util.DriveFWAttributes;
import zaltevo.versioned.sam.util.DrivePackageWrapper;
import zaltevo.versioned.sam.util.FileNotDownloadableException;
import zaltevo.versioned.sam.util.ParallelDriveDownloadUtil;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.shared.PMJFileChooser;
import zaltevo.versioned.shared.ParentModalDialog;
import zaltevo.versioned.symbol.DriveDownloadProgress;
import zaltevo.versioned.symbol.DriveRef;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Vector;

import javax.help.HelpBroker;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;

/**
 * Downloads a drive firmware package to several drives at once: the user picks a package (its
 * header is checked, and a malformed file is refused), the drives that the package fits are
 * listed, the user selects some and transfers; each drive's outcome and a summary follow.
 */
public class ParallelDriveDownloadWizard extends ParentModalDialog implements ActionListener
{
    private StorageArrayFacade m_Facade;
    private JButton m_SelectPackageButton;
    private JButton m_TransferButton;
    private JButton m_CloseButton;
    private JLabel m_PackageLabel;
    private JLabel m_SummaryLabel;
    JTable m_Table;
    private DriveTableModel m_TableModel = new DriveTableModel();
    /** The package chosen, or null. */
    DrivePackageWrapper m_Package;
    /** The rows: the drives that the package fits. */
    DriveTableDisplayedInfo[] m_Drives = new DriveTableDisplayedInfo[0];
    /** The download's log: the drive table and the summary, as text. */
    String m_Log = "";

    public ParallelDriveDownloadWizard(JFrame parent, StorageArrayFacade facade, HelpBroker helpBroker)
    {
        super(parent);
        m_Facade = facade;
        setTitle(Resource.getString("PDFD_TITLE"));
        getContentPane().setLayout(new BorderLayout());

        JPanel top = new JPanel(new BorderLayout(10, 0));
        top.setBorder(new EmptyBorder(10, 10, 5, 10));
        m_PackageLabel = new JLabel(Resource.getString("PDFD_NO_PACKAGE"));
        top.add(BorderLayout.CENTER, m_PackageLabel);
        m_SelectPackageButton = new JButton(Resource.getString("PDFD_SELECT_PACKAGE"));
        m_SelectPackageButton.addActionListener(this);
        top.add(BorderLayout.EAST, m_SelectPackageButton);
        getContentPane().add(BorderLayout.NORTH, top);

        m_Table = new JTable(m_TableModel);
        JScrollPane scrollPane = new JScrollPane(m_Table);
        scrollPane.setPreferredSize(new Dimension(720, 200));
        JPanel center = new JPanel(new BorderLayout());
        center.setBorder(new EmptyBorder(0, 10, 0, 10));
        center.add(BorderLayout.CENTER, scrollPane);
        m_SummaryLabel = new JLabel(" ");
        center.add(BorderLayout.SOUTH, m_SummaryLabel);
        getContentPane().add(BorderLayout.CENTER, center);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 12));
        m_TransferButton = new JButton(Resource.getString("PDFD_TRANSFER"));
        m_TransferButton.setEnabled(false);
        m_TransferButton.addActionListener(this);
        buttons.add(m_TransferButton);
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
            // Sends the window-closing event, so closing by this button takes the same path as
            // closing from the title bar.
            dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
        }
        else if (source == m_SelectPackageButton)
        {
            PMJFileChooser.whenApproved(this, 0, file -> selectPackage(file)).setVisible(true);
        }
        else if (source == m_TransferButton)
        {
            // The table has no row sorter here, so a selected row index is also the index into
            // m_Drives.
            int[] rows = m_Table.getSelectedRows();
            DriveTableDisplayedInfo[] selected = new DriveTableDisplayedInfo[rows.length];
            for (int i = 0; i < rows.length; i++)
                selected[i] = m_Drives[rows[i]];
            // With no row selected, Transfer does nothing.
            if (selected.length > 0)
                transfer(selected);
        }
    }

    /**
     * Reads the package's header and lists the drives it fits. A file that is not a drive
     * package is refused with a message, and the previous package stays.
     * @return true when the package was taken
     */
    final boolean selectPackage(File file)
    {
        DrivePackageWrapper wrapper;
        try
        {
            // The header is read here. If it is rejected, m_Package, the table and the labels keep
            // the previous package.
            wrapper = new DrivePackageWrapper(file);
        }
        catch (FileNotDownloadableException | IOException e)
        {
            new MessageBox(this, Resource.getString("PDFD_TITLE"),
                           MessageFormat.format(Resource.getString("PDFD_NOT_A_PACKAGE"), new Object[] {file.getName()}),
                           2, 4, 10).setVisible(true);
            return false;
        }
        m_Package = wrapper;
        m_PackageLabel.setText(MessageFormat.format(Resource.getString("PDFD_PACKAGE_LABEL"), new Object[] {
            wrapper.getPackageName(), wrapper.getDriveVendor(), wrapper.getDriveModel(), wrapper.getFirmwareRevision()}));
        DriveInfo[] drives = m_Facade.getStorageArrayInfo().getDriveInfos();
        Vector fitting = new Vector();
        // Each drive is checked on its own, in a one-element Vector, so one drive that does not
        // fit cannot exclude the others. A drive that yields no firmware attributes is left out.
        for (int i = 0; i < drives.length; i++)
        {
            Vector one = new Vector();
            one.add(drives[i]);
            DriveFWAttributes[] attributes = ParallelDriveDownloadUtil.getDriveFWAttributes(one);
            if (attributes.length > 0 && ParallelDriveDownloadUtil.isCompatible(wrapper, attributes))
                fitting.add(new DriveTableDisplayedInfo(drives[i], m_Facade.getStorageArrayInfo(), wrapper.getFirmwareRevision()));
        }
        // The array is replaced before the model is told, so the table never reads rows from a
        // list of a different length.
        m_Drives = (DriveTableDisplayedInfo[]) fitting.toArray(new DriveTableDisplayedInfo[fitting.size()]);
        m_TableModel.fireTableDataChanged();
        // Transfer is enabled only when at least one drive fits. A package that fits none still
        // replaces the old one.
        m_TransferButton.setEnabled(m_Drives.length > 0);
        // The count is passed as a string so that MessageFormat does not apply locale grouping.
        // For example, 1000 is shown as "1000", not "1,000".
        m_SummaryLabel.setText(MessageFormat.format(Resource.getString("PDFD_COMPATIBLE_DRIVES"), new Object[] {String.valueOf(m_Drives.length)}));
        return true;
    }

    /** Sends the package to the drives in the background, then shows each drive's outcome. */
    final void transfer(final DriveTableDisplayedInfo[] drives)
    {
        // Both buttons stay off while the download runs. Select Package comes back on success, on
        // failure and on a cancelled password. Transfer stays off in every case until a package is
        // chosen again.
        m_TransferButton.setEnabled(false);
        m_SelectPackageButton.setEnabled(false);
        new BackgroundTaskAdapter(this, m_Facade)
        {
            private DriveDownloadStatusCounters m_Counters;

            public void performOp() throws Exception
            {
                // The counters pass from performOp to success through this field.
                m_Counters = download(drives);
            }

            public void success()
            {
                showOutcome(m_Counters);
            }

            public void handleException(Exception exception)
            {
                m_SelectPackageButton.setEnabled(true);
                super.handleException(exception);
            }

            public void passwordCancel()
            {
                m_SelectPackageButton.setEnabled(true);
            }
        }.start();
    }

    /** The download itself: sends the package, reads each drive's outcome and writes the log. */
    final DriveDownloadStatusCounters download(DriveTableDisplayedInfo[] drives) throws IOException
    {
        DriveRef[] refs = new DriveRef[drives.length];
        for (int i = 0; i < drives.length; i++)
            refs[i] = drives[i].getDriveInfo().getDriveRef();
        File file = m_Package.getFileToWrap();
        FileInputStream in = new FileInputStream(file);
        try
        {
            // The length is cast to int, so it is exact only for files shorter than 2^31 bytes.
            m_Facade.downloadDriveFirmware(refs, in, (int) file.length());
        }
        finally
        {
            // The stream is closed even when the download throws.
            ParallelDriveDownloadUtil.closeInputStreams(new java.io.InputStream[] {in});
        }
        DriveDownloadProgress progress = m_Facade.getDriveDownloadProgress();
        DriveDownloadStatusCounters counters = new DriveDownloadStatusCounters();
        for (int i = 0; i < drives.length; i++)
        {
            // A drive missing from the progress report is looked up with status 0.
            int status = 0;
            for (int j = 0; j < progress.getDrives().length; j++)
                if (Arrays.equals(progress.getDrives()[j].getRefToken(), refs[i].getRefToken()))
                    status = progress.getStatus()[j];
            drives[i].setProgress(ParallelDriveDownloadUtil.getProgressForDriveStatus(status, refs[i], counters));
        }
        m_Facade.refresh();
        StringWriter log = new StringWriter();
        PrintWriter out = new PrintWriter(log);
        // The log holds the summary first, then the drive table.
        ParallelDriveDownloadUtil.printSummary(out, counters);
        ParallelDriveDownloadUtil.print(drives, out);
        out.flush();
        m_Log = log.toString();
        return counters;
    }

    private void showOutcome(DriveDownloadStatusCounters counters)
    {
        m_TableModel.fireTableDataChanged();
        // The failed figure adds three counters. For example, 2 failed, 1 partial and 0 invalid
        // state show as 3.
        m_SummaryLabel.setText(MessageFormat.format(Resource.getString("PDFD_SUMMARY"), new Object[] {
            String.valueOf(counters.getSuccessful()), String.valueOf(counters.getFailed() + counters.getFailedPartial()
                                                                     + counters.getFailedInvalidState())}));
        // Only Select Package is re-enabled. Transfer needs a new package first.
        m_SelectPackageButton.setEnabled(true);
    }

    /** The drives that the package fits, with their progress. */
    private class DriveTableModel extends AbstractTableModel
    {
        public int getRowCount()
        {
            return m_Drives.length;
        }

        public int getColumnCount()
        {
            // This must match the cases of getValueAt (0 to 6) and the PDFD_COLUMN_0 to
            // PDFD_COLUMN_6 keys.
            return 7;
        }

        public String getColumnName(int column)
        {
            return Resource.getString("PDFD_COLUMN_" + column);
        }

        public Object getValueAt(int row, int column)
        {
            DriveTableDisplayedInfo drive = m_Drives[row];
            switch (column)
            {
                case 0:
                    return drive.getTray();
                case 1:
                    return drive.getSlot();
                case 2:
                    return drive.getVendor();
                case 3:
                    return drive.getProductID();
                case 4:
                    // The volume group is shown when the drive has one; otherwise the drive's mode
                    // is shown.
                    return drive.getVolumeGroup().length() > 0 ? drive.getVolumeGroup() : drive.getMode();
                case 5:
                    return drive.getProposedFW();
                default:
                    return drive.getProgress();
            }
        }
    }
}
