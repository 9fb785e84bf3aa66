package zaltevo.versioned.sam.advanced.persistentreservations;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.symbol.PRegistrant;
import zaltevo.versioned.symbol.PRegistration;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Writes the volume table's rows (VolumeTableModel rows) and each volume's registrants to a text
 * file, off the event thread; a failure is shown in a message box over the dialog.
 */
public class SavePersistentReservationsThread extends Thread
{
    private PersistentReservationsDialog m_Dialog;
    private File m_File;
    private Vector m_Rows;
    private StorageArrayInfo m_Info;
    private PersistentReservationsDecoder m_Decoder;

    public SavePersistentReservationsThread(PersistentReservationsDialog dialog, File file, Vector rows,
                                            StorageArrayInfo info, PersistentReservationsDecoder decoder)
    {
        m_Dialog = dialog;
        m_File = file;
        m_Rows = rows;
        m_Info = info;
        m_Decoder = decoder;
    }

    public void run()
    {
        try
        {
            // FileWriter writes in the platform's default charset.
            PrintWriter out = new PrintWriter(new FileWriter(m_File));
            out.println(Resource.getString("SAVE_FILE_TITLE") + " " + m_Info.getUserAssignedLabel());
            out.println();
            for (int i = 0; i < m_Rows.size(); i++)
            {
                Object[] row = (Object[]) m_Rows.elementAt(i);
                // Only the first COLUMN_COUNT cells are written, each labelled with its
                // VOL_COLUMN_ key.
                for (int c = 0; c < VolumeTableModel.COLUMN_COUNT; c++)
                    out.println(Resource.getString("VOL_COLUMN_" + c) + ": " + row[c]);
                PRegistrant[] registrants = ((PRegistration) row[VolumeTableModel.INDEX_REGISTRATION]).getRegistrants();
                // A volume whose registrants are null gets no registrant lines.
                for (int r = 0; registrants != null && r < registrants.length; r++)
                    out.println("    " + registrants[r].getHostPortName() + "  "
                                + m_Decoder.decodeKey(registrants[r].getReservationKey()) + "  "
                                + m_Decoder.decodeHolder(registrants[r].getReservationHolder()));
                out.println();
            }
            out.close();
            // PrintWriter hides write errors. Checking after close catches any of them, and
            // throwing here routes them to the message box below.
            if (out.checkError())
                throw new IOException("cannot write " + m_File);
        }
        catch (IOException e)
        {
            if (Trace.isTracing(79))
                Trace.printStackTrace(79, e);
            // The message box is built on the event thread, since this code runs off it.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    new MessageBox(m_Dialog, Resource.getString("SAVE_ERROR_TITLE"),
                                   Resource.getGlobalString("ERROR_WRITING_FILE"), 2, 4, 10).setVisible(true);
                }
            });
        }
    }
}
