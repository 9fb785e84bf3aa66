/*
 * Writes the dialog's plain-text drive channel details to the file chosen in its file chooser, as
 * a task started by the dialog's window listener. performOp reaches both the target file and the
 * text through the listener's dialog reference. Any failure is caught, traced, and reported in a
 * message box.
 */
package zaltevo.versioned.sam.advanced.drivechannel;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.util.BackgroundTaskAdapter;
import zaltevo.versioned.shared.MessageBox;

import java.awt.Window;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;

import javax.swing.SwingUtilities;

class DriveChannelSaveTask extends BackgroundTaskAdapter
{

	final DriveChannelDetailsDialog.PMJWindowListener listener;

	DriveChannelSaveTask(DriveChannelDetailsDialog.PMJWindowListener listener, Window parent, StorageArrayFacade facade)
	{
		super(parent, facade);

		this.listener = listener;
	}

	public void performOp() throws Exception
	{
		try
		{
			// The target file comes from the dialog's current chooser, which is the same file the
			// listener just stored as a preference.
			FileWriter writer = new FileWriter(listener.dialog.m_PMChooser.getFile());
			BufferedWriter buffWriter = new BufferedWriter(writer);
			PrintWriter out = new PrintWriter(buffWriter, true);
			out.print(listener.dialog.m_Text);
			// Flushing pushes the buffered text into the FileWriter before that writer is closed.
			out.flush();
			writer.close();
		}
		catch (Exception e)
		{
			// Tracing only happens when trace level 79 is enabled.
			if (Trace.isTracing(79))
			{
				Trace.println(79, "Exception occurred when writing drive channel profile data");
				Trace.printStackTrace(79, e);
			}

			// The error box is built on the Swing event thread through invokeLater. The exception
			// does not leave performOp.
			SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						MessageBox messageBox = new MessageBox(listener.dialog,
												Resource.getString("SAVE_ERROR_MSG_TITLE"),
												Resource.getGlobalString("ERROR_WRITING_FILE"),
												2,
												4,
												10);
						messageBox.setVisible(true);
					}
				});
		}
	}

	/**
	 * Left empty, so a password cancel does nothing for this task.
	 */
	public void passwordCancel()
	{
	}

}
