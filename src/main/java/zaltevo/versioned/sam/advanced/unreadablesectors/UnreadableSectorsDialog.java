package zaltevo.versioned.sam.advanced.unreadablesectors;

import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.sam.util.ExceptionHandler;
import zaltevo.versioned.shared.PMJFileChooser;
import zaltevo.versioned.shared.ParentModalDialog;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.UnreadableSector;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.help.HelpBroker;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Lists the sectors that the array's drives could not read (drive tray and slot, volume, the
 * sector's address in the volume and on the drive), and saves the list as text.
 */
public class UnreadableSectorsDialog extends ParentModalDialog implements ActionListener
{
    private StorageArrayFacade m_Facade;
    private JButton m_SaveAsButton;
    private JButton m_CloseButton;
    private DefaultTableModel m_TableModel;
    /** The rows as read when the dialog opened, in table order. */
    String[][] m_Rows;

    public UnreadableSectorsDialog(JFrame parent, StorageArrayFacade facade, HelpBroker helpBroker)
    {
        super(parent);
        m_Facade = facade;
        setTitle(Resource.getString("TITLE"));
        getContentPane().setLayout(new BorderLayout());

        String[] columns = new String[] {Resource.getString("COLUMN_TRAY"), Resource.getString("COLUMN_SLOT"),
                                         Resource.getString("COLUMN_VOLUME"), Resource.getString("COLUMN_VOLUME_LBA"),
                                         Resource.getString("COLUMN_DRIVE_LBA")};
        m_TableModel = new DefaultTableModel(columns, 0)
        {
            public boolean isCellEditable(int row, int column)
            {
                return false;
            }
        };
        JTable table = new JTable(m_TableModel);
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setPreferredSize(new Dimension(520, 200));
        getContentPane().add(BorderLayout.CENTER, scrollPane);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 12));
        m_SaveAsButton = new JButton(Resource.getString("SAVE_AS"));
        m_SaveAsButton.setMnemonic(Resource.getChar("SAVE_AS_MNEMONIC"));
        m_SaveAsButton.addActionListener(this);
        buttons.add(m_SaveAsButton);
        m_CloseButton = new JButton(Resource.getGlobalString("CLOSE"));
        m_CloseButton.setMnemonic(Resource.getGlobalChar("CLOSE_MNEMONIC"));
        m_CloseButton.addActionListener(this);
        buttons.add(m_CloseButton);
        getContentPane().add(BorderLayout.SOUTH, buttons);

        readSectors();
        pack();
    }

    /** Reads the unreadable sectors from the array and fills the table. */
    final void readSectors()
    {
        try
        {
            UnreadableSector[] sectors = m_Facade.getUnreadableSectors();
            StorageArrayInfo info = m_Facade.getStorageArrayInfo();
            m_Rows = new String[sectors.length][];
            m_TableModel.setRowCount(0);
            for (int i = 0; i < sectors.length; i++)
            {
                DriveInfo drive = info.getDriveInfoFor(sectors[i].getDriveRef());
                String volume = "";
                VolumeInfo[] volumes = info.getVolumeInfos();
                for (int j = 0; j < volumes.length; j++)
                    if (java.util.Arrays.equals(volumes[j].getVolumeRef().getRefToken(), sectors[i].getVolumeRef().getRefToken()))
                        volume = UnicodeTranslator.getString(volumes[j].getLabel().getValue());
                m_Rows[i] = new String[] {
                    drive == null || drive.getLocationInfo().getTrayInfo() == null ? "?" : String.valueOf(drive.getLocationInfo().getTrayInfo().getTrayId()),
                    drive == null ? "?" : String.valueOf(drive.getPhysicalLocation().getSlot()),
                    volume,
                    "0x" + Long.toHexString(sectors[i].getVolumeLba()),
                    "0x" + Long.toHexString(sectors[i].getDriveLba())};
                m_TableModel.addRow(m_Rows[i]);
            }
            m_SaveAsButton.setEnabled(sectors.length > 0);
        }
        catch (RuntimeException e)
        {
            m_Rows = new String[0][];
            m_SaveAsButton.setEnabled(false);
            ExceptionHandler.showDialog(this, e, Resource.getString("READ_ERROR"), null, m_Facade);
        }
    }

    public void actionPerformed(ActionEvent event)
    {
        if (event.getSource() == m_CloseButton)
        {
            dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
        }
        else if (event.getSource() == m_SaveAsButton)
        {
            PMJFileChooser chooser = PMJFileChooser.whenApproved(this, 28, file -> save(file));
            chooser.setTitle(Resource.getString("SAVE_AS_TITLE"));
            chooser.setVisible(true);
        }
    }

    /** Writes the list to the file, one sector a line, after a header line. */
    final void save(File file)
    {
        try
        {
            FileWriter writer = new FileWriter(file);
            writer.write(Resource.getString("COLUMN_TRAY") + "\t" + Resource.getString("COLUMN_SLOT") + "\t"
                         + Resource.getString("COLUMN_VOLUME") + "\t" + Resource.getString("COLUMN_VOLUME_LBA") + "\t"
                         + Resource.getString("COLUMN_DRIVE_LBA") + System.getProperty("line.separator"));
            for (int i = 0; i < m_Rows.length; i++)
                writer.write(String.join("\t", m_Rows[i]) + System.getProperty("line.separator"));
            writer.close();
        }
        catch (IOException e)
        {
            ExceptionHandler.showDialog(this, e, Resource.getString("SAVE_ERROR"), null, m_Facade);
        }
    }
}
